package com.zalnerio.student.chatroom.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversions. The fields start from the system metrics, so they are
 * set even before init(Context) refreshes them from the app's display.
 */
public class ScreenUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static int statusBarHeight;
    private static float density;
    private static boolean tablet;

    static {
        fill(Resources.getSystem());
    }

    public static void init(Context context) {
        fill(context.getResources());
    }

    private static void fill(Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        density = dm.density;
        screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.max(dm.widthPixels, dm.heightPixels);
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = id > 0 ? resources.getDimensionPixelSize(id) : dp2px(25);
        tablet = (resources.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static int dp2px(float dp) {
        return Math.round(dp * density);
    }

    /**
     * The status bar height of the activity's window, or the system value before it is laid out.
     */
    public static int statusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top > 0 ? frame.top : statusBarHeight;
    }
}
