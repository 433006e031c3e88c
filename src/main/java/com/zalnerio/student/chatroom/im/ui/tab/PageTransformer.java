package com.zalnerio.student.chatroom.im.ui.tab;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Fades pages as they move off screen.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(Math.max(0f, 1f - Math.abs(position)));
    }
}
