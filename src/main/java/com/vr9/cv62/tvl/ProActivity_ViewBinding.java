/*
 * Binds ProActivity's price, task and indicator views into its fields. It then attaches one
 * debouncing listener to each of the five clickable views, and all of them call onViewClicked.
 * unbind removes the listeners, nulls every field and throws if it is called a second time.
 */
package com.vr9.cv62.tvl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds ProActivity's task views; the back, start and three task buttons go to onViewClicked.
 */
public class ProActivity_ViewBinding implements Unbinder {
    public ProActivity target;

    /**
     * Built from the fields just bound, so it holds those same five views; it is null after
     * unbind.
     */
    public View[] clickViews;

    @UiThread
    public ProActivity_ViewBinding(final ProActivity target, View source) {
        this.target = target;

        // The description text appears in the exception thrown when the view is missing or not of
        // the class given here.
        target.ivPageBack = Utils.findRequiredViewAsType(source, R.id.ivPageBack, "field 'ivPageBack' and method 'onViewClicked'", ImageView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.tvBeginUse = Utils.findRequiredViewAsType(source, R.id.tvBeginUse, "field 'tvBeginUse' and method 'onViewClicked'", TextView.class);
        target.tvOneTask = Utils.findRequiredViewAsType(source, R.id.tvOneTask, "field 'tvOneTask' and method 'onViewClicked'", TextView.class);
        target.tvSecondTask = Utils.findRequiredViewAsType(source, R.id.tvSecondTask, "field 'tvSecondTask' and method 'onViewClicked'", TextView.class);
        target.tvThirdTask = Utils.findRequiredViewAsType(source, R.id.tvThirdTask, "field 'tvThirdTask' and method 'onViewClicked'", TextView.class);
        target.ivOneTask = Utils.findRequiredViewAsType(source, R.id.ivOneTask, "field 'ivOneTask'", ImageView.class);
        target.ivSecondTask = Utils.findRequiredViewAsType(source, R.id.ivSecondTask, "field 'ivSecondTask'", ImageView.class);
        target.ivThirdTask = Utils.findRequiredViewAsType(source, R.id.ivThirdTask, "field 'ivThirdTask'", ImageView.class);
        target.tvOneTaskIndicator = Utils.findRequiredViewAsType(source, R.id.tvOneTaskIndicator, "field 'tvOneTaskIndicator'", ImageView.class);
        target.tvSecondTaskIndicator = Utils.findRequiredViewAsType(source, R.id.tvSecondTaskIndicator, "field 'tvSecondTaskIndicator'", ImageView.class);
        // Only these five views get listeners; the price, image and indicator views are bound
        // without one.
        clickViews = new View[]{target.ivPageBack, target.tvBeginUse, target.tvOneTask, target.tvSecondTask, target.tvThirdTask};
        for (View view : clickViews) {
            view.setOnClickListener(new DebouncingOnClickListener() {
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
        ProActivity target = this.target;
        // A second unbind throws here, because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The listeners are removed before clickViews is dropped, since after that these views can
        // no longer be reached from this object.
        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
        target.ivPageBack = null;
        target.tv_price = null;
        target.tvBeginUse = null;
        target.tvOneTask = null;
        target.tvSecondTask = null;
        target.tvThirdTask = null;
        target.ivOneTask = null;
        target.ivSecondTask = null;
        target.ivThirdTask = null;
        target.tvOneTaskIndicator = null;
        target.tvSecondTaskIndicator = null;
    }
}
