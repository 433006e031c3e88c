/*
 * Offers either a sex choice or an avatar source choice, depending on the mode given at
 * construction, and passes the pick to a listener as an integer code before dismissing.
 * ButterKnife binds the two sections and the six click handlers once the content view is set. The
 * cancel handlers only dismiss.
 */
package com.zalnerio.student.uikit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnerio.student.R;

public class KplEditInfoDialog extends Dialog {

    @BindView(R.id.ll_edit_sex)
    LinearLayout llEditSex;
    @BindView(R.id.ll_edit_avatar)
    LinearLayout llEditAvatar;
    /**
     * 1 shows the sex section and 2 the avatar section; any other value leaves both as the layout
     * defines them.
     */
    private int mode;
    /**
     * Must be set through setListener before any choice is clicked, because the choice handlers
     * call it directly.
     */
    private OnSexChosenListener listener;

    public KplEditInfoDialog(@NonNull Context context, @StyleRes int themeResId, int mode) {
        super(context, themeResId);
        this.mode = mode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kpl_edit_info_dialog);
        // Binding has to follow setContentView, since it looks views up in the content that was
        // just set.
        ButterKnife.bind(this);
        setCancelable(false);
        if (mode == 1) {
            llEditSex.setVisibility(View.VISIBLE);
            llEditAvatar.setVisibility(View.GONE);
        } else if (mode == 2) {
            llEditSex.setVisibility(View.GONE);
            llEditAvatar.setVisibility(View.VISIBLE);
        }

    }

    @OnClick(R.id.tv_edit_dialog_girl)
    public void girlClick() {
        listener.onClick(2);
        dismiss();
    }

    @OnClick(R.id.tv_edit_dialog_boy)
    public void boyClick() {
        listener.onClick(1);
        dismiss();
    }

    @OnClick(R.id.tv_edit_sex_cancel)
    public void sexCancel() {
        dismiss();
    }

    @OnClick(R.id.tv_edit_dialog_photo)
    public void photoClick() {
        // Photo reports 1 and camera reports 2, so a code only has meaning together with the mode
        // that was shown.
        listener.onClick(1);
        dismiss();
    }

    @OnClick(R.id.tv_edit_dialog_camera)
    public void cameraClick() {
        listener.onClick(2);
        dismiss();
    }

    @OnClick(R.id.tv_edit_avatar_cancel)
    public void avatarCancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void setListener(OnSexChosenListener listener) {
        this.listener = listener;
    }

    public interface OnSexChosenListener {
        /**
         * Receives the code of the chosen option; what the code means depends on the dialog's
         * mode.
         */
        void onClick(int sex);
    }
}
