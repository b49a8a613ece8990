/*
 * Drives the settings tab. On view creation it shows the top spacer on devices needing top
 * padding, always hides the more-apps row, and hides the pro entry for pro users or when the
 * purchase feature is off. Clicks on the rating, about, pro, share, feedback and more-apps rows
 * are routed by view id, and most open external helpers or activities. Each resume recomputes
 * whether the marker view shows by comparing a remote PrivacyPolicy parameter with the locally
 * stored one.
 */
package com.vr9.cv62.tvl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bafenyi.zh.bafenyilib.BFYMethod;
import com.bafenyi.zh.bafenyilib.base.BFYBaseActivity;
import com.bafenyi.zh.bafenyilib.config.BFYConfig;
import com.bafenyi.zh.bafenyilib.util.Enum.UrlType;
import com.ms.banner.Banner;
import com.vr9.cv62.tvl.AboutActivity;
import com.vr9.cv62.tvl.MainActivity;
import com.vr9.cv62.tvl.R;
import com.vr9.cv62.tvl.base.BaseFragment;

import app.scanner.util.DeviceUtils;
import app.scanner.util.PrefsHelper;
import app.scanner.util.PurchaseStore;

public class SettingFragment extends BaseFragment {


    @BindView(R.id.banner_more)
    public Banner banner_more;

    @BindView(R.id.viewTag)
    public View viewTag;


    // "更多应用"
    @BindView(R.id.rly_moreapp)
    public ConstraintLayout rly_moreapp;

    @BindView(R.id.csl_setting_pro)
    public ConstraintLayout csl_setting_pro;

    @BindView(R.id.ll_specification_top)
    public LinearLayout ll_specification_top;

    /**
     * Shared by the about, feedback, share and more-apps cases, so one timestamp throttles all
     * four together. A share tap at 5600 ms after an about tap at 5000 ms is dropped (600 < 1000),
     * while rating and pro taps are never throttled.
     */
    public long lastClickTime = 0;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void finishCreateView(Bundle state) {
        if (DeviceUtils.needsTopPadding(requireActivity())){
            ll_specification_top.setVisibility(View.VISIBLE);
        }
        // Hidden on every view creation, regardless of pro state.
        this.rly_moreapp.setVisibility(View.GONE);
        if (PrefsHelper.getBoolean("isPro", false) || !PurchaseStore.isFeatureEnabled()) {
            csl_setting_pro.setVisibility(View.GONE);
        }
    }
    /**
     * The null guard covers calls made when the view is not bound.
     */
    public void hideProEntry() {
        if (csl_setting_pro != null) {
            csl_setting_pro.setVisibility(View.GONE);
        }
    }


    @OnClick({R.id.rly_score, R.id.rly_l_about, R.id.csl_setting_pro, R.id.rly_share, R.id.rly_feedback, R.id.rly_moreapp})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rly_score://评分
                BFYMethod.score(this.requireActivity());
                break;
            case R.id.rly_l_about://关于
                // Checks and updates the shared timestamp before acting; a return here skips the
                // action entirely rather than deferring it.
                if (System.currentTimeMillis() - lastClickTime < 1000L) return;
                lastClickTime = System.currentTimeMillis();
                startActivity(new Intent(requireActivity(), AboutActivity.class));
                break;
            case R.id.csl_setting_pro:
                PurchaseStore.trackEvent(requireActivity(), "030_1.0.0_setting1");
                ((MainActivity) requireActivity()).showVipDialog(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This dialog callback mirrors the home tab's, but starts the purchase
                        // with argument 1 instead of 0.
                        switch (view.getId()) {
                            case R.id.tv_pro_restore:
                                ((MainActivity) requireActivity()).restorePurchase();
                                break;
                            case R.id.tv_open_now:
                                PurchaseStore.trackEvent(requireActivity(), "031_1.0.0_paid10");
                                ((MainActivity) requireActivity()).openPurchase(1);
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.rly_feedback://反馈
                if (System.currentTimeMillis() - lastClickTime < 1000) return;
                lastClickTime = System.currentTimeMillis();
                // The cast is required by the helper's signature, so the host activity must extend
                // BFYBaseActivity.
                BFYMethod.openUrl((BFYBaseActivity) requireActivity(), UrlType.UrlTypeFeedBack);
                break;
            case R.id.rly_share://分享
                if (System.currentTimeMillis() - lastClickTime < 1000) return;
                lastClickTime = System.currentTimeMillis();
                BFYMethod.share(requireActivity());
                break;
            case R.id.rly_moreapp://更多应用
                if (System.currentTimeMillis() - lastClickTime < 1000) return;
                lastClickTime = System.currentTimeMillis();
                BFYMethod.openUrl((BFYBaseActivity) requireActivity(), UrlType.UrlTypeMoreApp);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The marker shows whenever the remote value differs from the stored one. It is
        // re-evaluated on every resume, so a change made elsewhere shows up on return.
        viewTag.setVisibility(BFYConfig.getOtherParamsForKey("PrivacyPolicy", "").equals(PrefsHelper.getString("PrivacyPolicy", ""))? View.GONE : View.VISIBLE);
    }
}
