/*
 * Keeps one shared ProgressDialog in static fields, so screens can show and hide a loading
 * indicator without holding their own reference. show delegates to showWithListener only when
 * nothing is showing. showWithListener reuses the dialog for the same context and replaces it for
 * a new one, and dismiss hides it and clears the reference.
 */
package com.zalnerio.student.uikit.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogHelper {

    /**
     * Shared by all callers and reused while the context stays the same.
     */
    private static ProgressDialog progressDialog;
    private static Context context;

    public static ProgressDialog show(Context context, String msg) {
        ProgressDialogHelper.context = context;
        // Returns null instead of the dialog when one is already visible, so the return value can
        // be null.
        if (!isShowing()) {
            return showWithListener(context, msg, true, null);
        }
        return null;
    }

    public static ProgressDialog showWithListener(Context context, String msg, boolean cancelable, DialogInterface.OnCancelListener listener) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            // The message is set only when a dialog is created, so reuse with the same context
            // keeps the earlier message.
            progressDialog.setMessage(msg);
        } else {
            // A different context gets a new dialog, because a dialog is bound to the context it
            // was created with.
            if (progressDialog.getContext() != context) {
                dismiss();
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(msg);
            }
        }

        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                // The reference is cleared only after a showing dialog is dismissed without error;
                // a hidden one is kept for reuse.
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }
}
