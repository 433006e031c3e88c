package com.zalnerio.student.chatroom;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.NimCore;
import com.zalnerio.student.AppGlobals;
import com.zalnerio.student.chatroom.education.activity.ChatRoomActivity;
import com.zalnerio.student.chatroom.education.fragment.ChatRoomFragment;
import com.zalnerio.student.chatroom.education.fragment.ChatRoomRTSFragment;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server, the seeded student signed in (app token and NIM), and the class room of
 * klass 301 opened as the schedule opens it. The teacher is played through the server's NIM routes.
 */
public abstract class RoomTestBase {
    protected static final String STUDENT = StandInServer.STUDENT_MOBILE;
    protected static final String TEACHER = "coach_2001";
    /** Klass 301 has no score chosen, 302 has score 101 (two pages). */
    protected static final String KLASS = "301";
    protected static final String KLASS_WITH_SCORES = "302";
    protected StandInServer server;
    protected ActivityController<ChatRoomActivity> controller;
    protected ChatRoomActivity activity;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        PreferenceUtil.put("TOKEN", server.issueToken(STUDENT));
        ImAccount.setAccount(STUDENT);
        // The OSS credentials the menu screens fetch before a class is entered.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/get_upload_assume_role").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + PreferenceUtil.getString("TOKEN", ""));
        JsonObject sts = new JsonParser().parse(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getAsJsonObject().getAsJsonObject("data");
        for (String key : new String[] {"AccessKeyId", "AccessKeySecret", "SecurityToken"}) {
            PreferenceUtil.putString(key, sts.get(key).getAsString());
        }
        // The cache directory is kept across tests in one run: start without cached pages or GIFs.
        CacheUtils.deleteRecursively(new File(CacheUtils.getDirPath(FileType.TYPE_IMAGE)));
        // The OSS client is kept across tests: point it at this test's server.
        OssManager.initialize(RuntimeEnvironment.getApplication());
        AppGlobals.setAccount(STUDENT);
        NIMClient.getService(AuthService.class).login(new LoginInfo(STUDENT, server.issueNimToken(STUDENT)));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return STUDENT.equals(NimCore.get().account());
            }
        });
    }

    @After
    public void stopServer() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        NIMClient.getService(AuthService.class).logout();
        try {
            server.stop();
        } catch (RuntimeException alreadyStopped) {
            // a test stopped it
        }
    }

    /** Opens the room of the klass started secondsAgo ago, with the globals the schedule sets. */
    protected ChatRoomActivity openRoom(String klassId, long secondsAgo, int klassType) throws Exception {
        server.setKlassTime(klassId, -secondsAgo, 45 * 60);
        JsonObject k = server.klass(klassId);
        AppGlobals.setKlassId(klassId);
        AppGlobals.setKlassStartTime(k.get("start_ts").getAsLong());
        AppGlobals.setKlassEndTime(k.get("end_ts").getAsLong());
        AppGlobals.setCoachName("李华");
        AppGlobals.setKlassType(klassType);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)
                .putExtra("KLASS_ID", klassId)
                .putExtra("EXTRA_TS", System.currentTimeMillis() / 1000);
        controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        activity = controller.get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rts() != null && rts().getView() != null;
            }
        });
        return activity;
    }

    protected ChatRoomFragment chat() {
        return (ChatRoomFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_rooms_fragment);
    }

    protected ChatRoomRTSFragment rts() {
        return (ChatRoomRTSFragment) activity.getSupportFragmentManager().findFragmentById(R.id.chat_room_rts_fragment);
    }

    /** The teacher sends a kpl command to the student. */
    protected void command(String klassId, int type, String roomId, long channelId) throws Exception {
        nim("POST", "/nim/messages", "{\"from\":\"" + TEACHER + "\",\"to\":\"" + STUDENT + "\",\"content\":\"kpl://room?klass_id="
                + klassId + "&type=" + type + "&room_id=" + roomId + "&channel_id=" + channelId + "\"}");
    }

    /** The teacher joins a server room (av-X or rts-X); returns its channel id. */
    protected long teacherJoins(String room) throws Exception {
        return nim("POST", "/nim/rooms/" + room + "/join", "{\"accid\":\"" + TEACHER + "\"}").get("channelId").getAsLong();
    }

    protected void teacherLeaves(String room) throws Exception {
        nim("POST", "/nim/rooms/" + room + "/leave", "{\"accid\":\"" + TEACHER + "\"}");
    }

    /** The teacher sends whiteboard text into the session rts-X. */
    protected void teacherDraws(String room, String data) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("accid", TEACHER);
        body.addProperty("data", data);
        nim("POST", "/nim/rooms/" + room + "/data", body.toString());
    }

    protected JsonObject room(String room) throws Exception {
        return nim("GET", "/nim/rooms/" + room + "?after=0", null);
    }

    protected JsonObject nim(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = c.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        InputStream in = c.getInputStream();
        String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return new JsonParser().parse(text).getAsJsonObject();
    }

    protected boolean inRoom(String room, String accid) throws Exception {
        return room(room).getAsJsonArray("members").contains(new JsonPrimitive(accid));
    }

    /** Lets the app run for a while of real time (NIM polls every 500 ms). */
    protected static void pump(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
