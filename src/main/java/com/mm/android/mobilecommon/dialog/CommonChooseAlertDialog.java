/*
 * A Builder makes one dialog up front and writes each setting straight into its private fields.
 * onCreate, which Dialog runs once when the dialog is first shown, copies those fields into the
 * layout, so builder calls made after the first show() change nothing on screen. The check box
 * writes its state back into the checked field. Each button goes through bindButton, which hides a
 * button without text and wires the rest to dismiss-then-notify.
 */
package com.mm.android.mobilecommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;

/**
 * Message dialog with an optional check box under the message (check mode). Ticking the box goes
 * to the OnCheckChangedListener at once; a button click closes the dialog and then calls its
 * listener (which = 1 positive, 0 negative).
 */
public class CommonChooseAlertDialog extends Dialog {

    public interface OnClickListener {
        void onClick(CommonChooseAlertDialog dialog, int which);
    }

    public interface OnCheckChangedListener {
        void onCheckChanged(CommonChooseAlertDialog dialog, boolean isChecked);
    }

    private CharSequence message;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private OnClickListener positiveListener;
    private OnClickListener negativeListener;
    /**
     * Only decides whether the box is visible; checkText and checked are still applied to a hidden
     * box.
     */
    private boolean checkMode;
    /**
     * Starts as the builder's value and then follows the box, because the change listener below
     * overwrites it on every tick.
     */
    private boolean checked;
    private CharSequence checkText;
    private OnCheckChangedListener checkChangedListener;

    protected CommonChooseAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, because
        // Android rejects feature requests made after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_alert);
        ((TextView) findViewById(R.id.choose_alert_message)).setText(message);
        CheckBox checkBox = findViewById(R.id.choose_alert_check);
        checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
        checkBox.setText(checkText);
        // The initial state is set before the listener is attached, so restoring the builder's
        // value never reaches checkChangedListener; only a later tick does.
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
                if (checkChangedListener != null) {
                    checkChangedListener.onCheckChanged(CommonChooseAlertDialog.this, isChecked);
                }
            }
        });
        // Positive is bound with which = 1 and negative with which = 0, so a single listener set
        // on both buttons can tell them apart.
        bindButton((TextView) findViewById(R.id.choose_alert_positive), positiveText, positiveListener, 1);
        bindButton((TextView) findViewById(R.id.choose_alert_negative), negativeText, negativeListener, 0);
    }

    /**
     * A button whose text is null or empty is hidden and gets no click handler, so its listener
     * can never fire. For example, if setNegativeButton was never called, only the positive button
     * is visible.
     */
    private void bindButton(TextView button, CharSequence text, final OnClickListener listener, final int which) {
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so a listener that opens another dialog does
                // so after this one has started closing.
                dismiss();
                if (listener != null) {
                    listener.onClick(CommonChooseAlertDialog.this, which);
                }
            }
        });
    }

    /**
     * The dialog exists as soon as the Builder does. Setters can therefore be called in any order,
     * and calling one twice keeps the last value.
     */
    public static class Builder {
        private final Context context;
        private final CommonChooseAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
            dialog = new CommonChooseAlertDialog(context);
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /**
         * Sets the main message above the box; the label beside the box comes from setCheckText.
         */
        public Builder setCheckMessage(int messageId) {
            dialog.message = context.getString(messageId);
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener listener) {
            dialog.positiveText = context.getString(textId);
            dialog.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener listener) {
            dialog.negativeText = context.getString(textId);
            dialog.negativeListener = listener;
            return this;
        }

        public Builder setIsCheckMode(boolean checkMode) {
            dialog.checkMode = checkMode;
            return this;
        }

        public Builder setChecked(boolean checked) {
            dialog.checked = checked;
            return this;
        }

        public Builder setCheckText(int textId, OnCheckChangedListener listener) {
            dialog.checkText = context.getString(textId);
            dialog.checkChangedListener = listener;
            return this;
        }

        /**
         * Returns the same instance on every call and does not show it; the caller calls show().
         */
        public CommonChooseAlertDialog create() {
            return dialog;
        }
    }
}
