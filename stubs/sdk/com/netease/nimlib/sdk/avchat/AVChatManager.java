// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.avchat.AVChatManager (multi-member AV rooms). Camera, preview, rendering,
// audio devices and parameters are plain stand-ins (kept, logged, no media). An AV room named X is the stand-in
// server's room "av-X": joinRoom2 = POST /nim/rooms/av-X/join (answers its channelId as AVChatData.getChatId()),
// leaveRoom2 = POST .../leave; while joined, GET /nim/rooms/av-X is polled every 500 ms and other members joining or
// leaving reach onUserJoined/onUserLeave of the observers. After each answered poll every member (self included) gets
// onNetworkQuality from the poll's round trip; 3 failed polls in a row end the polling with onDisconnectServer(code).
// All callbacks arrive on the main looper.
package com.netease.nimlib.sdk.avchat;

import android.util.Log;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.model.AVChatSurfaceViewRenderer;
import com.netease.nimlib.standin.NimCore;
import com.netease.nimlib.standin.NimHttp;
import com.netease.nimlib.standin.Room;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {
    private static final String TAG = "AVChatManager";
    private static final AVChatManager INSTANCE = new AVChatManager();

    /** Failed polls in a row after which the room's server connection counts as lost. */
    private static final int MAX_FAILED_POLLS = 3;

    private final List<AVChatStateObserver> observers = new CopyOnWriteArrayList<>();
    private Room room;

    private AVChatManager() {
        NimCore.onInit(new Runnable() {
            @Override
            public void run() {
                observers.clear();
                room = null;
            }
        });
    }

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void enableRtc() {
        Log.d(TAG, "enableRtc");
    }

    public void disableRtc() {
        Log.d(TAG, "disableRtc");
    }

    public void enableVideo() {
        Log.d(TAG, "enableVideo");
    }

    public void disableVideo() {
        Log.d(TAG, "disableVideo");
    }

    public void startVideoPreview() {
        Log.d(TAG, "startVideoPreview");
    }

    public void stopVideoPreview() {
        Log.d(TAG, "stopVideoPreview");
    }

    public void muteLocalVideo(boolean mute) {
        Log.d(TAG, "muteLocalVideo " + mute);
    }

    public void muteRemoteVideo(String account, boolean mute) {
        Log.d(TAG, "muteRemoteVideo " + account + " " + mute);
    }

    public void setVideoQualityStrategy(int strategy) {
        Log.d(TAG, "setVideoQualityStrategy " + strategy);
    }

    public void setSpeaker(boolean on) {
        Log.d(TAG, "setSpeaker " + on);
    }

    public void setChannelProfile(int profile) {
        Log.d(TAG, "setChannelProfile " + profile);
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        Log.d(TAG, "setParameter " + key + " = " + value);
    }

    public void setupVideoCapturer(AVChatCameraCapturer capturer) {
        Log.d(TAG, "setupVideoCapturer");
    }

    public void setupLocalVideoRender(AVChatSurfaceViewRenderer render, boolean mirror, int scalingType) {
        Log.d(TAG, "setupLocalVideoRender");
    }

    /** Always accepted: the renderer stays blank. */
    public boolean setupRemoteVideoRender(String account, AVChatSurfaceViewRenderer render, boolean mirror,
                                          int scalingType) {
        Log.d(TAG, "setupRemoteVideoRender " + account);
        return true;
    }

    public void joinRoom2(final String roomName, AVChatType type, final AVChatCallback<AVChatData> callback) {
        final String self = NimCore.get().account();
        NimHttp.inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final Room joined = Room.join("av-" + roomName, self);
                    NimHttp.onMain(new Runnable() {
                        @Override
                        public void run() {
                            joined(joined, callback);
                        }
                    });
                } catch (final Room.RoomException e) {
                    NimHttp.onMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed(e.code);
                        }
                    });
                }
            }
        });
    }

    private void joined(final Room joined, AVChatCallback<AVChatData> callback) {
        if (room != null) {
            room.stopPolling();
        }
        room = joined;
        joined.startPolling(new Room.Listener() {
            private int failedPolls;

            @Override
            public void onUserJoin(String account) {
                for (AVChatStateObserver observer : observers) {
                    observer.onUserJoined(account);
                }
            }

            @Override
            public void onUserLeave(String account) {
                for (AVChatStateObserver observer : observers) {
                    // The leave event is always passed as 0 here, so observers cannot tell why a
                    // member left.
                    observer.onUserLeave(account, 0);
                }
            }

            @Override
            public void onData(String account, String data) {
            }

            @Override
            public void onPolled(long roundTripMs, List<String> members) {
                failedPolls = 0;
                // NIM's AVChatNetworkQuality: 0 excellent, 1 good, 2 poor, 3 bad
                int quality = roundTripMs < 150 ? 0 : roundTripMs < 500 ? 1 : roundTripMs < 1500 ? 2 : 3;
                for (AVChatStateObserver observer : observers) {
                    for (String account : members) {
                        observer.onNetworkQuality(account, quality, new AVChatNetworkStats());
                    }
                }
            }

            @Override
            public void onPollFailed(int code) {
                if (++failedPolls < MAX_FAILED_POLLS) {
                    return;
                }
                joined.stopPolling();
                if (room == joined) {
                    room = null;
                }
                for (AVChatStateObserver observer : observers) {
                    observer.onDisconnectServer(code);
                }
            }
        });
        callback.onSuccess(new AVChatData() {
            @Override
            public long getChatId() {
                return joined.getChannelId();
            }

            @Override
            public String toString() {
                return "AVChatData{chatId=" + joined.getChannelId() + "}";
            }
        });
    }

    public void leaveRoom2(final String roomName, final AVChatCallback<Void> callback) {
        if (room != null) {
            room.stopPolling();
            room = null;
        }
        final String self = NimCore.get().account();
        NimHttp.inBackground(new Runnable() {
            @Override
            public void run() {
                final int code = Room.leave("av-" + roomName, self);
                NimHttp.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        });
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }
}
