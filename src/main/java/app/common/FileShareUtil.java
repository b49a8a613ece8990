package app.common;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class FileShareUtil {

    /**
     * A content URI for the file from the app's FileProvider ("<package>.fileprovider", declared
     * in the manifest), so other apps can read it.
     */
    public static Uri getUri(File file) {
        return FileProvider.getUriForFile(Utils.getApp(), Utils.getApp().getPackageName() + ".fileprovider", file);
    }
}
