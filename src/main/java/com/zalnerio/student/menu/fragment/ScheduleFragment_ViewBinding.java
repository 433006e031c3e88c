/*
 * Wires ScheduleFragment's view fields and click handlers to the views of an inflated layout, then
 * undoes that wiring. The constructor looks up views by id in source, casts them and stores most
 * of them on the fragment. Five views also get click listeners that call fragment methods, and
 * those five are kept in this object's own fields. unbind may be called once, after the
 * constructor. It clears the fragment's fields and those listeners, so the fragment stops holding
 * the views.
 */
package com.zalnerio.student.menu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplShadeImageView;
import com.zalnerio.student.uikit.refresh.RefreshLayout;

public class ScheduleFragment_ViewBinding implements Unbinder {
	/**
	 * Fragment being bound. unbind sets it to null, which is how a second unbind call is detected.
	 */
	private ScheduleFragment target;

	/**
	 * Views that got a click listener, kept only so unbind can remove those listeners.
	 */
	private View prepareView;
	private View subscribeContentView;
	private View subscribeBtnView;
	private View scheduleRoomView;
	private View subscribeBtnLayoutView;

	@UiThread public ScheduleFragment_ViewBinding(final ScheduleFragment target, View source) {
		this.target = target;

		View view;
		// findRequiredViewAsType throws IllegalStateException, with the quoted field name in its
		// message, when the id is absent or the view has another type, so a layout that lacks one
		// of these ids fails at bind time rather than later.
		target.flScheduleLatest = Utils.findRequiredViewAsType(source, R.id.fl_schedule_latest, "field 'flScheduleLatest'", LinearLayout.class);
		target.itemScheduleTitle = Utils.findRequiredViewAsType(source, R.id.item_schedule_title, "field 'itemScheduleTitle'", TextView.class);
		target.itemScheduleTime = Utils.findRequiredViewAsType(source, R.id.item_schedule_time, "field 'itemScheduleTime'", TextView.class);
		target.itemCoachAvatar = Utils.findRequiredViewAsType(source, R.id.item_coach_avatar, "field 'itemCoachAvatar'", KplShadeImageView.class);
		target.itemCoachName = Utils.findRequiredViewAsType(source, R.id.item_coach_name, "field 'itemCoachName'", TextView.class);
		// item_schedule_prepare is stored as a plain View, so it is never cast; the same instance
		// is both the field and the click target for toPrepareKlass.
		view = Utils.findRequiredView(source, R.id.item_schedule_prepare, "field 'itemSchedulePrepare' and method 'toPrepareKlass'");
		target.itemSchedulePrepare = view;
		prepareView = view;
		// DebouncingOnClickListener ignores further clicks until the main thread runs its next
		// posted task, so a quick double tap calls the handler once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.toPrepareKlass();
			}
		});
		target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'pullToRefreshLayout'", RefreshLayout.class);
		target.scheduleList = Utils.findRequiredViewAsType(source, R.id.schedule_list, "field 'scheduleList'", RecyclerView.class);
		target.itemStartTime = Utils.findRequiredViewAsType(source, R.id.item_start_time, "field 'itemStartTime'", TextView.class);
		target.aboutKplList = Utils.findRequiredViewAsType(source, R.id.about_kpl_list, "field 'aboutKplList'", RecyclerView.class);
		target.recommendKplList = Utils.findRequiredViewAsType(source, R.id.recommend_kpl_list, "field 'recommendKplList'", RecyclerView.class);
		target.llNewSubscribe = Utils.findRequiredViewAsType(source, R.id.ll_new_subscribe, "field 'llNewSubscribe'", LinearLayout.class);
		target.tvSubscribeTitle = Utils.findRequiredViewAsType(source, R.id.tv_subscribe_title, "field 'tvSubscribeTitle'", TextView.class);
		// Looked up once and then cast, so the same View instance serves as the field and as the
		// listener host.
		view = Utils.findRequiredView(source, R.id.tv_subscribe_content, "field 'tvSubscribeContent' and method 'toReport'");
		target.tvSubscribeContent = Utils.castView(view, R.id.tv_subscribe_content, "field 'tvSubscribeContent'", TextView.class);
		subscribeContentView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.toReport();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_subscribe_btn, "field 'tvSubscribeBtn' and method 'toSubscribe'");
		target.tvSubscribeBtn = Utils.castView(view, R.id.tv_subscribe_btn, "field 'tvSubscribeBtn'", TextView.class);
		subscribeBtnView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.toSubscribe();
			}
		});
		target.ivScheduleMusic1 = Utils.findRequiredViewAsType(source, R.id.iv_schedule_music_1, "field 'ivScheduleMusic1'", ImageView.class);
		target.ivSubscribeDeer = Utils.findRequiredViewAsType(source, R.id.iv_subscribe_deer, "field 'ivSubscribeDeer'", ImageView.class);
		target.ivSubscribeBtnNext1 = Utils.findRequiredViewAsType(source, R.id.iv_subscribe_btn_next_1, "field 'ivSubscribeBtnNext1'", ImageView.class);
		target.ivSubscribeBtnNext2 = Utils.findRequiredViewAsType(source, R.id.iv_subscribe_btn_next_2, "field 'ivSubscribeBtnNext2'", ImageView.class);
		target.ivPrepareYes = Utils.findRequiredViewAsType(source, R.id.iv_prepare_yes, "field 'ivPrepareYes'", ImageView.class);
		target.ivSubscribeBtnNext3 = Utils.findRequiredViewAsType(source, R.id.iv_subscribe_btn_next_3, "field 'ivSubscribeBtnNext3'", ImageView.class);
		target.tvRecommendTitle = Utils.findRequiredViewAsType(source, R.id.tv_recommend_title, "field 'tvRecommendTitle'", TextView.class);
		target.tvKnowTitle = Utils.findRequiredViewAsType(source, R.id.tv_know_title, "field 'tvKnowTitle'", TextView.class);
		target.ivScheduleBanner = Utils.findRequiredViewAsType(source, R.id.iv_schedule_banner, "field 'ivScheduleBanner'", ImageView.class);
		// item_schedule_room only carries a listener and has no fragment field, so unbind clears
		// just its listener.
		view = Utils.findRequiredView(source, R.id.item_schedule_room, "method 'toKlassRoom'");
		scheduleRoomView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.toKlassRoom();
			}
		});
		// Both tv_subscribe_btn and rl_subscribe_btn lead to toSubscribe, so a tap on either one
		// triggers the same action.
		view = Utils.findRequiredView(source, R.id.rl_subscribe_btn, "method 'toSubscribe'");
		subscribeBtnLayoutView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickedView) {
				target.toSubscribe();
			}
		});
	}

	@CallSuper @Override public void unbind() {
		ScheduleFragment target = this.target;
		// A second unbind finds target null and throws here, before it reaches the listener views
		// that were already nulled.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// Cleared before the fields so that a failure further down still leaves this binding
		// marked as used.
		this.target = null;

		// Nulling each field lets the fragment outlive its view hierarchy without keeping those
		// views reachable.
		target.flScheduleLatest = null;
		target.itemScheduleTitle = null;
		target.itemScheduleTime = null;
		target.itemCoachAvatar = null;
		target.itemCoachName = null;
		target.itemSchedulePrepare = null;
		target.pullToRefreshLayout = null;
		target.scheduleList = null;
		target.itemStartTime = null;
		target.aboutKplList = null;
		target.recommendKplList = null;
		target.llNewSubscribe = null;
		target.tvSubscribeTitle = null;
		target.tvSubscribeContent = null;
		target.tvSubscribeBtn = null;
		target.ivScheduleMusic1 = null;
		target.ivSubscribeDeer = null;
		target.ivSubscribeBtnNext1 = null;
		target.ivSubscribeBtnNext2 = null;
		target.ivPrepareYes = null;
		target.ivSubscribeBtnNext3 = null;
		target.tvRecommendTitle = null;
		target.tvKnowTitle = null;
		target.ivScheduleBanner = null;

		// Removing the listeners drops the anonymous listeners' reference to target, which the
		// views would otherwise keep alive.
		prepareView.setOnClickListener(null);
		prepareView = null;
		subscribeContentView.setOnClickListener(null);
		subscribeContentView = null;
		subscribeBtnView.setOnClickListener(null);
		subscribeBtnView = null;
		scheduleRoomView.setOnClickListener(null);
		scheduleRoomView = null;
		subscribeBtnLayoutView.setOnClickListener(null);
		subscribeBtnLayoutView = null;
	}
}
