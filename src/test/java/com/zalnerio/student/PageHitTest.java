/*
 * Checks that starting WebViewActivity logs a page hit under the "MAN" tag only while the
 * IS_LOGIN_NIM preference is true. It starts the activity once with the flag false and once with
 * it true, and counts matching log lines through ShadowLog after each start.
 */
package com.zalnerio.student;

import com.zalnerio.student.util.e.PreferenceUtil;
import com.zalnerio.student.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

/**
 * Page hits go to analytics (the MAN stand-in logs them under "MAN") only while logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHitTest {

    @Test
    public void pageHitIsRecordedOnlyWhileLoggedIn() {
        PreferenceUtil.put("IS_LOGIN_NIM", false);
        Robolectric.buildActivity(WebViewActivity.class).setup();
        assertEquals(0, hits());

        PreferenceUtil.put("IS_LOGIN_NIM", true);
        Robolectric.buildActivity(WebViewActivity.class).setup();
        // The log count adds up over both starts, so 1 here means only the logged-in start added a
        // line.
        assertEquals(1, hits());
    }

    private static int hits() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MAN")) {
            // Only the exact message counts, so other lines logged under the same tag are ignored.
            if (item.msg.equals("pageAppear WebViewActivity")) {
                count++;
            }
        }
        return count;
    }
}
