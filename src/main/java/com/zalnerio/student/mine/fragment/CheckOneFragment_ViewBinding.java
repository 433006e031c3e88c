/*
 * Connects CheckOneFragment to its inflated layout. The constructor finds each required view by
 * id, fills the four view fields, and wires three buttons to startCheck, openSetting and reCheck.
 * unbind clears those fields and listeners, and it fails if called a second time.
 */
package com.zalnerio.student.mine.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;

public class CheckOneFragment_ViewBinding implements Unbinder {
    private CheckOneFragment target;

    /**
     * References to the clickable views, kept so unbind can detach their listeners.
     */
    private View checkOneNextView;
    private View checkOneSettingView;
    private View checkOneAgainView;

    @UiThread
    public CheckOneFragment_ViewBinding(final CheckOneFragment target, View source) {
        this.target = target;

        target.mCheckOneIcon = Utils.findRequiredViewAsType(source, R.id.check_one_icon, "field 'mCheckOneIcon'", ImageView.class);
        target.mCheckOneTips = Utils.findRequiredViewAsType(source, R.id.check_one_tips, "field 'mCheckOneTips'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.check_one_next, "field 'mCheckOneNext' and method 'startCheck'");
        target.mCheckOneNext = Utils.castView(view, R.id.check_one_next, "field 'mCheckOneNext'", LinearLayout.class);
        checkOneNextView = view;
        // Debouncing means a quick double tap calls startCheck once, so checkPermissions(1) is not
        // requested twice by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startCheck();
            }
        });
        target.mLlError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'mLlError'", LinearLayout.class);
        // The settings and retry views have no field in the fragment, so these binding fields are
        // their only references here. The quoted text appears in the error thrown when the id is
        // missing.
        view = Utils.findRequiredView(source, R.id.check_one_setting, "method 'openSetting'");
        checkOneSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_one_again, "method 'reCheck'");
        checkOneAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reCheck();
            }
        });
    }

    @Override
    public void unbind() {
        CheckOneFragment target = this.target;
        // A cleared binding has a null target, so a second unbind throws instead of touching
        // nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckOneIcon = null;
        target.mCheckOneTips = null;
        target.mCheckOneNext = null;
        target.mLlError = null;

        checkOneNextView.setOnClickListener(null);
        checkOneNextView = null;
        checkOneSettingView.setOnClickListener(null);
        checkOneSettingView = null;
        checkOneAgainView.setOnClickListener(null);
        checkOneAgainView = null;
    }
}
