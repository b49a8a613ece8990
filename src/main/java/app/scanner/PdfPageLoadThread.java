package app.scanner;

import android.os.Handler;

import com.vr9.cv62.tvl.PDFRenderActivity;

import app.scanner.mvp.presenter.PdfFileConverter;

import java.io.File;

/**
 * Converts the current file with the preview presenter and posts message 2. This happens even if
 * the file does not exist.
 */
public class PdfPageLoadThread extends Thread {

    public final PDFRenderActivity activity;

    public PdfPageLoadThread(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        File file = new File(PDFRenderActivity.getFileInfo(activity).getFilePath());
        if (file.exists()) {
            // The cast requires presenterForPreview to return a PdfFileConverter.
            PdfFileConverter presenter = (PdfFileConverter) PDFRenderActivity.presenterForPreview(activity);
            PDFRenderActivity.setBitmaps(activity, presenter.convertToBitmaps(activity, file));
        }
        Handler mainHandler = PDFRenderActivity.getMainHandler(activity);
        mainHandler.sendEmptyMessage(2);
    }
}
