package app.scanner;

import com.vr9.cv62.tvl.PdfDetailActivity;

import app.ocr.OcrError;
import app.ocr.OcrLine;
import app.ocr.OcrListener;
import app.ocr.OcrRegion;
import app.ocr.OcrResult;

/**
 * Adds one selected page's text to PdfDetailActivity's results, advances its page index and asks
 * for the next page. As in the other OCR callbacks, a page without a result gets four spaces.
 */
public class OcrResultCallback implements OcrListener {

    public final PdfDetailActivity activity;

    public OcrResultCallback(PdfDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OcrResult result, String s) {
        String content = "    ";
        if (result != null && result.getRegions() != null) {
            StringBuilder builder = new StringBuilder();
            for (OcrRegion region : result.getRegions()) {
                for (OcrLine line : region.getLines()) {
                    builder.append(line.getText()).append("\n");
                }
            }
            content = builder.toString();
        }
        next(content);
    }

    @Override
    public void onError(OcrError error) {
        next("    ");
    }

    public final void next(String content) {
        activity.resultList.add(content);
        activity.pageIndex++;
        activity.processNextPage();
    }
}
