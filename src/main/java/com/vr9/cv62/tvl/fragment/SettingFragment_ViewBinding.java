/*
 * Fills SettingFragment's fields from its inflated view and wires its click handlers, then clears
 * both in unbind. Each view is looked up as required, so a missing id makes binding fail at once.
 * The click views are kept in clickViews, indexed like CLICK_IDS, so that unbind can detach
 * exactly the listeners it added. unbind works once; a second call throws.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ms.banner.Banner;
import com.vr9.cv62.tvl.R;

/**
 * Binds SettingFragment's views; the six entries go to onViewClicked, which switches on the view id.
 */
public class SettingFragment_ViewBinding implements Unbinder {
    /**
     * rly_moreapp and csl_setting_pro appear here as well as among the fields, so those two views
     * are looked up twice, once for each purpose.
     */
    public static final int[] CLICK_IDS = {R.id.rly_score, R.id.rly_l_about, R.id.csl_setting_pro, R.id.rly_share, R.id.rly_feedback, R.id.rly_moreapp};

    public SettingFragment target;

    public View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public SettingFragment_ViewBinding(final SettingFragment target, View source) {
        this.target = target;

        target.banner_more = Utils.findRequiredViewAsType(source, R.id.banner_more, "field 'banner_more'", Banner.class);
        target.viewTag = Utils.findRequiredView(source, R.id.viewTag, "field 'viewTag'");
        target.rly_moreapp = Utils.findRequiredViewAsType(source, R.id.rly_moreapp, "field 'rly_moreapp' and method 'onViewClicked'", ConstraintLayout.class);
        target.csl_setting_pro = Utils.findRequiredViewAsType(source, R.id.csl_setting_pro, "field 'csl_setting_pro' and method 'onViewClicked'", ConstraintLayout.class);
        target.ll_specification_top = Utils.findRequiredViewAsType(source, R.id.ll_specification_top, "field 'll_specification_top'", LinearLayout.class);
        for (int i = 0; i < CLICK_IDS.length; i++) {
            clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
            // A DebouncingOnClickListener drops a click that comes right after another, so a
            // double tap reaches onViewClicked once.
            clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onViewClicked(v);
                }
            });
        }
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the null check above throws on any later call.
        this.target = null;

        target.banner_more = null;
        target.viewTag = null;
        target.rly_moreapp = null;
        target.csl_setting_pro = null;
        target.ll_specification_top = null;
        for (int i = 0; i < clickViews.length; i++) {
            // Removing the listener drops the reference that the anonymous listener holds to
            // target.
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
