package app.scanner.listener;

/**
 * Called when a rewarded ad has granted its reward.
 */
public interface RewardAdListener {
    void onRewardSuccessShow();
}
