/*
 * Runs the student's schedule screen: a pull-to-refresh, paged list of classes whose first entry
 * is shown on a separate latest-class card. When page 1 comes back empty, it shows a subscribe
 * card chosen by the account status, plus two horizontal banner lists. Data flows from
 * loadSchedules either to bindLatestSchedule and the list adapter, or to loadStudentStatus, then
 * showSubscribeState and loadBottomBanners. Tapping the latest card stores that class in
 * AppGlobals, fetches chat room settings into preferences and opens the chat room. pageIndex,
 * latestSchedule and accountStatus are the state these network callbacks share, and initViews
 * reloads page 1 on every resume.
 */
package com.zalnerio.student.menu.fragment;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.chatroom.education.activity.ChatRoomActivity;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.chatroom.permission.PermissionChecker;
import com.zalnerio.student.klass.model.KlassEndEvent;
import com.zalnerio.student.klass.preparing.PrepareKlassActivity;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.menu.adapter.AboutKplAdapter;
import com.zalnerio.student.menu.adapter.ScheduleListAdapter;
import com.zalnerio.student.menu.bean.AboutKplBean;
import com.zalnerio.student.menu.bean.ScheduleBean;
import com.zalnerio.student.menu.bean.StudentBean;
import com.zalnerio.student.menu.event.WindowFocusEvent;
import com.zalnerio.student.menu.subscribe.SubscribeActivity;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.KplShadeImageView;
import com.zalnerio.student.uikit.TitleBarView;
import com.zalnerio.student.uikit.dialog.BuyClassDialog;
import com.zalnerio.student.uikit.dialog.TrialClassDialog;
import com.zalnerio.student.uikit.refresh.RefreshLayout;
import com.zalnerio.student.uikit.toast.ToastHelper;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.util.f.DeviceLevels;
import com.zalnerio.student.util.e.PreferenceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ScheduleFragment extends BaseFragment {

    /**
     * Runtime permissions that toKlassRoom checks on Android M and later before it lets the
     * student enter the class room.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private static String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @BindView(R.id.schedule_list)
    RecyclerView scheduleList;

    @BindView(R.id.fl_schedule_latest)
    LinearLayout flScheduleLatest;

    @BindView(R.id.item_schedule_title)
    TextView itemScheduleTitle;
    @BindView(R.id.item_schedule_time)
    TextView itemScheduleTime;

    @BindView(R.id.item_start_time)
    TextView itemStartTime;

    @BindView(R.id.item_schedule_prepare)
    View itemSchedulePrepare;

    @BindView(R.id.item_coach_avatar)
    KplShadeImageView itemCoachAvatar;

    @BindView(R.id.item_coach_name)
    TextView itemCoachName;

    @BindView(R.id.about_kpl_list)
    RecyclerView aboutKplList;

    @BindView(R.id.recommend_kpl_list)
    RecyclerView recommendKplList;

    private ScheduleListAdapter scheduleAdapter;

    /**
     * Backing list handed to ScheduleListAdapter in initViews, so clearing it and notifying the
     * adapter empties the visible list.
     */
    private ArrayList<ScheduleBean> schedules = new ArrayList<>();

    /**
     * Set only from a non-empty page-1 reply; toKlassRoom and toPrepareKlass read it, so they rely
     * on the latest card being shown only after this is assigned.
     */
    private ScheduleBean latestSchedule;

    /**
     * Latches to true on the first window-focus event and is never reset in this class.
     */
    private boolean hasNewEvent = false;

    /**
     * One-based page number for the class list; refresh resets it to 1 and load-more advances it
     * before the request is sent.
     */
    private int pageIndex = 1;

    @BindView(R.id.swipe_refresh)
    RefreshLayout pullToRefreshLayout;

    @BindView(R.id.iv_schedule_banner)
    ImageView ivScheduleBanner;

    @BindView(R.id.iv_subscribe_deer)
    ImageView ivSubscribeDeer;

    @BindView(R.id.ll_new_subscribe)
    LinearLayout llNewSubscribe;

    @BindView(R.id.tv_subscribe_content)
    TextView tvSubscribeContent;

    @BindView(R.id.tv_subscribe_btn)
    TextView tvSubscribeBtn;

    @BindView(R.id.tv_subscribe_title)
    TextView tvSubscribeTitle;

    @BindView(R.id.iv_schedule_music_1)
    ImageView ivScheduleMusic1;

    @BindView(R.id.iv_subscribe_btn_next_1)
    ImageView ivSubscribeBtnNext1;

    @BindView(R.id.iv_subscribe_btn_next_2)
    ImageView ivSubscribeBtnNext2;

    @BindView(R.id.iv_subscribe_btn_next_3)
    ImageView ivSubscribeBtnNext3;

    @BindView(R.id.tv_know_title)
    TextView tvKnowTitle;

    @BindView(R.id.tv_recommend_title)
    TextView tvRecommendTitle;

    @BindView(R.id.iv_prepare_yes)
    ImageView ivPrepareYes;

    /**
     * Last account status from loadStudentStatus; it stays 0 until that call succeeds, so
     * toSubscribe treats an unloaded status like status 0.
     */
    private int accountStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_schedule, container, false);
        // Binds the @BindView fields and @OnClick methods to this view; every view field used
        // later depends on this having run first.
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    /**
     * Runs from onResume, so each return to the fragment rebuilds the adapters and listeners and
     * reloads page 1.
     */
    public void initViews() {
        // Both pull gestures check the network first, and on failure they stop their own indicator
        // so the layout does not stay in a loading state.
        pullToRefreshLayout.setRefreshListener(new RefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped and a toast shown, and the list stays
                // as it is.
                if (!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
                    Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.finishRefresh();
                    return;
                }
                loadSchedules(false);
            }

            @Override
            public void onLoadMore() {
                if (!DeviceLevels.isNetworkAvailable(AppGlobals.getAppContext())) {
                    Toast.makeText(AppGlobals.getAppContext(), R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.finishLoadMore();
                    return;
                }
                loadSchedules(true);
            }
        });
        // The list's own size does not change when items are added, so the RecyclerView can skip
        // relayout of itself on each append.
        scheduleList.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        scheduleList.setLayoutManager(manager);

        // The adapter wraps the schedules field itself, which lets loadSchedules clear that list
        // and have the adapter see the change.
        scheduleAdapter = new ScheduleListAdapter(getActivity(), schedules);
        scheduleList.setAdapter(scheduleAdapter);

        loadSchedules(false);
        //设置左右滑动视图
        aboutKplList.setOnFlingListener(null);
        LinearLayoutManager manager1 = new LinearLayoutManager(getActivity());
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        aboutKplList.setLayoutManager(manager1);
        LinearSnapHelper linearSnapHelper = new LinearSnapHelper();
        //滑动停止后居中对齐
        linearSnapHelper.attachToRecyclerView(aboutKplList);
        recommendKplList.setOnFlingListener(null);
        LinearLayoutManager manager2 = new LinearLayoutManager(getActivity());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendKplList.setLayoutManager(manager2);
        LinearSnapHelper linearSnapHelper2 = new LinearSnapHelper();
        //滑动停止后居中对齐
        linearSnapHelper2.attachToRecyclerView(recommendKplList);

        // The banner height has to be set in code because it depends on the screen width read at
        // runtime.
        adjustBannerHeight();
    }

    /**
     * Keeps the banner at a fixed 1035:570 width-to-height ratio. Integer maths truncates: a
     * 1080-pixel-wide screen gives 1080 * 570 / 1035 = 594 pixels high.
     */
    public void adjustBannerHeight() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = ivScheduleBanner.getLayoutParams();
        layoutParams.height = screenWidth * 570 / 1035;
        ivScheduleBanner.setLayoutParams(layoutParams);
    }

    /**
     * Shared between startDeerAnimation and onDestroy; the timer is created at most once per
     * fragment instance, and animationFrame counts its ticks.
     */
    private Timer animationTimer;
    private int animationFrame;

    /**
     * Called by loadBottomBanners each time the subscribe card is shown. The deer frame animation
     * and music-note animation restart on each call, but the arrow timer is created only when none
     * exists.
     */
    public void startDeerAnimation() {
        ivSubscribeDeer.setImageResource(R.drawable.kpl_schedule_shake_deer);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivSubscribeDeer.getDrawable();
        animationDrawable.start();
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.kpl_schedule_music_shake_1);
        LinearInterpolator lin = new LinearInterpolator();
        anim1.setInterpolator(lin);
        ivScheduleMusic1.setAnimation(anim1);


        // The timer's first tick runs 100 ms after scheduling and then every 300 ms, so one
        // four-frame arrow cycle lasts 1.2 seconds.
        if (animationTimer == null) {
            animationTimer = new Timer();
            //按四帧循环依次显示按钮上的箭头
            animationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on a background thread, so view changes are posted to the UI
                    // thread, and ticks are skipped while the fragment has no activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Frame 0 shows arrow 3 alone at full alpha; frame 1 adds arrow 2
                                // at full alpha; frame 2 dims arrows 3 and 2 to 0.5 and shows
                                // arrow 1 at full; frame 3 hides all three.
                                if (animationFrame % 4 == 0) {
                                    ivSubscribeBtnNext3.setVisibility(View.VISIBLE);
                                    ivSubscribeBtnNext3.setAlpha(1.0f);
                                    ivSubscribeBtnNext2.setVisibility(View.INVISIBLE);
                                    ivSubscribeBtnNext1.setVisibility(View.INVISIBLE);
                                } else if (animationFrame % 4 == 1) {
                                    ivSubscribeBtnNext3.setVisibility(View.VISIBLE);
                                    ivSubscribeBtnNext2.setAlpha(0.5f);
                                    ivSubscribeBtnNext2.setVisibility(View.VISIBLE);
                                    ivSubscribeBtnNext2.setAlpha(1.0f);
                                    ivSubscribeBtnNext1.setVisibility(View.INVISIBLE);
                                } else if (animationFrame % 4 == 2) {
                                    ivSubscribeBtnNext3.setVisibility(View.VISIBLE);
                                    ivSubscribeBtnNext3.setAlpha(0.5f);
                                    ivSubscribeBtnNext2.setVisibility(View.VISIBLE);
                                    ivSubscribeBtnNext2.setAlpha(0.5f);
                                    ivSubscribeBtnNext1.setVisibility(View.VISIBLE);
                                    ivSubscribeBtnNext1.setAlpha(1.0f);
                                } else if (animationFrame % 4 == 3) {
                                    ivSubscribeBtnNext3.setVisibility(View.INVISIBLE);
                                    ivSubscribeBtnNext2.setVisibility(View.INVISIBLE);
                                    ivSubscribeBtnNext1.setVisibility(View.INVISIBLE);
                                }
                                animationFrame++;
                            }
                        });

                    }
                }
            }, 100, 300);
        }

    }

    //绑定最新的一节课内容
    public void bindLatestSchedule(ScheduleBean schedule) {
        // Fills the latest-class card from the klass and coach of one schedule; loadSchedules
        // calls it with the first entry of page 1.
        itemStartTime.setText(schedule.getKlass().getToToday());
        // The prepare view is a TitleBarView in the tablet layout and a TextView otherwise, so the
        // cast must match the is_tablet resource; both branches show the check mark only when the
        // class is prepared.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            ((TitleBarView)itemSchedulePrepare).setTitleText(schedule.getKlass().isPrepare() ? "已准备" : "课前准备");
            if (schedule.getKlass().isPrepare()) {
                ivPrepareYes.setVisibility(View.VISIBLE);
            } else {
                ivPrepareYes.setVisibility(View.INVISIBLE);
            }
        } else {
            ((TextView)itemSchedulePrepare).setText(schedule.getKlass().isPrepare() ? "已准备" : "课前准备");
            if (schedule.getKlass().isPrepare()) {
                ivPrepareYes.setVisibility(View.VISIBLE);
            } else {
                ivPrepareYes.setVisibility(View.INVISIBLE);
            }
        }
        itemScheduleTitle.setText(schedule.getKlass().getTitle());
        // Tablets show the start date as the server sent it, while phones pass it through
        // ImageLoader.formatDate first; both then append the weekday and block period.
        if (getResources().getBoolean(R.bool.is_tablet)) {
            itemScheduleTime.setText(schedule.getKlass().getStartDate() + " " + schedule.getKlass().getWeek() + " " + schedule.getKlass().getBlockPeriod());
        } else {
            itemScheduleTime.setText(ImageLoader.formatDate(schedule.getKlass().getStartDate()) + " " + schedule.getKlass().getWeek() + " " + schedule.getKlass().getBlockPeriod());
        }
        itemCoachName.setText(schedule.getCoach().getName() + "老师");
        // The coach avatar falls back to a default drawable while loading or when the URL gives
        // nothing.
        ImageLoader.load(getActivity(), schedule.getCoach().getAvatar(), R.drawable.kpl_avatar_girl, itemCoachAvatar);
    }

    /**
     * Entering the class room records the class in AppGlobals before joinChatRoom, so the chat
     * room screen can read it once the post succeeds.
     */
    @OnClick(R.id.item_schedule_room)
    public void toKlassRoom() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> neededPermissions = PermissionChecker.findDeniedPermissions(this, permissions);
            // If any permission is still denied, MenuActivity is asked to request them and the
            // method returns without entering; the student must tap again after granting.
            if (neededPermissions != null && neededPermissions.size() > 0 && getActivity() != null) {
                ((MenuActivity) getActivity()).checkAndRequestPermissions(getActivity());
            } else {
                AnalyticsTracker.trackCourseTableEntry();

                // These AppGlobals values all come from latestSchedule, so the card must have been
                // bound by a page-1 reply before this tap.
                AppGlobals.setKlassId(latestSchedule.getKlass().getId());
                AppGlobals.setKlassStartTime(latestSchedule.getKlass().getStart_ts());
                AppGlobals.setKlassEndTime(latestSchedule.getKlass().getEnd_ts());
                AppGlobals.setKlassTime(latestSchedule.getKlass().getStartDate() + " " + latestSchedule.getKlass().getBlockPeriod());
                AppGlobals.setCoachName(latestSchedule.getCoach().getName());
                AppGlobals.setKlassType(latestSchedule.getKlass().getType());
                joinChatRoom(latestSchedule.getKlass().getId());
            }
            return;
        }

        // Below M, permissions are granted at install, so no check is made.
        AnalyticsTracker.trackCourseTableEntry();

        AppGlobals.setKlassId(latestSchedule.getKlass().getId());
        AppGlobals.setKlassStartTime(latestSchedule.getKlass().getStart_ts());
        AppGlobals.setKlassEndTime(latestSchedule.getKlass().getEnd_ts());
        AppGlobals.setKlassTime(latestSchedule.getKlass().getStartDate() + " " + latestSchedule.getKlass().getBlockPeriod());
        AppGlobals.setCoachName(latestSchedule.getCoach().getName());
        AppGlobals.setKlassType(latestSchedule.getKlass().getType());
        joinChatRoom(latestSchedule.getKlass().getId());
    }

    /**
     * Opens class preparation for the class on the latest card, using latestSchedule's klass id.
     */
    @OnClick(R.id.item_schedule_prepare)
    public void toPrepareKlass() {

        AnalyticsTracker.trackPrepareEntry();
        PrepareKlassActivity.start(getActivity(), latestSchedule.getKlass().getId());
    }

    /**
     * initViews runs here rather than in onCreateView, so the view fields bound there are ready,
     * and each resume refreshes the data.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    /**
     * Cancelling and clearing the timer stops ticks after the fragment is gone and lets a later
     * startDeerAnimation create a new timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (animationTimer != null) {
            animationTimer.cancel();
            animationTimer = null;
        }
    }

    /**
     * Runs on the main thread; focus loss does nothing, and focus gain sets hasNewEvent once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WindowFocusEvent event) {
        if (event.hasFocus()) {
            if (!hasNewEvent) {
                hasNewEvent = true;
            }
        }
    }

    /**
     * When a class ends, page 1 is reloaded and the chat-room preference values are reset,
     * including PUSH_URL, which joinChatRoom writes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KlassEndEvent event) {
        loadSchedules(false);
        PreferenceUtil.put("IS_FORBID", false);
        PreferenceUtil.put("IS_LOCAL_CAMERA_OPEN", false);
        PreferenceUtil.put("PUSH_URL", "");
    }


    /**
     * Acts on the accountStatus last stored by loadStudentStatus: statuses 0 and 5 open
     * SubscribeActivity in mode 0, 1 and 6 show the buy dialog, 3 and 7 open SubscribeActivity in
     * mode 1, and any other status does nothing.
     */
    @OnClick({R.id.tv_subscribe_btn, R.id.rl_subscribe_btn})
    public void toSubscribe() {
        switch (accountStatus) {
            case 0:
            case 5:
                SubscribeActivity.start(getActivity(), 0);
                break;
            case 1:
            case 6:

                BuyClassDialog buyDialog = new BuyClassDialog(getActivity(), R.style.TrialClassDialog);

                buyDialog.show();


                // The dialog window's attributes are changed after show() so the centred,
                // full-width, content-high size applies to the window that is showing.
                WindowManager.LayoutParams buyDialogParams = buyDialog.getWindow().getAttributes();
                buyDialogParams.gravity = Gravity.CENTER;
                buyDialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;

                buyDialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                buyDialog.getWindow().setAttributes(buyDialogParams);

                break;
            case 3:
            case 7:
                SubscribeActivity.start(getActivity(), 1);
                break;
        }
    }

    /**
     * Shown as the review link in status 1; it hands off to MenuActivity, so the fragment must be
     * hosted there.
     */
    @OnClick(R.id.tv_subscribe_content)
    public void toReport() {
        ((MenuActivity) getActivity()).showReportPage();
    }

    /**
     * Updates the subscribe card for one account status. Statuses 2 and 4 hide both the banner and
     * the card and skip the banner lists; the other handled statuses show the banner and call
     * loadBottomBanners, which makes the card visible. Values outside 0 to 7 change nothing.
     */
    public void showSubscribeState(int accountStatus) {
        switch (accountStatus) {
            //可预约免费体验课
            case 0:
                ivScheduleBanner.setVisibility(View.VISIBLE);
                tvSubscribeTitle.setText("您有一节免费体验课");
                tvSubscribeContent.setText("");
                // The same content TextView is reused across statuses, so every status except 1
                // clears the arrow drawable that status 1 adds.
                tvSubscribeContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvSubscribeBtn.setText("点此预约");

                // The trial dialog is shown once per IM account: the flag is keyed by the account,
                // defaults to true, and is set to false right after the dialog is shown.
                if (PreferenceUtil.getBoolean("NEW_TRIAL_CLASS_DIALOG" + ImAccount.getAccount(), true)) {
                    TrialClassDialog trialDialog = new TrialClassDialog(getActivity(), R.style.TrialClassDialog);

                    trialDialog.show();

                    WindowManager.LayoutParams trialDialogParams = trialDialog.getWindow().getAttributes();
                    trialDialogParams.gravity = Gravity.CENTER;
                    trialDialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    trialDialogParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                    trialDialog.getWindow().setAttributes(trialDialogParams);

                    PreferenceUtil.put("NEW_TRIAL_CLASS_DIALOG" + ImAccount.getAccount(), false);
                }
                loadBottomBanners();
                break;
            //试听课程已完成
            case 1:
                ivScheduleBanner.setVisibility(View.VISIBLE);
                tvSubscribeTitle.setText("试课成功!");
                tvSubscribeContent.setText("查看点评");
                // Status 1 puts an arrow to the right of the review text, 8 pixels from it, to
                // mark it as tappable.
                Drawable drawable = getResources().getDrawable(R.drawable.kpl_item_next);
                tvSubscribeContent.setCompoundDrawablePadding(8);
                tvSubscribeContent.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);

                tvSubscribeBtn.setText("了解课程套餐");
                loadBottomBanners();
                break;
            case 2:
                llNewSubscribe.setVisibility(View.GONE);
                ivScheduleBanner.setVisibility(View.GONE);
                break;
            //试听课程预约成功稍后联系
            case 3:
                ivScheduleBanner.setVisibility(View.VISIBLE);
                tvSubscribeTitle.setText("免费体验课已预约成功");
                tvSubscribeContent.setText("稍后我们将联系您,请保持电话畅通");
                tvSubscribeContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvSubscribeBtn.setText("查看详情");
                loadBottomBanners();
                break;
            case 4:
                llNewSubscribe.setVisibility(View.GONE);
                ivScheduleBanner.setVisibility(View.GONE);
                break;
            //课时充足
            case 5:
                ivScheduleBanner.setVisibility(View.VISIBLE);
                tvSubscribeTitle.setText("您的剩余课时充足，\n要坚持下去哦!");
                tvSubscribeContent.setText("");
                tvSubscribeContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvSubscribeBtn.setText("点此预约上课");
                loadBottomBanners();
                break;
            //可咨询课程套餐
            case 6:
                ivScheduleBanner.setVisibility(View.VISIBLE);
                tvSubscribeTitle.setText("了解我们的课程套餐");
                tvSubscribeContent.setText("");
                tvSubscribeContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvSubscribeBtn.setText("点此咨询");
                loadBottomBanners();
                break;
            //预约成功稍后联系
            case 7:
                ivScheduleBanner.setVisibility(View.VISIBLE);
                tvSubscribeTitle.setText("已预约成功");
                tvSubscribeContent.setText("稍后我们将联系您,请保持电话畅通");
                tvSubscribeContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                tvSubscribeBtn.setText("查看详情");
                loadBottomBanners();
                break;
        }
    }

    /**
     * With isMore false it resets to page 1, and the existing rows disappear at once rather than
     * when the reply arrives. With isMore true it requests the next page. Example: after pages 1
     * to 3, load-more requests page 4, and a failure puts pageIndex back to 3.
     */
    public void loadSchedules(final boolean isMore) {
        if (isMore) {
            pageIndex += 1;
        } else {
            pageIndex = 1;
            schedules.clear();
            scheduleAdapter.notifyDataSetChanged();
        }
        // The page number is appended to the list path, so the server sees the pageIndex value
        // from the moment of the request.
        httpClient.get("https://p.user.school.example/api/klasses/list/" + pageIndex, new ResponseCallback<String>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                // A failed load-more asks for the same page next time.
                if (isMore) {
                    pageIndex -= 1;
                }
                // Both indicators are stopped on failure because the callback does not track which
                // gesture started the request.
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();
            }

            @Override
            public void onError(String error) {
                if (isMore) {
                    pageIndex -= 1;
                }
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();
            }

            @Override
            public void onSuccess(String data, long serverTime) {
                try {
                    // Indicators are stopped before parsing, so a parse exception caught below
                    // still leaves the layout idle.
                    pullToRefreshLayout.finishRefresh();
                    pullToRefreshLayout.finishLoadMore();
                    List<ScheduleBean> sList = gson.fromJson(data, new TypeToken<List<ScheduleBean>>() {
                    }.getType());
                    // Later pages are appended as they are. An empty later page only shows a
                    // toast. The reply is taken as the page it was asked for, even when a newer
                    // request has moved pageIndex since.
                    if (isMore && sList.size() == 0 && getActivity() != null) {
                        ToastHelper.showInfo(getActivity(), "没有更多课程了哦", Toast.LENGTH_SHORT, true).show();
                    } else if (isMore) {
                        scheduleAdapter.addSchedules(sList);
                    } else if (sList.size() > 0) {
                        ivScheduleBanner.setVisibility(View.GONE);
                        llNewSubscribe.setVisibility(View.GONE);
                        scheduleList.setVisibility(View.VISIBLE);
                        flScheduleLatest.setVisibility(View.VISIBLE);
                        // On page 1 the first schedule goes to the latest card and is removed
                        // before the rest are added, so it never appears twice. The rest replace
                        // the list, as another page-1 reply may have filled it since the request.
                        latestSchedule = sList.get(0);
                        bindLatestSchedule(latestSchedule);

                        sList.remove(0);
                        schedules.clear();
                        scheduleAdapter.addSchedules(sList);


                    } else {
                        // An empty page 1 hides the class views and asks for the account status,
                        // which then decides what the subscribe card shows.
                        flScheduleLatest.setVisibility(View.GONE);
                        scheduleList.setVisibility(View.GONE);
                        loadStudentStatus();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the student record and stores its account status before showing it, so toSubscribe
     * acts on the same value the card shows. Network failures and errors change nothing.
     */
    public void loadStudentStatus() {
        httpClient.get("https://p.user.school.example/api/users", new ResponseCallback<String>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String data, long serverTime) {
                try {
                    StudentBean student = gson.fromJson(data, StudentBean.class);
                    accountStatus = student.getAccount_status();
                    showSubscribeState(student.getAccount_status());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the subscribe card and starts its animation before the request, so both appear even
     * when the banner request fails.
     */
    public void loadBottomBanners() {
        llNewSubscribe.setVisibility(View.VISIBLE);
        startDeerAnimation();
        httpClient.get("https://p.user.school.example/api/bottom_banners", new ResponseCallback<String>() {
            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onSuccess(String data, long serverTime) {
                try {
                    // The reply is a JSON object keyed by list: key "1" fills the first horizontal
                    // list and key "2" the recommend list. Other keys are ignored, and a missing
                    // key leaves that list's visibility as it was.
                    JSONObject jsonObject = new JSONObject(data);
                    Iterator keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next().toString();
                        if (key.equals("1")) {
                            List<AboutKplBean> banners = gson.fromJson(jsonObject.optString(key), new TypeToken<List<AboutKplBean>>() {
                            }.getType());
                            // An empty array hides both the list and its title; each non-empty
                            // reply gets a fresh adapter.
                            if (banners.size() > 0) {
                                tvKnowTitle.setVisibility(View.VISIBLE);
                                aboutKplList.setVisibility(View.VISIBLE);
                                AboutKplAdapter aboutKplAdapter = new AboutKplAdapter(getActivity(), banners);
                                aboutKplList.setAdapter(aboutKplAdapter);
                            } else {
                                aboutKplList.setVisibility(View.GONE);
                                tvKnowTitle.setVisibility(View.GONE);
                            }
                        } else if (key.equals("2")) {
                            List<AboutKplBean> banners = gson.fromJson(jsonObject.optString(key), new TypeToken<List<AboutKplBean>>() {
                            }.getType());
                            if (banners.size() > 0) {
                                tvRecommendTitle.setVisibility(View.VISIBLE);
                                recommendKplList.setVisibility(View.VISIBLE);
                                AboutKplAdapter recommendKplAdapter = new AboutKplAdapter(getActivity(), banners);
                                recommendKplList.setAdapter(recommendKplAdapter);
                            } else {
                                recommendKplList.setVisibility(View.GONE);
                                tvRecommendTitle.setVisibility(View.GONE);
                            }
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts for the chat room settings of one class, stores them in preferences and then opens
     * ChatRoomActivity; toKlassRoom calls it after filling AppGlobals.
     */
    public void joinChatRoom(final String klassId) {
        // The klass id is added to the shared httpClient as a request parameter before the post.
        httpClient.addParam("klass_id", klassId);
        // An error reply shows the server's message as a toast; a network failure shows nothing
        // and the chat room is not opened.
        httpClient.post("https://p.user.school.example/api/chat_room_info", getActivity(), new ResponseCallback<String>() {

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {

            }

            @Override
            public void onError(String error) {
                ToastHelper.showInfo(AppGlobals.getAppContext(), error, Toast.LENGTH_SHORT, true).show();
            }

            @Override
            public void onSuccess(String data, long serverTime) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Each setting is written only when its key is present, so a missing key
                    // leaves the stored preference from an earlier class in place.
                    if (jsonObject.has("pushUrl")) {
                        PreferenceUtil.put("PUSH_URL", new JSONObject(data).getString("pushUrl"));
                    }

                    if (jsonObject.has("coach_accid")) {
                        PreferenceUtil.put("COACH_ACCID", new JSONObject(data).getString("coach_accid"));
                    }
                    if (jsonObject.has("videoQuality")) {
                        PreferenceUtil.put("KEY_VIDEO_QUALITY", new JSONObject(data).getInt("videoQuality"));
                    }

                    if (jsonObject.has("chatChannelProfile")) {
                        // The profile is reduced to a flag: a reply of 1 stores 1, and any other
                        // number, such as 2, stores 0.
                        PreferenceUtil.put("AVChatChannelProfile", new JSONObject(data).getInt("chatChannelProfile") == 1 ? 1 : 0);
                    }

                    if (jsonObject.has("network_report_rate")) {
                        PreferenceUtil.put("Network_Report_Rate", new JSONObject(data).getInt("network_report_rate"));
                    }

                    // The server time from this reply is passed on to the chat room; if any read
                    // above throws, the activity is not started.
                    ChatRoomActivity.start(getActivity(), klassId, serverTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
