package app.scanner;

import android.os.Handler;

import com.vr9.cv62.tvl.PDFRenderActivity;

import app.scanner.mvp.presenter.PdfFileConverter;

import java.io.File;

/**
 * Converts the current file with the save presenter and posts message 5. A missing file skips
 * conversion but still posts the message.
 */
public class PdfFileLoadThread extends Thread {

    public final PDFRenderActivity activity;

    public PdfFileLoadThread(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        File file = new File(PDFRenderActivity.getFileInfo(activity).getFilePath());
        if (file.exists()) {
            // The cast requires presenterForSave to return a PdfFileConverter.
            PdfFileConverter presenter = (PdfFileConverter) PDFRenderActivity.presenterForSave(activity);
            PDFRenderActivity.setBitmaps(activity, presenter.convertToBitmaps(activity, file));
        }
        Handler mainHandler = PDFRenderActivity.getMainHandler(activity);
        mainHandler.sendEmptyMessage(5);
    }
}
