/*
 * Finds PDFRenderActivity's views in the source view and stores them in the activity's fields.
 * Every id in CLICK_IDS gets a debouncing listener that calls onViewClicked. unbind clears the
 * listeners and the fields, and can run only once.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.view.ZoomRecyclerView;

/**
 * Binds PDFRenderActivity's views; every click target goes to onViewClicked, which switches on the
 * view id.
 */
public class PDFRenderActivity_ViewBinding implements Unbinder {
    /**
     * The order only pairs each id with its slot in clickViews; onViewClicked tells clicks apart
     * by the view's id.
     */
    public static final int[] CLICK_IDS = {R.id.ivPageBack, R.id.flCopyContent, R.id.tv_transform_to_word, R.id.flRegulate,
            R.id.tv_share_file, R.id.tv_add_watermaker, R.id.tv_text_extraction, R.id.fl_export};

    public PDFRenderActivity target;

    /**
     * Same length and indexing as CLICK_IDS, kept so unbind can remove each listener.
     */
    public View[] clickViews = new View[CLICK_IDS.length];

    @UiThread
    public PDFRenderActivity_ViewBinding(final PDFRenderActivity target, View source) {
        this.target = target;

        target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
        target.flTitle = Utils.findRequiredViewAsType(source, R.id.flTitle, "field 'flTitle'", FrameLayout.class);
        target.sc_pdf_render = Utils.findRequiredViewAsType(source, R.id.sc_pdf_render, "field 'sc_pdf_render'", NestedScrollView.class);
        target.native_container = Utils.findRequiredViewAsType(source, R.id.native_container, "field 'native_container'", FrameLayout.class);
        target.rc_pdf = Utils.findRequiredViewAsType(source, R.id.rc_pdf, "field 'rc_pdf'", ZoomRecyclerView.class);
        target.clBottomMenu = Utils.findRequiredViewAsType(source, R.id.clBottomMenu, "field 'clBottomMenu'", LinearLayout.class);
        for (int i = 0; i < CLICK_IDS.length; i++) {
            // A missing id makes findRequiredView throw with the given text, so the layout must
            // contain every id in the list.
            clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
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
        PDFRenderActivity target = this.target;
        // A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPageTitle = null;
        target.flTitle = null;
        target.sc_pdf_render = null;
        target.native_container = null;
        target.rc_pdf = null;
        target.clBottomMenu = null;
        // Each slot is cleared after its listener is removed, leaving no reference back to the
        // activity.
        for (int i = 0; i < clickViews.length; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
    }
}
