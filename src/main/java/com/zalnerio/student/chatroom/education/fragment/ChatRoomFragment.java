/*
 * Drives the student's live class screen: it configures the AVChat engine, joins and rejoins
 * audio/video rooms on command, and places the local camera preview and the coach's remote video
 * into their layouts. Join and leave calls share the joinAllowed busy flag, joinedRoomId and
 * pendingChannelId, so a rejoin runs as leaveRoom followed by joinRoom from the leave callback.
 * EventBus events and clicks collapse or expand the video windows, toggle the camera and scroll
 * the local video. Network probes and SDK quality reports drive the network label and a repeating
 * upload of quality stats. Leaving the class asks the server first, and the activity finishes when
 * the server agrees or the request fails.
 */
package com.zalnerio.student.chatroom.education.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.UserApplication;
import com.zalnerio.student.aliyun.AnalyticsTracker;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.chatroom.education.activity.ChatRoomActivity;
import com.zalnerio.student.chatroom.education.adapter.TabPagerAdapter;
import com.zalnerio.student.chatroom.education.model.NetQuality;
import com.zalnerio.student.chatroom.education.model.attachment.RoomAttachment;
import com.zalnerio.student.chatroom.education.net.NetDetectManager;
import com.zalnerio.student.chatroom.education.util.NonScrollViewPager;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.chatroom.im.ui.tab.PageTransformer;
import com.zalnerio.student.chatroom.permission.PermissionChecker;
import com.zalnerio.student.klass.model.CameraOpenedEvent;
import com.zalnerio.student.klass.model.ClassAnimationEvent;
import com.zalnerio.student.klass.model.ClassLayoutEvent;
import com.zalnerio.student.klass.model.CloseRoomEvent;
import com.zalnerio.student.klass.model.CoachEnterEvent;
import com.zalnerio.student.klass.model.CoachLeaveEvent;
import com.zalnerio.student.klass.model.CoachVideoEvent;
import com.zalnerio.student.klass.model.VideoScrollEvent;
import com.zalnerio.student.klass.model.ScoreSavedEvent;
import com.zalnerio.student.klass.model.WindowCollapseEvent;
import com.zalnerio.student.menu.fragment.BaseFragment;
import com.zalnerio.student.network.ResponseCallback;
import com.zalnerio.student.uikit.VideoScrollView;
import com.zalnerio.student.uikit.dialog.ClassLeaveDialog;
import com.zalnerio.student.util.ChatRoomDisableDialog;
import com.zalnerio.student.util.ImageLoader;
import com.zalnerio.student.util.d.Logger;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the pager listener for the tab pages and AVChatStateObserver, so the SDK reports
 * users joining or leaving, network quality and server disconnects straight to this fragment once
 * registerObservers(true) has attached it.
 */
