package com.zalnerio.student.uikit;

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

    public void setOnClick(View.OnClickListener listener) {
        // Every setter dereferences titleView, so it must be assigned before any of them is
        // called.
        titleView.setOnClickListener(listener);
    }

    protected TitleBarView() {
        super(null);
    }
}
