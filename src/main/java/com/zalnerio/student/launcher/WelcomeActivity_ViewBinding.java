/*
 * Connects WelcomeActivity's video view field and sends debounced clicks on the skip button to
 * skipWelcome. unbind nulls the field and detaches the listener. The binding exists only when
 * WelcomeActivity calls bind, which happens only on the first-launch branch.
 */
package com.zalnerio.student.launcher;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.uikit.KplFullScreenVideoView;

public class WelcomeActivity_ViewBinding implements Unbinder {
    private WelcomeActivity target;
    private View welcomeSkipView;

    @UiThread public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the layout has no view with this id or the view is not a
        // KplFullScreenVideoView.
        target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", KplFullScreenVideoView.class);
        view = Utils.findRequiredView(source, R.id.welcome_skip, "method 'skipWelcome'");
        welcomeSkipView = view;
        // A debouncing listener suppresses rapid repeated taps, so one burst of taps does not
        // navigate twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.skipWelcome();
            }
        });
    }

    @Override public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mVideoView = null;

        // Detaching the listener stops the skip button from calling into the activity after
        // unbinding.
        welcomeSkipView.setOnClickListener(null);
        welcomeSkipView = null;
    }
}
