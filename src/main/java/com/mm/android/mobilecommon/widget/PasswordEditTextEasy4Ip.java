package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Password field whose focus changes also go to an OnFocusChangeEXListener, so a screen can react
 * (for example show the strength bar) without taking over the field's own focus listener.
 */
public class PasswordEditTextEasy4Ip extends AppCompatEditText {

    public interface OnFocusChangeEXListener {
        void onFocusChangeEX(View v, boolean hasFocus);
    }

    private OnFocusChangeEXListener focusChangeListener;

    public PasswordEditTextEasy4Ip(Context context) {
        this(context, null);
    }

    public PasswordEditTextEasy4Ip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (focusChangeListener != null) {
                    focusChangeListener.onFocusChangeEX(v, hasFocus);
                }
            }
        });
    }

    public void setOnFocusChangeEXListener(OnFocusChangeEXListener listener) {
        focusChangeListener = listener;
    }
}
