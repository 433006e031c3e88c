/*
 * Shows a modal class purchase notice whose only exit is its close icon, because back-press and
 * outside taps are disabled in onCreate.
 */
package com.zalnerio.student.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;

import com.zalnerio.student.R;

public class BuyClassDialog extends Dialog {

    private Context context;

    public BuyClassDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kpl_buy_class_dialog);
        findViewById(R.id.iv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // With cancel disabled, the back key and outside touches do not close the dialog, so the
        // close icon's dismiss is the only way out.
        setCancelable(false);
    }

    /**
     * Only delegates to Dialog.dismiss.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
