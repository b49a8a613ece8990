package app.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app saves its documents, and renaming files in place.
 */
public class StorageHelper {

    /**
     * The folder "PDFScanner" in external storage, created when missing.
     */
    public static File getSaveDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "PDFScanner");
        dir.mkdirs();
        return dir;
    }

    /**
     * Renames the file to newName in the same folder and returns the new absolute path, or
     * oldPath when the rename fails.
     */
    public static String renameFile(Activity activity, String oldPath, String newName) {
        File oldFile = new File(oldPath);
        File newFile = new File(oldFile.getParentFile(), newName);
        if (oldFile.renameTo(newFile)) {
            return newFile.getAbsolutePath();
        }
        return oldPath;
    }
}
