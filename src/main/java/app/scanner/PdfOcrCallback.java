/*
 * OCR listener for PDFRenderActivity's conversion run. For each page, success or failure, it adds
 * exactly one entry to pageTexts, increments pageIndex and calls startTransformTask, which keeps
 * pageTexts aligned with page numbers.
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
 * Records one page's OCR text, advances the page index, then calls startTransformTask.
 */
public class PdfOcrCallback implements OcrListener {

    public final PDFRenderActivity activity;

    public PdfOcrCallback(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OcrResult result, String s) {
        // Four spaces mark a page with no result or regions, so the page keeps its own entry.
        String content = "    ";
        if (result != null) {
            List<OcrRegion> blocks = result.getRegions();
            Log.i("you_dao_ocr", new Gson().toJson(blocks));
            if (blocks != null) {
                StringBuilder builder = new StringBuilder();
                for (OcrRegion block : blocks) {
                    // Region lines are concatenated in order with a newline after each; one region
                    // with lines "a", "b" yields "a\nb\n".
                    for (OcrLine line : block.getLines()) {
                        builder.append(line.getText());
                        builder.append("\n");
                    }
                }
                content = builder.toString();
            }
        }
        // The text is added before pageIndex moves, so startTransformTask sees the updated count.
        activity.pageTexts.add(content);
        activity.pageIndex++;
        activity.startTransformTask();

    }

    @Override
    public void onError(OcrError error) {
        Log.i("you_dao_ocr", "errorCode: " + error.getCode());

        // A failed page gets the same placeholder as an empty one, so later pages stay in
        // position.
        activity.pageTexts.add("    ");
        activity.pageIndex++;
        activity.startTransformTask();

    }
}
