/*
 * Reward-ad callback for AllFileActivity. After the ad finishes, it closes the layer, then type 2
 * opens AddWatermarkActivity with scannerDoc and type 3 converts the file to bitmaps off the main
 * thread. Any other type only closes the layer.
 */
package app.scanner;

import android.content.Intent;

import com.vr9.cv62.tvl.AddWatermarkActivity;
import com.vr9.cv62.tvl.AllFileActivity;

import app.scanner.listener.RewardAdListener;

import java.io.File;

import per.goweii.anylayer.AnyLayer;

public class AllFileRewardAction implements RewardAdListener {

    public final AllFileActivity activity;
    public final AnyLayer layer;
    public final int type;
    public final File file;

    public AllFileRewardAction(AllFileActivity activity, AnyLayer layer, int type, File file) {
        this.activity = activity;
        this.layer = layer;
        this.type = type;
        this.file = file;
    }

    @Override
    public void onRewardSuccessShow() {
        layer.dismiss();
        // type 2 opens the watermark editor, type 3 converts the file in the background
        if (type == 2) {
            Intent intent = new Intent(activity, AddWatermarkActivity.class);
            intent.putExtra("scannerDoc", activity.scannerDoc);
            activity.startActivityForResult(intent, 0);
        } else if (type == 3) {
            // The loading dialog and the processing flag are set on the calling thread before the
            // worker starts, so the UI reflects the busy state right away.
            activity.showLoadingDialog();
            activity.processing = true;
            // Conversion runs on a separate thread; its result reaches the UI by storing
            // fileResult and then posting message 2 to mainHandler.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // If the file is missing, fileResult keeps its previous value, but message 2
                    // is still sent so the handler can clear the loading state.
                    if (file.exists()) {
                        activity.fileResult = activity.mPresenter.convertToBitmaps(activity, file);
                    }
                    activity.mainHandler.sendEmptyMessage(2);
                }
            }.start();
        }
    }
}
