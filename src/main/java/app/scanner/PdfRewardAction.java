/*
 * Reward-ad callback for PDFRenderActivity. After the ad finishes, it closes the layer, then type
 * 2 opens AddWatermarkActivity with fileInfo and type 3 renders the file to bitmaps on a worker
 * thread. Any other type only closes the layer.
 */
package app.scanner;

import android.content.Intent;

import com.vr9.cv62.tvl.AddWatermarkActivity;
import com.vr9.cv62.tvl.PDFRenderActivity;

import app.scanner.listener.RewardAdListener;
import java.io.File;

import per.goweii.anylayer.AnyLayer;

public class PdfRewardAction implements RewardAdListener {

    public final PDFRenderActivity activity;
    public final AnyLayer layer;
    public final int type;

    public PdfRewardAction(PDFRenderActivity activity, AnyLayer layer, int type) {
        this.activity = activity;
        this.layer = layer;
        this.type = type;
    }

    @Override
    public void onRewardSuccessShow() {
        layer.dismiss();
        // type 2 opens the watermark editor, type 3 converts the file in the background
        if (type == 2) {
            Intent intent = new Intent(activity, AddWatermarkActivity.class);
            intent.putExtra("scannerDoc", activity.fileInfo);
            activity.startActivityForResult(intent, 0);
        } else if (type == 3) {
            // The dialog and the processing flag are set before the worker starts, so the busy
            // state shows while conversion runs.
            activity.showTransformDialog();
            activity.processing = true;
            // Rendering runs off the calling thread; the result goes into bitmaps, then message 2
            // to mainHandler hands control back.
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    File file = new File(activity.fileInfo.getFilePath());
                    // If the path no longer exists, bitmaps is left unchanged but the handler
                    // message is still sent.
                    if (file.exists()) {
                        activity.bitmaps = activity.mPresenter.convertToBitmaps(activity, file);
                    }
                    activity.mainHandler.sendEmptyMessage(2);
                }
            }.start();
        }
    }
}
