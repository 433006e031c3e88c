package com.zalnerio.student.util;

import android.os.SystemClock;

/**
 * Guards against double taps: a tap within 1000 ms of the last allowed one is refused.
 */
public class ClickGuard {

    private static long lastClickTime;

    public static synchronized boolean isAllowed() {
        long now = SystemClock.elapsedRealtime();
        // A clock behind the last tap (a reset test clock) counts as a new burst.
        if (lastClickTime != 0 && now >= lastClickTime && now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
