/*
 * OCR listener for AllFileActivity's full run: whether recognition succeeds or fails, it appends
 * exactly one entry to pageTexts before moving on. This keeps the list length equal to pageIndex,
 * so page N's text stays at index N.
 */
package app.scanner;

import android.util.Log;

import com.google.gson.Gson;
import com.vr9.cv62.tvl.AllFileActivity;

import app.ocr.OcrError;
import app.ocr.OcrLine;
import app.ocr.OcrListener;
import app.ocr.OcrRegion;
import app.ocr.OcrResult;

import java.util.List;

/**
 * Adds one page's OCR text to the activity's page list, then advances the page index and
 * recognizes the next page.
 */
public class AllFileOcrCallback implements OcrListener {

    public final AllFileActivity activity;

    public AllFileOcrCallback(AllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OcrResult result, String s) {
        // Four spaces stand in for a page with no usable result, so that page still gets its own
        // entry.
        String content = "    ";
        if (result != null) {
            List<OcrRegion> blocks = result.getRegions();
            Log.i("you_dao_ocr", new Gson().toJson(blocks));
            if (blocks != null) {
                StringBuilder builder = new StringBuilder();
                for (OcrRegion block : blocks) {
                    // Lines are joined in region order, each ending with a newline: regions [A, B]
                    // and [C] give "A\nB\nC\n".
                    for (OcrLine line : block.getLines()) {
                        builder.append(line.getText());
                        builder.append("\n");
                    }
                }
                content = builder.toString();
            }
        }
        // Order matters: text is added before pageIndex moves, then the next page starts with
        // false, which selects the full run rather than the preview.
        activity.pageTexts.add(content);
        activity.pageIndex++;
        activity.recognizeNext(false);
    }

    @Override
    public void onError(OcrError error) {
        Log.i("you_dao_ocr", "errorCode: " + error.getCode());

        // Failed pages get the same blank placeholder as empty results, so later pages keep their
        // positions.
        activity.pageTexts.add("    ");
        activity.pageIndex++;
        activity.recognizeNext(false);
    }
}
