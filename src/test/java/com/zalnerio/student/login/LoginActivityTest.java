/*
 * Walks the login screen's pages against a server started per test. The index button leads to
 * mobile entry, and next then shows page three for a number with a password or page four, the
 * register-with-code step, otherwise. Tests read the SMS codes the server recorded and type them
 * into the code input one box per digit. They end on the menu, checked through the started intent
 * and IS_LOGIN_NIM, or on a page that must stay shown. After every click the main looper is idled
 * so posted UI work has run; network results are awaited with waitUntil.
 */
package com.zalnerio.student.login;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.account.ImAccount;
import com.zalnerio.student.menu.MenuActivity;
import com.zalnerio.student.server.StandInServer;
import com.zalnerio.student.uikit.KplVerificationCodeInput;
import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.zalnerio.student.score.ServerTestBase.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private StandInServer server;
    private LoginActivity activity;

    @Before
    public void setUp() {
        server = StandInServer.start(0);
        System.setProperty("api.host", server.url());
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * performClick returns false when no click listener ran, so the assert catches an id with no
     * handler; idling then runs whatever the click posted.
     */
    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The input holds one EditText child per digit, and child i gets character i of the code.
     */
    private void typeCode(int id, String code) {
        KplVerificationCodeInput input = activity.findViewById(id);
        for (int i = 0; i < code.length(); i++) {
            ((EditText) input.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /**
     * The condition passed to waitUntil, true once the page with this id is visible.
     */
    private Callable<Boolean> shown(final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }

    /**
     * The expected page is three for a number with a password and four for one that must register.
     */
    private void enterMobile(String mobile, int expectedPage) throws Exception {
        click(R.id.login_index_btn);
        type(R.id.login_account, mobile);
        click(R.id.login_next_btn);
        waitUntil(shown(expectedPage));
    }

    /**
     * The login screen finishes itself after starting the menu; by then IS_LOGIN_NIM must be true.
     */
    private void waitForMenu() throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PreferenceUtil.getBoolean("IS_LOGIN_NIM", false));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenReachesTheMenu() throws Exception {
        enterMobile(StandInServer.STUDENT_MOBILE, R.id.login_page_three);

        type(R.id.login_pwd_input, "wrong-password");
        click(R.id.login_btn);
        // A refused password gives nothing to wait for, so the test sleeps briefly and idles, then
        // checks that the screen stayed and no token was stored.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("", PreferenceUtil.getString("TOKEN", ""));

        type(R.id.login_pwd_input, "123456");
        click(R.id.login_btn);
        waitForMenu();
        // The right password stores user id 1001 and sets an IM account.
        assertEquals("1001", PreferenceUtil.getString("USER_ID", ""));
        assertTrue(ImAccount.getAccount().length() > 0);
    }

    @Test
    public void smsLoginSendsACodeAndChecksIt() throws Exception {
        enterMobile(StandInServer.STUDENT_MOBILE, R.id.login_page_three);
        // Switching to SMS sends a code at once, and the tips line shows the number, checked by
        // its prefix 138.
        click(R.id.login_type_sms);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(StandInServer.STUDENT_MOBILE) != null
                        && ((TextView) activity.findViewById(R.id.login_sms_tel_tips)).getText().toString().contains("138");
            }
        });
        typeCode(R.id.login_verification_code, server.lastSmsCode(StandInServer.STUDENT_MOBILE));
        click(R.id.login_btn);
        waitForMenu();
    }

    /** A countdown cancelled by the switch to password login does not stop the register step's code. */
    @Test
    public void registerAfterACancelledSmsCountdownSendsACode() throws Exception {
        enterMobile(StandInServer.STUDENT_MOBILE, R.id.login_page_three);
        click(R.id.login_type_sms);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(StandInServer.STUDENT_MOBILE) != null;
            }
        });
        // Switching back to password cancels the countdown; two Backs then return from page three
        // through page two to page one, where the register button is.
        click(R.id.login_type_pwd);
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        click(R.id.login_register_btn);
        type(R.id.login_account, "13900000002");
        click(R.id.login_next_btn);
        // A code recorded for the new number shows that the register step sent one despite the
        // earlier cancel.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode("13900000002") != null;
            }
        });
    }

    @Test
    public void newNumberRegistersWithTheAgreementAndCompletesTheProfile() throws Exception {
        final String mobile = "13900000002";
        enterMobile(mobile, R.id.login_page_four);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(mobile) != null;
            }
        });
        typeCode(R.id.register_verification_code, server.lastSmsCode(mobile));

        // With the agreement box unchecked, next is refused with a toast and page four stays.
        click(R.id.register_code_next_btn);
        assertEquals("请勾选星练使用协议", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_page_four).getVisibility());

        // The agreement title opens the web view screen.
        click(R.id.register_argument_title);
        assertEquals(WebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((android.widget.CheckBox) activity.findViewById(R.id.register_argument_check)).setChecked(true);
        click(R.id.register_code_next_btn);
        waitUntil(shown(R.id.login_page_five));

        // A password on page five leads to page six, the profile step.
        type(R.id.register_pwd_input, "654321");
        click(R.id.register_next_btn);
        waitUntil(shown(R.id.login_page_six));
        // The profile step refuses Back.
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_page_six).getVisibility());

        type(R.id.register_name_input, "小红");
        // The server stores the girl choice as sex 2, as checked below.
        click(R.id.register_sex_girl);
        click(R.id.register_done_btn);
        waitForMenu();
        // A new registration sets the trial-class dialog flag, keyed by the IM account.
        assertTrue(PreferenceUtil.getBoolean("NEW_TRIAL_CLASS_DIALOG" + ImAccount.getAccount(), false));
        synchronized (server) {
            assertEquals("小红", server.student(mobile).get("name").getAsString());
            assertEquals(2, server.student(mobile).get("sex").getAsInt());
        }
    }

    @Test
    public void numberWithoutPasswordGetsACodeThenTheRegisterSteps() throws Exception {
        final String mobile = StandInServer.NO_PASSWORD_MOBILE;
        // A number the server holds without a password goes to page four like a new one, and
        // passes the code step to page five.
        enterMobile(mobile, R.id.login_page_four);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(mobile) != null;
            }
        });
        typeCode(R.id.register_verification_code, server.lastSmsCode(mobile));
        ((android.widget.CheckBox) activity.findViewById(R.id.register_argument_check)).setChecked(true);
        click(R.id.register_code_next_btn);
        waitUntil(shown(R.id.login_page_five));
    }

    @Test
    public void unauthorisedAnswerWhileLoggedInLogsOutToTheNotice() throws Exception {
        // Logged in with a token the server refuses; the callbacks are empty because only the
        // started activities are watched.
        PreferenceUtil.put("IS_LOGIN_NIM", true);
        PreferenceUtil.put("TOKEN", "expired-token-0123456789");
        com.zalnerio.student.network.HttpClient.getInstance().get("https://api.lessons.example/api/users",
                new com.zalnerio.student.network.ResponseCallback<String>() {
                    @Override public void onSuccess(String data, long ts) { }
                    @Override public void onError(String msg) { }
                    @Override public void onFailure(okhttp3.Call call, Exception e) { }
                });
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The login activity is started from the application rather than from an activity,
                // so the application's shadow is polled.
                return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        assertFalse(PreferenceUtil.getBoolean("IS_LOGIN_NIM", true));
        Intent login = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // KICK_OUT true is what makes the login screen show its notice, as
        // kickedOutUserSeesTheNotice checks.
        assertTrue(login.getBooleanExtra("KICK_OUT", false));
    }

    @Test
    public void backWalksTheStepsBackThenLeaves() throws Exception {
        enterMobile(StandInServer.STUDENT_MOBILE, R.id.login_page_three);
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_page_two).getVisibility());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_page_one).getVisibility());
        activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kickedOutUserSeesTheNotice() {
        // No dialog exists before the launch, so the dialog found afterwards comes from this login
        // screen.
        assertNull(ShadowDialog.getLatestDialog());
        Intent intent = new Intent().putExtra("KICK_OUT", true);
        Robolectric.buildActivity(LoginActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
