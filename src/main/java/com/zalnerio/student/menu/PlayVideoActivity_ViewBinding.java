/*
 * Connects PlayVideoActivity to its layout. The constructor finds the video view and the back
 * control in the given source view, stores the video view in the activity and sends back-control
 * clicks through a debouncing listener to backPage. unbind reverses this, and a second call throws
 * because the target is already cleared.
 */
package com.zalnerio.student.menu;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplFullScreenVideoView;

public class PlayVideoActivity_ViewBinding implements Unbinder {
  private PlayVideoActivity target;

  private View backControlsView;

  @UiThread
  public PlayVideoActivity_ViewBinding( final PlayVideoActivity target, View source) {
    this.target = target;

    View view;
    // Either lookup fails if its id is missing from the layout, and the text names the field or
    // method in that error.
    target.mVideoView = Utils.findRequiredViewAsType( source, R.id.videoView, "field 'mVideoView'", KplFullScreenVideoView.class );
    view = Utils.findRequiredView( source, R.id.fullscreen_back_controls, "method 'backPage'" );
    backControlsView = view;
    view.setOnClickListener( new DebouncingOnClickListener() {
      @Override
      public void doClick( View clicked ) {
        target.backPage();
      }
    } );
  }

  @Override
  @CallSuper
  public void unbind() {
    PlayVideoActivity target = this.target;
    if ( target == null ) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;

    backControlsView.setOnClickListener(null);
    backControlsView = null;
  }
}
