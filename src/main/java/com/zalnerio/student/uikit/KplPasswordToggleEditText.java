/*
 * Password field with a right-hand icon that toggles between hidden and plain text. A tap inside
 * the icon's area flips passwordVisible. Then updatePasswordVisibility swaps the icon and the
 * transformation method and moves the cursor to the end, while focus changes also choose which
 * icon is shown.
 */
package com.zalnerio.student.uikit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalnerio.student.R;

public class KplPasswordToggleEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private boolean passwordVisible = false;
    private Drawable showIcon;
    private Drawable hideIcon;

    public KplPasswordToggleEditText(Context context) {
        this(context, null);
    }

    public KplPasswordToggleEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public KplPasswordToggleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDrawables();
    }

    private void initDrawables() {
        showIcon = ContextCompat.getDrawable(getContext(), R.drawable.kpl_pwd_toggle_open);
        // Icons are drawn at 80% of their intrinsic size; for example, 40 by 40 becomes 32 by 32.
        showIcon.setBounds(0, 0, (int)(showIcon.getIntrinsicWidth() * 0.8), (int)(showIcon.getIntrinsicHeight() * 0.8));
        hideIcon = ContextCompat.getDrawable(getContext(), R.drawable.kpl_pwd_toggle_close);
        // This icon starts 4 pixels down, so a 40 pixel icon covers y 4 to 32.
        hideIcon.setBounds(0, 4, (int)(hideIcon.getIntrinsicWidth() * 0.8), (int)(hideIcon.getIntrinsicHeight() * 0.8));
        // False selects hideIcon rather than removing the icon, so a right drawable is set from
        // construction on.
        setToggleIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCompoundDrawables()[2] != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The hit area uses hideIcon's unscaled width; for example, width 600, right
                // padding 20 and icon width 40 accept x between 540 and 580.
                boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - hideIcon.getIntrinsicWidth()) && event.getX() < (getWidth() - getPaddingRight());
                if (tappedX) {
                    passwordVisible = !passwordVisible;
                }

            }
        }
        // Runs for every touch event, not only icon taps, so each touch reapplies the current mode
        // and puts the cursor at the end.
        updatePasswordVisibility();
        return super.onTouchEvent(event);
    }

    public void updatePasswordVisibility() {
        setToggleIconVisible(passwordVisible);
        if (passwordVisible) {
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.postInvalidate();
            CharSequence text = getText();
            if (text != null) {
                // An EditText's text is Editable, which is Spannable, so the cast holds.
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        } else {
            setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.postInvalidate();
            CharSequence text = getText();
            setSelection(text.length());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void afterTextChanged(Editable s) { }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On focus the icon follows whether there is text, not passwordVisible; the next touch
            // brings it back in line.
            setToggleIconVisible(getText().length() > 0);
        } else {
            setToggleIconVisible(false);
        }
    }

    public void setToggleIconVisible(boolean val) {
        Drawable img = val ? showIcon : hideIcon;
        // Only the right drawable is replaced; left, top and bottom are kept.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], img, getCompoundDrawables()[3]);
    }

}
