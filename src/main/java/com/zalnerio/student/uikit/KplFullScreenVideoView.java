/*
 * Video view that fills the exact size its parent gives it instead of keeping the video's aspect
 * ratio.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class KplFullScreenVideoView extends VideoView {

	public KplFullScreenVideoView(Context context) {
		super(context);
	}
	
	public KplFullScreenVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public KplFullScreenVideoView(Context context, AttributeSet attrs, int defStyle) {  
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an EXACTLY spec, getDefaultSize returns the spec's size.
		int width = getDefaultSize(0, widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only when both dimensions are EXACTLY (for example, match_parent giving 1080 by 1920) is
        // that size taken as is; otherwise VideoView's own measuring applies.
        if(widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY){
        	setMeasuredDimension(width, height);
        }
        else{
        	super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
	}
}
