/*
 * Runs a live class screen with a chat fragment and a whiteboard (RTS) fragment, and drives both
 * from text commands that arrive through the NIM message service. onCreate reads the class id and
 * entry time from the intent, then binds both fragments, polling every 50 ms until they exist. It
 * then registers a connectivity receiver and the message observer, and starts either the class
 * timer or a countdown to class start. A command whose text begins with kpl is parsed as a URI:
 * type 0 goes to the chat fragment's onEnterRoomCommand, and type 1 joins the whiteboard session
 * named by room_id. The rtsIdle flag lets only one whiteboard join or leave be pending at a time,
 * and onDestroy unregisters everything, leaves the session and cancels the timers.
 */
package com.zalnerio.student.chatroom.education.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.ui.BaseChatActivity;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;
import com.zalnerio.student.chatroom.education.doodle.DoodleDataHandler;
import com.zalnerio.student.chatroom.education.fragment.ChatRoomFragment;
import com.zalnerio.student.chatroom.education.fragment.ChatRoomRTSFragment;
import com.zalnerio.student.chatroom.education.util.NetworkChangeReceiver;
import com.zalnerio.student.klass.model.KlassEndEvent;
import com.zalnerio.student.util.d.Logger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rts.RTSCallback;
import com.netease.nimlib.sdk.rts.RTSChannelStateObserver;
import com.netease.nimlib.sdk.rts.RTSManager2;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatRoomActivity extends BaseChatActivity {

    private static final String TAG = ChatRoomActivity.class.getSimpleName();
    /**
     * Each command for this class overwrites it. It is also the RTS session name used for join,
     * leave, the observers and incoming doodle data. start() passes no ROOM_ID extra, so it stays
     * null until a command arrives unless another caller supplies one.
     */
    private String roomId;
    private String klassId;
    private ChatRoomFragment chatFragment;
    private ChatRoomRTSFragment rtsFragment;
    /**
     * Channel id from the last type 0 command, passed to the chat fragment together with roomId.
     */
    private String channelId;
    private NetworkChangeReceiver networkReceiver;
    private long startTime;
    private CountdownTimer countdownTimer;
    /**
     * Set once another account joins the whiteboard channel, and never cleared in this class.
     */
    private boolean otherUserJoined;
    private boolean needsFragmentBind = true;
    /**
     * Channel id from the last type 1 command; a join counts only when the server reports this
     * same id.
     */
    private String rtsChannelId;
    /**
     * Room whose whiteboard join was confirmed, so a type 1 command for it is skipped. It is
     * emptied on a leave, error or disconnect, which lets the same room be joined again.
     */
    private String joinedRoomId;
    /**
     * Private and never changed in this class, so handleRtsJoin always takes the join branch.
     */
    private boolean rejoinEnabled = true;
    /**
     * False while a join or leave request waits for its callback. Requests made through
     * handleRtsJoin or leaveRtsSession in that time are dropped, not queued.
     */
    private boolean rtsIdle = true;
    private String lastRoomId;


    /**
     * Passes the class id and entry timestamp but no room id. CLEAR_TOP closes any activities
     * above an existing instance of this screen in the task rather than stacking another one.
     */
    public static void start(Context context, String klassId, long startTime) {
        Intent intent = new Intent();
        intent.setClass(context, ChatRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("KLASS_ID", klassId);
        intent.putExtra("EXTRA_TS", startTime);
        context.startActivity(intent);
    }

    private void loadIntentExtras() {
        klassId = getIntent().getStringExtra("KLASS_ID");
        // The class id is stored in AppGlobals. Incoming commands are acted on only when their
        // klass_id equals it.
        AppGlobals.setKlassId(klassId);
        roomId = getIntent().getStringExtra("ROOM_ID");
        startTime = getIntent().getLongExtra("EXTRA_TS", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        ScreenUtil.init(this);
        // Extras are read before setupReceivers because the message observer compares each
        // command's klass_id with the id stored here. They are also read before startCountdown,
        // which uses startTime.
        loadIntentExtras();
        bindChatFragment();
        bindRtsFragment();

        // The network receiver gets chatFragment as it is at this moment, which is null if the
        // lookup had to be deferred.
        setupReceivers(true);

        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setupReceivers(false);
        // Leaving and unobserving only apply once a command has set roomId; leaveRtsSession does
        // nothing while a join or leave is still pending.
        if (!TextUtils.isEmpty(roomId)) {
            leaveRtsSession(false);
            observeRtsChannel(roomId, false);
        }
        // Cancelling stops onFinish from calling into the chat fragment after it is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (chatFragment != null) {
            stopKlassTimer();
            chatFragment.onDestroy();
        }
        if (rtsFragment != null) {
            rtsFragment.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // super is never called, so the screen closes only through the chat fragment's leaveClass.
        // Until the fragment is bound, back does nothing.
        if (chatFragment != null) {
            chatFragment.leaveClass();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so it takes the same leave-class path as onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * If the entry time is after the class start, the class timer starts with the difference when the
     * chat fragment is bound, but only when the entry is within 1500 of the class end time. Otherwise a
     * countdown runs and then starts the class timer at 0. The difference is multiplied by 1000
     * for the countdown: class start 160 and entry 100 give a 60000 ms countdown that ticks every 1000
     * ms.
     */
    public void startCountdown() {
        if (startTime > AppGlobals.getKlassStartTime()) {
            // If the chat fragment is not bound yet, this branch starts no timer and nothing tries
            // again later.
            if (chatFragment != null && startTime - AppGlobals.getKlassEndTime() <= 1500) {
                chatFragment.startKlassTimer(startTime - AppGlobals.getKlassStartTime());
            }
        } else {
            countdownTimer = new CountdownTimer((AppGlobals.getKlassStartTime() - startTime) * 1000, 1000);
            countdownTimer.start();
        }
    }


    public void stopKlassTimer() {
        chatFragment.stopKlassTimer();
    }

    /**
     * Registers or unregisters the connectivity receiver and the message observer together. Calls
     * must pair true then false, as onCreate and onDestroy do, because Android throws when asked
     * to unregister a receiver that was never registered.
     */
    private void setupReceivers(boolean isOn) {
        if (isOn) {
            networkReceiver = new NetworkChangeReceiver(chatFragment);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(networkReceiver, filter);
        } else {
            unregisterReceiver(networkReceiver);
        }
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, isOn);
    }

    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            handleMessages(messages);
        }

        public void handleMessages(List<IMMessage> messages) {
            // Only the newest message of each batch is read; earlier commands in the same batch
            // are ignored.
            if (messages.size() == 0) return;
            IMMessage message = messages.get(messages.size() - 1);
            Logger.log("接受消息" + message.getContent());
            // The command text is parsed as a URI and its klass_id, type, room_id and channel_id
            // query parameters are read. A missing type, or a null stored class id, throws inside
            // the try and is only logged.
            if (message.getContent().startsWith("kpl")) {
                try {
                    Uri uri = Uri.parse(message.getContent());
                    String target = uri.getQueryParameter("klass_id");
                    String type = uri.getQueryParameter("type");
                    if (!AppGlobals.getKlassId().equals(target)) return;
                    // roomId is overwritten before the duplicate checks. A command that is then
                    // skipped still changes the session name used by later whiteboard calls and
                    // doodle data.
                    roomId = uri.getQueryParameter("room_id");
                    if (type.equals("0")) {
                        if (!TextUtils.isEmpty(lastRoomId) && lastRoomId.equals(roomId)) {
                            // 已在房间中
                            return;
                        }
                        channelId = uri.getQueryParameter("channel_id");
                        if (AppGlobals.getKlassId().equals(target)) {
                            if (chatFragment != null) {
                                chatFragment.onEnterRoomCommand(roomId, channelId);
                            } else {
                                // fragment未通知activity绑定时
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        bindChatFragment();
                                        if (chatFragment != null) {
                                            chatFragment.onEnterRoomCommand(roomId, channelId);
                                        }
                                    }
                                }, 50);
                            }
                        }
                    } else if (type.equals("1")) {
                        if (!TextUtils.isEmpty(joinedRoomId) && joinedRoomId.equals(roomId)) {
                            // 白板已加入当前房间
                            return;
                        }
                        rtsChannelId = uri.getQueryParameter("channel_id");
                        if (AppGlobals.getKlassId().equals(target)) {
                            // Without the RTS fragment, only the room id is set after a delay; no
                            // join is started for this command.
                            if (rtsFragment != null) {
                                setRtsRoom(roomId);
                                handleRtsJoin(rtsChannelId);
                            } else {
                                getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setRtsRoom(roomId);
                                    }
                                }, 50);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Records the room the chat part is already in; type 0 commands for that room are then
     * ignored.
     */
    public void setLastRoomId(String roomId) {
        lastRoomId = roomId;
    }

    /**
     * Once the fragment is found in the layout, calls initAvChat on it. Until then it reposts
     * itself every 50 ms with no limit; bindRtsFragment polls the same way and calls init.
     */
    private void bindChatFragment() {
        chatFragment = (ChatRoomFragment) getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment);
        if (chatFragment != null) {
            chatFragment.initAvChat();
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindChatFragment();
                }
            }, 50);
        }
    }

    private void bindRtsFragment() {
        rtsFragment = (ChatRoomRTSFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_rts_fragment);
        if (rtsFragment != null) {
            rtsFragment.init();
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bindRtsFragment();
                }
            }, 50);
        }
    }

    /**
     * Looks the fragment up again on each call and retries every 50 ms until it can pass the room
     * id on.
     */
    private void setRtsRoom(final String room) {
        rtsFragment = (ChatRoomRTSFragment) getSupportFragmentManager().findFragmentById(R.id.chat_room_rts_fragment);
        if (rtsFragment != null) {
            rtsFragment.setRoomId(room);
        } else {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setRtsRoom(room);
                }
            }, 50);
        }
    }

    private RTSChannelStateObserver channelStateObserver = new RTSChannelStateObserver() {
        @Override
        public void onConnectResult(String channelName, RTSTunnelType type, long channelId, int code, String desc) {
        }

        @Override
        public void onChannelEstablished(String channelName, RTSTunnelType type) {
        }

        @Override
        public void onUserJoin(String channelName, RTSTunnelType type, String account) {
            Logger.info(TAG, "白板用户加入" + account);
            // Own joins are ignored, so the flag means another participant has been seen.
            if (!account.equals(AppGlobals.getAccount())) {
                otherUserJoined = true;
            }
        }

        @Override
        public void onUserLeave(String channelName, RTSTunnelType type, String account, int reason) {
            Logger.log("白板用户离开:" + account + " code:" + reason);
            // When another account leaves, the student leaves too and clears joinedRoomId so a
            // later type 1 command for that room joins again. Like the disconnect and error
            // handlers below, this calls RTSManager2 directly and skips the rtsIdle check.
            if (!account.equals(AppGlobals.getAccount())) {
                Logger.log("白板执行离开逻辑");
                RTSManager2.getInstance().leaveSession(channelName, null);
                joinedRoomId = "";
            }
        }

        @Override
        public void onDisconnectServer(String channelName, RTSTunnelType type) {
            RTSManager2.getInstance().leaveSession(channelName, null);
            joinedRoomId = "";
        }

        @Override
        public void onError(String channelName, RTSTunnelType type, int code) {
            Logger.log("白板用户错误 code:" + code);
            RTSManager2.getInstance().leaveSession(channelName, null);
            joinedRoomId = "";
        }

        @Override
        public void onNetworkStatusChange(String channelName, RTSTunnelType type, int quality) {
            // 通道网络状态改变
            Logger.debug(TAG, "白板监听网络状况值:" + quality);
        }
    };

    private Observer<RTSTunData> dataObserver = new Observer<RTSTunData>() {
        @Override
        public void onEvent(RTSTunData rtsTunData) {
            handleData(rtsTunData);
        }

        public void handleData(RTSTunData rtsTunData) {
            Logger.log("接收到老师白板数据:");
            String utf8;
            try {
                // Only the first getLength bytes are decoded. Java always supports UTF-8, so the
                // fallback text is only a guard.
                utf8 = new String(rtsTunData.getData(), 0, rtsTunData.getLength(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                utf8 = "[parse bytes error]";
            }
            // The data is tagged with the current roomId field, not with the channel it arrived
            // on.
            DoodleDataHandler.getInstance().onDataReceived(roomId, rtsTunData.getAccount(), utf8);
        }
    };

    /**
     * Both observers are keyed by channel name, which is roomId at each call in this class.
     */
    private void observeRtsChannel(String channelName, boolean isOn) {
        RTSManager2.getInstance().observeChannelState(channelName, channelStateObserver, isOn);
        RTSManager2.getInstance().observeReceiveData(channelName, dataObserver, isOn);
    }

    /**
     * Acts only when no join or leave is pending, otherwise the command is dropped; with
     * rejoinEnabled fixed at true this is a join.
     */
    public void handleRtsJoin(final String channelId) {
        if (rtsIdle) {
            if (!rejoinEnabled) {
                leaveRtsSession(true);
            } else {
                joinRtsSession(channelId);
            }
        }
    }

    /**
     * Marks the whiteboard busy, re-registers the observers and joins the session named roomId.
     * The channelId argument is used only to check the id the server returns.
     */
    public void joinRtsSession(final String channelId) {
        rtsIdle = false;
        observeRtsChannel(roomId, false);
        observeRtsChannel(roomId, true);

        RTSManager2.getInstance().joinSession(roomId, true, new RTSCallback<RTSData>() {
            @Override
            public void onSuccess(RTSData rtsData) {
                Logger.info("学生实时回传日志:", "学生加入白板成功 getChannelId:" + rtsData.getChannelId());
                // The server's channel id is a long, so it is compared as text: an expected 42
                // matches only a returned 42.
                if (channelId.equals(String.valueOf(rtsData.getChannelId()))) {
                    joinedRoomId = roomId;
                } else {
                    // The join is over: the leave is let through its busy check, and its own
                    // callback clears the busy state.
                    rtsIdle = true;
                    leaveRtsSession(false);
                    return;
                }
                rtsIdle = true;
            }

            @Override
            public void onFailed(int code) {
                // A failed join only frees the gate and leaves joinedRoomId as it was, so the same
                // room can be commanded again.
                rtsIdle = true;
            }

            @Override
            public void onException(Throwable throwable) {
                rtsIdle = true;
            }
        });
    }


    /**
     * Leaves the session named roomId unless a request is pending. On success, failure or
     * exception alike, it then calls joinRtsSession with joinedRoomId when rejoin is true and a
     * room had been joined. Each callback ends by setting rtsIdle back to true.
     */
    public void leaveRtsSession(final boolean rejoin) {
        if (rtsIdle) {
            rtsIdle = false;
            RTSManager2.getInstance().leaveSession(roomId, new RTSCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Logger.debug(TAG, "离开白板成功");
                    if (rejoin && !TextUtils.isEmpty(joinedRoomId)) {
                        joinRtsSession(joinedRoomId);
                    }
                    rtsIdle = true;
                }

                @Override
                public void onFailed(int code) {
                    Logger.debug(TAG, "离开白板失败:" + code);
                    if (rejoin && !TextUtils.isEmpty(joinedRoomId)) {
                        joinRtsSession(joinedRoomId);
                    }
                    rtsIdle = true;
                }

                @Override
                public void onException(Throwable throwable) {
                    Logger.debug(TAG, "离开白板异常");
                    if (rejoin && !TextUtils.isEmpty(joinedRoomId)) {
                        joinRtsSession(joinedRoomId);
                    }
                    rtsIdle = true;
                }
            });
        }

    }

    public boolean isOtherUserJoined() {
        return otherUserJoined;
    }


    /**
     * Ticks do nothing; only the end of the countdown matters.
     */
    public class CountdownTimer extends CountDownTimer {

        private CountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // chatFragment is read when the countdown ends, so binding may finish during the
            // countdown.
            chatFragment.startKlassTimer(0);
        }
    }


    @Override
    public void finish() {
        // Every call to finish posts a KlassEndEvent on the EventBus before the activity closes.
        EventBus.getDefault().post(new KlassEndEvent());
        super.finish();
    }
}
