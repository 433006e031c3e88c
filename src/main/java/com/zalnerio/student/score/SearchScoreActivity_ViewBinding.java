/*
 * Binds SearchScoreActivity's search box, tab bar, history and result lists, empty view and tab
 * line to their views. It routes clicks on the title view to backClick and undoes both on unbind.
 */
package com.zalnerio.student.score;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.im.ui.widget.ClearableEditTextWithIcon;
import com.zalnerio.student.uikit.KplSearchTabView;

public class SearchScoreActivity_ViewBinding implements Unbinder {
    private SearchScoreActivity target;
    private View searchTitle;

    @UiThread
    public SearchScoreActivity_ViewBinding(final SearchScoreActivity target, View source) {
        this.target = target;

        View view;
        // Each findRequiredView call throws if source lacks the id, and the AsType variant also
        // throws when the view has a different class. The string names the field in that message.
        target.mScoreSearch = Utils.findRequiredViewAsType(source, R.id.score_search, "field 'mScoreSearch'", ClearableEditTextWithIcon.class);
        target.searchTabs = Utils.findRequiredViewAsType(source, R.id.search_tab, "field 'searchTabs'", KplSearchTabView.class);
        target.historyList = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyList'", RecyclerView.class);
        target.searchBookList = Utils.findRequiredViewAsType(source, R.id.search_book_list, "field 'searchBookList'", RecyclerView.class);
        target.searchScoreList = Utils.findRequiredViewAsType(source, R.id.search_score_list, "field 'searchScoreList'", RecyclerView.class);
        target.searchEmpty = Utils.findRequiredViewAsType(source, R.id.search_empty, "field 'searchEmpty'", LinearLayout.class);
        target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
        target.tabLine = Utils.findRequiredView(source, R.id.tab_line, "field 'tabLine'");
        view = Utils.findRequiredView(source, R.id.search_title, "method 'backClick'");
        // Kept so unbind can remove the click listener set below.
        searchTitle = view;
        // DebouncingOnClickListener ignores further clicks that arrive in quick succession, so a
        // fast double tap calls backClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchScoreActivity target = this.target;
        // Calling unbind twice throws, so the fields and the listener are cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mScoreSearch = null;
        target.searchTabs = null;
        target.historyList = null;
        target.searchBookList = null;
        target.searchScoreList = null;
        target.searchEmpty = null;
        target.llHistory = null;
        target.tabLine = null;

        // The anonymous listener captures target, so removing it stops the view from referencing
        // the activity.
        searchTitle.setOnClickListener(null);
        searchTitle = null;
    }
}
