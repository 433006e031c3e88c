/*
 * Shows a non-cancelable trial class notice with a close icon and a subscribe button. The
 * subscribe button opens SubscribeActivity with argument 0 and then dismisses the dialog.
 */
package com.zalnerio.student.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import com.zalnerio.student.R;
import com.zalnerio.student.menu.subscribe.SubscribeActivity;

public class TrialClassDialog extends Dialog {

    /**
     * Used to start SubscribeActivity from the subscribe click handler.
     */
    private Context context;

    public TrialClassDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kpl_trial_class_dialog);
        findViewById(R.id.iv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.iv_to_subscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the subscription screen first and then closes this dialog.
                SubscribeActivity.start(context, 0);
                dismiss();
            }
        });
        // The back key and outside taps are ignored, which leaves only the two buttons to close
        // the dialog.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
