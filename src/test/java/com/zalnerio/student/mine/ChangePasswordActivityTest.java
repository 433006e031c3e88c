/*
 * Robolectric tests of the change-password screen for the seeded student. requestCode drives the
 * shared first part: it checks the shown number, sends an SMS code, reads that code from the
 * server, and checks that the change button needs a six-character password. The tests then check
 * number formatting, a wrong code that leaves the server password as it was, and a right code that
 * resets the password and signs in again.
 */
package com.zalnerio.student.mine;

import android.widget.EditText;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.util.e.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest extends MineTestBase {

    /** Opens the screen, asks for a code and types code and new password; returns the code sent. */
    private String requestCode(ChangePasswordActivity activity, String typed) throws Exception {
        // The 11-digit account 13800000001 is shown in groups of 3, 4 and 4 digits.
        assertEquals("当前手机号 138 0000 0001", ((TextView) activity.findViewById(R.id.tv_tel_user)).getText().toString());
        TextView send = activity.findViewById(R.id.send_sms_btn);
        click(send);
        // The send button turns off at once after the click.
        assertFalse(send.isEnabled());
        // The code is sent from a background request, so the test polls the server until it has
        // recorded one for this mobile.
        waitUntil(() -> server.lastSmsCode(MOBILE) != null);
        String code = server.lastSmsCode(MOBILE);
        TextView change = activity.findViewById(R.id.change_btn);
        ((EditText) activity.findViewById(R.id.edit_new_password)).setText("abc12");
        ((EditText) activity.findViewById(R.id.edit_sms)).setText(typed != null ? typed : code);
        // A five-character password keeps the button off even with a code typed; at six
        // characters, "abc123", it turns on.
        assertFalse(change.isEnabled());
        ((EditText) activity.findViewById(R.id.edit_new_password)).setText("abc123");
        assertTrue(change.isEnabled());
        return code;
    }

    @Test
    public void accountShorterThanElevenDigitsIsShown() {
        // A nine-digit account is grouped as far as its digits go: 3, then 4, then the remaining
        // 2.
        ImAccount.setAccount("138000000");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("当前手机号 138 0000 00", ((TextView) activity.findViewById(R.id.tv_tel_user)).getText().toString());
    }

    @Test
    public void wrongSmsCodeChangesNothing() throws Exception {
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        String code = requestCode(activity, "000000");
        // The server's code is random, so the test returns early in the rare case that it equals
        // the typed one.
        if ("000000".equals(code)) return; // one chance in a million: the typed code would be right
        click(activity.findViewById(R.id.change_btn));
        // The app checks the code first; the sleep and the final waitUntil give the answer time to
        // come back and let the main looper run its callback.
        waitUntil(() -> requested("users/check_verification_code"));
        Thread.sleep(300);
        waitUntil(() -> true);
        // A rejected code means no reset request is sent, the screen stays open and the seeded
        // password remains.
        assertNull(server.lastRequest("users/reset_password"));
        assertFalse(activity.isFinishing());
        assertEquals("123456", server.student(MOBILE).get("password").getAsString());
    }

    @Test
    public void rightSmsCodeResetsPasswordAndSignsInAgain() throws Exception {
        final ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        requestCode(activity, null);
        click(activity.findViewById(R.id.change_btn));
        // After the reset the screen signs in again with the new password and closes once the
        // login answer is stored.
        waitUntil(activity::isFinishing);
        assertEquals("abc123", server.lastRequest("users/login").params.get("password"));
        // The new token, the seeded student's id 1001 and the mobile are all written to
        // preferences by that login.
        assertTrue(PreferenceUtil.getString("TOKEN", "").length() > 10);
        assertEquals("1001", PreferenceUtil.getString("USER_ID", ""));
        assertEquals(MOBILE, PreferenceUtil.getString("USER_MOBILE", ""));
    }
}
