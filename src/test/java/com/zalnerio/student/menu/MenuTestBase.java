package com.zalnerio.student.menu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server, and a student signed in as the login screens leave one, before the menu opens.
 */
public abstract class MenuTestBase {
    protected static final String MOBILE = "13800000001";
    /** Registered without classes: account_status 0. */
    protected static final String NEW_MOBILE = "13700000003";
    protected StandInServer server;
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private NetworkInfo network;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        app = RuntimeEnvironment.getApplication();
        // The storage root is kept statically from the first test of the JVM; this test's own.
        CacheUtils.setRootDir(app, app.getCacheDir().getPath());
    }

    /** Closes what the test opened, so its screens leave the (static) event bus. */
    @After
    public void stopServer() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the test
            }
        }
        server.stop();
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** The controller of an activity the test opened (to pause, resume or destroy it). */
    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : opened) {
            if (controller.get() == activity) return controller;
        }
        throw new AssertionError("not opened by the test: " + activity);
    }

    protected MenuActivity openMenu(String mobile) {
        return openMenu(mobile, new Intent(app, MenuActivity.class));
    }

    protected MenuActivity openMenu(String mobile, Intent intent) {
        signIn(mobile);
        return open(MenuActivity.class, intent);
    }

    protected void signIn(String mobile) {
        PreferenceUtil.put("TOKEN", server.issueToken(mobile));
        PreferenceUtil.put("IS_LOGIN_NIM", true);
        ImAccount.setAccount(mobile);
        // OSS credentials as the start screens leave them; the shared client is static, so it is
        // pointed at this test's server.
        JsonObject sts = server.issueCredentials();
        for (String key : new String[] {"AccessKeyId", "AccessKeySecret", "SecurityToken"}) {
            PreferenceUtil.put(key, sts.get(key).getAsString());
        }
        OssManager.initialize(app);
    }

    /** The update offer goes away (the server answers null). */
    protected void noUpdateOffer() {
        synchronized (server) {
            server.state().getAsJsonObject("update").addProperty("version_code", 1);
        }
    }

    /** Coach 2002 (张敏) has no avatar from now on. */
    protected void secondCoachWithoutAvatar() {
        synchronized (server) {
            server.state().getAsJsonArray("coaches").get(1).getAsJsonObject().addProperty("avatar", "");
        }
    }

    /** Whether the view shows a downloaded picture rather than one of the app's drawables (or none). */
    protected static boolean loaded(ImageView view) {
        Drawable drawable = view.getDrawable();
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == -1;
    }

    /** Takes the device's network away (false) or gives it back (true). */
    protected void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
    }

    /** A finger drag on a refresh layout: down pulls to refresh, up (at the list's end) loads more. */
    protected static void pull(ViewGroup layout, boolean down) {
        View content = layout.getChildAt(layout.getChildCount() - 1);
        content.scrollBy(0, down ? -100000 : 100000);
        float dy = down ? 300 : -300;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 200 + dy / 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 200 + dy, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next started activity that matches (permission requests and others are skipped). */
    protected Intent started(final Predicate<Intent> matches) throws Exception {
        final Intent[] found = new Intent[1];
        waitUntil(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null) {
                if (matches.test(next)) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected Intent started(final Class<?> screen) throws Exception {
        return started(i -> i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName()));
    }

    /** The last shown dialog of that type (loading dialogs may come later), or null. */
    protected static <D extends Dialog> D shownDialog(Class<D> type) {
        D found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) found = type.cast(dialog);
        }
        return found;
    }

    protected int requests(String pathSuffix) {
        int n = 0;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.endsWith(pathSuffix)) n++;
        }
        return n;
    }

    /** Text of the latest toast, plain or built by ToastHelper. */
    protected static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        TextView text = view == null ? null : (TextView) view.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
