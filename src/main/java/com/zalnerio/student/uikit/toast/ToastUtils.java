/*
 * Static helpers that load a drawable resource, set a view's background and tint a drawable;
 * getTintedFrame combines loading and tinting to colour the toast frame.
 */
package com.zalnerio.student.uikit.toast;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zalnerio.student.R;

/**
 * Drawable helpers for ToastHelper: loading, tinting and setting backgrounds.
 */
final class ToastUtils {

    private ToastUtils() {
    }

    static Drawable getDrawable(Context context, @DrawableRes int id) {
        return ContextCompat.getDrawable(context, id);
    }

    static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * The toast frame tinted with the given colour.
     */
    static Drawable getTintedFrame(Context context, @ColorInt int tintColor) {
        return tintDrawable(getDrawable(context, R.drawable.toast_frame), tintColor);
    }

    static Drawable tintDrawable(Drawable drawable, @ColorInt int tintColor) {
        // Tints in place with SRC_IN, which keeps the drawable's alpha and replaces its colour,
        // and returns the same instance.
        drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
