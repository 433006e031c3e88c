/*
 * Robolectric tests of the settings screen. The first test seeds a cached file, then checks the
 * notification state, the cache size, clearing the cache after confirming, the rows that open
 * other screens, and logout with its server call. The second shows that logout still clears the
 * token and opens login when the server cannot be reached.
 */
package com.zalnerio.student.mine;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.login.LoginActivity;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends MineTestBase {

    @Test
    public void showsStatusClearsCacheAfterConfirmAndLogsOut() throws Exception {
        // A 2,500-byte file under the cache root's image directory gives the cache row a size
        // above 0K.
        File cached = new File(CacheUtils.getRootDir(), "image/x.png");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2500]);
        }
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("已开启", ((TextView) activity.findViewById(R.id.tv_setting_notice)).getText().toString());
        TextView cache = activity.findViewById(R.id.tv_setting_cache);
        // The size is read when the screen is built, so it counts the file written just before.
        assertNotEquals("0K", cache.getText().toString());

        click(activity.findViewById(R.id.rl_setting_notice));
        // The notification row opens this app's page in the system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Clearing asks first; only the dialog's positive button deletes the file, resets the size
        // to 0K and shows the toast.
        click(activity.findViewById(R.id.rl_setting_cache));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.confirm_positive));
        assertFalse(cached.exists());
        assertEquals("0K", cache.getText().toString());
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.rl_setting_user));
        assertEquals(EditInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.rl_change_pwd));
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logout calls the server, clears the token and starts the login screen; the start happens
        // after the request returns, so the test polls for it.
        click(activity.findViewById(R.id.tv_setting_logout));
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNotNull(server.lastRequest("users/logout"));
        assertEquals("", PreferenceUtil.getString("TOKEN", ""));
    }

    @Test
    public void logoutIsLocalEvenWhenTheServerCannotBeReached() throws Exception {
        final SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The host changes after setup, so only the logout request meets the closed port 1.
        System.setProperty("api.host", "http://127.0.0.1:1");
        click(activity.findViewById(R.id.tv_setting_logout));
        // A failed logout request still leads to the login screen with the token cleared, and the
        // logout_fail_tips toast is shown.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.logout_fail_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("", PreferenceUtil.getString("TOKEN", ""));
    }
}
