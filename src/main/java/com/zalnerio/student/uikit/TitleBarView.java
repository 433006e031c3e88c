/*
 * A title bar made of one centred TextView that fills the layout. The setters change that label's
 * background, its text and its click listener.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarView extends RelativeLayout {

    private TextView titleView;

    public void setTitleBG(int resId) {
        titleView.setBackgroundResource(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Attaching a listener makes the label itself take the clicks inside its area.
     */
    public void setOnClick(View.OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain label filling the view; it stays non-clickable so clicks reach this view.
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
