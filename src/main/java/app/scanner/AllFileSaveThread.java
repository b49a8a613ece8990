/*
 * Worker thread that converts a file into bitmaps stored in the activity's fileResult, then
 * notifies mainHandler with message 4.
 */
package app.scanner;

import com.vr9.cv62.tvl.AllFileActivity;

import java.io.File;

public class AllFileSaveThread extends Thread {

    public final AllFileActivity activity;
    public final File file;

    public AllFileSaveThread(AllFileActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void run() {
        super.run();
        if (file.exists()) {
            activity.fileResult = activity.mPresenter.convertToBitmaps(activity, file);
        }
        // Sent even when the file is absent, so the handler runs whether or not conversion
        // happened.
        activity.mainHandler.sendEmptyMessage(4);
    }
}
