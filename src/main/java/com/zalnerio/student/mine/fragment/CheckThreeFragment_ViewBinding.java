/*
 * Connects CheckThreeFragment to its inflated layout. The constructor looks up six views by id
 * into the fragment's fields and attaches click listeners to three of them, which call nextCheck,
 * openSetting and reCheck. unbind nulls those fields, removes the listeners, and may run only
 * once.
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

public class CheckThreeFragment_ViewBinding implements Unbinder {
    private CheckThreeFragment target;

    /**
     * Kept apart from the fragment's fields so unbind can still reach these views after clearing
     * those fields.
     */
    private View checkThreeNextView;
    private View checkThreeSettingView;
    private View checkThreeAgainView;

    @UiThread
    public CheckThreeFragment_ViewBinding(final CheckThreeFragment target, View source) {
        this.target = target;

        // Each lookup throws if the layout lacks the id or the view has a different type, so a
        // layout mismatch shows up as soon as the fragment binds. The quoted text names the field
        // in that error.
        target.mCheckThreeIcon = Utils.findRequiredViewAsType(source, R.id.check_three_icon, "field 'mCheckThreeIcon'", ImageView.class);
        target.mCheckThreeTips = Utils.findRequiredViewAsType(source, R.id.check_three_tips, "field 'mCheckThreeTips'", TextView.class);
        View view;
        // The lookup is split into findRequiredView and castView because the same view is also
        // needed untyped to attach the listener.
        view = Utils.findRequiredView(source, R.id.check_three_next, "field 'mCheckThreeNext' and method 'nextCheck'");
        target.mCheckThreeNext = Utils.castView(view, R.id.check_three_next, "field 'mCheckThreeNext'", LinearLayout.class);
        checkThreeNextView = view;
        // A rapid double tap reaches nextCheck once, so StepEvent(3) is not posted twice by it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextCheck();
            }
        });
        target.mLlError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'mLlError'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.check_three_setting, "field 'mCheckThreeSetting' and method 'openSetting'");
        target.mCheckThreeSetting = Utils.castView(view, R.id.check_three_setting, "field 'mCheckThreeSetting'", TextView.class);
        checkThreeSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_three_again, "field 'mCheckThreeAgain' and method 'reCheck'");
        target.mCheckThreeAgain = Utils.castView(view, R.id.check_three_again, "field 'mCheckThreeAgain'", TextView.class);
        checkThreeAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.reCheck();
            }
        });
    }

    @Override
    public void unbind() {
        CheckThreeFragment target = this.target;
        // target is null after the first unbind, so a repeat call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckThreeIcon = null;
        target.mCheckThreeTips = null;
        target.mCheckThreeNext = null;
        target.mLlError = null;
        target.mCheckThreeSetting = null;
        target.mCheckThreeAgain = null;

        checkThreeNextView.setOnClickListener(null);
        checkThreeNextView = null;
        checkThreeSettingView.setOnClickListener(null);
        checkThreeSettingView = null;
        checkThreeAgainView.setOnClickListener(null);
        checkThreeAgainView = null;
    }
}
