package app.scanner.mvp.view;

import com.vr9.cv62.tvl.bean.CustomDoc;

import java.io.File;

/**
 * The screen that PdfFileConverter reports to.
 */
public interface ScanView {
    void saveDocument(File file, String fileType, CustomDoc customDoc);

    /**
     * May be called from a worker thread.
     */
    void showProgressText(String text);
}
