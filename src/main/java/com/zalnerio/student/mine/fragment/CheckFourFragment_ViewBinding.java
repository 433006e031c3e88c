/*
 * Connects CheckFourFragment to its inflated layout. The constructor looks up each view by id,
 * stores it in the fragment's fields, and attaches click listeners that call checkDone,
 * callService and resetTest. unbind reverses this by clearing the fragment's fields and the
 * listeners, and it works once per binding.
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

public class CheckFourFragment_ViewBinding implements Unbinder {
    private CheckFourFragment target;

    /**
     * The three clickable views are kept here so unbind can still remove their listeners after it
     * has nulled the fragment's own fields.
     */
    private View checkFourNextView;
    private View checkFourCallView;
    private View checkFourAgainView;

    @UiThread
    public CheckFourFragment_ViewBinding(final CheckFourFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks the id or the view has another type;
        // the quoted text names the field in that error.
        target.mCheckFourIcon = Utils.findRequiredViewAsType(source, R.id.check_four_icon, "field 'mCheckFourIcon'", ImageView.class);
        target.mCheckFourTips = Utils.findRequiredViewAsType(source, R.id.check_four_tips, "field 'mCheckFourTips'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.check_four_next, "field 'mCheckFourNext' and method 'checkDone'");
        target.mCheckFourNext = Utils.castView(view, R.id.check_four_next, "field 'mCheckFourNext'", LinearLayout.class);
        checkFourNextView = view;
        // DebouncingOnClickListener drops a second click that arrives before the first has been
        // handled, so a quick double tap calls checkDone once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.checkDone();
            }
        });
        target.mLlError = Utils.findRequiredViewAsType(source, R.id.ll_error, "field 'mLlError'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.check_four_call, "field 'mCheckFourCall' and method 'callService'");
        target.mCheckFourCall = Utils.castView(view, R.id.check_four_call, "field 'mCheckFourCall'", TextView.class);
        checkFourCallView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.callService();
            }
        });
        view = Utils.findRequiredView(source, R.id.check_four_again, "field 'mCheckFourAgain' and method 'resetTest'");
        target.mCheckFourAgain = Utils.castView(view, R.id.check_four_again, "field 'mCheckFourAgain'", TextView.class);
        checkFourAgainView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetTest();
            }
        });
    }

    @Override
    public void unbind() {
        CheckFourFragment target = this.target;
        // After the first unbind, target is null, so a second call throws instead of running
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCheckFourIcon = null;
        target.mCheckFourTips = null;
        target.mCheckFourNext = null;
        target.mLlError = null;
        target.mCheckFourCall = null;
        target.mCheckFourAgain = null;

        // Detaching the listeners drops the anonymous classes' hold on the fragment, which they
        // capture as target.
        checkFourNextView.setOnClickListener(null);
        checkFourNextView = null;
        checkFourCallView.setOnClickListener(null);
        checkFourCallView = null;
        checkFourAgainView.setOnClickListener(null);
        checkFourAgainView = null;
    }
}
