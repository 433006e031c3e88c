/*
 * Connects a LibraryScoreActivity to its layout. The constructor looks up the refresh layout and
 * the list by id and assigns them to the activity's fields. It also hooks the back and search
 * views to the activity's backClick and searchClick through debouncing click listeners. unbind
 * reverses all of this, and calling it a second time throws.
 */
package com.zalnerio.student.klass.preparing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.refresh.RefreshLayout;

public class LibraryScoreActivity_ViewBinding implements Unbinder {
  private LibraryScoreActivity target;

  /**
   * The clickable views are kept here so unbind can detach their listeners.
   */
  private View libraryBackView;

  private View searchLayoutView;

  @UiThread
  public LibraryScoreActivity_ViewBinding(final LibraryScoreActivity target, View source) {
    this.target = target;

    View view;
    // If the view is missing or has a different type, ButterKnife's lookup throws, naming the
    // field in the message.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'pullToRefreshLayout'", RefreshLayout.class);
    target.scoreList = Utils.findRequiredViewAsType(source, R.id.scoreList, "field 'scoreList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.library_back, "method 'backClick'");
    libraryBackView = view;
    // The debouncing listener drops repeated taps that arrive before a previous click has
    // finished, so finish() is not run twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.search_layout, "method 'searchClick'");
    searchLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.searchClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LibraryScoreActivity target = this.target;
    // Clearing target first makes every later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.scoreList = null;

    // Removing the listeners lets the views stop referring to the activity through the click
    // callbacks.
    libraryBackView.setOnClickListener(null);
    libraryBackView = null;
    searchLayoutView.setOnClickListener(null);
    searchLayoutView = null;
  }
}
