/*
 * Drives the main menu through MenuTestBase's helpers. openMenu opens the menu for a mobile
 * number, and the tests then check the tab pager and bottom navigation, double Back to leave, the
 * permission dialog, the IM status observer and kick-out, OSS credential renewal, and the update
 * offer with its download and install. Tests not about updates call noUpdateOffer first; the
 * update tests keep the server's offer or change its fields under synchronized (server). Request
 * counts recorded by the server prove how often the menu called each endpoint.
 */
package com.zalnerio.student.menu;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.standin.NimCore;
import com.zalnerio.student.R;
import com.zalnerio.student.aliyun.OssManager;
import com.zalnerio.student.chatroom.common.util.encode.ByteEncoder;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.chatroom.im.ui.dialog.ConfirmDialog;
import com.zalnerio.student.login.LoginActivity;
import com.zalnerio.student.uikit.dialog.UpdateDialog;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.util.f.AppInfoUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest extends MenuTestBase {

    /**
     * Sends Back as a key-down with a real event; the return value says whether the menu consumed
     * it.
     */
    private static boolean back(MenuActivity activity) {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabsFollowNavigationAndBackTwiceLeaves() throws Exception {
        noUpdateOffer();
        MenuActivity activity = openMenu(MOBILE);
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        waitUntil(() -> pager.getChildCount() == 4);

        // Navigation and pager stay in step both ways: music maps to page 2, mine to 3 and
        // appraise to 1.
        click(navigation.findViewById(R.id.navigation_music));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(3);
        assertEquals(R.id.navigation_mine, navigation.getSelectedItemId());
        pager.setCurrentItem(1);
        assertEquals(R.id.navigation_appraise, navigation.getSelectedItemId());

        // The first Back is consumed and only toasts; the second finishes the menu.
        assertTrue(back(activity));
        assertEquals("再按一次就离开了哦", latestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedPermissionsOpenTheAppSettingsAfterTheDialog() throws Exception {
        noUpdateOffer();
        MenuActivity activity = openMenu(MOBILE);
        // The menu asks for permissions on open with request code 1, and CAMERA is among them.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1, request.requestedPermissions, results);
        Dialog dialog = shownDialog(ConfirmDialog.class);
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.confirm_positive));

        Intent settings = started(i -> Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(i.getAction()));
        // The settings intent's data names this app's package.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    /** Signed out: a new IM token and sign-in. A second sign-in elsewhere then logs the student out. */
    @Test
    public void imSignsInAgainAndKickOutLogsOut() throws Exception {
        noUpdateOffer();
        final MenuActivity activity = openMenu(MOBILE);
        // Clearing the IM token and reporting UNLOGIN makes the menu fetch exactly one new token
        // and sign in again.
        ImAccount.setToken("");
        activity.imStatusObserver.onEvent(StatusCode.UNLOGIN);
        waitUntil(() -> !ImAccount.getToken().isEmpty());
        assertEquals(1, requests("/api/nim_token_get"));

        signInElsewhere();
        Intent login = started(LoginActivity.class);
        assertTrue(login.getBooleanExtra("KICK_OUT", false));
        assertEquals("", PreferenceUtil.getString("TOKEN", ""));
    }

    /** The same account signs in on another device. */
    private void signInElsewhere() throws Exception {
        // Posts the same account with a freshly issued IM token to the server's IM login endpoint,
        // which the menu then sees as a sign-in elsewhere.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "/nim/login").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = conn.getOutputStream()) {
            // The JSON body is built by concatenation, so MOBILE and the token must contain no
            // quote characters.
            out.write(("{\"accid\":\"" + MOBILE + "\",\"token\":\"" + server.issueNimToken(MOBILE) + "\"}").getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    /** A closed menu no longer follows the IM status: the kick-out opens the login screen once. */
    @Test
    public void closedMenuStopsFollowingTheImStatus() throws Exception {
        noUpdateOffer();
        // The first menu is destroyed before a second opens; if it still followed the IM status,
        // the kick-out would start login twice.
        controller(openMenu(MOBILE)).pause().stop().destroy();
        openMenu(MOBILE);
        NIMClient.getService(AuthService.class).login(new LoginInfo(MOBILE, server.issueNimToken(MOBILE)));
        waitUntil(() -> MOBILE.equals(NimCore.get().account()));
        signInElsewhere();
        started(LoginActivity.class);
        // Drains the remaining started activities; none of them may be another LoginActivity.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    /** Expired OSS credentials: the upload gets 403, the menu fetches new ones, and a later upload succeeds. */
    @Test
    public void ossAccessDeniedFetchesNewCredentials() throws Exception {
        noUpdateOffer();
        openMenu(MOBILE);
        // The key id held before expiry; the wait below ends once a different one is stored.
        String expired = PreferenceUtil.getString("AccessKeyId", "");
        server.expireCredentials();
        // upload reads its flag right after OssManager.upload returns, so the callback must have
        // run by then for true to come back.
        assertFalse(upload());
        waitUntil(() -> !PreferenceUtil.getString("AccessKeyId", expired).equals(expired));
        // One credentials request, then a retry that succeeds and leaves the object in the bucket.
        assertEquals(1, requests("/api/get_upload_assume_role"));
        assertTrue(upload());
        assertNotNull(server.object("example-bucket", "klass/score/denied.png"));
    }

    private boolean upload() throws Exception {
        File file = new File(app.getCacheDir(), "denied.png");
        FileUtils.writeByteArrayToFile(file, new byte[] {1, 2, 3});
        // A one-element array lets the anonymous callback set a result the method can return.
        final boolean[] uploaded = new boolean[1];
        OssManager.upload(new PutObjectRequest("example-bucket", "klass/score/denied.png", file.getPath()),
                new OssManager.UploadCallback() {
                    @Override
                    public void onUploadSuccess() {
                        uploaded[0] = true;
                    }

                    @Override
                    public void onUploadFailure() {
                    }
                });
        return uploaded[0];
    }

    /** The offer shows at start and sets the Mine tab's badge; confirming downloads and installs the APK. */
    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        final MenuActivity activity = openMenu(MOBILE);
        waitUntil(() -> shownDialog(UpdateDialog.class) != null);
        UpdateDialog dialog = shownDialog(UpdateDialog.class);
        // The offer stores its tips text and later shows the Mine tab's badge; for a normal offer
        // the forced button stays hidden.
        assertEquals("发现新版本", PreferenceUtil.getString("UPDATE_TIPS", ""));
        assertEquals(View.GONE, dialog.findViewById(R.id.update_id_force_ok).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.tv_check_new) != null
                && activity.findViewById(R.id.tv_check_new).getVisibility() == View.VISIBLE);

        click(dialog.findViewById(R.id.update_id_ok));
        // Confirming starts an ACTION_VIEW intent with the APK type and closes the dialog.
        Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(dialog.isShowing());

        // Offered again (the install was not finished): the complete APK is installed as it is.
        open(MenuActivity.class, new Intent(app, MenuActivity.class));
        // The second menu shows a new dialog instance, told apart from the first by reference.
        waitUntil(() -> shownDialog(UpdateDialog.class) != dialog);
        UpdateDialog again = shownDialog(UpdateDialog.class);
        click(again.findViewById(R.id.update_id_ok));
        started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        waitUntil(() -> !again.isShowing());
    }

    /** Version parts of 10 and more: 2.0.0 is newer than an installed 1.10.0. */
    @Test
    public void versionsAreComparedPartByPart() throws Exception {
        synchronized (server) {
            server.state().getAsJsonObject("update").addProperty("name", "v2.0.0");
        }
        // The installed version is set through a static field and reset to null in finally, even
        // if the wait fails. Compared part by part, 2 against 1 already decides at the first part.
        ReflectionHelpers.setStaticField(AppInfoUtil.class, "versionName", "1.10.0");
        try {
            openMenu(MOBILE);
            waitUntil(() -> shownDialog(UpdateDialog.class) != null);
        } finally {
            ReflectionHelpers.setStaticField(AppInfoUtil.class, "versionName", null);
        }
    }

    /** The APK cannot be saved (a folder holds its path): the progress dialog closes with a toast. */
    @Test
    public void failedDownloadClosesTheDialogWithAToast() throws Exception {
        String url = "https://downloads.app-files.example/app/apk/student/student_release.apk";
        // The APK path is the cache apk folder plus kpl_, the encoded download URL and .apk; a
        // directory created at that path stops the file from being written.
        File apk = new File(CacheUtils.getPath("apk", FileType.TYPE_FILE), "kpl_" + ByteEncoder.encode(url.getBytes()) + ".apk");
        assertTrue(apk.mkdirs());
        openMenu(MOBILE);
        waitUntil(() -> shownDialog(UpdateDialog.class) != null);
        UpdateDialog dialog = shownDialog(UpdateDialog.class);
        click(dialog.findViewById(R.id.update_id_ok));
        waitUntil(() -> "下载失败，请稍后重试.".equals(latestToast()));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void forcedUpdateShowsOnlyTheForcedButton() throws Exception {
        synchronized (server) {
            // is_force_updated 1 shows the forced button and hides cancel.
            server.state().getAsJsonObject("update").addProperty("is_force_updated", 1);
        }
        openMenu(MOBILE);
        waitUntil(() -> shownDialog(UpdateDialog.class) != null);
        Dialog dialog = shownDialog(UpdateDialog.class);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_id_force_ok).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_id_cancel).getVisibility());
    }

    /** The Mine tab's check with no active offer: the toast, and the badge goes. */
    @Test
    public void manualCheckWithoutUpdateSaysLatest() throws Exception {
        synchronized (server) {
            // is_active 0 means no offer, so the tips stored beforehand are cleared to an empty
            // string after the first update request.
            server.state().getAsJsonObject("update").addProperty("is_active", 0);
        }
        PreferenceUtil.put("UPDATE_TIPS", "发现新版本");
        final MenuActivity activity = openMenu(MOBILE);
        waitUntil(() -> activity.findViewById(R.id.rl_check_version) != null && requests("/api/update") == 1);
        waitUntil(() -> "".equals(PreferenceUtil.getString("UPDATE_TIPS", "x")));

        // The manual check is the second update request; it toasts and hides the badge.
        click(activity.findViewById(R.id.rl_check_version));
        waitUntil(() -> "已经是最新版本了哦".equals(latestToast()));
        assertEquals(2, requests("/api/update"));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_check_new).getVisibility());
    }

    /** The crash relaunch signs in to IM again on the device signed in already: the student stays signed in. */
    @Test
    public void crashRelaunchRecoversTheSessionAndToasts() throws Exception {
        noUpdateOffer();
        // IM is signed in before the relaunch, as on a device that is already signed in.
        NIMClient.getService(AuthService.class).login(new LoginInfo(MOBILE, server.issueNimToken(MOBILE)));
        waitUntil(() -> MOBILE.equals(NimCore.get().account()));
        // CRASH_IN marks a relaunch after a crash; the menu toasts, then fetches the IM token and
        // OSS credentials again.
        Intent intent = new Intent(app, MenuActivity.class).putExtra("CRASH_IN", true).putExtra("CRASH_CODE", 0);
        openMenu(MOBILE, intent);
        assertEquals("应用出错啦", latestToast());
        waitUntil(() -> !ImAccount.getToken().isEmpty() && PreferenceUtil.getString("AccessKeyId", "").startsWith("STS.standin"));
        assertEquals(1, requests("/api/nim_token_get"));
        assertNotNull(server.lastRequest("/api/get_upload_assume_role"));
        // Forty rounds of idling with 50 ms sleeps, about two seconds, give any late sign-out time
        // to happen before the account is checked.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(MOBILE, NimCore.get().account());
        assertFalse(PreferenceUtil.getString("TOKEN", "").isEmpty());
        // Signs IM out so the next test does not start signed in.
        NIMClient.getService(AuthService.class).logout();
    }
}
