/*
 * OCR listener for AllFileActivity's preview run, passing true to recognizeNext where
 * AllFileOcrCallback passes false. Success and error both add one entry to pageTexts and increment
 * pageIndex, so the list index matches the page number.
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
 * Builds page text the same way as AllFileOcrCallback, but continues the preview run, which stops
 * after the first three pages.
 */
public class AllFilePreviewOcrCallback implements OcrListener {

    public final AllFileActivity activity;

    public AllFilePreviewOcrCallback(AllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OcrResult result, String s) {
        // Blank placeholder used when there is no result or no regions, so the page still occupies
        // a slot.
        String content = "    ";
        if (result != null) {
            List<OcrRegion> blocks = result.getRegions();
            Log.i("you_dao_ocr", new Gson().toJson(blocks));
            if (blocks != null) {
                StringBuilder builder = new StringBuilder();
                for (OcrRegion block : blocks) {
                    // Every line of every region is appended with a trailing newline, e.g. lines
                    // "x" and "y" become "x\ny\n".
                    for (OcrLine line : block.getLines()) {
                        builder.append(line.getText());
                        builder.append("\n");
                    }
                }
                content = builder.toString();
            }
        }
        // The text is stored before the index advances, so the next call reads the following page.
        activity.pageTexts.add(content);
        activity.pageIndex++;
        activity.recognizeNext(true);

    }

    @Override
    public void onError(OcrError error) {
        Log.i("you_dao_ocr", "errorCode: " + error.getCode());

        // An error is treated like an empty page so pageTexts keeps one entry per attempted page.
        activity.pageTexts.add("    ");
        activity.pageIndex++;
        activity.recognizeNext(true);

    }
}
