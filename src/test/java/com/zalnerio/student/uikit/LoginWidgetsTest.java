/*
 * Inflates the real login screen with no server and drives its widgets directly. Text set in the
 * six code boxes switches the next button's enabled state, and deleting a digit, either as text or
 * by the delete key, turns it off. Taps at chosen x positions on the password field switch its
 * transformation between hidden and shown.
 */
package com.zalnerio.student.uikit;

import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.zalnerio.student.R;
import com.zalnerio.student.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The login screen's code boxes and password eye, as the screen inflates them.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginWidgetsTest {

    @Test
    public void smsCodeEnablesNextOnlyWhenItsSixBoxesAreFilled() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        KplVerificationCodeInput code = activity.findViewById(R.id.register_verification_code);
        View next = activity.findViewById(R.id.register_code_next_btn);

        // The input holds exactly six EditText boxes; the loops below index them 0 to 5.
        assertEquals(6, code.getChildCount());
        for (int i = 0; i < 5; i++) {
            ((EditText) code.getChildAt(i)).setText(String.valueOf(i + 1));
        }
        // Five of the six boxes are filled, so next stays off; filling index 5 turns it on.
        assertFalse(next.isEnabled());
        ((EditText) code.getChildAt(5)).setText("6");
        assertTrue(next.isEnabled());

        // clearAll empties every box, and one refilled box does not re-enable next, so the state
        // is recomputed on each change and not held once reached.
        code.clearAll();
        ((EditText) code.getChildAt(0)).setText("1");
        assertFalse(next.isEnabled());
    }

    /** The last digit deleted, as text by an input method or by the delete key, leaves the code incomplete; a new one goes in its box. */
    @Test
    public void lastDigitDeletedAndRetyped() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        // The code page is made visible before typing, because a hidden view cannot hold focus and
        // findFocus below needs a focused box.
        activity.findViewById(R.id.login_page_four).setVisibility(View.VISIBLE);
        KplVerificationCodeInput code = activity.findViewById(R.id.register_verification_code);
        View next = activity.findViewById(R.id.register_code_next_btn);
        for (int i = 0; i < 6; i++) {
            ((EditText) code.getChildAt(i)).setText(String.valueOf(i + 1));
        }
        EditText last = (EditText) code.getChildAt(5);
        // Clearing the Editable stands for deletion by an input method, which edits the text
        // without any key event.
        last.getText().clear();
        assertFalse(next.isEnabled());
        last.setText("6");
        assertTrue(next.isEnabled());

        // The delete key path: one ACTION_DOWN of KEYCODE_DEL on the full last box must also leave
        // the code incomplete.
        last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertFalse(next.isEnabled());
        ((EditText) code.findFocus()).append("7");
        assertEquals("7", last.getText().toString());
        assertTrue(next.isEnabled());
    }

    @Test
    public void eyeIconShowsAndHidesThePassword() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        KplPasswordToggleEditText pwd = activity.findViewById(R.id.login_pwd_input);
        pwd.setText("secret1");
        pwd.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        pwd.layout(0, 0, 600, 100);
        // Two pixels inside the right padding, the eye's tap zone: x = 600 - paddingRight - 2.
        float eyeX = 600 - pwd.getPaddingRight() - 2;

        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // x = 20 is far from the eye, so this tap must leave the password hidden.
        tap(pwd, 20);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        tap(pwd, eyeX);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Showing the password keeps the cursor after the seven characters of secret1.
        assertEquals(7, pwd.getSelectionEnd());
        tap(pwd, eyeX);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Sends a down, then an up 50 ms later, at the same point straight to onTouchEvent; y = 50 is
     * the middle of the 100-pixel height. Both events are recycled after use.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 50, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 50, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        down.recycle();
        up.recycle();
    }
}
