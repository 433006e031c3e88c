/*
 * create inflates the confirm layout into a title-less dialog with a transparent window
 * background, fills title, message and buttons, and returns it unshown; show calls create with no
 * negative label and shows the result. An empty or null title hides the title view, and a null
 * negative label hides the negative button and gives it no click handler. The cancelable flag
 * governs both the back key and taps outside.
 */
package com.zalnerio.student.chatroom.im.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalnerio.student.R;

/**
 * A message with a positive and an optional negative button. A tap on either closes the dialog
 * and then tells the listener, which may be null.
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Private so every dialog is set up through create.
     */
    private ConfirmDialog(Context context) {
        super(context);
    }

    public static ConfirmDialog create(Context context, String title, String message, String positive,
                                       String negative, boolean cancelable, final ConfirmListener listener) {
        final ConfirmDialog dialog = new ConfirmDialog(context);
        // Window features must be requested before setContentView adds the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = View.inflate(context, R.layout.kpl_confirm_dialog, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background leaves only the inflated layout visible, without the
            // default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(cancelable);
        // Taps outside follow the same flag as the back key.
        dialog.setCanceledOnTouchOutside(cancelable);

        TextView titleView = contentView.findViewById(R.id.confirm_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        ((TextView) contentView.findViewById(R.id.confirm_message)).setText(message);

        TextView positiveView = contentView.findViewById(R.id.confirm_positive);
        positiveView.setText(positive);
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the listener runs.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        TextView negativeView = contentView.findViewById(R.id.confirm_negative);
        // Only null hides the button; an empty string still shows an empty button, unlike the
        // title check.
        if (negative == null) {
            negativeView.setVisibility(View.GONE);
        } else {
            negativeView.setText(negative);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        return dialog;
    }

    /**
     * A one-button notice, shown at once.
     */
    public static ConfirmDialog show(Context context, String title, String message, String ok,
                                     boolean cancelable, ConfirmListener listener) {
        // A null negative label leaves the positive button as the only one.
        ConfirmDialog dialog = create(context, title, message, ok, null, cancelable, listener);
        // Shown before returning; the caller keeps the dialog to dismiss it later.
        dialog.show();
        return dialog;
    }
}
