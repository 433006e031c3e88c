package com.zalnerio.student.score;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded student signed in against the stand-in server (score, class-preparation and report
 * tests share it).
 */
public abstract class ServerTestBase {
    public static final String MOBILE = "13800000001";
    public StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        PreferenceUtil.put("TOKEN", server.issueToken(MOBILE));
        PreferenceUtil.put("USER_ID", "1001");
        ImAccount.setAccount(MOBILE);
        // The OSS credentials the menu screens fetch after login, and the OSS client for this server.
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/api/get_upload_assume_role").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + PreferenceUtil.getString("TOKEN", ""));
        JsonObject sts = new JsonParser().parse(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next())
                .getAsJsonObject().getAsJsonObject("data");
        for (String key : new String[] {"AccessKeyId", "AccessKeySecret", "SecurityToken"}) {
            PreferenceUtil.putString(key, sts.get(key).getAsString());
        }
        OssManager.initialize(RuntimeEnvironment.getApplication());
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    /** Creates, starts and resumes the activity; it is destroyed after the test (EventBus subscribers go). */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @After
    public void stopServer() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the test
            }
        }
        server.stop();
    }

    /** Runs the main looper (its clock moving on) until the condition holds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    /** A click, then the main looper runs. */
    public static void click(View view) {
        try {
            assertTrue(view.performClick());
        } finally {
            // Also after a failure: ButterKnife re-enables clicks from a posted task.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lays a list out so its rows exist, and returns row i. */
    public static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertNotNull("no row " + i, holder);
        return holder.itemView;
    }

    /** Rows of a list whose adapter shows one placeholder row (view type 2) when empty. */
    public static int count(RecyclerView list) {
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0 || adapter.getItemViewType(0) == 2) return 0;
        return adapter.getItemCount();
    }

    public boolean requested(String method, String pathSuffix) {
        for (StandInServer.Request r : server.requests()) {
            if (r.method.equals(method) && r.path.endsWith(pathSuffix)) return true;
        }
        return false;
    }

    /** Whether the class holds the score on the server. */
    public static boolean chosen(StandInServer server, String klassId, String scoreId) {
        synchronized (server) {
            for (JsonElement e : server.klass(klassId).getAsJsonArray("scores")) {
                if (scoreId.equals(e.getAsJsonObject().get("score_id").getAsString())) return true;
            }
            return false;
        }
    }

    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }
}
