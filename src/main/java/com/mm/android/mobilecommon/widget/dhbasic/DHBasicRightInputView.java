/*
 * Builds a horizontal row in code: a title read from the layout's android:text and a single-line,
 * end-aligned input field, each given half the width. The getters and the setter all work on that
 * one field.
 */
package com.mm.android.mobilecommon.widget.dhbasic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings row with its title (the row's android:text) on the left and an input field on the
 * right.
 */
public class DHBasicRightInputView extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final EditText rightEt;

    public DHBasicRightInputView(Context context) {
        this(context, null);
    }

    public DHBasicRightInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        // Vertical padding is half the horizontal padding, 8 dp against 16 dp.
        setPadding(padding, padding / 2, padding, padding / 2);
        TextView titleView = new TextView(context);
        if (attrs != null) {
            // A resource reference wins; otherwise the literal attribute text is used, and with no
            // attributes at all the title stays empty.
            int textId = attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
            titleView.setText(textId != 0 ? context.getString(textId) : attrs.getAttributeValue(ANDROID_NS, "text"));
        }
        // Zero width with weight 1 on both children splits the width evenly, whatever their
        // content.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        rightEt = new EditText(context);
        rightEt.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        rightEt.setSingleLine(true);
        addView(rightEt, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public EditText getRightEt() {
        return rightEt;
    }

    public String getRightEtText() {
        return rightEt.getText().toString();
    }

    public void setRightEtText(String text) {
        rightEt.setText(text);
    }
}
