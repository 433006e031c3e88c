/*
 * Title bar inflated from a layout and configured from XML attributes: background, title text and
 * an optional right-hand text. A back area finishes the hosting Activity by default, and setters
 * let callers change the texts, background, back visibility and both click handlers after
 * construction.
 */
package com.zalnerio.student.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnerio.student.R;

public class KplCommonTitleView extends RelativeLayout{

	private Context context;
	private RelativeLayout titleLayout;
	private TextView titleTextView;
	private TextView titleRightTextView;
	private RelativeLayout backLayout;

	public KplCommonTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.kpl_common_title, this);

		// Attributes are read by position: index 0 is the background resource, 1 the right text
		// and 2 the title.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.KplCommonTitleView);
		titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		// Falls back to transparent when no background attribute is given.
		titleLayout.setBackgroundResource(typedArray.getResourceId(0, R.color.transparent));

		backLayout  = (RelativeLayout) view.findViewById(R.id.rl_title_back);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing when the view was inflated with a context that is not itself an
				// Activity.
				if (KplCommonTitleView.this.context instanceof Activity) {
					Activity activity = (Activity) KplCommonTitleView.this.context;
					activity.finish();
				}
			}
		});
		titleTextView = (TextView) view.findViewById(R.id.title_text);
		titleTextView.setText(typedArray.getString(2));

		//右标题设置
		titleRightTextView = (TextView) view.findViewById(R.id.title_right_text);
		// The right text is made visible only when the attribute is present; otherwise its
		// visibility stays as the layout defines it.
		if (typedArray.getString(1) != null) {
			titleRightTextView.setVisibility(View.VISIBLE);
			titleRightTextView.setText(typedArray.getString(1));
		}
		typedArray.recycle();
	}

	/**
	 * 设置标题栏背景色
	 * @param res
	 */
	public void setTitleBG(int res){
		titleLayout.setBackgroundResource(res);
	}

	/**
	 * 设置标题文本
	 * @param title
	 */
	public void setTitleText(String title){
		titleTextView.setText(title);
	}

	/**
	 * 设置标题栏右边文字
	 * @param str
	 */
	public void setTitleRightText(String str){
		titleRightTextView.setVisibility(View.VISIBLE);
		titleRightTextView.setText(str);
	}

	/**
	 * 隐藏返回键
	 */
	public void setBackGone(boolean isGone){
		backLayout.setVisibility(isGone?View.GONE:View.VISIBLE);
	}

	/**
	 * 返回按钮监听
	 */
	public void setOnBackClick(OnClickListener onClickListener){
		// Replaces the default listener, so the Activity is no longer finished automatically.
		backLayout.setOnClickListener(onClickListener);
	}

	/**
	 * 右侧标题按钮监听
	 */
	public void setOnRightClick(OnClickListener onClickListener){
		titleRightTextView.setOnClickListener(onClickListener);
	}
}
