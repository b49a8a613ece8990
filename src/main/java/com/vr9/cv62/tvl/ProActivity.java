/*
 * Runs a paywall screen showing a price and three rewarded-video tasks that unlock one after
 * another. Each task button shows a rewarded ad through showRewardAd, and its listener marks that
 * task done and reveals the next button; the third enables tvBeginUse. tvBeginUse, and the back
 * arrow once tvBeginUse is enabled, store the current formatted date under "freeMonth", return
 * result 101 and close. Leaving before the third task is done opens showProDialog, whose give-up
 * button closes the screen with no result.
 */
package com.vr9.cv62.tvl;

import android.animation.Animator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.vr9.cv62.tvl.base.BaseActivity;

import app.scanner.listener.RewardAdListener;
import app.scanner.util.AdCallback;
import app.scanner.util.AdHelper;
import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class ProActivity extends BaseActivity {

    @BindView(R.id.ivPageBack)
    public ImageView ivPageBack;
    @BindView(R.id.tv_price)
    public TextView tv_price;
    @BindView(R.id.tvBeginUse)
    public TextView tvBeginUse;
    @BindView(R.id.tvOneTask)
    public TextView tvOneTask;
    @BindView(R.id.tvSecondTask)
    public TextView tvSecondTask;
    @BindView(R.id.tvThirdTask)
    public TextView tvThirdTask;
    @BindView(R.id.ivOneTask)
    public ImageView ivOneTask;
    @BindView(R.id.ivSecondTask)
    public ImageView ivSecondTask;
    @BindView(R.id.ivThirdTask)
    public ImageView ivThirdTask;
    @BindView(R.id.tvOneTaskIndicator)
    public ImageView tvOneTaskIndicator;
    @BindView(R.id.tvSecondTaskIndicator)
    public ImageView tvSecondTaskIndicator;

    @Override
    public int getLayout() {
        return R.layout.activity_pro;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Logs that the paywall was shown each time the screen is set up.
        PurchaseStore.trackEvent(this, "show_pro");

        tv_price.setText("付费" + PurchaseStore.getPrice() + "元·永久去广告");
    }

    /**
     * task, 1 to 3, only picks which load-success event is logged; other values log nothing.
     */
    public final void showRewardAd(RewardAdListener listener, int task) {

        AdHelper.showRewardVideo(this, "", false, new AdCallback() {
            @Override
            public void onLoadSuccess() {

                if (task == 1) {
                    PurchaseStore.trackEvent(ProActivity.this, "reward_load_success_of_first_task");
                } else if (task == 2) {
                    PurchaseStore.trackEvent(ProActivity.this, "reward_load_success_of_second_task");
                } else if (task == 3) {
                    PurchaseStore.trackEvent(ProActivity.this, "reward_load_success_of_third_task");
                }
            }

            @Override
            public void onRewardResult(boolean isAdClosed) {

                listener.onRewardSuccessShow();
            }
        });
    }


    @OnClick({R.id.ivPageBack, R.id.tvBeginUse, R.id.tvOneTask, R.id.tvSecondTask, R.id.tvThirdTask})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivPageBack:
                // lastClickTime is shared by the back arrow and all three task buttons, so a
                // second click on any of them within 1000 ms of the last is dropped; tvBeginUse is
                // not throttled.
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                //需要看完三个广告才可以跳过
                if (!tvBeginUse.isEnabled()) {
                    showProDialog();
                    return;
                }
            // There is no break above, so once tvBeginUse is enabled a back-arrow click falls
            // through and runs the begin-use branch.
            case R.id.tvBeginUse:
                // The date is stored with PurchaseStore.formatDate, and result 101 tells the
                // caller the tasks were completed.
                PrefsHelper.putString("freeMonth", PurchaseStore.formatDate(System.currentTimeMillis()));
                setResult(101);
                finish();
                return;
            case R.id.tvOneTask:
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                PurchaseStore.trackEvent(this, "click_reward_first");

                // Completing the first task also reveals the back arrow, which opens the dialog
                // until the third task is done.
                showRewardAd(() -> {
                    PurchaseStore.trackEvent(ProActivity.this, "success_of_first_task");
                    ivOneTask.setImageResource(R.mipmap.ic_task_s);
                    tvOneTaskIndicator.setImageResource(R.mipmap.ic_task_indicator_s);
                    tvOneTask.setVisibility(View.GONE);
                    tvSecondTask.setVisibility(View.VISIBLE);
                    ivPageBack.setVisibility(View.VISIBLE);
                }, 1);
                return;
            case R.id.tvSecondTask:
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                PurchaseStore.trackEvent(this, "click_reward_second");
                // Completing the second task reveals the third button.
                showRewardAd(() -> {
                    PurchaseStore.trackEvent(ProActivity.this, "success_of_second_task");
                    ivSecondTask.setImageResource(R.mipmap.ic_task_s);
                    tvSecondTaskIndicator.setImageResource(R.mipmap.ic_task_indicator_s);
                    tvSecondTask.setVisibility(View.GONE);
                    tvThirdTask.setVisibility(View.VISIBLE);

                }, 2);
                return;
            case R.id.tvThirdTask:
                if (System.currentTimeMillis() - lastClickTime < 1000) {
                    return;
                }
                lastClickTime = System.currentTimeMillis();
                PurchaseStore.trackEvent(this, "click_third_second");
                // Completing the third task is the only place in this class where tvBeginUse is
                // enabled.
                showRewardAd(() -> {
                    PurchaseStore.trackEvent(ProActivity.this, "success_of_third_task");
                    ivThirdTask.setImageResource(R.mipmap.ic_task_s);
                    tvThirdTask.setVisibility(View.GONE);
                    tvBeginUse.setBackgroundResource(R.drawable.btn_start);
                    tvBeginUse.setEnabled(true);
                }, 3);
                return;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // While the first task button is still visible, the back key closes the screen with no
        // result and stores nothing.
        if (tvOneTask.getVisibility() != View.VISIBLE) {
            if (!tvBeginUse.isEnabled()) {
                showProDialog();
                return;
            }

            PrefsHelper.putString("freeMonth", PurchaseStore.formatDate(System.currentTimeMillis()));
            setResult(101);
        }
        finish();
    }

    /**
     * Starts at 0 so the first click always passes the 1000 ms check.
     */
    public long lastClickTime = 0;

    public final void showProDialog() {

        // Touching outside and the back key cannot close this dialog; only the close icon and the
        // two buttons do.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_task_last)
                .cancelableOnTouchOutside(false)
                .cancelableOnClickKeyBack(false)
                .backgroundColorInt(getResources().getColor(R.color.update_bg))
                .gravity(Gravity.CENTER)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View content) {
                        return AnimHelper.createAlphaInAnim(content);
                    }

                    @Override
                    public Animator outAnim(View content) {
                        return AnimHelper.createAlphaOutAnim(content);
                    }
                })
                .onClickToDismiss(R.id.iv_data_error_close)
                .onClick(R.id.btn_get_pro, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        layer.dismiss();
                    }
                })
                .onClick(R.id.tv_give_up, new LayerManager.OnLayerClickListener() {
                    @Override
                    public void onClick(AnyLayer layer, View v) {
                        // Giving up closes without a result, so no "freeMonth" date is stored.
                        layer.dismiss();
                        finish();
                    }
                })
                .show();
    }
}
