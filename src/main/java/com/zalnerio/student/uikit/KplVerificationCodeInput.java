/*
 * A row of one-character boxes for entering a verification code. Typing moves focus forward, the
 * delete key moves it back, and pasting spreads the clipboard text over the boxes. Each box is
 * built in createInputs with its list position as its view id. onFocusChange turns that id into
 * currentIndex, which the text watcher and key listener then use to decide which box to focus or
 * clear. After every edit, notifyComplete joins the boxes' text and tells the listener whether all
 * of them are filled. Measurement and layout place the boxes left to right with itemMargin between
 * them.
 */
package com.zalnerio.student.uikit;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalnerio.student.R;
import com.zalnerio.student.chatroom.common.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class KplVerificationCodeInput extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, View.OnKeyListener {

    /** 验证码个数 */
    private int codeLength = 6;
    /** 每一块验证码间距 */
    private int itemMargin = 20;
    /*** 验证码输入类型 */
    private String inputType = "number";
    /** 获得焦点背景 */
    private Drawable focusedBackground = null;
    /** 正常背景 */
    private Drawable normalBackground = null;
    /**
     * Single listener. It is told after every text change and delete, whether or not the code is
     * complete.
     */
    private CodeCompleteListener completeListener;
    private boolean ready = false;
    private List<EditText> inputs = new ArrayList<>();
    /**
     * Position of the focused box, from 0 to codeLength - 1. onFocusChange sets it from the
     * focused box's id, and the text and key handlers also move it.
     */
    private int currentIndex = 0;
    /**
     * Vertical space above the boxes in onLayout; onMeasure adds it twice to the height.
     */
    private int padding;
    private int itemWidth;
    private int itemHeight;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public KplVerificationCodeInput(Context context, AttributeSet attrs ) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KplVerificationCodeInput);
        // Attributes are read by styleable index. The default length here is 4, so the field's
        // initial 6 never applies once the constructor runs.
        codeLength = typedArray.getInt(0, 4);
        padding = (int)typedArray.getDimension(5, 0);
        focusedBackground = typedArray.getDrawable(1);
        normalBackground = typedArray.getDrawable(2);
        // An absent attribute gives null, which matches no branch in createInputs, so the boxes
        // keep the phone input class.
        inputType = typedArray.getString(7);
        itemWidth = (int)typedArray.getDimension(6, itemWidth);
        itemHeight = (int)typedArray.getDimension(4, itemHeight);
        typedArray.recycle();
        createInputs();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void createInputs() {
        for (int i = 0; i < codeLength; i++) {
            PasteAwareEditText editText = new PasteAwareEditText(getContext());
            // Box size comes from the screen width, not from itemWidth or itemHeight. With a
            // screen width of 1080 and conversions of 540 and 420, six boxes come out 90 px wide
            // and 110 px tall.
            LayoutParams lp = new LayoutParams((ScreenUtil.screenWidth - ScreenUtil.dp2px(180.0F)) / codeLength,
                    (ScreenUtil.screenWidth - ScreenUtil.dp2px(140.0F)) / codeLength);
            if (i != codeLength - 1) {
                lp.rightMargin = itemMargin;
            }
            lp.gravity = Gravity.CENTER;
            editText.setOnKeyListener(this);
            // The first box starts with the focused background, matching the initial currentIndex
            // of 0.
            if (i == 0) {
                setItemBackground(editText, true);
            } else {
                setItemBackground(editText, false);
            }
            editText.setTextColor(Color.BLACK);
            editText.setLayoutParams(lp);
            editText.setGravity(Gravity.CENTER);
            editText.setTextSize(14);
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            // The length filter limits each box to one character, which the start == 0 test in
            // onTextChanged relies on.
            editText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(1)
            });
            if ( "number".equals(inputType) ) {
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if ("password".equals(inputType)) {
                // "password" only adds masking, so those boxes keep the phone input class set
                // above.
                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else if ("text".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
            } else if ("phone".equals(inputType)) {
                editText.setInputType(InputType.TYPE_CLASS_PHONE);
            }
            // The id is the box's position; onFocusChange reads it back as currentIndex.
            editText.setId(i);
            editText.setEms(1);
            editText.setOnFocusChangeListener(this);
            editText.addTextChangedListener(this);
            addView(editText, i);
            inputs.add(editText);
        }
    }

    /**
     * Focuses the leftmost empty box; if every box is filled, focus stays where it is.
     */
    private void focusFirstEmpty() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            EditText child = (EditText) getChildAt(i);
            if (child.getText().length() < 1) {
                child.requestFocus();
                break;
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void updateFocusBackground() {
        // Assumes inputs holds codeLength boxes, which createInputs guarantees.
        for (int i = 0; i < codeLength; i++) {
            if ( i == currentIndex) {
                setItemBackground(inputs.get(i), true);
            } else {
                setItemBackground(inputs.get(i), false);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setItemBackground(EditText editText, boolean focus) {
        // If the drawable for a state is null, the box keeps its current background.
        if ( normalBackground != null && !focus) {
            editText.setBackground(normalBackground);
        } else if ( focusedBackground != null && focus) {
            editText.setBackground(focusedBackground);
        }

    }

    /**
     * Stops at the first empty box, so the code holds only the characters before the gap. Boxes
     * "1", "2", "", "4" report (false, "12"), and all six filled report (true, the six
     * characters).
     */
    private void notifyComplete() {
        boolean complete = true;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < codeLength; i++) {
            String num = ((EditText)getChildAt(i)).getText().toString();
            if ((num).length() == 0) {
                complete = false;
                break;
            }
            sb = sb.append(num);
        }
        if ( this.completeListener != null ) {
            this.completeListener.onComplete(complete, sb.toString());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.setEnabled(enabled);
        }
    }

    public void clearAll() {
        for (int i=0; i < inputs.size(); i++){
            // Each setText("") fires the text watchers; afterTextChanged reports the emptied code.
            inputs.get(i).setText("");
        }
    }

    public void setOnCompleteListener(CodeCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each box is measured with this layout's own specs and the fixed sizes from its layout
        // params.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            this.measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
        }
        if(childCount>0) {
            View childAt = getChildAt(0);
            int h = childAt.getMeasuredHeight();
            int w = childAt.getMeasuredWidth();
            h += padding * 2;
            // The first box sets the size for all. A 90 px box with itemMargin 20 and six boxes
            // asks for (90 + 20) * 6 + 20 = 680 px of width, which is then resolved against the
            // spec.
            setMeasuredDimension(resolveSize((w + itemMargin) * codeLength + itemMargin, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Boxes are placed from the left at (width + itemMargin) * i, so the box at index 2 with
        // width 90 starts at 220. Layout-param margins and gravity are not consulted.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            view.setVisibility(View.VISIBLE);
            int cw = view.getMeasuredWidth();
            int ch = view.getMeasuredHeight();
            int cl = (cw + itemMargin) * i;
            int ct = padding;
            view.layout(cl, ct, cl + cw, ct + ch);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The listener hears of the edit in afterTextChanged, once the box holds the new contents.
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 如果什么都没有输入，返回；有输入，且当前位置不是最后一个输入框，焦点后移；
        if ( start == 0 && count >= 1 && currentIndex != inputs.size() - 1) {
            currentIndex++;
            inputs.get(currentIndex).requestFocus();
            updateFocusBackground();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() != 0) {
            // Pulls focus back to the leftmost gap if there is one, even after onTextChanged has
            // just moved it forward.
            focusFirstEmpty();
        }
        // Also after a box is emptied, so a cleared code is reported incomplete.
        notifyComplete();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            // Acting only on ACTION_DOWN stops one key press from clearing two boxes. The first
            // box's own key is left to the box. A filled box is cleared and keeps focus; an empty
            // one moves back and clears the box before it, so the next digit can go there.
            if ( event.getAction() == KeyEvent.ACTION_DOWN && currentIndex != 0 ) {
                if (inputs.get(currentIndex).length() == 0) {
                    currentIndex--;
                }
                inputs.get(currentIndex).setText("");
                inputs.get(currentIndex).requestFocus();
                updateFocusBackground();
                notifyComplete();
            }
        }
        // Returning false lets the box apply its own handling of the key as well.
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each box's id is its position, so this keeps currentIndex on the box that gained focus.
        currentIndex = v.getId();
    }

    public interface CodeCompleteListener {
        void onComplete(boolean isCompleted, String code);
    }

    /**
     * An inner class, so a paste in any box can reach the shared inputs list.
     */
    public class PasteAwareEditText extends AppCompatEditText {

        public PasteAwareEditText(Context context) {
            super(context);
        }

        @Override
        public boolean onTextContextMenuItem(int id) {
            // Writes the clipboard text one character per box from the first box, stopping at
            // whichever runs out first: "123456789" fills six boxes with "1" to "6". Each setText
            // fires the text watchers.
            if (id == android.R.id.paste) {
                ClipboardManager cmr = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                CharSequence clip = cmr.getText();
                if (clip != null) {
                    String pasted = clip.toString();
                    // 粘贴内容逐字符填入各输入框
                    for ( int i = 0; i < inputs.size() && i < pasted.length(); i++ ) {
                        inputs.get(i).setText(pasted.substring(i, i+1));
                    }
                }
            }
            return true;
        }
    }
}
