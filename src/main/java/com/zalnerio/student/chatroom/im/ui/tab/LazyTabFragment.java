package com.zalnerio.student.chatroom.im.ui.tab;

import android.support.v4.app.Fragment;

/**
 * A pager tab that builds its content only when it becomes visible.
 */
public abstract class LazyTabFragment extends Fragment {

    /**
     * The pager adapter that drives the tab.
     */
    public interface TabLifecycle {
    }

    private TabLifecycle adapter;

    public void setAdapter(TabLifecycle adapter) {
        this.adapter = adapter;
    }

    public void onTabVisible() {
    }

    public void onSelected() {
        if (getView() != null) {
            onTabVisible();
        }
    }

    public void onDeselected() {
    }

    public void onDragStart() {
    }

    public void onDragEnd() {
    }
}
