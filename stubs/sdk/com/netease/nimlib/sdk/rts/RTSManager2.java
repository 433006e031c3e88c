// Stand-in for the NetEase NIM SDK: com.netease.nimlib.sdk.rts.RTSManager2 (multi-member whiteboard sessions).
// A session named X is the stand-in server's room "rts-X": joinSession = POST /nim/rooms/rts-X/join (answers its
// channelId), leaveSession = POST .../leave; while joined, GET /nim/rooms/rts-X?after= is polled every 500 ms and
// other members joining/leaving reach onUserJoin/onUserLeave, their data reaches observeReceiveData (UTF-8 bytes);
// sendData = POST /nim/rooms/rts-X/data {accid, data} (the bytes as UTF-8 text, to everyone in the room).
// All callbacks arrive on the main looper.
package com.netease.nimlib.sdk.rts;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.rts.constant.RTSTunnelType;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.rts.model.RTSTunData;
import com.netease.nimlib.standin.NimCore;
import com.netease.nimlib.standin.NimHttp;
import com.netease.nimlib.standin.Room;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RTSManager2 {
    private static final RTSManager2 INSTANCE = new RTSManager2();

    private final Map<String, List<RTSChannelStateObserver>> stateObservers = new ConcurrentHashMap<>();
    private final Map<String, List<Observer<RTSTunData>>> dataObservers = new ConcurrentHashMap<>();
    private final Map<String, Room> sessions = new ConcurrentHashMap<>();

    private RTSManager2() {
        NimCore.onInit(new Runnable() {
            @Override
            public void run() {
                stateObservers.clear();
                dataObservers.clear();
                sessions.clear();
            }
        });
    }

    public static RTSManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * enableRecord is ignored and nothing is recorded, whereas in NIM a true value asks the server
     * to record the session.
     */
    public void joinSession(final String sessionId, boolean enableRecord, final RTSCallback<RTSData> callback) {
        final String self = NimCore.get().account();
        NimHttp.inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    final Room room = Room.join("rts-" + sessionId, self);
                    NimHttp.onMain(new Runnable() {
                        @Override
                        public void run() {
                            joined(sessionId, room, callback);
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

    private void joined(final String sessionId, final Room room, RTSCallback<RTSData> callback) {
        Room old = sessions.put(sessionId, room);
        if (old != null) {
            old.stopPolling();
        }
        room.startPolling(new Room.Listener() {
            @Override
            public void onUserJoin(String account) {
                for (RTSChannelStateObserver observer : list(stateObservers, sessionId)) {
                    observer.onUserJoin(sessionId, RTSTunnelType.DATA, account);
                }
            }

            @Override
            public void onUserLeave(String account) {
                for (RTSChannelStateObserver observer : list(stateObservers, sessionId)) {
                    // The event is always 0 here, however the member left; NIM passes the kind of
                    // leave in this argument.
                    observer.onUserLeave(sessionId, RTSTunnelType.DATA, account, 0);
                }
            }

            @Override
            public void onData(String account, String data) {
                RTSTunData tunData = tunData(sessionId, account, data);
                for (Observer<RTSTunData> observer : list(dataObservers, sessionId)) {
                    observer.onEvent(tunData);
                }
            }

            @Override
            public void onPolled(long roundTripMs, List<String> members) {
            }

            @Override
            public void onPollFailed(int code) {
            }
        });
        callback.onSuccess(new RTSData() {
            @Override
            public long getChannelId() {
                return room.getChannelId();
            }
        });
    }

    /** callback may be null. */
    public void leaveSession(final String sessionId, final RTSCallback<Void> callback) {
        Room room = sessions.remove(sessionId);
        if (room != null) {
            room.stopPolling();
        }
        final String self = NimCore.get().account();
        NimHttp.inBackground(new Runnable() {
            @Override
            public void run() {
                final int code = Room.leave("rts-" + sessionId, self);
                if (callback == null) {
                    return;
                }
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

    /** Sends to everyone in the joined session; false when not in it. */
    public boolean sendData(RTSTunData data) {
        // The receiver in data.getAccount() is ignored, so the data always goes to everyone in the
        // room; NIM sends it only to that account when one is set.
        final String sessionId = data.getSessionId();
        final String self = NimCore.get().account();
        if (self == null || !sessions.containsKey(sessionId)) {
            return false;
        }
        final String text;
        try {
            // Bytes travel as UTF-8 text, so data that is not valid UTF-8 arrives altered, with
            // malformed sequences turned into U+FFFD. NIM carries the bytes unchanged.
            text = new String(data.getData(), 0, data.getLength(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        NimHttp.inBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    NimHttp.post("/nim/rooms/" + NimHttp.encode("rts-" + sessionId) + "/data",
                            NimHttp.body("accid", self, "data", text));
                } catch (IOException e) {
                    // lost, as data of a broken session
                }
            }
        });
        return true;
    }

    public void observeChannelState(String sessionId, RTSChannelStateObserver observer, boolean register) {
        observe(stateObservers, sessionId, observer, register);
    }

    public void observeReceiveData(String sessionId, Observer<RTSTunData> observer, boolean register) {
        observe(dataObservers, sessionId, observer, register);
    }

    private static <T> void observe(Map<String, List<T>> map, String sessionId, T observer, boolean register) {
        List<T> observers = list(map, sessionId);
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    private static <T> List<T> list(Map<String, List<T>> map, String sessionId) {
        List<T> observers = map.get(sessionId);
        if (observers == null) {
            observers = new CopyOnWriteArrayList<>();
            map.put(sessionId, observers);
        }
        return observers;
    }

    private static RTSTunData tunData(String sessionId, String account, String text) {
        byte[] bytes = utf8(text);
        return new RTSTunData(sessionId, account, bytes, bytes.length);
    }

    private static byte[] utf8(String text) {
        try {
            return text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
