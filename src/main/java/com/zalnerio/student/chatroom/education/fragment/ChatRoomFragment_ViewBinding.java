/*
 * Binds views from a ChatRoomFragment layout to that fragment's fields and attaches click handlers
 * to four of them, then undoes all of it in unbind. The constructor looks up each id in source,
 * checks the view's class and stores it on target. The four clickable views are also kept here, so
 * unbind can detach their listeners. Both methods carry the UiThread annotation. unbind works only
 * once, because it clears target before anything else and a second call then throws.
 */
package com.zalnerio.student.chatroom.education.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.education.util.NonScrollViewPager;
import com.zalnerio.student.uikit.VideoScrollView;

public class ChatRoomFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null marks the bindings as cleared.
   */
  private ChatRoomFragment target;

  /**
   * Kept only so unbind can remove this view's click listener. The other three View fields serve
   * the same purpose.
   */
  private View roomBackBtnView;

  private View cameraSwitchView;

  private View videoSwitchOpenView;

  private View videoSwitchOffView;

  @UiThread
  public ChatRoomFragment_ViewBinding(final ChatRoomFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source has no view with this id. The description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.room_back_btn, "field 'mBackBtn' and method 'backBtnClick'");
    // castView checks that the view is a RelativeLayout and names the field in the error if it is
    // not.
    target.mBackBtn = Utils.castView(view, R.id.room_back_btn, "field 'mBackBtn'", RelativeLayout.class);
    roomBackBtnView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives too soon after one it already
    // passed on. A fast double tap therefore calls backBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backBtnClick();
      }
    });
    // Views with no click handler go through findRequiredViewAsType, which finds and casts the
    // view in one step.
    target.coachNameText = Utils.findRequiredViewAsType(source, R.id.coach_name, "field 'coachNameText'", TextView.class);
    target.klassTimeText = Utils.findRequiredViewAsType(source, R.id.klass_time, "field 'klassTimeText'", Chronometer.class);
    // Same pattern as the back button: the one view both fills cameraImage and forwards clicks to
    // cameraClick.
    view = Utils.findRequiredView(source, R.id.camera_switch, "field 'cameraImage' and method 'cameraClick'");
    target.cameraImage = Utils.castView(view, R.id.camera_switch, "field 'cameraImage'", ImageView.class);
    cameraSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cameraClick();
      }
    });
    target.statusText = Utils.findRequiredViewAsType(source, R.id.online_status, "field 'statusText'", TextView.class);
    target.videoLayout = Utils.findRequiredViewAsType(source, R.id.view_layout, "field 'videoLayout'", FrameLayout.class);
    target.masterVideoLayout = Utils.findRequiredViewAsType(source, R.id.master_video_layout, "field 'masterVideoLayout'", ViewGroup.class);
    target.firstVideoLayout = Utils.findRequiredViewAsType(source, R.id.first_video_layout, "field 'firstVideoLayout'", ViewGroup.class);
    target.mfirstVideoScroll = Utils.findRequiredViewAsType(source, R.id.first_video_scroll, "field 'mfirstVideoScroll'", VideoScrollView.class);
    // The open and off video switches are separate views. Each one calls its own method on target.
    view = Utils.findRequiredView(source, R.id.video_switch_open, "field 'mVideoSwitchOpen' and method 'openVideo'");
    target.mVideoSwitchOpen = Utils.castView(view, R.id.video_switch_open, "field 'mVideoSwitchOpen'", ImageView.class);
    videoSwitchOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openVideo();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_switch_off, "field 'mVideoSwitchOff' and method 'closeVideo'");
    target.mVideoSwitchOff = Utils.castView(view, R.id.video_switch_off, "field 'mVideoSwitchOff'", ImageView.class);
    videoSwitchOffView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeVideo();
      }
    });
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.chat_room_viewpager, "field 'viewPager'", NonScrollViewPager.class);
    target.tvRoomNet = Utils.findRequiredViewAsType(source, R.id.tv_room_net, "field 'tvRoomNet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatRoomFragment target = this.target;
    // target is cleared before the fields are, so a second unbind fails here rather than running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops it holding the old views after its view hierarchy is
    // gone.
    target.mBackBtn = null;
    target.coachNameText = null;
    target.klassTimeText = null;
    target.cameraImage = null;
    target.statusText = null;
    target.videoLayout = null;
    target.masterVideoLayout = null;
    target.firstVideoLayout = null;
    target.mfirstVideoScroll = null;
    target.mVideoSwitchOpen = null;
    target.mVideoSwitchOff = null;
    target.viewPager = null;
    target.tvRoomNet = null;

    // Removing the listeners drops the anonymous classes, which each reference target.
    roomBackBtnView.setOnClickListener(null);
    roomBackBtnView = null;
    cameraSwitchView.setOnClickListener(null);
    cameraSwitchView = null;
    videoSwitchOpenView.setOnClickListener(null);
    videoSwitchOpenView = null;
    videoSwitchOffView.setOnClickListener(null);
    videoSwitchOffView = null;
  }
}
