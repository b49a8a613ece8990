/*
 * OCR listener for PDFRenderActivity's preview pass. Every callback, success or error, adds one
 * pageTexts entry, increments pageIndex and calls startPreviewOcr, so the text list index matches
 * the page index.
 */
package app.scanner;

import android.util.Log;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.PDFRenderActivity;

import app.ocr.OcrError;
import app.ocr.OcrLine;
import app.ocr.OcrListener;
import app.ocr.OcrRegion;
import app.ocr.OcrResult;

import java.util.List;

/**
 * Appends one page's OCR text, advances the page index, then continues the preview OCR.
 */
public class PdfOcrResultHandler implements OcrListener {

    public final PDFRenderActivity activity;

    public PdfOcrResultHandler(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OcrResult result, String s) {
        // Four-space placeholder for a page without a result or without regions.
        String content = "    ";
        if (result != null) {
            List<OcrRegion> blocks = result.getRegions();
            Log.i("you_dao_ocr", new Gson().toJson(blocks));
            if (blocks != null) {
                StringBuilder builder = new StringBuilder();
                for (OcrRegion block : blocks) {
                    // Lines from all regions are appended in order, each followed by a newline:
                    // regions [p] and [q, r] produce "p\nq\nr\n".
                    for (OcrLine line : block.getLines()) {
                        builder.append(line.getText());
                        builder.append("\n");
                    }
                }
                content = builder.toString();
            }
        }
        // The text is appended before pageIndex increments, so the next startPreviewOcr call reads
        // the following page.
        activity.pageTexts.add(content);
        activity.pageIndex++;
        activity.startPreviewOcr();
    }

    @Override
    public void onError(OcrError error) {
        Log.i("you_dao_ocr", "errorCode: " + error.getCode());

        // Errors add the blank placeholder so a failed page still counts toward pageIndex.
        activity.pageTexts.add("    ");
        activity.pageIndex++;
        activity.startPreviewOcr();
    }
}
