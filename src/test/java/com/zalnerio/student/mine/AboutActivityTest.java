/*
 * Robolectric test of the About screen. It clicks each row in turn and checks what that row does:
 * a build-time toast, a toast when no app market is found, the app name copied to the clipboard, a
 * dial intent after a confirm dialog, and web pages opened for the agreement and the disclaimer.
 */
package com.zalnerio.student.mine;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest extends MineTestBase {

    @Test
    public void rowsCopyDialAndOpenPages() {
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist.
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        TextView version = activity.findViewById(R.id.app_version);
        assertTrue(version.getText().toString().startsWith("乐学琴v"));
        click(version);
        // Clicking the version row shows the fixed build time as a toast.
        assertEquals("Build:2018-08-01 21:25:57", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.comment_us));
        // No app market is installed under Robolectric, so the comment row falls back to this
        // toast.
        assertEquals("您没有安装应用市场", ShadowToast.getTextOfLatestToast());

        click(activity.findViewById(R.id.rl_about_wechat));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The WeChat row puts the app's short name on the clipboard.
        assertEquals(activity.getString(R.string.app_simple_name), clipboard.getText().toString());

        click(activity.findViewById(R.id.rl_about_tel));
        AlertDialog dial = ShadowAlertDialog.getLatestAlertDialog();
        // The phone row asks first; only the dialog's positive button starts the dial intent.
        click(dial.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        assertEquals("tel:4000555010", call.getDataString());

        click(activity.findViewById(R.id.rl_agreement));
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // disclaimer's launch.
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.findViewById(R.id.rl_disclaimer));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
