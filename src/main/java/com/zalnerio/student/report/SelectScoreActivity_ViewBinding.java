/*
 * Fills SelectScoreActivity's title and grid fields from the given root by id, and nulls them in
 * unbind(). A missing id or a view of the wrong class makes the constructor throw. A second
 * unbind() throws because target is already null.
 */
package com.zalnerio.student.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplCommonTitleView;

public class SelectScoreActivity_ViewBinding implements Unbinder {
  private SelectScoreActivity target;

  @UiThread
  public SelectScoreActivity_ViewBinding(SelectScoreActivity target, View source) {
    this.target = target;

    target.mSelectScoreTitle = Utils.findRequiredViewAsType(source, R.id.select_score_title, "field 'mSelectScoreTitle'", KplCommonTitleView.class);
    target.mScoreGrid = Utils.findRequiredViewAsType(source, R.id.select_score_grid, "field 'mScoreGrid'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectScoreActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeated unbind() hits the check instead of touching the activity.
    this.target = null;

    target.mSelectScoreTitle = null;
    target.mScoreGrid = null;
  }
}
