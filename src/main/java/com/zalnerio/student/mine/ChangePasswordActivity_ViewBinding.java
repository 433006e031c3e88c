/*
 * Wires ChangePasswordActivity's layout to the activity. The constructor fills five view fields
 * and attaches debouncing click listeners to the send and change buttons, which forward to
 * sendSmsClick and changeBtnClick. unbind clears the fields, detaches both listeners and throws if
 * called again.
 */
package com.zalnerio.student.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;

public class ChangePasswordActivity_ViewBinding implements Unbinder {

    private ChangePasswordActivity target;

    /**
     * Only the two views with click handlers are kept, so unbind can detach their listeners.
     */
    private View sendSmsView;
    private View changeView;

    @UiThread
    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds and casts in one step; it is used for views that need a
        // field but no click handler.
        target.mUserTel = Utils.findRequiredViewAsType(source, R.id.tv_tel_user, "field 'mUserTel'", TextView.class);
        // Views that need both a field and a handler are found once, then cast, so the same
        // instance gets the listener.
        view = Utils.findRequiredView(source, R.id.send_sms_btn, "field 'sendSmsBtn' and method 'sendSmsClick'");
        target.sendSmsBtn = Utils.castView(view, R.id.send_sms_btn, "field 'sendSmsBtn'", TextView.class);
        sendSmsView = view;
        // The debouncing listener ignores a repeat tap until its posted re-enable runs, which
        // keeps a double tap from requesting two codes at once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendSmsClick();
            }
        });

        // A type mismatch throws at bind time, so both inputs must remain
        // ClearableEditTextWithIcon in the layout.
        target.mEditSms = Utils.findRequiredViewAsType(source, R.id.edit_sms, "field 'mEditSms'", ClearableEditTextWithIcon.class);
        target.mEditNewPassword = Utils.findRequiredViewAsType(source, R.id.edit_new_password, "field 'mEditNewPassword'",
                ClearableEditTextWithIcon.class);

        view = Utils.findRequiredView(source, R.id.change_btn, "field 'changeBtn' and method 'changeBtnClick'");
        target.changeBtn = Utils.castView(view, R.id.change_btn, "field 'changeBtn'", TextView.class);
        changeView = view;
        // Debouncing here keeps a double tap from sending the code check twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeBtnClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePasswordActivity target = this.target;
        // A second unbind call throws instead of dereferencing the already-null views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the activity's references to its views once unbinding is done.
        target.mUserTel = null;
        target.sendSmsBtn = null;
        target.mEditSms = null;
        target.mEditNewPassword = null;
        target.changeBtn = null;

        // Detaching the listeners drops the anonymous classes that hold the activity.
        sendSmsView.setOnClickListener(null);
        sendSmsView = null;

        changeView.setOnClickListener(null);
        changeView = null;
    }
}
