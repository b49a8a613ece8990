/*
 * Worker thread that renders the file at fileInfo's path into the activity's bitmaps, then posts
 * message 5 to mainHandler.
 */
package app.scanner;

import com.vr9.cv62.tvl.PDFRenderActivity;

import java.io.File;

public class PdfFileLoadThread extends Thread {

    public final PDFRenderActivity activity;

    public PdfFileLoadThread(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        File file = new File(activity.fileInfo.getFilePath());
        if (file.exists()) {
            activity.bitmaps = activity.mPresenter.convertToBitmaps(activity, file);
        }
        // Posted even when the file does not exist, in which case bitmaps keeps its earlier value.
        activity.mainHandler.sendEmptyMessage(5);
    }
}
