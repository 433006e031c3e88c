/*
 * Connects SettingActivity to its layout. The constructor assigns the notice and cache status text
 * views and attaches click listeners to five rows, each calling one activity method. unbind clears
 * the two fields, detaches every listener and may run only once.
 */
package com.zalnerio.student.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View userView;

  private View noticeView;

  private View cacheView;

  private View logoutView;

  private View changePasswordView;

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    target.tvSettingNotice = Utils.findRequiredViewAsType(source, R.id.tv_setting_notice, "field 'tvSettingNotice'", TextView.class);
    target.tvSettingCache = Utils.findRequiredViewAsType(source, R.id.tv_setting_cache, "field 'tvSettingCache'", TextView.class);
    // The rows are looked up only as click targets and are kept in fields for unbind, not assigned
    // to the activity.
    view = Utils.findRequiredView(source, R.id.rl_setting_user, "method 'editClick'");
    userView = view;
    // Rapid repeated taps are suppressed, so one tap opens one screen or one confirm dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_notice, "method 'noticeClick'");
    noticeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.noticeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_setting_cache, "method 'clearDialog'");
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_setting_logout, "method 'logoutClick'");
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logoutClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_change_pwd, "method 'changeClick'");
    changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvSettingNotice = null;
    target.tvSettingCache = null;

    userView.setOnClickListener(null);
    userView = null;
    noticeView.setOnClickListener(null);
    noticeView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    changePasswordView.setOnClickListener(null);
    changePasswordView = null;
  }
}
