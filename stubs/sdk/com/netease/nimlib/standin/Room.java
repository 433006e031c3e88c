// Stand-in for the NetEase NIM SDK (com.netease.nimlib): membership of one AV room or RTS session on the stand-in
// server. Not part of NIM's API. POST /nim/rooms/{name}/join {accid} -> {code, channelId, lastDataId};
// POST /nim/rooms/{name}/leave {accid}; GET /nim/rooms/{name}?after= -> {code, channelId, members:[..],
// data:[{id, accid, data}]}, polled every 500 ms while in the room; other members appearing/leaving and their
// data reach the Listener on the main looper, and so does the outcome of every poll round (round trip or failure code).
package com.netease.nimlib.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class Room {
    public interface Listener {
        void onUserJoin(String account);

        void onUserLeave(String account);

        void onData(String account, String data);

        /** After each answered poll round: its HTTP round trip and the members now in the room (self first). */
        void onPolled(long roundTripMs, List<String> members);

        /** After each failed poll round: the HTTP status or NIM code, 0 when the server could not be reached. */
        void onPollFailed(int code);
    }

    private final String name;
    private final String self;
    private final long channelId;
    private long lastDataId;
    private final Set<String> members = new HashSet<>();
    private Poll poll;

    private Room(String name, String self, long channelId, long lastDataId) {
        this.name = name;
        this.self = self;
        this.channelId = channelId;
        this.lastDataId = lastDataId;
    }

    /** Joins (blocking; call off the main thread). Answers the room, or throws RoomException with NIM's code. */
    public static Room join(String name, String self) throws RoomException {
        if (self == null) {
            throw new RoomException(NimHttp.NOT_LOGGED_IN);
        }
        try {
            JSONObject answer = NimHttp.post(path(name) + "/join", NimHttp.body("accid", self));
            int code = answer.optInt("code", NimHttp.NET_BROKEN);
            if (code != 200) {
                throw new RoomException(code);
            }
            return new Room(name, self, answer.optLong("channelId"), answer.optLong("lastDataId"));
        } catch (IOException e) {
            throw new RoomException(NimHttp.NET_BROKEN);
        }
    }

    /** Leaves (blocking; call off the main thread). Answers NIM's code (200 = ok). */
    public static int leave(String name, String self) {
        if (self == null) {
            return NimHttp.NOT_LOGGED_IN;
        }
        try {
            return NimHttp.post(path(name) + "/leave", NimHttp.body("accid", self))
                    .optInt("code", NimHttp.NET_BROKEN);
        } catch (IOException e) {
            return NimHttp.NET_BROKEN;
        }
    }

    private static String path(String name) {
        return "/nim/rooms/" + NimHttp.encode(name);
    }

    public long getChannelId() {
        return channelId;
    }

    public void startPolling(final Listener listener) {
        poll = Poll.start(name, new Poll.Step() {
            @Override
            public void run(Poll self) throws Exception {
                pollOnce(self, listener);
            }
        });
    }

    public void stopPolling() {
        if (poll != null) {
            poll.stop();
        }
    }

    private void pollOnce(final Poll current, final Listener listener) throws Exception {
        long start = System.currentTimeMillis();
        JSONObject answer;
        try {
            answer = NimHttp.get(path(name) + "?after=" + lastDataId);
        } catch (IOException e) {
            failed(current, listener, e instanceof NimHttp.StatusException ? ((NimHttp.StatusException) e).status : 0);
            throw e;
        }
        final long roundTrip = System.currentTimeMillis() - start;
        int code = answer.optInt("code", 200);
        if (code != 200) {
            failed(current, listener, code);
            return;
        }
        Set<String> now = new HashSet<>();
        JSONArray memberList = answer.optJSONArray("members");
        for (int i = 0; memberList != null && i < memberList.length(); i++) {
            String account = memberList.getString(i);
            if (!account.equals(self)) {
                now.add(account);
            }
        }
        final List<String> joined = new ArrayList<>(now);
        joined.removeAll(members);
        final List<String> left = new ArrayList<>(members);
        left.removeAll(now);
        members.clear();
        members.addAll(now);
        final List<String[]> data = new ArrayList<>();
        JSONArray dataList = answer.optJSONArray("data");
        for (int i = 0; dataList != null && i < dataList.length(); i++) {
            JSONObject item = dataList.getJSONObject(i);
            lastDataId = Math.max(lastDataId, item.optLong("id"));
            String account = item.optString("accid", "");
            if (!account.equals(self)) {
                data.add(new String[]{account, item.optString("data", "")});
            }
        }
        final List<String> all = new ArrayList<>(now);
        all.add(0, self);
        NimHttp.onMain(new Runnable() {
            @Override
            public void run() {
                for (String account : joined) {
                    if (current.isRunning()) {
                        listener.onUserJoin(account);
                    }
                }
                for (String[] item : data) {
                    if (current.isRunning()) {
                        listener.onData(item[0], item[1]);
                    }
                }
                for (String account : left) {
                    if (current.isRunning()) {
                        listener.onUserLeave(account);
                    }
                }
                if (current.isRunning()) {
                    listener.onPolled(roundTrip, all);
                }
            }
        });
    }

    private static void failed(final Poll current, final Listener listener, final int code) {
        NimHttp.onMain(new Runnable() {
            @Override
            public void run() {
                if (current.isRunning()) {
                    listener.onPollFailed(code);
                }
            }
        });
    }

    /** A failed join, with NIM's code. */
    public static final class RoomException extends Exception {
        public final int code;

        RoomException(int code) {
            super("NIM room call failed: " + code);
            this.code = code;
        }
    }
}
