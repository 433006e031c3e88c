/*
 * Connects ReportFragment's four view fields and the demo button's click to the inflated layout,
 * and undoes that in unbind. The constructor finds each required id in source, casts it to the
 * field's type and assigns it to the fragment; the demo button also gets a
 * DebouncingOnClickListener that calls showReportDemo. That button is kept in viewReportDemoBtn so
 * unbind can remove its listener after clearing the fragment's fields.
 */
package com.zalnerio.student.menu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.refresh.RefreshLayout;

public class ReportFragment_ViewBinding implements Unbinder {
  private ReportFragment target;

  private View viewReportDemoBtn;

  @UiThread
  public ReportFragment_ViewBinding(final ReportFragment target, View source) {
    this.target = target;

    View view;
    target.flReportEmpty = Utils.findRequiredViewAsType(source, R.id.fl_report_empty, "field 'flReportEmpty'", FrameLayout.class);
    // The button is both a field and a click target, so it is looked up once, then cast and given
    // its listener.
    view = Utils.findRequiredView(source, R.id.report_demo_btn, "field 'reportDemoBtn' and method 'showReportDemo'");
    target.reportDemoBtn = Utils.castView(view, R.id.report_demo_btn, "field 'reportDemoBtn'", TextView.class);
    viewReportDemoBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReportDemo();
      }
    });
    target.reportList = Utils.findRequiredViewAsType(source, R.id.report_list, "field 'reportList'", RecyclerView.class);
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'pullToRefreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportFragment target = this.target;
    // unbind runs once; target is null afterward, and a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flReportEmpty = null;
    target.reportDemoBtn = null;
    target.reportList = null;
    target.pullToRefreshLayout = null;

    viewReportDemoBtn.setOnClickListener(null);
    viewReportDemoBtn = null;
  }
}
