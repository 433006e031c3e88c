/*
 * Shows a modal notice that cannot be dismissed by back press or an outside touch, so its positive
 * button is the only way out; tapping it calls the listener's onConfirm and then closes the
 * dialog.
 */
package com.zalnerio.student.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnerio.student.R;

public class ChatRoomDisableDialog {
    public static void show(Context context, final ConfirmListener listener) {
        final Dialog dialog = new Dialog(context);
        View contentView = View.inflate(context, R.layout.chat_room_disable_dialog, null);
        // A transparent window background leaves only the inflated layout's own shape visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView positive = contentView.findViewById(R.id.tv_positive);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConfirm();
                dialog.dismiss();
            }
        });
        dialog.setContentView(contentView);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static interface ConfirmListener {

        public void onConfirm();
    }
}
