/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it has focus
 * and contains text; a tap released on the icon empties the field. Focus changes, text changes and
 * touch events all go through setClearIconVisible, which swaps the right drawable. The view
 * registers itself as its own focus listener, so outside code should use
 * setOnFocusChangeEXListener; setOnFocusChangeListener would replace the built-in handling.
 */
package com.mm.android.base.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.mm.logic.R;

public class ClearEditText extends EditText implements View.OnFocusChangeListener {

    private Drawable clearIcon;
    private OnFocusChangeEXListener focusChangeListener;
    private boolean focused;
    /**
     * It starts as true so that the setClearIconVisible(false) call during setup is not skipped by
     * the early return.
     */
    private boolean clearIconVisible = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // A right drawable set in the layout is used as the icon. The built-in drawable is used
        // only when none is set.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon =
                    getResources().getDrawable(R.drawable.common_list_words_delete_n);
        }
        // The bounds are half the icon's natural size. setCompoundDrawables needs bounds to be
        // set, or it draws nothing.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth() / 2,
                clearIcon.getIntrinsicHeight() / 2);
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
    }

    private void setClearIconVisible(boolean visible) {
        if (this.clearIconVisible == visible) {
            return;
        }
        this.clearIconVisible = visible;

        // Any error indicator is dropped before the right slot is replaced.
        setError(null);

        Drawable[] compoundDrawables = getCompoundDrawables();
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], null, compoundDrawables[3]);

        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], right, compoundDrawables[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (focusChangeListener != null) {
            // The extra listener is called first, before the icon's visibility changes.
            focusChangeListener.onFocusChangeEX(v, hasFocus);
        }
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            // Without focus the icon stays hidden, even when the text is set from code.
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release is checked, and only while the right drawable is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // Clear the text when the touch is released on the clear icon
            boolean isInnerWidth =
                    (event.getX() > (getWidth() - getTotalPaddingRight()))
                            && (event.getX() < (getWidth() - getPaddingRight()));
            // The icon lies between the total right padding (icon plus gap) and the plain right
            // padding, measured in from the right edge.
            if (isInnerWidth) {
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener focusChangeEXListener) {
        this.focusChangeListener = focusChangeEXListener;
    }

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View view, boolean hasFocus);
    }
}
