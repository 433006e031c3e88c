/*
 * Connects SubscribeActivity's five view fields and two click handlers to an inflated layout, and
 * later releases them. The constructor finds each view by id and throws if one is missing or has
 * another type. It sets debounced listeners on tv_subscribe_btn and tv_subscribe_commit. unbind
 * may run once; it nulls the fields and removes those listeners.
 */
package com.zalnerio.student.menu.subscribe;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.ExpandGirdView;

public class SubscribeActivity_ViewBinding implements Unbinder {
  private SubscribeActivity target;

  /**
   * Kept only so unbind can clear the listeners set on these views.
   */
  private View finishView;
  private View commitView;

  @UiThread public SubscribeActivity_ViewBinding(final SubscribeActivity target, View source) {
    this.target = target;

    View view;
    target.slSubscribe = Utils.findRequiredViewAsType(source, R.id.sl_subscribe, "field 'slSubscribe'", ScrollView.class);
    target.subscribeDateGird = Utils.findRequiredViewAsType(source, R.id.subscribe_date_gird, "field 'subscribeDateGird'", ExpandGirdView.class);
    target.tvSubscribeTips = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_tips, "field 'tvSubscribeTips'", TextView.class);
    target.llSubscribeSuccess = Utils.findRequiredViewAsType(source, R.id.ll_subscribe_success, "field 'llSubscribeSuccess'", LinearLayout.class);
    target.ivSubscribeTips = Utils.findRequiredViewAsType(source, R.id.iv_subscribe_tips, "field 'ivSubscribeTips'", ImageView.class);
    // These two views have no activity field, so the binding holds them itself.
    view = Utils.findRequiredView(source, R.id.tv_subscribe_btn, "method 'finishPageClick'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finishPageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subscribe_commit, "method 'commitSubscribeClick'");
    commitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.commitSubscribeClick();
      }
    });
  }

  @CallSuper @Override public void unbind() {
    SubscribeActivity target = this.target;
    // target doubles as the already-unbound flag, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.slSubscribe = null;
    target.subscribeDateGird = null;
    target.tvSubscribeTips = null;
    target.llSubscribeSuccess = null;
    target.ivSubscribeTips = null;

    // Removing the listeners drops the reference to the activity that the views held through them.
    finishView.setOnClickListener(null);
    finishView = null;
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
