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
        PDFRenderActivity.setConverting(activity, false);
        Log.e("2009", "scannerResult: " + PDFRenderActivity.getPageTexts(activity).toString());

        SpannableStringBuilder builder = new SpannableStringBuilder("");
        for (int i = 0; i < PDFRenderActivity.getPageTexts(activity).size(); i++) {
            // Page headers are numbered from 1 through the page_size format. For example, i = 0
            // gives page 1.
            String tag = String.format(activity.getString(R.string.page_size), String.valueOf(i + 1)) + "\n\n";
            builder.append(tag);
            PDFRenderActivity.getPageHeaders(activity).add(tag);
            // The last page gets five trailing newlines; every other page gets three.
            if (i == PDFRenderActivity.getPageTexts(activity).size() - 1) {
                builder.append((CharSequence) PDFRenderActivity.getPageTexts(activity).get(i)).append("\n\n\n\n\n");
            } else {
                builder.append((CharSequence) PDFRenderActivity.getPageTexts(activity).get(i)).append("\n\n\n");
            }
        }

        PDFRenderActivity.saveAsWord(activity);

        Intent intent = new Intent(activity, SaveSuccessActivity.class);
        intent.putExtra("fileName", activity.wordInfo.getFileName());
        activity.startActivityForResult(intent, 0);

        // Page texts, headers and the index are reset only after saving and launching, so the next
        // run starts from page 0 with empty lists.
        PDFRenderActivity.getPageTexts(activity).clear();
        PDFRenderActivity.getPageHeaders(activity).clear();
        PDFRenderActivity.setPageIndex(activity, 0);
    }
}
