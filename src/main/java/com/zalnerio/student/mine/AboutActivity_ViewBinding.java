/*
 * Wires AboutActivity's layout to the activity. The constructor looks up six views in source,
 * stores the version TextView in the activity's field, and gives each view a debouncing click
 * listener that forwards to the matching handler. Each view is kept so that unbind can detach its
 * listener. unbind nulls the target, the field and the views, and it may run only once.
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

public class AboutActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private AboutActivity target;

    /**
     * View references are held only so unbind can remove their click listeners.
     */
    private View appVersionView;
    private View commentUsView;
    private View wechatView;
    private View telView;
    private View agreementView;
    private View disclaimerView;

    @UiThread
    public AboutActivity_ViewBinding(final AboutActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the description string
        // is used in that error message.
        view = Utils.findRequiredView(source, R.id.app_version, "field 'appVersion' and method 'showTime'");
        // castView throws if the view found is not a TextView, so a layout change that swaps the
        // widget type fails here, at bind time.
        target.appVersion = Utils.castView(view, R.id.app_version, "field 'appVersion'", TextView.class);
        appVersionView = view;
        // A DebouncingOnClickListener ignores further clicks until a re-enable it posts after a
        // click has run, so a double tap does not fire showTime twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.showTime();
            }
        });

        commentUsView = Utils.findRequiredView(source, R.id.comment_us, "method 'commentUs'");
        commentUsView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.commentUs();
            }
        });

        wechatView = Utils.findRequiredView(source, R.id.rl_about_wechat, "method 'wechatClick'");
        wechatView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.wechatClick();
            }
        });

        telView = Utils.findRequiredView(source, R.id.rl_about_tel, "method 'callService'");
        telView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.callService();
            }
        });

        agreementView = Utils.findRequiredView(source, R.id.rl_agreement, "method 'agreementClick'");
        agreementView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.agreementClick();
            }
        });

        disclaimerView = Utils.findRequiredView(source, R.id.rl_disclaimer, "method 'disclaimerClick'");
        disclaimerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.disclaimerClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy keeps the activity reachable for clearing its field after this.target is
        // nulled.
        AboutActivity target = this.target;
        // A second unbind call throws rather than failing silently on the already-null views.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.appVersion = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it alive.
        appVersionView.setOnClickListener(null);
        appVersionView = null;

        commentUsView.setOnClickListener(null);
        commentUsView = null;

        wechatView.setOnClickListener(null);
        wechatView = null;

        telView.setOnClickListener(null);
        telView = null;

        agreementView.setOnClickListener(null);
        agreementView = null;

        disclaimerView.setOnClickListener(null);
        disclaimerView = null;
    }
}
