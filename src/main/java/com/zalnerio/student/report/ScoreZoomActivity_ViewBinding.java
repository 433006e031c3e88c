/*
 * Fills ScoreZoomActivity's title and image fields from the given root view by id, and clears them
 * again in unbind(). Each lookup throws when its id is missing or the view has another class.
 * unbind() throws on a second call because the first call nulls target.
 */
package com.zalnerio.student.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplCommonTitleView;
import com.zalnerio.student.uikit.photoview.PhotoView;

public class ScoreZoomActivity_ViewBinding implements Unbinder {
  private ScoreZoomActivity target;

  @UiThread
  public ScoreZoomActivity_ViewBinding(ScoreZoomActivity target, View source) {
    this.target = target;

    target.mScoreZoomTitle = Utils.findRequiredViewAsType(source, R.id.score_zoom_title, "field 'mScoreZoomTitle'", KplCommonTitleView.class);
    target.mScoreZoomImage = Utils.findRequiredViewAsType(source, R.id.score_zoom_image, "field 'mScoreZoomImage'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScoreZoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields are cleared, so a repeated call fails the check above instead of
    // touching the activity again.
    this.target = null;

    target.mScoreZoomTitle = null;
    target.mScoreZoomImage = null;
  }
}
