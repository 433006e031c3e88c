/*
 * Binds twelve views from a ChatRoomRTSFragment layout to that fragment's fields and clears them
 * again in unbind. No click handlers are attached. The constructor looks up each id in source and
 * casts the view to its field's type. It fails if a view is missing or of the wrong class. unbind
 * may be called only once; a second call throws.
 */
package com.zalnerio.student.chatroom.education.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.education.doodle.DoodleView;
import com.zalnerio.student.chatroom.education.doodle.VerticalSeekBar;
import com.zalnerio.student.uikit.CircleIndicator;

import pl.droidsonroids.gif.GifImageView;

public class ChatRoomRTSFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which is how a repeat unbind is detected.
   */
  private ChatRoomRTSFragment target;

  @UiThread
  public ChatRoomRTSFragment_ViewBinding(ChatRoomRTSFragment target, View source) {
    this.target = target;

    // Each lookup throws if source has no view with the id, or if the view is not of the given
    // class. The error message names the field.
    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyLayout'", LinearLayout.class);
    // DoodleView, VerticalSeekBar and CircleIndicator are app classes. The layout must declare
    // these types or subclasses of them, or the cast fails.
    target.doodleView = Utils.findRequiredViewAsType(source, R.id.doodle_view, "field 'doodleView'", DoodleView.class);
    target.bluePenBtn = Utils.findRequiredViewAsType(source, R.id.blue_pen_btn, "field 'bluePenBtn'", ImageView.class);
    target.playBackBtn = Utils.findRequiredViewAsType(source, R.id.play_back_btn, "field 'playBackBtn'", ImageView.class);
    target.addBtn = Utils.findRequiredViewAsType(source, R.id.add_btn, "field 'addBtn'", ImageView.class);
    target.previousPageBtn = Utils.findRequiredViewAsType(source, R.id.previous_page, "field 'previousPageBtn'", ImageButton.class);
    target.nextPageBtn = Utils.findRequiredViewAsType(source, R.id.next_page, "field 'nextPageBtn'", ImageButton.class);
    target.indicatorScores = Utils.findRequiredViewAsType(source, R.id.indicator_scores, "field 'indicatorScores'", CircleIndicator.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'mSeekbar'", VerticalSeekBar.class);
    target.mControlLayout = Utils.findRequiredViewAsType(source, R.id.control_layout, "field 'mControlLayout'", LinearLayout.class);
    target.seekbarScores = Utils.findRequiredViewAsType(source, R.id.seekbar_scores, "field 'seekbarScores'", SeekBar.class);
    // GifImageView comes from the android-gif-drawable library.
    target.mGifDrawableView = Utils.findRequiredViewAsType(source, R.id.gif_drawable_view, "field 'mGifDrawableView'", GifImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomRTSFragment target = this.target;
    // target is cleared first, so a second unbind stops here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's references stops it holding the old views once its view is destroyed.
    target.mEmptyLayout = null;
    target.doodleView = null;
    target.bluePenBtn = null;
    target.playBackBtn = null;
    target.addBtn = null;
    target.previousPageBtn = null;
    target.nextPageBtn = null;
    target.indicatorScores = null;
    target.mSeekbar = null;
    target.mControlLayout = null;
    target.seekbarScores = null;
    target.mGifDrawableView = null;
  }
}
