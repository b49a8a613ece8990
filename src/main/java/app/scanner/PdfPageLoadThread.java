/*
 * Worker thread that converts the file at fileInfo's path into the activity's bitmaps, then posts
 * message 2 to mainHandler.
 */
package app.scanner;

import com.vr9.cv62.tvl.PDFRenderActivity;

import java.io.File;

public class PdfPageLoadThread extends Thread {

    public final PDFRenderActivity activity;

    public PdfPageLoadThread(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        File file = new File(activity.fileInfo.getFilePath());
        if (file.exists()) {
            activity.bitmaps = activity.mPresenter.convertToBitmaps(activity, file);
        }
        // Message 2 is posted whether or not the file existed; bitmaps is only reassigned when it
        // did.
        activity.mainHandler.sendEmptyMessage(2);
    }
}
