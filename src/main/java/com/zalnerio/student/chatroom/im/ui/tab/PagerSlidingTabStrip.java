package com.zalnerio.student.chatroom.im.ui.tab;

/**
 * Callbacks of a tab strip over a pager.
 */
public final class PagerSlidingTabStrip {

    private PagerSlidingTabStrip() {
    }

    public interface TabPageListener {
        void onTabIdle(int position);
    }

    public interface TabPageScrollListener {
        void onPageDragStart(int position);

        void onPageDragEnd(int position);
    }
}
