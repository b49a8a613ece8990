/*
 * Final step of PDFRenderActivity's OCR conversion. It ends the progress state, builds a page
 * header for each entry in pageTexts and assembles the text with headers, then saves the Word file
 * and opens SaveSuccessActivity. Finally it resets the page state for a later run.
 */
package app.scanner;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.SaveSuccessActivity;

public class PdfTextBuilderTask implements Runnable {

    public final PDFRenderActivity activity;

    public PdfTextBuilderTask(PDFRenderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.dismissProgress();
        // Clears the converting flag before the text is built, so the activity no longer treats
        // the conversion as running.
        activity.converting = false;
        Log.e("2009", "scannerResult: " + activity.pageTexts.toString());

        SpannableStringBuilder builder = new SpannableStringBuilder("");
        for (int i = 0; i < activity.pageTexts.size(); i++) {
            // The header comes from R.string.page_size formatted with the 1-based page number as a
            // string, e.g. i = 0 uses "1", followed by a blank line.
            String tag = String.format(activity.getString(R.string.page_size), String.valueOf(i + 1)) + "\n\n";
            builder.append(tag);
            // pageHeaders receives one header per page in the same order as pageTexts, before
            // saveAsWordFile runs.
            activity.pageHeaders.add(tag);
            // The last page gets five trailing newlines and every other page gets three.
            if (i == activity.pageTexts.size() - 1) {
                builder.append(activity.pageTexts.get(i)).append("\n\n\n\n\n");
            } else {
                builder.append(activity.pageTexts.get(i)).append("\n\n\n");
            }
        }

        // Saving happens before SaveSuccessActivity is started, and the launched screen receives
        // wordInfo's file name.
        activity.saveAsWordFile();

        Intent intent = new Intent(activity, SaveSuccessActivity.class);
        intent.putExtra("fileName", activity.wordInfo.getFileName());
        activity.startActivityForResult(intent, 0);

        // Page texts, headers and the index are reset only after saving and launching, so the next
        // run starts from page 0 with empty lists.
        activity.pageTexts.clear();
        activity.pageHeaders.clear();
        activity.pageIndex = 0;
    }
}
