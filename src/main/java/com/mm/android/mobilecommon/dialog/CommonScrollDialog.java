/*
 * The title and both button texts are fixed in the constructor, while messages can be replaced at
 * any time through setMgs. The messages are kept in a list and joined into one TextView by
 * showMessages. Both setMgs and onCreate call showMessages, and it does nothing until onCreate has
 * found the view.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a title and a scrolling list of messages (for example why arming failed) with two
 * buttons: the check button only closes the dialog, the arm button closes it and calls
 * OnForceArmListener. The messages may be set before or after show().
 */
public class CommonScrollDialog extends Dialog {

    public interface OnForceArmListener {
        void onForceArm();
    }

    private final String title;
    private final String checkText;
    private final String armText;
    /**
     * Holds a copy of the caller's list, so changing that list afterwards does not change what is
     * shown.
     */
    private final List<String> messages = new ArrayList<>();
    private OnForceArmListener forceArmListener;
    /**
     * Stays null until onCreate runs; showMessages uses that to tell whether there is a view to
     * update yet.
     */
    private TextView messageView;

    public CommonScrollDialog(Context context, String title, String checkText, String armText) {
        super(context);
        this.title = title;
        this.checkText = checkText;
        this.armText = armText;
    }

    public void setOnForceArmListener(OnForceArmListener listener) {
        forceArmListener = listener;
    }

    /**
     * A null argument is treated as an empty list and clears the text.
     */
    public void setMgs(List<String> msgs) {
        messages.clear();
        if (msgs != null) {
            messages.addAll(msgs);
        }
        showMessages();
    }

    private void showMessages() {
        // Before onCreate the messages are only stored; onCreate renders them later.
        if (messageView == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String message : messages) {
            // Newlines go only between entries. For example, ["a", "b"] becomes "a\nb" with no
            // trailing newline, and an empty list sets an empty text.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(message);
        }
        messageView.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_scroll);
        ((TextView) findViewById(R.id.scroll_dialog_title)).setText(title);
        messageView = findViewById(R.id.scroll_dialog_messages);
        showMessages();
        TextView check = findViewById(R.id.scroll_dialog_check);
        check.setText(checkText);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView arm = findViewById(R.id.scroll_dialog_arm);
        arm.setText(armText);
        arm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (forceArmListener != null) {
                    forceArmListener.onForceArm();
                }
            }
        });
    }
}
