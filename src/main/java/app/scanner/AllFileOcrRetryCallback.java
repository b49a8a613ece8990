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
 * Builds page text the same way as AllFileOcrCallback, but finishes with notifyChanged instead of
 * refreshAdapter.
 */
public class AllFileOcrRetryCallback implements OcrListener {

    public final AllFileActivity activity;

    public AllFileOcrRetryCallback(AllFileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(OcrResult result, String s) {
        // Four spaces are used when the result or its regions are null, so the page still
        // contributes one entry.
        String content = "    ";
        List<String> pageTexts = AllFileActivity.getPageTexts(activity);
        if (result != null) {
            List<OcrRegion> blocks = result.getRegions();
            Log.i("you_dao_ocr", new Gson().toJson(blocks));
            if (blocks != null) {
                StringBuilder builder = new StringBuilder();
                for (OcrRegion block : blocks) {
                    // Lines from all regions are joined in order, each followed by "\n".
                    for (OcrLine line : block.getLines()) {
                        builder.append(line.getText());
                        builder.append("\n");
                    }
                }
                content = builder.toString();
            }
        }
        pageTexts.add(content);
        int curPageIndex = AllFileActivity.getPageIndex(activity);
        AllFileActivity.setPageIndex(activity, ++curPageIndex);
        AllFileActivity.notifyChanged(activity);

    }

    /**
     * The error path appends four spaces and increments the index, matching the success path
     * one-for-one.
     */
    @Override
    public void onError(OcrError error) {
        Log.i("you_dao_ocr", "errorCode: " + error.getCode());

        List<String> pageTexts = AllFileActivity.getPageTexts(activity);
        pageTexts.add("    ");
        int curPageIndex = AllFileActivity.getPageIndex(activity);
        AllFileActivity.setPageIndex(activity, ++curPageIndex);
        AllFileActivity.notifyChanged(activity);

    }
}
