/*
 * Connects PdfDetailActivity's view fields and click handler to a view tree in the Butter Knife
 * style: the constructor looks each view up by id and stores it into the target, and unbind undoes
 * this. Clicks on the extract, back and select-all views all route to target.onClick, which tells
 * them apart by id. The three clickable views are kept in fields so that unbind can detach their
 * listeners.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PdfDetailActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    public PdfDetailActivity target;

    public View viewIvExtract;
    public View viewIvPageBack;
    public View viewLlSelectAll;

    @UiThread
    public PdfDetailActivity_ViewBinding(final PdfDetailActivity target, View source) {
        this.target = target;

        // A view missing from the layout, or of another type, fails with an exception whose
        // message names the field given here.
        target.tvPageTitle = Utils.findRequiredViewAsType(source, R.id.tvPageTitle, "field 'tvPageTitle'", TextView.class);
        target.tvPageCount = Utils.findRequiredViewAsType(source, R.id.tvPageCount, "field 'tvPageCount'", TextView.class);
        target.tvFileTime = Utils.findRequiredViewAsType(source, R.id.tvFileTime, "field 'tvFileTime'", TextView.class);
        target.rvContent = Utils.findRequiredViewAsType(source, R.id.rvContent, "field 'rvContent'", RecyclerView.class);
        target.iv_all_select = Utils.findRequiredViewAsType(source, R.id.iv_all_select, "field 'iv_all_select'", ImageView.class);
        // iv_extract is both a bound field and a click target, so it is looked up once and then
        // cast.
        View view = Utils.findRequiredView(source, R.id.iv_extract, "field 'iv_extract' and method 'onClick'");
        target.iv_extract = Utils.castView(view, R.id.iv_extract, "field 'iv_extract'", ImageView.class);
        viewIvExtract = view;
        // Butter Knife's debouncing listener ignores further clicks until its posted reset runs on
        // the main thread, so two quick taps give one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPageBack, "method 'onClick'");
        viewIvPageBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_select_all, "method 'onClick'");
        viewLlSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PdfDetailActivity target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPageTitle = null;
        target.tvPageCount = null;
        target.tvFileTime = null;
        target.rvContent = null;
        target.iv_all_select = null;
        target.iv_extract = null;

        // Removing the listeners stops the views from keeping the activity reachable through the
        // anonymous click listeners.
        viewIvExtract.setOnClickListener(null);
        viewIvExtract = null;
        viewIvPageBack.setOnClickListener(null);
        viewIvPageBack = null;
        viewLlSelectAll.setOnClickListener(null);
        viewLlSelectAll = null;

    }
}
