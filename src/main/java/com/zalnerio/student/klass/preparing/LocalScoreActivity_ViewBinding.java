/*
 * Connects a LocalScoreActivity to its layout. The constructor looks up the title view, the name
 * field, the grid, the empty view and the name counter by id and assigns them to the activity's
 * fields. It also binds the photo and camera menus both as fields and as click targets. Their
 * debouncing listeners call openPhotoFile and openCamera. unbind nulls every field, detaches both
 * listeners and throws if called a second time.
 */
package com.zalnerio.student.klass.preparing;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplCommonTitleView;

public class LocalScoreActivity_ViewBinding implements Unbinder {
  private LocalScoreActivity target;

  /**
   * The two menu views are kept here so unbind can remove their listeners.
   */
  private View photoMenuView;

  private View cameraMenuView;

  @UiThread
  public LocalScoreActivity_ViewBinding(final LocalScoreActivity target, View source) {
    this.target = target;

    View view;
    target.mLocalScoreTitle = Utils.findRequiredViewAsType(source, R.id.local_score_title, "field 'mLocalScoreTitle'", KplCommonTitleView.class);
    target.myScoreName = Utils.findRequiredViewAsType(source, R.id.my_score_name, "field 'myScoreName'", EditText.class);
    target.mLocalScoreGrid = Utils.findRequiredViewAsType(source, R.id.local_score_grid, "field 'mLocalScoreGrid'", GridView.class);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a LinearLayout before assigning it.
    view = Utils.findRequiredView(source, R.id.ll_photo_menu, "field 'mLlPhotoMenu' and method 'openPhotoFile'");
    target.mLlPhotoMenu = Utils.castView(view, R.id.ll_photo_menu, "field 'mLlPhotoMenu'", LinearLayout.class);
    photoMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.openPhotoFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_camera_menu, "field 'mLlCameraMenu' and method 'openCamera'");
    target.mLlCameraMenu = Utils.castView(view, R.id.ll_camera_menu, "field 'mLlCameraMenu'", LinearLayout.class);
    cameraMenuView = view;
    // The debouncing listener drops repeated taps that arrive before a previous click has
    // finished, so a quick double tap does not launch the camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
          View v) {
        target.openCamera();
      }
    });
    target.mLocalEmptyView = Utils.findRequiredViewAsType(source, R.id.local_empty_view, "field 'mLocalEmptyView'", LinearLayout.class);
    target.scoreNameCount = Utils.findRequiredViewAsType(source, R.id.score_name_count, "field 'scoreNameCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalScoreActivity target = this.target;
    // Clearing target first makes any later unbind call throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLocalScoreTitle = null;
    target.myScoreName = null;
    target.mLocalScoreGrid = null;
    target.mLlPhotoMenu = null;
    target.mLlCameraMenu = null;
    target.mLocalEmptyView = null;
    target.scoreNameCount = null;

    // Removing the click listeners lets the menu views stop referring to the activity.
    photoMenuView.setOnClickListener(null);
    photoMenuView = null;
    cameraMenuView.setOnClickListener(null);
    cameraMenuView = null;
  }
}
