package com.zalnerio.student.uikit.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnerio.student.R;

/**
 * Styling shared by every toast built here is held in static fields, so any change applies to all
 * later toasts. The four show methods always use the tinted background.
 */
@SuppressLint("InflateParams")
public class ToastHelper {

    /**
     * Created once when the class loads. currentTypeface starts as this face and is applied to the
     * text of every toast.
     */
    private static final Typeface LOADED_TOAST_TYPEFACE = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    private static Typeface currentTypeface = LOADED_TOAST_TYPEFACE;
    @ColorInt
    private static int textColor = Color.parseColor("#ffffff");
    @ColorInt
    private static int failureColor = Color.parseColor("#e65100");
    @ColorInt
    private static int infoColor = Color.parseColor("#ff604b");
    @ColorInt
    private static int successColor = Color.parseColor("#77e0c6");
    @ColorInt
    private static int warningColor = Color.parseColor("#ef6c00");
    @ColorInt
    private static int defaultBgColor = Color.parseColor("#ff604b");
    /**
     * Read as sp (see the setTextSize call), so the size follows the user's font scale.
     */
    private static int toastTextSize = 16;
    /**
     * When true, every icon is tinted with textColor so it matches the text.
     */
    private static boolean tintIcon = true;

    /**
     * creating a custom warning toast
     *
     * @param context  context
     * @param message  String
     * @param duration Time to display toast.
     * @param withIcon If the provided value is true an icon will be shown
     */
    @CheckResult
    public static Toast showWarning(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        // Despite the name, this only builds the toast. The caller must call show() on the result,
        // which is why it is marked @CheckResult.
        return buildToast(context, message, ToastUtils.getDrawable(context, R.drawable.ic_error_outline_white_48dp), warningColor, duration, withIcon, true);
    }

    /**
     * creating a custom info toast
     *
     * @param context  context
     * @param message  String
     * @param duration Time to display toast.
     * @param withIcon If the provided value is true an icon will be shown
     */
    @CheckResult
    public static Toast showInfo(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return buildToast(context, message, ToastUtils.getDrawable(context, R.drawable.ic_info_outline_white_48dp), infoColor, duration, withIcon, true);
    }

    /**
     * creating a custom success toast
     *
     * @param context  context
     * @param message  String
     * @param duration Time to display toast.
     * @param withIcon If the provided value is true an icon will be shown
     */
    @CheckResult
    public static Toast showSuccess(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return buildToast(context, message, ToastUtils.getDrawable(context, R.drawable.ic_check_white_48dp), successColor, duration, withIcon, true);
    }

    /**
     * creating a custom error toast
     *
     * @param context  context
     * @param message  String
     * @param duration Time to display toast.
     * @param withIcon If the provided value is true an icon will be shown
     */
    @CheckResult
    public static Toast showFailure(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return buildToast(context, message, ToastUtils.getDrawable(context, R.drawable.ic_clear_white_48dp), failureColor, duration, withIcon, true);
    }

    /**
     * creating a default toast on the default background colour, with the error icon
     *
     * @param context  context
     * @param message  String
     * @param duration Time to display toast.
     * @param withIcon If the provided value is true an icon will be shown
     */
    @CheckResult
    public static Toast create(@NonNull Context context, @NonNull CharSequence message, int duration, boolean withIcon) {
        return buildToast(context, message, ToastUtils.getDrawable(context, R.drawable.ic_error_outline_white_48dp), defaultBgColor, duration, withIcon, true);
    }

    /**
     * creating a custom base toast, the background is either tinted or the default frame
     *
     * @param context      context
     * @param message      String
     * @param drawable     icon Drawable
     * @param tintColor    the color to tint the background
     * @param duration     Time to display toast.
     * @param withIcon     If the provided value is true an icon will be shown
     * @param showWithBg   If true the tinted background is used, otherwise the default frame
     */
    @SuppressLint("ShowToast")
    @CheckResult
    public static Toast buildToast(@NonNull Context context, @NonNull CharSequence message, Drawable drawable, @ColorInt int tintColor, int duration, boolean withIcon, boolean showWithBg) {
        // The empty text only gives a Toast that already carries the duration. Its default view is
        // replaced by setView below.
        Toast customToast = Toast.makeText(context, "", duration);
        // set the new layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A toast has no parent to inflate into. With a null root, the layout params on the root
        // of toast_layout are ignored.
        @SuppressLint("InflateParams")
        View toastLayout = inflater.inflate(R.layout.toast_layout, null);
        ImageView toastIcon = (ImageView) toastLayout.findViewById(R.id.toast_icon);
        TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
        // set background
        ToastUtils.setBackground(toastLayout, showWithBg ? ToastUtils.getTintedFrame(context, tintColor) : ToastUtils.getDrawable(context, R.drawable.toast_frame));
        // set icon if applicable
        if (withIcon) {
            // When withIcon is false the drawable is never read and may be null. When it is true,
            // a null drawable throws.
            if (drawable != null) {
                // The icon goes in as the ImageView background, not its image, so it stretches to
                // the view's bounds.
                ToastUtils.setBackground(toastIcon, tintIcon ? (ToastUtils.tintDrawable(drawable, textColor)) : drawable);
            } else {
                throw new IllegalArgumentException("Avoid passing 'ic_launcher' as null if 'withIcon' is set to true");
            }
        } else {
            // GONE rather than INVISIBLE, so the text also takes the space the icon would use.
            toastIcon.setVisibility(View.GONE);
        }
        // set text
        toastText.setText(message);
        toastText.setTextColor(textColor);
        toastText.setTypeface(currentTypeface);
        toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, toastTextSize);
        customToast.setView(toastLayout);
        return customToast;
    }
}
