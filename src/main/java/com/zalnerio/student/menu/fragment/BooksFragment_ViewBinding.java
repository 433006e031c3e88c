/*
 * Connects BooksFragment's three view fields and its search-field click to the inflated layout,
 * and undoes that in unbind. The constructor finds each required id in source, casts it to the
 * field's type and assigns it to the fragment; the search field also gets a
 * DebouncingOnClickListener that calls toSearch. That view is kept in viewEtSearchScore so unbind
 * can remove the listener after clearing the fragment's fields.
 */
package com.zalnerio.student.menu.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;
import com.zalnerio.student.uikit.refresh.RefreshLayout;

public class BooksFragment_ViewBinding implements Unbinder {
    private BooksFragment target;

    private View viewEtSearchScore;

    @UiThread
    public BooksFragment_ViewBinding(final BooksFragment target, View source) {
        this.target = target;

        View view;
        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'pullToRefreshLayout'", RefreshLayout.class);
        target.bookList = Utils.findRequiredViewAsType(source, R.id.bookList, "field 'bookList'", RecyclerView.class);
        // The description names both the field and the method, so a missing view reports both uses
        // in its error.
        view = Utils.findRequiredView(source, R.id.et_search_score, "field 'etSearchScore' and method 'toSearch'");
        target.etSearchScore = Utils.castView(view, R.id.et_search_score, "field 'etSearchScore'", ClearableEditTextWithIcon.class);
        viewEtSearchScore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.toSearch();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BooksFragment target = this.target;
        // unbind runs once; target is null afterward, and a second call throws here instead of
        // touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pullToRefreshLayout = null;
        target.bookList = null;
        target.etSearchScore = null;

        viewEtSearchScore.setOnClickListener(null);
        viewEtSearchScore = null;
    }
}
