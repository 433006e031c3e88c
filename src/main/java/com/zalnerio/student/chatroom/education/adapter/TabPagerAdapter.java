/*
 * Supplies the pages of a tabbed pager whose page count is fixed at construction, one tab fragment
 * per ChatRoomTab index. The constructor hands the application context and the pager to the shared
 * base adapter. It then fills the inherited tabs array, reusing a fragment the FragmentManager
 * already holds or creating a new one. Each fragment is linked back to this adapter and given its
 * tab type.
 */
package com.zalnerio.student.chatroom.education.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalnerio.student.chatroom.education.fragment.tab.BaseTabFragment;
import com.zalnerio.student.chatroom.education.fragment.tab.ChatRoomTab;
import com.zalnerio.student.chatroom.education.util.NonScrollViewPager;

import java.util.Iterator;
import java.util.List;

public class TabPagerAdapter extends com.zalnerio.student.chatroom.im.ui.tab.TabPagerAdapter {

    private int tabCount;

    public TabPagerAdapter(FragmentManager fm, Context context, NonScrollViewPager pager, int pageCount){
        super(fm, pageCount, context.getApplicationContext(), pager);
        tabCount = pageCount;
        initFragments(fm, pageCount);
    }


    /**
     * A fragment is reused only when its class is exactly the tab's fragmentClass, so a subclass
     * does not match. If that class cannot be created through its no-argument constructor, the
     * error is logged and the slot is left unset.
     */
    public void initFragments(FragmentManager fm, int pageCount) {
        for (int i = 0; i < pageCount; i++) {
            try {
                List<Fragment> fragments = fm.getFragments();
                BaseTabFragment fragment = null;
                if (fragments != null) {
                    // reuse a fragment already restored by the FragmentManager
                    Iterator<Fragment> iterator = fragments.iterator();
                    while (iterator.hasNext()) {
                        Fragment tempFragment = iterator.next();
                        if (tempFragment.getClass() == ChatRoomTab.fromIndex(i).fragmentClass) {
                            fragment = (BaseTabFragment) tempFragment;
                            break;
                        }
                    }
                }
                if (fragment == null) {
                    fragment = ChatRoomTab.fromIndex(i).fragmentClass.newInstance();
                }
                fragment.setAdapter(this);
                fragment.setTabType(ChatRoomTab.fromIndex(i));
                tabs[i] = fragment;
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public int getTabCount() {
        return tabCount;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ChatRoomTab chatRoomTab = ChatRoomTab.fromIndex(position);
        int resId = 0;
        if (chatRoomTab != null){
            resId = chatRoomTab.titleRes;
        }
        // An index with no ChatRoomTab, or a tab whose title resource is 0, gets an empty title.
        return resId == 0 ? "" : context.getText(resId);
    }

}
