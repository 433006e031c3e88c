package com.zalnerio.student.mine;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded student signed in against the stand-in server, as the Mine tab finds it after login.
 */
public abstract class MineTestBase {
    static final String MOBILE = "13800000001";
    StandInServer server;
    Application app;

    @Before
    public void signIn() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        app = RuntimeEnvironment.getApplication();
        PreferenceUtil.put("TOKEN", server.issueToken(MOBILE));
        ImAccount.setAccount(MOBILE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.call());
    }

    /** A click, then the main looper runs (ButterKnife re-enables clicks from a posted task). */
    static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean requested(String pathSuffix) {
        return server.lastRequest(pathSuffix) != null;
    }
}
