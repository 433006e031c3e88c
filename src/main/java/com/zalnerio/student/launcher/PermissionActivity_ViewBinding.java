/*
 * Connects PermissionActivity's layout and image fields to the inflated views and routes debounced
 * clicks on the skip and commit buttons to delPage and commitPermission. Both button views are
 * kept so that unbind can detach their listeners after nulling the activity's fields.
 */
package com.zalnerio.student.launcher;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;

public class PermissionActivity_ViewBinding implements Unbinder {
    private PermissionActivity target;
    private View delPermissionView;
    private View commitPermissionView;

    @UiThread
    public PermissionActivity_ViewBinding(PermissionActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or the view has another type, naming
        // the field or method in the message.
        target.llPermission = Utils.findRequiredViewAsType(source, R.id.ll_permission, "field 'llPermission'", LinearLayout.class);
        target.imageIcon = Utils.findRequiredViewAsType(source, R.id.image_icon, "field 'imageIcon'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.del_permission, "method 'delPage'");
        delPermissionView = view;
        // A debouncing listener suppresses rapid repeated taps, so the app is not entered or
        // prompted twice from one burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.delPage();
            }
        });
        view = Utils.findRequiredView(source, R.id.commit_permission, "method 'commitPermission'");
        commitPermissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.commitPermission();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.llPermission = null;
        target.imageIcon = null;

        // Removing the listeners stops the buttons from calling into the activity after unbinding.
        delPermissionView.setOnClickListener(null);
        delPermissionView = null;

        commitPermissionView.setOnClickListener(null);
        commitPermissionView = null;
    }
}
