// Stand-in for the NetEase NIM SDK (com.netease.nimlib): the signed-in state, AuthService, AuthServiceObserver and
// MsgServiceObserve in one object. Not part of NIM's API (NIMClient.getService hands it out).
// Sign-in: POST /nim/login {accid, token} -> {code, session}. Messages: GET /nim/messages?accid=&after=&session=
// -> {code, messages:[{id, from, to, content, time}]}, polled while signed in and an observer is registered;
// code 417 (another sign-in of the same account) -> StatusCode.KICKOUT.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimCore implements AuthService, AuthServiceObserver, MsgServiceObserve {
    private static final NimCore INSTANCE = new NimCore();

    /** Resets of the AV and RTS managers, run by init (a fresh SDK). */
    private static final List<Runnable> RESETS = new CopyOnWriteArrayList<>();

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();

    private LoginInfo autoLogin;
    private String account;
    private String session;
    private String cursorAccount;
    private long lastMessageId;
    private StatusCode status = StatusCode.UNLOGIN;
    /** Bumped on init, sign-in and sign-out: answers of an older round are dropped. */
    private int generation;
    /** The round of a sign-in whose answer has not come: no poll runs with the session it replaces. */
    private int signingInRound;
    private Poll poll;

    private NimCore() {
    }

    public static NimCore get() {
        return INSTANCE;
    }

    /** Registers what init must forget besides the sign-in (room observers and memberships). */
    public static void onInit(Runnable reset) {
        RESETS.add(reset);
    }

    /** The signed-in account, or null. */
    public synchronized String account() {
        return account;
    }

    /** NIMClient.init: a fresh SDK; a non-null LoginInfo signs in automatically once api.host is set. */
    public synchronized void init(LoginInfo loginInfo) {
        Poll.stopAll();
        for (Runnable reset : RESETS) {
            reset.run();
        }
        poll = null;
        statusObservers.clear();
        messageObservers.clear();
        account = null;
        session = null;
        cursorAccount = null;
        lastMessageId = 0;
        status = StatusCode.UNLOGIN;
        generation++;
        autoLogin = loginInfo;
        tryAutoLogin();
    }

    /**
     * The automatic sign-in waits until api.host is set. It is retried only from init and from
     * each observer registration, while NIM's init starts it at once.
     */
    private synchronized void tryAutoLogin() {
        if (autoLogin != null && account == null && NimHttp.host() != null) {
            LoginInfo info = autoLogin;
            autoLogin = null;
            signIn(info, null);
        }
    }

    @Override
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        PendingResult<LoginInfo> result = new PendingResult<>();
        signIn(info, result);
        return result;
    }

    /** result == null: the automatic sign-in of init, whose failure shows as an online status. */
    private synchronized void signIn(final LoginInfo info, final PendingResult<LoginInfo> result) {
        final int round = ++generation;
        signingInRound = round;
        NimHttp.inBackground(new Runnable() {
            @Override
            public void run() {
                int code;
                String newSession = null;
                try {
                    JSONObject answer = NimHttp.post("/nim/login",
                            NimHttp.body("accid", info.getAccount(), "token", info.getToken()));
                    code = answer.optInt("code", NimHttp.NET_BROKEN);
                    newSession = answer.optString("session", "");
                } catch (IOException e) {
                    code = NimHttp.NET_BROKEN;
                }
                final int finalCode = code;
                final String finalSession = newSession;
                NimHttp.onMain(new Runnable() {
                    @Override
                    public void run() {
                        signedIn(round, info, finalCode, finalSession, result);
                    }
                });
            }
        });
    }

    private void signedIn(int round, LoginInfo info, int code, String newSession, PendingResult<LoginInfo> result) {
        StatusCode event = null;
        synchronized (this) {
            if (round != generation) {
                return;
            }
            signingInRound = 0;
            if (code == 200) {
                account = info.getAccount();
                session = newSession;
                if (!account.equals(cursorAccount)) {
                    cursorAccount = account;
                    lastMessageId = 0;
                }
                status = event = StatusCode.LOGINED;
                updatePoll();
            } else {
                status = StatusCode.UNLOGIN;
                if (result == null) {
                    // the automatic sign-in: a refused token ends it; otherwise the app may sign in anew
                    status = event = code == 302 ? StatusCode.PWD_ERROR : StatusCode.UNLOGIN;
                }
            }
        }
        if (event != null) {
            notifyStatus(event);
        }
        if (result != null) {
            if (code == 200) {
                result.succeed(info);
            } else {
                result.fail(code);
            }
        }
    }

    @Override
    public void logout() {
        synchronized (this) {
            generation++;
            account = null;
            session = null;
            autoLogin = null;
            status = StatusCode.UNLOGIN;
            poll = null;
        }
        Poll.stopAll();
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        if (register) {
            if (!statusObservers.contains(observer)) {
                statusObservers.add(observer);
            }
        } else {
            statusObservers.remove(observer);
        }
        tryAutoLogin();
        updatePoll();
    }

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            if (!messageObservers.contains(observer)) {
                messageObservers.add(observer);
            }
        } else {
            messageObservers.remove(observer);
        }
        tryAutoLogin();
        updatePoll();
    }

    private void notifyStatus(StatusCode code) {
        for (Observer<StatusCode> observer : statusObservers) {
            observer.onEvent(code);
        }
    }

    /** The poll runs while signed in and someone listens. */
    private synchronized void updatePoll() {
        // The poll runs only with an account and at least one observer. With none registered, a
        // kick-out by another sign-in goes unnoticed and status stays LOGINED, whereas NIM learns
        // of kick-outs over its push link.
        boolean wanted = account != null && (!statusObservers.isEmpty() || !messageObservers.isEmpty());
        if (wanted && (poll == null || !poll.isRunning())) {
            poll = Poll.start("messages", new Poll.Step() {
                @Override
                public void run(Poll self) throws Exception {
                    pollMessages(self);
                }
            });
        } else if (!wanted && poll != null) {
            poll.stop();
            poll = null;
        }
    }

    private void pollMessages(Poll self) throws Exception {
        final int round;
        String accid;
        String currentSession;
        long after;
        synchronized (this) {
            if (account == null) {
                self.stop();
                return;
            }
            round = generation;
            if (round == signingInRound) {
                return;
            }
            accid = account;
            currentSession = session;
            after = lastMessageId;
        }
        JSONObject answer = NimHttp.get("/nim/messages?accid=" + NimHttp.encode(accid) + "&after=" + after
                + "&session=" + NimHttp.encode(currentSession));
        int code = answer.optInt("code", 200);
        // A kick-out is seen only through this poll, so it arrives up to one 500 ms interval plus
        // a request late, not pushed at once as in NIM.
        if (code == 417) {
            // A 417 of an earlier round (a session this device has since replaced) is dropped by
            // kickedOut, and the poll goes on.
            NimHttp.onMain(new Runnable() {
                @Override
                public void run() {
                    kickedOut(round);
                }
            });
            return;
        }
        JSONArray list = answer.optJSONArray("messages");
        if (code != 200 || list == null || list.length() == 0) {
            return;
        }
        final List<IMMessage> messages = new ArrayList<>();
        long newest = after;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            newest = Math.max(newest, item.optLong("id"));
            // Only the content is kept: each item's from, to and time are dropped, so received
            // messages carry no sender or time, unlike NIM's.
            messages.add(textMessage(item.optString("content", "")));
        }
        synchronized (this) {
            // Messages stay on the server until an observer is there to take them (NIM's offline messages).
            if (round != generation || messageObservers.isEmpty() || !self.isRunning()) {
                return;
            }
            lastMessageId = newest;
        }
        NimHttp.onMain(new Runnable() {
            @Override
            public void run() {
                for (Observer<List<IMMessage>> observer : messageObservers) {
                    observer.onEvent(messages);
                }
            }
        });
    }

    private void kickedOut(int round) {
        synchronized (this) {
            if (round != generation) {
                return;
            }
            generation++;
            account = null;
            session = null;
            poll = null;
            status = StatusCode.KICKOUT;
        }
        Poll.stopAll();
        notifyStatus(StatusCode.KICKOUT);
    }

    private static IMMessage textMessage(final String content) {
        return new IMMessage() {
            @Override
            public String getContent() {
                return content;
            }

            @Override
            public MsgTypeEnum getMsgType() {
                return MsgTypeEnum.text;
            }

            @Override
            public MsgAttachment getAttachment() {
                return null;
            }

            @Override
            public String toString() {
                return "IMMessage{text: " + content + "}";
            }
        };
    }

    /** The AbortableFuture of a call: its callback fires on the main looper. */
    public static final class PendingResult<T> implements AbortableFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private T value;
        private int code;

        @Override
        public void setCallback(RequestCallback<T> callback) {
            synchronized (this) {
                this.callback = callback;
                if (!done) {
                    return;
                }
            }
            NimHttp.onMain(new Runnable() {
                @Override
                public void run() {
                    deliver();
                }
            });
        }

        void succeed(T value) {
            finish(value, 200);
        }

        void fail(int code) {
            finish(null, code);
        }

        private void finish(T value, int code) {
            synchronized (this) {
                this.done = true;
                this.value = value;
                this.code = code;
            }
            deliver();
        }

        private void deliver() {
            RequestCallback<T> target;
            synchronized (this) {
                target = callback;
                callback = null;
            }
            if (target == null) {
                return;
            }
            if (code == 200) {
                target.onSuccess(value);
            } else {
                target.onFailed(code);
            }
        }
    }
}
