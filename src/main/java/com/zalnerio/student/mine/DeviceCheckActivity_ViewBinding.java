/*
 * Wires DeviceCheckActivity's layout: the constructor fills the step indicator and pager fields
 * and gives the exit view a debouncing click listener that calls exitCheck. unbind nulls the
 * target and both fields, detaches the listener and throws if called a second time.
 */
package com.zalnerio.student.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.WrapViewPager;
import com.zalnerio.student.uikit.stepview.StepView;

public class DeviceCheckActivity_ViewBinding implements Unbinder {

    private DeviceCheckActivity target;

    private View exitView;

    @UiThread
    public DeviceCheckActivity_ViewBinding(final DeviceCheckActivity target, View source) {
        this.target = target;

        // A missing id or a wrong widget type throws here, at bind time, rather than later in
        // onCreate.
        target.stepView = Utils.findRequiredViewAsType(source, R.id.stepView, "field 'stepView'", StepView.class);
        target.checkViewpager = Utils.findRequiredViewAsType(source, R.id.checkViewpager, "field 'checkViewpager'", WrapViewPager.class);

        // Only the exit view is kept, since it is the one view with a listener that unbind must
        // detach.
        exitView = Utils.findRequiredView(source, R.id.checkExit, "method 'exitCheck'");
        exitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.exitCheck();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DeviceCheckActivity target = this.target;
        // A second unbind call throws instead of touching views that were already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.stepView = null;
        target.checkViewpager = null;

        // Detaching the listener drops the anonymous class that holds the activity.
        exitView.setOnClickListener(null);
        exitView = null;
    }
}
