/*
 * Follows app start from the package's launcher intent. WelcomeActivity hands off either straight
 * away or after its skip button. The preferences and permissions each test sets then lead either
 * to the permission screen or to the splash screen. From the splash screen, the saved login state
 * picks login or menu. Each test starts its own server, points api.host at it before any activity
 * is built, and stops it afterwards.
 */
package com.zalnerio.student.launcher;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.zalnerio.student.R;
import com.zalnerio.student.login.LoginActivity;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * These are passed back as the result of request code 1 on the permission screen, and they are
     * granted up front for the splash paths; result arrays must have the same length.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 leaves the choice of a free port to the server, and url() is then used to reach
        // it.
        server = StandInServer.start(0);
        // Set before any activity exists, so the app's requests go to this test's server.
        System.setProperty("api.host", server.url());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds WelcomeActivity from the launcher intent, which must name it. If setup started
     * nothing, the skip button is clicked and the next started activity is read again. Either way
     * it must be of the given type, and its intent is returned for the caller to build.
     */
    private Intent launch(Class<?> type) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        if (next == null) {
            welcome.findViewById(R.id.welcome_skip).performClick();
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void freshInstallPlaysIntroThenAsksForPermissions() {
        Intent next = launch(PermissionActivity.class);
        // Reading with a default of true proves that false was stored on the way through.
        assertFalse(PreferenceUtil.getBoolean("IS_FIRST_INSTALL", true));

        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        permission.findViewById(R.id.commit_permission).performClick();
        // All denied: the permission screen answers with a dialog.
        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permission.onRequestPermissionsResult(1, PERMISSIONS, denied);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_negative).performClick();
        // A new int array holds zeros, which equal PERMISSION_GRANTED, so this reports every
        // permission granted.
        int[] granted = new int[PERMISSIONS.length];
        permission.onRequestPermissionsResult(1, PERMISSIONS, granted);
        Intent started;
        // Started intents that have no component are skipped until one that names an activity
        // turns up.
        do {
            started = shadowOf(permission).getNextStartedActivity();
        } while (started.getComponent() == null);
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void returningUserGoesThroughSplashToLogin() {
        PreferenceUtil.putBoolean("IS_FIRST_INSTALL", false);
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent next = launch(SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        // Three seconds of main-looper time cover the splash delay; with no login state saved, the
        // splash opens login and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserGoesThroughSplashToMenu() {
        PreferenceUtil.putBoolean("IS_FIRST_INSTALL", false);
        PreferenceUtil.putBoolean("IS_LOGIN_NIM", true);
        // A token the server issued for this number, together with IS_LOGIN_NIM, sends the splash
        // to the menu instead of login.
        PreferenceUtil.putString("TOKEN", server.issueToken("13800000001"));
        shadowOf(app).grantPermissions(PERMISSIONS);
        Intent next = launch(SplashActivity.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent menu = shadowOf(splash).getNextStartedActivity();
        assertNotNull(menu);
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
    }
}
