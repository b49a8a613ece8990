/*
 * Payment callback for PDFRenderActivity that opens the detail screen after a successful purchase.
 */
package app.scanner;

import android.content.Intent;

import com.bafenyi.zh.bafenyipaylib.PayListener;
import com.vr9.cv62.tvl.PDFRenderActivity;
import com.vr9.cv62.tvl.PdfDetailActivity;

import app.scanner.util.PurchaseStore;

import per.goweii.anylayer.AnyLayer;

public class PdfPayListener implements PayListener.GetPayResult {
    public final PDFRenderActivity activity;
    public final AnyLayer layer;

    public PdfPayListener(PDFRenderActivity activity, AnyLayer layer) {
        this.activity = activity;
        this.layer = layer;
    }

    @Override
    public void onSuccess() {
        // Dismisses the payment layer, logs the tracking event, then opens PdfDetailActivity with
        // fileInfo as the "scannerDoc" extra and request code 0.
        layer.dismiss();

        PurchaseStore.trackEvent(activity, "019_1.0.0_paid5");

        Intent intent = new Intent(activity, PdfDetailActivity.class);
        intent.putExtra("scannerDoc", activity.fileInfo);
        activity.startActivityForResult(intent, 0);
    }
}
