/*
 * Connects KplEditInfoDialog's views and click methods for ButterKnife. The constructor finds the
 * two section layouts and the six clickable views under the source view and wires each view to its
 * dialog method, keeping references so unbind can detach them. Each lookup throws if the id is
 * missing, naming the field or method in the message. unbind clears the dialog's fields and every
 * listener, and a second call throws.
 */
package com.zalnerio.student.uikit.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.zalnerio.student.R;

public class KplEditInfoDialog_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private KplEditInfoDialog target;

    /**
     * Kept only so that unbind can remove their listeners.
     */
    private View girlView;
    private View boyView;
    private View sexCancelView;
    private View photoView;
    private View cameraView;
    private View avatarCancelView;

    @UiThread
    public KplEditInfoDialog_ViewBinding(final KplEditInfoDialog target, View source) {
        this.target = target;

        // Reused in turn for each clickable view.
        View view;
        // findRequiredViewAsType also casts, so it fails if the view is missing or is not a
        // LinearLayout.
        target.llEditSex = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_edit_sex, "field 'llEditSex'", LinearLayout.class);
        target.llEditAvatar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_edit_avatar, "field 'llEditAvatar'", LinearLayout.class);
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit_dialog_girl, "method 'girlClick'");
        girlView = view;
        // DebouncingOnClickListener suppresses rapid repeat clicks, so a double tap delivers the
        // choice once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.girlClick();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit_dialog_boy, "method 'boyClick'");
        boyView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.boyClick();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit_sex_cancel, "method 'sexCancel'");
        sexCancelView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sexCancel();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit_dialog_photo, "method 'photoClick'");
        photoView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.photoClick();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit_dialog_camera, "method 'cameraClick'");
        cameraView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cameraClick();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_edit_avatar_cancel, "method 'avatarCancel'");
        avatarCancelView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.avatarCancel();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KplEditInfoDialog target = this.target;
        // Clearing target first makes a second call fail at this check instead of touching views
        // that were already released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.llEditSex = null;
        target.llEditAvatar = null;

        // Removing the listeners drops the anonymous classes' references to the dialog.
        girlView.setOnClickListener(null);
        girlView = null;
        boyView.setOnClickListener(null);
        boyView = null;
        sexCancelView.setOnClickListener(null);
        sexCancelView = null;
        photoView.setOnClickListener(null);
        photoView = null;
        cameraView.setOnClickListener(null);
        cameraView = null;
        avatarCancelView.setOnClickListener(null);
        avatarCancelView = null;
    }
}
