/*
 * Shows a non-cancelable leave-class notice with a caller-supplied title and an exit illustration
 * scaled to the screen width. The close icon is the only way to dismiss it.
 */
package com.zalnerio.student.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;

public class ClassLeaveDialog extends Dialog {

    private Context context;
    /**
     * Text for the title view, applied once in onCreate.
     */
    private String message;

    public ClassLeaveDialog(@NonNull Context context, @StyleRes int themeResId, String message) {
        super(context, themeResId);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.klass_leave_dialog);
        findViewById(R.id.iv_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textView = (TextView) findViewById(R.id.exit_title);
        textView.setText(message);

        ImageView imageView = (ImageView) findViewById(R.id.exit_icon);
        // The width is the screen width minus 80dp, and the height keeps a 610:256 width-to-height
        // ratio. With screenWidth 1080 and dp2px(80) giving 240, the width is 840 and the height
        // is 840*256/610 = 352 after integer division. Multiplying before dividing keeps the
        // fraction from truncating early.
        int iconWidth = ScreenUtil.screenWidth - ScreenUtil.dp2px(80.0F);
        int iconHeight = iconWidth * 256 / 610;
        Bitmap iconBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.kpl_exit_room_icon);
        // A filter of false gives unfiltered scaling, and the decoded full-size bitmap reference
        // is replaced by the scaled copy.
        iconBitmap = Bitmap.createScaledBitmap(iconBitmap, iconWidth, iconHeight, false);
        imageView.setImageBitmap(iconBitmap);
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
