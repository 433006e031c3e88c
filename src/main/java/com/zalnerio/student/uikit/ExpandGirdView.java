/*
 * Grid view that grows to the full height of its rows instead of scrolling, by swapping the
 * parent's height constraint for a huge AT_MOST limit.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ExpandGirdView extends GridView {
    public ExpandGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandGirdView(Context context) {
        super(context);
    }

    public ExpandGirdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 以极大的高度上限测量，使网格展开显示全部内容
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifted by two because a measure spec keeps its mode in the top two bits; the unshifted
        // value would overwrite them.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
