// Stand-in for the rewarded-video ad service: the callback of AdHelper; override what is needed.
package app.scanner.util;

public abstract class AdCallback {

    public void onLoadSuccess() {
    }

    public void onReward(boolean autoStored) {
    }

    public void onRewardResult(boolean isAdClosed) {
    }

    public void onAdClosed() {
    }
}
