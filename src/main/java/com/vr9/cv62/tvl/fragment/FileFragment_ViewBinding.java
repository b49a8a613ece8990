/*
 * Binds a FileFragment's layout. The constructor looks up each required view by id, casts it and
 * writes it into the fragment's fields, wires two clickable views to the fragment's onViewClicked,
 * and loads the search_type string array from resources. The two clickable views are kept in
 * fields so unbind can detach their listeners later. unbind may run at most once, and afterwards
 * the fragment's view fields are null.
 */
package com.vr9.cv62.tvl.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.vr9.cv62.tvl.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class FileFragment_ViewBinding implements Unbinder {
  public FileFragment target;

  public View viewTvSearchType;

  public View viewRlFileSearch;

  @UiThread
  public FileFragment_ViewBinding(final FileFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type, so a layout
    // missing any of these ids fails here rather than later.
    target.rc_pdf = Utils.findRequiredViewAsType(source, R.id.rc_pdf, "field 'rc_pdf'", SwipeRecyclerView.class);
    target.tv_no_data = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tv_no_data'", TextView.class);
    target.viewDiv2 = Utils.findRequiredView(source, R.id.viewDiv2, "field 'viewDiv2'");
    view = Utils.findRequiredView(source, R.id.tvSearchType, "field 'tvSearchType' and method 'onViewClicked'");
    target.tvSearchType = Utils.castView(view, R.id.tvSearchType, "field 'tvSearchType'", TextView.class);
    viewTvSearchType = view;
    // DebouncingOnClickListener drops a repeat click that arrives right after the previous one,
    // then forwards the click to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.ll_specification_top = Utils.findRequiredViewAsType(source, R.id.ll_specification_top, "field 'll_specification_top'", LinearLayout.class);
    target.viewMask = Utils.findRequiredView(source, R.id.viewMask, "field 'viewMask'");
    // This view only needs a listener and has no fragment field, so it is found without casting.
    view = Utils.findRequiredView(source, R.id.rl_file_search, "method 'onViewClicked'");
    viewRlFileSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    Context context = source.getContext();
    target.search_type = context.getResources().getStringArray(R.array.search_type);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rc_pdf = null;
    target.tv_no_data = null;
    target.viewDiv2 = null;
    target.tvSearchType = null;
    target.refreshLayout = null;
    target.ll_specification_top = null;
    target.viewMask = null;

    viewTvSearchType.setOnClickListener(null);
    viewTvSearchType = null;
    viewRlFileSearch.setOnClickListener(null);
    viewRlFileSearch = null;
  }
}
