/*
 * Placeholder view inflated from a layout; its tip text comes from an XML attribute and can be
 * changed later with setTipsText.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnerio.student.R;

public class KplEmptyView extends RelativeLayout {

    private TextView tipsText;

    public KplEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = View.inflate(context, R.layout.kpl_empty_view, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.KplEmptyView);
        tipsText = (TextView) view.findViewById(R.id.wlc_empty_tips);
        // Index 0 of the styleable is the tip text; when the attribute is absent, getString
        // returns null and the text is shown empty.
        tipsText.setText(typedArray.getString(0));
        typedArray.recycle();
    }

    /**
     * 设置提示文本
     *
     * @param str
     */
    public void setTipsText(String str) {
        tipsText.setText(str);
    }
}
