/*
 * ButterKnife binding for KplSearchTabView: it fills the two tab fields from the source view and
 * routes each tab's clicks to bookSelect or scoreSelect. unbind reverses this by clearing the
 * fields and click listeners, and can run only once.
 */
package com.zalnerio.student.uikit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalnerio.student.R;

public class KplSearchTabView_ViewBinding implements Unbinder {
    private KplSearchTabView target;

    private View bookTabView;
    private View scoreTabView;

    @UiThread
    public KplSearchTabView_ViewBinding(final KplSearchTabView target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the quoted description goes into its
        // error message. castView throws if the view is not a TextView.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.search_book_tab, "field 'searchBookTab' and method 'bookSelect'");
        target.searchBookTab = butterknife.internal.Utils.castView(view, R.id.search_book_tab, "field 'searchBookTab'", TextView.class);
        // Kept so that unbind can detach the click listener from the same view.
        bookTabView = view;
        // A debouncing listener, so a second click that comes too soon after the first is not
        // delivered to the target.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bookSelect();
            }
        });
        view = butterknife.internal.Utils.findRequiredView(source, R.id.search_score_tab, "field 'searchScoreTab' and method 'scoreSelect'");
        target.searchScoreTab = butterknife.internal.Utils.castView(view, R.id.search_score_tab, "field 'searchScoreTab'", TextView.class);
        scoreTabView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.scoreSelect();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        KplSearchTabView target = this.target;
        // A null target means unbind already ran, so a second call fails rather than passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.searchBookTab = null;
        target.searchScoreTab = null;

        bookTabView.setOnClickListener(null);
        bookTabView = null;
        scoreTabView.setOnClickListener(null);
        scoreTabView = null;
    }
}
