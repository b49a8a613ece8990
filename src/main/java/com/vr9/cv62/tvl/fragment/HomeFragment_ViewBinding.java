/*
 * Binds HomeFragment's layout. It assigns the VIP icon and top spacer fields, and attaches a
 * debounced click listener to six views (the VIP icon, the search icon and four feature tiles).
 * Each listener forwards the click to onViewClicked, which switches on the view id. Every view
 * given a listener is also held in its own field so unbind can detach it. unbind clears the
 * fragment's two view fields and all six listeners, and throws if called a second time.
 */
package com.vr9.cv62.tvl.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vr9.cv62.tvl.R;

public class HomeFragment_ViewBinding implements Unbinder {
  public HomeFragment target;

  public View viewIvHomeVip;

  public View viewIvHomeSearch;

  public View viewCslPdfToWord;

  public View viewCslTextExtraction;

  public View viewCslPdfWatermaker;

  public View viewCslPdfCompression;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // The VIP icon is both a field and a click target, so it is found once and then cast, and the
    // same view is reused for the listener.
    view = Utils.findRequiredView(source, R.id.iv_home_vip, "field 'iv_home_vip' and method 'onViewClicked'");
    target.iv_home_vip = Utils.castView(view, R.id.iv_home_vip, "field 'iv_home_vip'", ImageView.class);
    viewIvHomeVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_specification_top = Utils.findRequiredViewAsType(source, R.id.ll_specification_top, "field 'll_specification_top'", LinearLayout.class);
    // Views used only for clicks are looked up without casting and have no fragment field.
    view = Utils.findRequiredView(source, R.id.iv_home_search, "method 'onViewClicked'");
    viewIvHomeSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_pdf_to_word, "method 'onViewClicked'");
    viewCslPdfToWord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_text_extraction, "method 'onViewClicked'");
    viewCslTextExtraction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_pdf_watermaker, "method 'onViewClicked'");
    viewCslPdfWatermaker = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.csl_pdf_compression, "method 'onViewClicked'");
    viewCslPdfCompression = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // target is nulled first, so a repeated unbind fails here instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_home_vip = null;
    target.ll_specification_top = null;

    // Removing the listeners drops the references to the fragment held by the anonymous listeners.
    viewIvHomeVip.setOnClickListener(null);
    viewIvHomeVip = null;
    viewIvHomeSearch.setOnClickListener(null);
    viewIvHomeSearch = null;
    viewCslPdfToWord.setOnClickListener(null);
    viewCslPdfToWord = null;
    viewCslTextExtraction.setOnClickListener(null);
    viewCslTextExtraction = null;
    viewCslPdfWatermaker.setOnClickListener(null);
    viewCslPdfWatermaker = null;
    viewCslPdfCompression.setOnClickListener(null);
    viewCslPdfCompression = null;
  }
}