public class ChatRoomFragment extends BaseFragment
        implements ViewPager.OnPageChangeListener, AVChatStateObserver {
    /**
     * Both heights are computed once, at class initialization, from the screenWidth that
     * ScreenUtil holds at that moment. With a width of 1080 they are 194 and 864 px, which is 0.18
     * and 0.8 of the width, truncated.
     */
    public static final int smallVideoHeight = (int) (ScreenUtil.screenWidth * 0.18);
    public static final int largeVideoHeight = (int) (ScreenUtil.screenWidth * 0.8);
    /**
     * Both permissions are requested together in onActivityCreated through PermissionChecker, with
     * requestCode 100.
     */
    private static final String[] requiredPermissions = {
        "android.permission.CAMERA", "android.permission.RECORD_AUDIO"
    };
    @BindView(R.id.chat_room_viewpager)
    NonScrollViewPager viewPager;
    @BindView(R.id.coach_name)
    TextView coachNameText;
    @BindView(R.id.klass_time)
    Chronometer klassTimeText;
    @BindView(R.id.online_status)
    TextView statusText;
    @BindView(R.id.tv_room_net)
    TextView tvRoomNet;
    @BindView(R.id.camera_switch)
    ImageView cameraImage;
    @BindView(R.id.room_back_btn)
    RelativeLayout mBackBtn;
    @BindView(R.id.video_switch_off)
    ImageView mVideoSwitchOff;
    @BindView(R.id.video_switch_open)
    ImageView mVideoSwitchOpen;
    @BindView(R.id.first_video_layout)
    ViewGroup firstVideoLayout;
    @BindView(R.id.master_video_layout)
    ViewGroup masterVideoLayout;
    @BindView(R.id.view_layout)
    FrameLayout videoLayout;
    @BindView(R.id.first_video_scroll)
    VideoScrollView mfirstVideoScroll;
    /**
     * Created in initViewPager. It is told each scroll position and each page that settles.
     */
    private TabPagerAdapter pagerAdapter;
    /**
     * Last state from onPageScrollStateChanged; notifyPageSettled notifies the adapter only while
     * this is SCROLL_STATE_IDLE.
     */
    private int pageScrollState;
    private NetworkReportTimer networkReportTimer;
    /**
     * Room name passed to joinRoom2 and left in onDestroy. It is set only by onEnterRoomCommand
     * while joinAllowed is true.
     */
    private String roomId;
    private String coachAccount;
    /**
     * Channel id from the latest accepted enter command; the leave callbacks rejoin it when asked
     * to.
     */
    private String pendingChannelId;
    /**
     * Room that joinRoom2 last reported as joined. leaveRoom does nothing while this is empty, and
     * joinRoom reconfigures the engine when it is not.
     */
    private String joinedRoomId;
    private final int requestCode = 100;
    private boolean klassActive = false;
    /**
     * Stays true until a join whose chat id matches the requested channel. After that, enter
     * commands leave the old room before joining the new one.
     */
    private boolean firstJoin = true;
    /**
     * Busy flag for join and leave. It is false while a joinRoom2 or leaveRoom2 call is
     * outstanding, so enter commands and leaveRoom are ignored until a callback sets it back.
     */
    private boolean joinAllowed = true;
    /**
     * Created on first use in initAvChat and dropped by leaveRoom, so the next initAvChat builds a
     * new one. While it is null, the touch and animation handlers return early.
     */
    private AVChatCameraCapturer videoCapturer;
    private AVChatSurfaceViewRenderer localRenderer;
    /**
     * Both start at 100 and are uploaded as they are until onNetworkQuality reports a level for
     * the student (upload) or for any other account (download).
     */
    private int uploadQuality = 100;
    private int downloadQuality = 100;
    /**
     * Kept as a field so registerObservers passes the same listener instance when registering and
     * when unregistering.
     */
    NetDetectManager.NetDetectListener netDetectListener =
            new NetDetectManager.NetDetectListener() {
                @Override
                public void onNetDetect(NetDetectManager.NetDetectResult result) {
                    ChatRoomFragment.this.onNetDetect(result);
                }
            };
    /**
     * Set in onAttach; used to build the tab adapter and to finish the screen.
     */
    private Activity activity;
    private boolean cameraOpened = false;
    /**
     * True while the student has turned the camera off. closeVideo and openVideo read it to decide
     * whether the local preview is removed or restored.
     */
    private boolean localVideoMuted = false;
    /**
     * Latest scroll distance of the local video, reported by VideoScrollView and subtracted in the
     * ClassAnimationEvent mapping.
     */
    private int scrollOffset;
    /**
     * Set only by WindowCollapseEvent. While it is true, openVideo refuses to expand and
     * closeVideo gives the expand button the close_window icon.
     */
    private boolean windowCollapsed = false;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chat_room_fragment, container, false);
        // Binds the @BindView fields and @OnClick methods to this view; none of them can be used
        // before this call.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The pager needs the activity stored in onAttach. Observers, including the net detect
        // listener, are registered before startNetworkDetect, so the probe result has a listener
        // when it arrives. EventBus is registered before any subscriber method can be called.
        super.onActivityCreated(savedInstanceState);
        initViewPager();
        startNetworkReportTimer();
        registerObservers(true);
        EventBus.getDefault().register(this);
        requestPermissions();
        startNetworkDetect();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a ChatRoomActivity; any other context fails this cast with a
        // ClassCastException.
        activity = (ChatRoomActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the camera preview 200 ms after resuming by stopping it and then starting it
        // again through the SDK.
        postDelayedIfAdded(
                new Runnable() {
                    @Override
                    public void run() {
                        AVChatManager.getInstance().stopVideoPreview();
                        AVChatManager.getInstance().startVideoPreview();
                    }
                },
                200L);
    }

    @Override
    public void onDestroy() {
        // Observers are removed before the room is left. The room in roomId is left only if an
        // enter command ever set it, and after that the report timer and the EventBus subscription
        // are dropped.
        super.onDestroy();
        registerObservers(false);
        if (roomId != null) {
            leaveAvRoom();
        }
        stopNetworkReportTimer();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does not exit at once: requestLeaveKlass lets the server decide, and exitRoom runs only if
     * the server agrees or the request fails.
     */
    public void leaveClass() {
        requestLeaveKlass();
    }

    @OnClick(R.id.camera_switch)
    public void cameraClick() {
        toggleCamera();
    }

    @OnClick(R.id.room_back_btn)
    public void backBtnClick() {
        leaveClass();
    }

    /**
     * Clears the class-over flag, stops local capture and finishes the host. The AV room itself is
     * left later, in onDestroy, when roomId is set.
     */
    public void exitRoom() {
        AppGlobals.setKlassOver(false);
        AnalyticsTracker.trackBackClick();
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        if (activity != null) {
            activity.finish();
        }
    }

    // 收起视频窗口
    @OnClick(R.id.video_switch_off)
    public void closeVideo() {
        // Collapses the video windows, and the expand button's icon depends on windowCollapsed.
        // With the camera off (localVideoMuted), the local window is hidden, local video is muted
        // and its renderer removed. With the camera on, the local window stays and only the expand
        // button is shown. In both cases the coach video is muted and removed, and
        // ClassLayoutEvent(false, localVideoMuted) reports the layout.
        AnalyticsTracker.trackCollapseClick();
        if (windowCollapsed) {
            mVideoSwitchOpen.setImageResource(R.drawable.close_window);
        } else {
            mVideoSwitchOpen.setImageResource(R.drawable.kpl_video_down);
        }
        if (localVideoMuted) {
            firstVideoLayout.setVisibility(View.GONE);
            AVChatManager.getInstance().muteLocalVideo(true);
            clearFirstVideo();
        } else {
            mVideoSwitchOpen.setVisibility(View.VISIBLE);
        }
        videoLayout.setVisibility(View.GONE);
        AVChatManager.getInstance().muteRemoteVideo(coachAccount, true);
        clearMasterVideo();
        EventBus.getDefault().post(new ClassLayoutEvent(false, localVideoMuted));
    }

    // 展开视频窗口
    @OnClick(R.id.video_switch_open)
    public void openVideo() {
        // When the window was collapsed through WindowCollapseEvent, the student cannot expand it, and
        // only a toast is shown.
        if (windowCollapsed) {
            Toast.makeText(
                            UserApplication.getAppContext(),
                            "为了让你集中注意力，老师帮你把小窗口收起来了",
                            Toast.LENGTH_LONG)
                    .show();
        } else {
            // The local window and preview come back only when the camera is on. The coach video
            // is always unmuted and rendered again, and ClassLayoutEvent(true, true) is posted
            // whatever the camera state.
            AnalyticsTracker.trackExpandClick();
            mVideoSwitchOpen.setVisibility(View.GONE);
            if (!localVideoMuted) {
                firstVideoLayout.setVisibility(View.VISIBLE);
                AVChatManager.getInstance().muteLocalVideo(false);
                showLocalVideo(ImAccount.getAccount());
            }
            videoLayout.setVisibility(View.VISIBLE);
            AVChatManager.getInstance().muteRemoteVideo(coachAccount, false);
            showRemoteVideo(coachAccount);
            EventBus.getDefault().post(new ClassLayoutEvent(true, true));
        }
    }

    public void startKlassTimer(long timeSec) {
        // Moves the chronometer base back by timeSec so it shows time already elapsed; for timeSec
        // 90 it starts at 01:30 and counts up.
        klassTimeText.setBase(SystemClock.elapsedRealtime() - timeSec * 1000L);
        klassTimeText.start();
    }

    public void stopKlassTimer() {
        klassTimeText.stop();
    }

    private void initViewPager() {
        pagerAdapter =
                new TabPagerAdapter(
                        getFragmentManager(), activity, viewPager, 1);
        // An offscreen limit equal to the tab count keeps every tab page alive while the student
        // switches between tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getTabCount());
        viewPager.setPageTransformer(true, new PageTransformer());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    public void initAvChat() {
        // Resets the coach label and applies the engine settings. Video quality and channel
        // profile come from preferences, with defaults 2 and 0. All settings share one try block,
        // so an exception in one skips the settings after it but not the video setup below.
        coachNameText.setText("老师未进入教室");
        try {
            AVChatManager.getInstance().enableRtc();
            AVChatManager.getInstance().setVideoQualityStrategy(1);
            AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_AUDIO_CALL_PROXIMITY, false);
            AVChatManager.getInstance().setSpeaker(true);
            AVChatManager.getInstance()
                    .setParameter(
                            AVChatParameters.KEY_VIDEO_QUALITY,
                            PreferenceUtil.getInt("KEY_VIDEO_QUALITY", 2));
            AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_VIDEO_CAPTURE_ORIENTATION, 0);
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
            AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_VIDEO_LOCAL_PREVIEW_MIRROR, true);
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, true);
            int channelProfile = PreferenceUtil.getInt("AVChatChannelProfile", 0);
            AVChatManager.getInstance().setChannelProfile(channelProfile);
            AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_AUDIO_HIGH_QUALITY, true);
            AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_SESSION_LIVE_MODE, true);
            AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_SERVER_LIVE_RECORD, true);
            AVChatManager.getInstance()
                    .setParameter(AVChatParameters.KEY_SERVER_AUDIO_RECORD, true); // 开启独立的录音功能
            AVChatManager.getInstance().setParameter(AVChatParameters.KEY_SERVER_VIDEO_RECORD, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A class type of 2 skips local capture entirely. The camera button, video area and
        // expand button are hidden, and subscribers get ClassLayoutEvent(false, false).
        if (AppGlobals.getKlassType() == 2) {
            cameraImage.setVisibility(View.GONE);
            videoLayout.setVisibility(View.GONE);
            mVideoSwitchOpen.setVisibility(View.GONE);
            EventBus.getDefault().post(new ClassLayoutEvent(false, false));
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            // The capturer is kept across calls and is rebuilt only after leaveRoom has set it to
            // null.
            if (videoCapturer == null) {
                videoCapturer = AVChatVideoCapturerFactory.createCameraCapturer();
            }
            AVChatManager.getInstance().setupVideoCapturer(videoCapturer);
            AVChatManager.getInstance().enableVideo();
            AVChatManager.getInstance().muteLocalVideo(false);
            showLocalVideo(ImAccount.getAccount());
        }
        // Runs for both class types, so the video heights and the touch and scroll listeners are
        // always installed.
        setupVideoLayout();
    }

    public void onEnterRoomCommand(String roomId, String channelId) {
        Logger.log("收到学生加入房间命令");
        // A command that arrives while a join or leave is outstanding is dropped, and its ids are
        // not stored.
        if (joinAllowed) {
            // roomId keeps the first argument, and that is what joinRoom2 receives.
            // pendingChannelId keeps the second, which is passed to joinRoom and checked against
            // the returned chat id.
            this.roomId = roomId;
            pendingChannelId = channelId;
            // After the first successful join, the old room is left before the new one is entered.
            // leaveRoom(true) rejoins pendingChannelId from its callback.
            if (!firstJoin) {
                Logger.log("开始执行离开加入房间命令");
                leaveRoom(true);
            } else {
                Logger.log("开始执行加入房间命令");
                joinRoom(channelId);
            }
        }
    }

    public void joinRoom(final String channelId) {
        // Cleared first, so further enter commands and leaveRoom calls wait until one of the
        // callbacks below sets it back.
        joinAllowed = false;
        // leaveRoom disables video and RTC and drops the capturer, so every join after a joined
        // room must configure the engine again.
        if (!TextUtils.isEmpty(joinedRoomId)) {
            initAvChat();
        }
        AVChatManager.getInstance()
                .setParameter(AVChatParameters.KEY_SESSION_MULTI_MODE_USER_ROLE, 0);
        // The SDK joins this.roomId. The channelId parameter is only compared with the chat id
        // returned on success.
        AVChatManager.getInstance()
                .joinRoom2(
                        this.roomId,
                        AVChatType.VIDEO,
                        new AVChatCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onJoinSuccess((AVChatData) o);
                            }

                            public void onJoinSuccess(AVChatData avChatData) {
                                // The chat id is compared as a string with the requested channel.
                                // On a mismatch the room just joined is left, which is why
                                // joinedRoomId is recorded before the check. On a match the room
                                // becomes the activity's last room.
                                Logger.log("加入房间成功:" + avChatData.toString());
                                joinedRoomId = ChatRoomFragment.this.roomId;
                                if (!channelId.equals(String.valueOf(avChatData.getChatId()))) {
                                    // The join is over: the leave is let through its busy check,
                                    // and its own callback sets the flag back.
                                    joinAllowed = true;
                                    leaveRoom(false);
                                    return;
                                } else {
                                    firstJoin = false;
                                    if (getActivity() != null) {
                                        ((ChatRoomActivity) getActivity())
                                                .setLastRoomId(ChatRoomFragment.this.roomId);
                                    }
                                }
                                joinAllowed = true;
                            }

                            // On failure or exception, joinedRoomId and firstJoin stay unchanged;
                            // only the busy flag is released.
                            @Override
                            public void onFailed(int i) {
                                Logger.log("加入音视频房间失败:" + i);
                                joinAllowed = true;
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                throwable.printStackTrace();
                                joinAllowed = true;
                            }
                        });
    }

    public void leaveRoom(final boolean join) {
        // Ignored when nothing has been joined or when a join or leave is outstanding. Local
        // capture is torn down before leaveRoom2. Every outcome of the leave disables RTC, rejoins
        // pendingChannelId when join is true and releases the busy flag, so a failed leave still
        // moves on to the new room.
        if (TextUtils.isEmpty(joinedRoomId) || !joinAllowed) {
            return;
        }
        joinAllowed = false;
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        clearFirstVideo();
        // Set to null so that initAvChat, which the next joinRoom calls because joinedRoomId is
        // set, creates a fresh capturer.
        videoCapturer = null;
        AVChatManager.getInstance()
                .leaveRoom2(
                        joinedRoomId,
                        new AVChatCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onLeaveSuccess((Void) o);
                            }

                            public void onLeaveSuccess(Void aVoid) {
                                Logger.log("学生离开音视频成功leaveRoom2");
                                AVChatManager.getInstance().disableRtc();
                                if (join && !TextUtils.isEmpty(pendingChannelId)) {
                                    joinRoom(pendingChannelId);
                                }
                                joinAllowed = true;
                            }

                            @Override
                            public void onFailed(int i) {
                                Logger.log("学生离开音视频失败:" + i);
                                AVChatManager.getInstance().disableRtc();
                                if (join && !TextUtils.isEmpty(pendingChannelId)) {
                                    joinRoom(pendingChannelId);
                                }
                                joinAllowed = true;
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                Logger.log("学生离开音视频异常");
                                throwable.printStackTrace();
                                AVChatManager.getInstance().disableRtc();
                                if (join && !TextUtils.isEmpty(pendingChannelId)) {
                                    joinRoom(pendingChannelId);
                                }
                                joinAllowed = true;
                            }
                        });
    }

    public void leaveAvRoom() {
        // Called from onDestroy. It leaves roomId rather than joinedRoomId, and it disables RTC
        // right after issuing the leave request rather than in a callback. Its callbacks only log.
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance()
                .leaveRoom2(
                        roomId,
                        new AVChatCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                onLeaveSuccess((Void) o);
                            }

                            public void onLeaveSuccess(Void aVoid) {
                                Logger.log("学生离开音视频成功");
                            }

                            @Override
                            public void onFailed(int i) {
                                Logger.log("学生离开音视频失败:" + i);
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                Logger.log("学生离开音视频异常");
                                throwable.printStackTrace();
                            }
                        });
        AVChatManager.getInstance().disableRtc();
    }

    public void setupVideoLayout() {
        // The strip and its scroll view get smallVideoHeight, and the local video layout gets
        // largeVideoHeight.
        RelativeLayout.LayoutParams videoLayoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, smallVideoHeight);
        FrameLayout.LayoutParams scrollParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, smallVideoHeight);
        videoLayout.setLayoutParams(videoLayoutParams);
        mfirstVideoScroll.setLayoutParams(scrollParams);
        LinearLayout.LayoutParams firstVideoParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, largeVideoHeight);
        firstVideoLayout.setLayoutParams(firstVideoParams);
        // The listener returns true for every event, so it consumes all touches on the local
        // video. Only ACTION_UP is passed on, with raw screen coordinates.
        firstVideoLayout.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                onVideoTouched(event.getRawX(), event.getRawY());
                                break;
                        }
                        return true;
                    }
                });
        mfirstVideoScroll.setScrollListener(
                new VideoScrollView.ScrollListener() {
                    @Override
                    public void onScrollPosition(int left, int right, int oldLeft, int oldRight) {}

                    @Override
                    public void onScrollDistance(int distance) {
                        // Stored for the ClassAnimationEvent mapping, which subtracts it from y.
                        scrollOffset = distance;
                    }
                });
    }

    public void onVideoTouched(float x, float y) {
        if (videoCapturer == null) {
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClassAnimationEvent event) {
        // This maps the event's ratios onto screen pixels. x spans the screen width. y spans the
        // large video height (0.8 of the width), shifted down by a 56 dp bar and the status bar
        // and up by the current scroll. Example: width 1080 and xRatio 0.5 give x = 540.
        float x = (float) (ScreenUtil.screenWidth * event.getXRatio());
        float y =
                (float)
                        (ScreenUtil.screenWidth * 0.8 * event.getYRatio()
                                + ScreenUtil.dp2px(56.0F)
                                + ScreenUtil.statusBarHeight
                                - scrollOffset);
        if (videoCapturer == null) {
            return;
        }
    }

    private final Observer<List<IMMessage>> incomingMessageObserver =
                new Observer<List<IMMessage>>() {
                    @Override
                    public void onEvent(List<IMMessage> messages) {
                        handleMessages(messages);
                    }

                    public void handleMessages(List<IMMessage> messages) {
                        for (IMMessage message : messages) {
                            if (message.getMsgType() == MsgTypeEnum.custom
                                    && message.getAttachment() != null
                                    && message.getAttachment() instanceof RoomAttachment) {}
                        }
                    }
                };

    private void registerObservers(boolean register) {
        // One method both attaches and detaches the AVChat state observer, the incoming message
        // observer and the net detect listener, so the true call in onActivityCreated and the
        // false call in onDestroy must stay paired.
        AVChatManager.getInstance().observeAVChatState(this, register);
        NIMClient.getService(MsgServiceObserve.class)
                .observeReceiveMessage(incomingMessageObserver, register);
        NetDetectManager.getInstance().register(netDetectListener, register);
    }

    private void startNetworkDetect() {
        // The label shows this checking text until onNetDetect replaces it.
        tvRoomNet.setText("检测中...");
        NetDetectManager.getInstance().startDetect();
    }

    private void onNetDetect(NetDetectManager.NetDetectResult netDetect) {
        // Only results with code 200 change the label. POOR and COMMON share the poor text and
        // icon, and any other code leaves the checking text in place.
        if (netDetect.getCode() == 200) {
            NetQuality netQuality = evaluateNetQuality(netDetect);
            switch (netQuality) {
                case POOR:
                case COMMON:
                    tvRoomNet.setText(R.string.room_net_detect_poor);
                    Drawable drawableNetPoor =
                            getResources().getDrawable(R.drawable.kpl_net_detect_poor);
                    tvRoomNet.setCompoundDrawablesWithIntrinsicBounds(drawableNetPoor, null, null, null);
                    break;
                case BAD:
                    tvRoomNet.setText(R.string.room_net_detect_bad);
                    Drawable drawableNetBad = getResources().getDrawable(R.drawable.kpl_net_detect_bad);
                    tvRoomNet.setCompoundDrawablesWithIntrinsicBounds(drawableNetBad, null, null, null);
                    break;
                case SMOOTH:
                    tvRoomNet.setText(R.string.room_net_detect_very_good);
                    Drawable drawableNetGood = getResources().getDrawable(R.drawable.kpl_net_detect_good);
                    tvRoomNet.setCompoundDrawablesWithIntrinsicBounds(drawableNetGood, null, null, null);
                    break;
                default:
                    break;
            }
        }
    }

    // weighted score of the detect result; lower is better
    private NetQuality evaluateNetQuality(NetDetectManager.NetDetectResult netDetect) {
        // Each term reaches its full weight at loss 20, max RTT 1200 and average RTT 150, where
        // the total is 1.0. Example: loss 2, max 120 and average 30 give 0.05 + 0.025 + 0.05 =
        // 0.125, below 0.2625, so SMOOTH. Loss 10, max 600 and average 150 give 0.25 + 0.125 +
        // 0.25 = 0.625, so POOR.
        double lossScore = (double) netDetect.getLoss() / 20.0 * 0.5;
        double rttMaxScore = (double) netDetect.getRttMax() / 1200.0 * 0.25;
        double rttAvgScore = (double) netDetect.getRttAvg() / 150.0 * 0.25;
        double weight = lossScore + rttMaxScore + rttAvgScore;
        // Thresholds are checked in order, so the bands are: below 0.2625 is SMOOTH, below 0.55 is
        // COMMON, below 1.0 is POOR, and anything else is BAD.
        if (weight < 0.2625) {
            return NetQuality.SMOOTH;
        } else if (weight < 0.55) {
            return NetQuality.COMMON;
        } else if (weight < 1.0) {
            return NetQuality.POOR;
        }
        return NetQuality.BAD;
    }

    @Override
    public void onTakeSnapshotResult(String s, boolean b, String s1) {}

    @Override
    public void onConnectionTypeChanged(int i) {}

    @Override
    public void onAVRecordingCompletion(String s, String s1) {}

    @Override
    public void onAudioRecordingCompletion(String s) {}

    @Override
    public void onLowStorageSpaceWarning(long l) {}

    @Override
    public void onFirstVideoFrameAvailable(String s) {}

    @Override
    public void onVideoFpsReported(String s, int i) {}

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame avChatVideoFrame, boolean b) {
        return false;
    }

    @Override
    public void onLeaveChannel() {}

    @Override
    public void onJoinedChannel(int i, String s, String s1, int i1) {}

    @Override
    public void onUserJoined(String account) {
        // Any account other than the student's own is treated as the coach: it triggers a toast,
        // then ScoreSavedEvent, then CoachEnterEvent. coachAccount is overwritten for every joined
        // account, the student's own included.
        if (!AppGlobals.getAccount().equals(account)) {
            Toast.makeText(AppGlobals.getAppContext(), "老师进入教室啦", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new ScoreSavedEvent());
            EventBus.getDefault().post(new CoachEnterEvent());
        }
        coachAccount = account;
        // The remote video starts only when a coach name is known. A null or literal "null" name
        // ends the session through exitRoom.
        if (AppGlobals.getCoachName() != null && !"null".equals(AppGlobals.getCoachName())) {
            coachNameText.setText(AppGlobals.getCoachName() + "老师");
            showRemoteVideo(account);
        } else {
            Toast.makeText(AppGlobals.getAppContext(), "应用出错啦，请重新进入教室.", Toast.LENGTH_SHORT)
                    .show();
            exitRoom();
        }
    }

    @Override
    public void onUserLeave(String account, int i) {
        // When another account leaves, the activity's last room id is cleared. The label is reset
        // whichever account leaves.
        if (!AppGlobals.getAccount().equals(account)) {
            Toast.makeText(AppGlobals.getAppContext(), "老师离开教室啦", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new CoachLeaveEvent());
            if (getActivity() != null) {
                ((ChatRoomActivity) getActivity()).setLastRoomId("");
            }
        }
        coachNameText.setText("老师未进入教室");
    }

    @Override
    public void onLiveEvent(int i) {
        Logger.log("互动直播回调event:" + i);
    }

    @Override
    public void onProtocolIncompatible(int i) {}

    @Override
    public void onDisconnectServer(int i) {
        // Any disconnect code shows the dialog, and confirming it finishes the activity. Nothing
        // is shown while the fragment has no activity.
        Logger.log("学生跟server断开了连接");
        if (getActivity() != null) {
            ChatRoomDisableDialog.show(
                    getActivity(),
                    new ChatRoomDisableDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            getActivity().finish();
                        }
                    });
        }
    }

    public void resetNetworkIndicator() {
        // Shows level 5 through the same ImageLoader mapping that onNetworkQuality uses.
        Drawable drawableNetworkGood =
                getResources().getDrawable(ImageLoader.getQualityDrawable(5));
        tvRoomNet.setCompoundDrawablesWithIntrinsicBounds(drawableNetworkGood, null, null, null);
        tvRoomNet.setText(ImageLoader.getQualityText(5));
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats avChatNetworkStats) {
        // A report about the student's own account sets uploadQuality and the label. A report
        // about any other account sets downloadQuality, so with several peers the last report
        // wins.
        if (account.equals(AppGlobals.getAccount())) {
            uploadQuality = quality;
            Drawable drawableQuality = getResources().getDrawable(ImageLoader.getQualityDrawable(quality));
            tvRoomNet.setCompoundDrawablesWithIntrinsicBounds(drawableQuality, null, null, null);
            tvRoomNet.setText(ImageLoader.getQualityText(quality));
        } else {
            downloadQuality = quality;
        }
    }

    @Override
    public void onCallEstablished() {}

    @Override
    public void onDeviceEvent(int i, String s) {}

    @Override
    public void onFirstVideoFrameRendered(String s) {}

    @Override
    public void onVideoFrameResolutionChanged(String s, int i, int i1, int i2) {}

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame avChatAudioFrame) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int i) {}

    @Override
    public void onReportSpeaker(Map<String, Integer> map, int i) {}

    @Override
    public void onAudioMixingEvent(int i) {}

    @Override
    public void onSessionStats(AVChatSessionStats avChatSessionStats) {}

    private void showLocalVideo(String account) {
        Logger.log("学生加入:" + account);
        // Creates a renderer only when none exists and the local layout is visible; otherwise the
        // call does nothing until it runs again with the layout visible.
        if (localRenderer == null && firstVideoLayout.getVisibility() == View.VISIBLE) {
            localRenderer = new AVChatSurfaceViewRenderer(getActivity());
            AVChatManager.getInstance().setupLocalVideoRender(localRenderer, false, 2);
            AVChatManager.getInstance().startVideoPreview();
            addFirstVideoView(localRenderer);
        }
    }

    private void clearFirstVideo() {
        try {
            firstVideoLayout.removeAllViews();
            // Setting the renderer to null lets the next showLocalVideo create and attach a new
            // one.
            localRenderer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addFirstVideoView(SurfaceView surfaceView) {
        // A view can have only one parent, so the surface is detached first; addView would throw
        // otherwise.
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        firstVideoLayout.addView(surfaceView);
    }

    public void showRemoteVideo(String account) {
        // Does nothing while the coach layout is hidden. Each call builds a new renderer and
        // attaches it only if the SDK accepts it; an exception counts as not accepted.
        if (masterVideoLayout.getVisibility() == View.VISIBLE) {
            AVChatSurfaceViewRenderer remoteRender = new AVChatSurfaceViewRenderer(getActivity());
            boolean status = false;
            try {
                status = AVChatManager.getInstance().setupRemoteVideoRender(account, remoteRender, false, 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (status) {
                addVideoView(remoteRender, masterVideoLayout);
            }
        }
    }

    private void addVideoView(SurfaceView surfaceView, ViewGroup layout) {
        if (surfaceView == null) {
            return;
        }
        if (surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        layout.addView(surfaceView);
        // Puts this surface in the media overlay layer, so it draws above an ordinary SurfaceView
        // in the same window.
        surfaceView.setZOrderMediaOverlay(true);
    }

    public void clearMasterVideo() {
        try {
            masterVideoLayout.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoachLeaveEvent coachLeaveEvent) {
        clearMasterVideo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoachEnterEvent coachEnterEvent) {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CloseRoomEvent closeRoomEvent) {
        // Stops local capture and finishes the host; the AV room is left from onDestroy.
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        activity.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(VideoScrollEvent event) {
        scrollVideoTo(event.getRatio());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CameraOpenedEvent cameraOpenedEvent) {
        cameraOpened = true;
        Logger.log("拿到了相机打开回调");
    }

    public void scrollVideoTo(final float ratio) {
        // Posted so the scroll runs on the UI thread after any pending layout. The offset is ratio
        // times the large video height; for example, width 1080 and ratio 0.25 give 216 px.
        mfirstVideoScroll.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mfirstVideoScroll.scrollTo(0, (int) (ScreenUtil.screenWidth * 0.8 * ratio));
                    }
                });
    }

    public void toggleCamera() {
        // Turning the camera off needs confirmation and happens only on confirm, while turning it
        // on is immediate. The flag flips before closeVideo or openVideo so they see the new
        // state. If windowCollapsed is set when turning on, openVideo only shows its toast, but
        // the flag and icon have already changed.
        if (!localVideoMuted) {
            ConfirmDialog.create(
                            getActivity(),
                            null,
                            getActivity().getResources().getString(R.string.close_camera_tips),
                            getActivity().getResources().getString(R.string.yes_confirm),
                            getActivity().getResources().getString(R.string.no_confirm),
                            true,
                            new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onCancel() {}

                                @Override
                                public void onConfirm() {
                                    cameraImage.setImageResource(R.drawable.kpl_room_camera_selector_no);
                                    localVideoMuted = !localVideoMuted;
                                    closeVideo();
                                }
                            })
                    .show();
        } else {
            cameraImage.setImageResource(R.drawable.kpl_room_camera_selector_yes);
            localVideoMuted = !localVideoMuted;
            openVideo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CoachVideoEvent event) {
        // Visibility is set first because showRemoteVideo renders only when the coach layout is
        // VISIBLE.
        if (event.isEnabled()) {
            masterVideoLayout.setVisibility(View.VISIBLE);
            AVChatManager.getInstance().muteRemoteVideo(coachAccount, false);
            showRemoteVideo(coachAccount);
        } else {
            masterVideoLayout.setVisibility(View.GONE);
            AVChatManager.getInstance().muteRemoteVideo(coachAccount, true);
            clearMasterVideo();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WindowCollapseEvent event) {
        // The flag is stored before the call, so closeVideo picks the collapsed icon and
        // openVideo, now seeing false, skips its toast branch.
        windowCollapsed = event.isCollapsed();
        if (event.isCollapsed()) {
            closeVideo();
        } else {
            openVideo();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Forwards the page index of every scroll step to the adapter.
        pagerAdapter.onPageScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        notifyPageSettled(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The state is stored first so notifyPageSettled sees the new value; a page settles when
        // scrolling returns to idle.
        pageScrollState = state;
        notifyPageSettled(viewPager.getCurrentItem());
    }

    private void notifyPageSettled(int newPage) {
        // Reports the pager's current item, and only while idle, so a selection made during a drag
        // is reported once scrolling stops.
        if (pageScrollState == ViewPager.SCROLL_STATE_IDLE) {
            pagerAdapter.onPageSettled(viewPager.getCurrentItem());
        }
    }

    private void requestPermissions() {
        PermissionChecker.with(this).requestCode(requestCode).permissions(requiredPermissions).request();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        // PermissionChecker handles the result before the default fragment handling runs.
        PermissionChecker.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Non-static inner timer, so each tick calls this fragment's uploadNetworkStats; its onFinish
     * does nothing.
     */
    public class NetworkReportTimer extends CountDownTimer {
        private NetworkReportTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            uploadNetworkStats();
        }

        @Override
        public void onFinish() {}
    }

    public void startNetworkReportTimer() {
        // Any running timer is replaced, so only one reports at a time. The interval is
        // Network_Report_Rate minutes (default 1, which is 60000 ms), and the Long.MAX_VALUE
        // duration keeps it ticking until it is cancelled.
        if (networkReportTimer != null) {
            networkReportTimer.cancel();
            networkReportTimer.onFinish();
            networkReportTimer = null;
        }
        int rate = PreferenceUtil.getInt("Network_Report_Rate", 1);
        networkReportTimer = new NetworkReportTimer(Long.MAX_VALUE, rate * 60000);
        networkReportTimer.start();
    }

    public void stopNetworkReportTimer() {
        // Called from onDestroy and on every exit path of requestLeaveKlass.
        if (networkReportTimer != null) {
            networkReportTimer.cancel();
            networkReportTimer.onFinish();
            networkReportTimer = null;
        }
    }

    /**
     * Both qualities are sent on every tick even if unchanged, and the response and any failure
     * are ignored. The klass_id parameter carries AppGlobals.getKlassId().
     */
    public void uploadNetworkStats() {
        HashMap<String, String> params = new HashMap<>();
        params.put("klass_id", AppGlobals.getKlassId());
        params.put("upload_quality", String.valueOf(uploadQuality));
        params.put("download_quality", String.valueOf(downloadQuality));
        // The parameters are set on httpClient just before the post that sends them.
        httpClient.setParams(params);
        httpClient.post(
                "https://api.example/api/network_stats",
                new ResponseCallback<String>() {
                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {}

                    @Override
                    public void onError(String message) {}

                    @Override
                    public void onSuccess(String response, long countdownTime) {}
                });
    }

    public void requestLeaveKlass() {
        // Asks the server whether the student may leave. If is_leave is true, the reporting timer
        // stops and the screen exits. If it is false, the student stays in class and the server's
        // message is shown in a ClassLeaveDialog. A network failure, a server error or a response
        // that fails to parse, a missing key included, also stops the timer and exits.
        httpClient.post(
                "https://api.example/api/leave_klass/" + AppGlobals.getKlassId(),
                new ResponseCallback<String>() {
                    @Override
                    public void onFailure(okhttp3.Call call, Exception e) {
                        stopNetworkReportTimer();
                        exitRoom();
                    }

                    @Override
                    public void onError(String message) {
                        stopNetworkReportTimer();
                        exitRoom();
                    }

                    @Override
                    public void onSuccess(String response, long countdownTime) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getBoolean("is_leave")) {
                                stopNetworkReportTimer();
                                exitRoom();
                            } else {
                                String message = object.getString("message");
                                new ClassLeaveDialog(getActivity(), R.style.KlassCommentDialog, message)
                                        .show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            stopNetworkReportTimer();
                            exitRoom();
                        }
                    }
                });
    }
}
