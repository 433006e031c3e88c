/*
 * Text field that can show a left icon, shows a clear icon on the right only while it holds text,
 * and draws a thin baseline under itself. Every text change runs refreshDrawables, which takes the
 * show or hide path. A touch released over the right icon strip empties the text. Each constructor
 * loads the default clear icon before calling initView, because initView uses it.
 */
package com.zalnerio.student.chatroom.im.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;

/**
 * Edit Text with a clear icon inside shows up after a length above 0 typed
 *
 */

public class ClearableEditTextWithIcon extends AppCompatEditText implements TextWatcher, View.OnTouchListener {
    /**
     * Set by setIconResource; until then it stays null and no left icon is drawn.
     */
    private Drawable leftIcon;
    private Drawable clearIcon;
    /**
     * When true, onDraw adds the baseline; every constructor turns it on.
     */
    private boolean showBaseline;
    private Paint borderPaint;

    public ClearableEditTextWithIcon(Context context) {
        super(context);
        clearIcon = getResources().getDrawable(R.drawable.kpl_edit_delete_icon);
        showBaseline = true;
        initView();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearIcon = getResources().getDrawable(R.drawable.kpl_edit_delete_icon);
        showBaseline = true;
        initView();
    }

    public ClearableEditTextWithIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearIcon = getResources().getDrawable(R.drawable.kpl_edit_delete_icon);
        showBaseline = true;
        initView();
    }

    /**
     * Builds the baseline paint with a fixed color and a 2dp stroke, registers the widget as its
     * own touch and text listener, then applies the icons for the current text.
     */
    private void initView() {
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.parseColor("#EFF4F4"));
        borderPaint.setStrokeWidth(ScreenUtil.dp2px(2f));

        setOnTouchListener(this);

        addTextChangedListener(this);
        clearIcon.setBounds(-30, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        refreshDrawables();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showBaseline) {
            // The line sits one pixel above the bottom edge and is inset 15dp from both sides.
            canvas.drawLine(ScreenUtil.dp2px(15f), getHeight() - 1, getWidth() - ScreenUtil.dp2px(15f), getHeight() - 1, borderPaint);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setShowBaseline(boolean b) {
        showBaseline = b;
    }

    public void setIconResource(int id) {
        leftIcon = getResources().getDrawable(id);
        leftIcon.setBounds(0, 0, ScreenUtil.dp2px(20f), ScreenUtil.dp2px(20f));
        refreshDrawables();
    }

    /**
     * Reapplies the icons, so the new image shows at once if there is text.
     */
    public void setDeleteImage(int id) {
        clearIcon = getResources().getDrawable(id);
        clearIcon.setBounds(-30, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        refreshDrawables();
    }

    /**
     * Empty text hides the clear icon; any text shows it.
     */
    public void refreshDrawables() {
        if (getText().toString().equals("")) {
            hideClearIcon();
        } else {
            showClearIcon();
        }
    }

    /**
     * Keeps the top and bottom drawables already set, puts the left icon back and leaves the right
     * slot empty.
     */
    public void hideClearIcon() {
        setCompoundDrawablePadding(ScreenUtil.dp2px(15f));
        //影藏时设置LeftICon，来调正位置
        setCompoundDrawablesWithIntrinsicBounds(leftIcon, getCompoundDrawables()[1],
                null, getCompoundDrawables()[3]);
    }

    public void showClearIcon() {
        setCompoundDrawablePadding(ScreenUtil.dp2px(15f));
        setCompoundDrawablesWithIntrinsicBounds(leftIcon, getCompoundDrawables()[1],
                clearIcon, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Slot 2 is the right drawable, so taps are only checked while the clear icon shows.
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {

                // The hit area is a strip as wide as the clear icon, just inside the right
                // padding; e.g. width 600, right padding 20 and an icon 40 wide accept x above
                // 540.
                boolean isInnerWidth = (event.getX() > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
                if (isInnerWidth) {
                    setText("");
                    hideClearIcon();
                }
            }
        }
        // Returning false lets the EditText still handle the touch itself, such as focus and
        // cursor moves.
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshDrawables();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
