/*
 * Connects MineFragment's annotated fields and click handlers to the inflated layout. The
 * constructor looks up each id in source, with Utils failing if a required view is missing,
 * assigns eight views to the fragment's fields, and puts a DebouncingOnClickListener on six views
 * that each call one fragment method. The clickable views are also kept in this object's own
 * fields, because unbind needs them to remove the listeners after it has nulled the fragment's
 * fields. unbind can run only once.
 */
package com.zalnerio.student.menu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplAvatarImageView;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a second call.
   */
  private MineFragment target;

  /**
   * Each view field here keeps a clickable view only so unbind can remove its listener.
   */
  private View viewMineAvatar;

  private View viewRlCheckVersion;

  private View viewMineNotice;

  private View viewRlDeviceCheck;

  private View viewRlSetting;

  private View viewRlAbout;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    target.mName = Utils.findRequiredViewAsType(source, R.id.mine_name, "field 'mName'", TextView.class);
    // The avatar is both a bound field and a click target, so it is looked up once, then cast and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.mine_avatar, "field 'mineAvatar' and method 'editClick'");
    target.mineAvatar = Utils.castView(view, R.id.mine_avatar, "field 'mineAvatar'", KplAvatarImageView.class);
    viewMineAvatar = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // double tap opens the edit screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editClick();
      }
    });
    target.tvCheckStatus = Utils.findRequiredViewAsType(source, R.id.tv_check_status, "field 'tvCheckStatus'", TextView.class);
    target.llTel = Utils.findRequiredViewAsType(source, R.id.ll_tel, "field 'llTel'", LinearLayout.class);
    // The check-version row is bound as a field too; its click only reaches checkVersion, which
    // posts an event.
    view = Utils.findRequiredView(source, R.id.rl_check_version, "field 'rlCheckVersion' and method 'checkVersion'");
    target.rlCheckVersion = Utils.castView(view, R.id.rl_check_version, "field 'rlCheckVersion'", RelativeLayout.class);
    viewRlCheckVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkVersion();
      }
    });
    target.tvCheckVersionResult = Utils.findRequiredViewAsType(source, R.id.tv_checkversion_result, "field 'tvCheckVersionResult'", TextView.class);
    target.tvCheckNew = Utils.findRequiredViewAsType(source, R.id.tv_check_new, "field 'tvCheckNew'", TextView.class);
    target.ivCheckVersion = Utils.findRequiredViewAsType(source, R.id.iv_check_version, "field 'ivCheckVersion'", ImageView.class);
    // The notice, device-check, setting and about rows have no field in the fragment; they are
    // looked up only to attach their handlers.
    view = Utils.findRequiredView(source, R.id.mine_notice, "method 'toNotice'");
    viewMineNotice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toNotice();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_device_check, "method 'toDeviceCheck'");
    viewRlDeviceCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toDeviceCheck();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting, "method 'toSetting'");
    viewRlSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'toAbout'");
    viewRlAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAbout();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    // A second unbind fails here instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mName = null;
    target.mineAvatar = null;
    target.tvCheckStatus = null;
    target.llTel = null;
    target.rlCheckVersion = null;
    target.tvCheckVersionResult = null;
    target.tvCheckNew = null;
    target.ivCheckVersion = null;

    // Listeners are removed from the kept views so the views no longer reach the fragment through
    // the handler objects.
    viewMineAvatar.setOnClickListener(null);
    viewMineAvatar = null;
    viewRlCheckVersion.setOnClickListener(null);
    viewRlCheckVersion = null;
    viewMineNotice.setOnClickListener(null);
    viewMineNotice = null;
    viewRlDeviceCheck.setOnClickListener(null);
    viewRlDeviceCheck = null;
    viewRlSetting.setOnClickListener(null);
    viewRlSetting = null;
    viewRlAbout.setOnClickListener(null);
    viewRlAbout = null;
  }
}
