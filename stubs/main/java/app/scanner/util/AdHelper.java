// Stand-in for the rewarded-video ad service: no ad is shown; it reports at once that the ad
// loaded, the reward was granted and the ad closed, so the reward paths run.
package app.scanner.util;

import android.app.Activity;

public class AdHelper {

    public static void showRewardAd(Activity activity, String id, boolean b, AdCallback callback) {
        report(callback);
    }

    public static void showRewardVideo(Activity activity, String id, boolean b, AdCallback callback) {
        report(callback);
    }

    private static void report(AdCallback callback) {
        callback.onLoadSuccess();
        callback.onReward(true);
        callback.onRewardResult(false);
        callback.onAdClosed();
    }
}
