package com.zalnerio.student.chatroom.im.ui.tab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalnerio.student.chatroom.education.util.NonScrollViewPager;

/**
 * Base for tab pagers whose pages come from the tabs array, which subclasses fill; it also relays
 * select and drag events to those tabs.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.TabPageListener, PagerSlidingTabStrip.TabPageScrollListener, LazyTabFragment.TabLifecycle {

    protected final Context context;

    private final NonScrollViewPager viewPager;
    /**
     * One slot per tab, sized by tabCount and null until a subclass stores a fragment; getTab
     * returns it unchecked.
     */
    protected final LazyTabFragment[] tabs;
    private int selectedPosition = 0;

    @Override
    public Fragment getItem(int position) {
        return getTab(position);
    }


    public TabPagerAdapter(FragmentManager fm, int tabCount, Context context, NonScrollViewPager viewPager) {
        super(fm);
        tabs = new LazyTabFragment[tabCount];
        this.context = context;
        this.viewPager = viewPager;
        selectedPosition = 0;
    }

    public LazyTabFragment getTab(int position) {
        return tabs[position];
    }

    public void selectTab(int position) {
        // An out-of-range or empty slot is ignored. The new tab gets onSelected before the old one
        // gets onDeselected; a tab selected again is not deselected.
        LazyTabFragment tab = getTabOrNull(position);
        if (tab != null) {
            tab.onSelected();
            changeSelection(position);
        }
    }

    // Remembers the new position and notifies the previously selected tab
    private void changeSelection(int position) {
        // Read the old tab before selectedPosition is overwritten, otherwise the new tab would be
        // deselected instead.
        LazyTabFragment tab = getTabOrNull(selectedPosition);
        selectedPosition = position;
        if (tab != null && tab != getTabOrNull(position)) {
            tab.onDeselected();
        }
    }

    public void onTabIdle(int position) {

    }

    /**
     * A page scrolled into view builds its content.
     */
    public void onPageScrolled(int position) {
        LazyTabFragment tab = getTabOrNull(position);
        if (tab != null) {
            tab.onTabVisible();
        }
    }

    /**
     * The page the pager settled on becomes the selected tab.
     */
    public void onPageSettled(int position) {
        selectTab(position);
    }

    private LazyTabFragment getTabOrNull(int position) {
        // Bounds check so drag and select callbacks with an index like -1 do nothing.
        return position >= 0 && position < tabs.length ? tabs[position] : null;
    }

    @Override
    public void onPageDragStart(int position) {
        LazyTabFragment tab = getTabOrNull(position);
        if (tab != null) {
            tab.onDragStart();
        }
    }

    @Override
    public void onPageDragEnd(int position) {
        LazyTabFragment tab = getTabOrNull(position);
        if (tab != null) {
            tab.onDragEnd();
        }
    }

}
