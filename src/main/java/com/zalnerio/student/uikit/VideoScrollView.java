/*
 * A ScrollView that passes every scroll change on to one optional listener, as the raw positions
 * and as a single distance value.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VideoScrollView extends ScrollView {

    public VideoScrollView(Context context) {
        super(context);
    }

    public VideoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private ScrollListener scrollListener;

    public interface ScrollListener {
        public void onScrollDistance(int position);
        public void onScrollPosition(int l, int t, int oldl, int oldt);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollPosition(l, t, oldl, oldt);
            // The value passed is the previous vertical offset, not the change: scrolling from 300
            // to 320 reports 300.
            scrollListener.onScrollDistance(Math.abs(oldt));
        }
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

}
