/*
 * Payment callback for AllFileActivity that unlocks the detail screen after a successful purchase.
 */
package app.scanner;

import android.content.Intent;

import com.bafenyi.zh.bafenyipaylib.PayListener;
import com.vr9.cv62.tvl.AllFileActivity;
import com.vr9.cv62.tvl.PdfDetailActivity;

import app.scanner.util.PurchaseStore;

import per.goweii.anylayer.AnyLayer;

public class AllFilePayListener implements PayListener.GetPayResult {
    public final AllFileActivity activity;
    public final AnyLayer layer;

    public AllFilePayListener(AllFileActivity activity, AnyLayer layer) {
        this.activity = activity;
        this.layer = layer;
    }

    @Override
    public void onSuccess() {
        // Closes the payment dialog first, then records the tracking event and opens
        // PdfDetailActivity with the activity's scannerDoc under the "scannerDoc" extra and
        // request code 0.
        layer.dismiss();

        PurchaseStore.trackEvent(activity, "019_1.0.0_paid5");

        Intent intent = new Intent(activity, PdfDetailActivity.class);
        intent.putExtra("scannerDoc", activity.scannerDoc);
        activity.startActivityForResult(intent, 0);
    }
}
