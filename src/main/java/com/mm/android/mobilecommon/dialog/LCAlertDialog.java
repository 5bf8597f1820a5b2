/*
 * The Builder creates the fragment and writes the title, message, button texts and listeners
 * straight into its fields. onCreateView copies these into the layout and hides any part that is
 * empty. The values are not stored in arguments, so an instance the framework re-creates starts
 * with every field null, which hides all four views and leaves no listeners.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;

/**
 * Alert shown as a dialog fragment: a title, an optional message, a cancel and a confirm button.
 * A button closes the dialog and then calls its listener (which = 0 cancel, 1 confirm); this
 * dialog has no check box, so isChecked is always false.
 */
public class LCAlertDialog extends DialogFragment {

    public interface OnClickListener {
        void onClick(LCAlertDialog dialog, int which, boolean isChecked);
    }

    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence confirmText;
    private OnClickListener cancelListener;
    private OnClickListener confirmListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.common_alert_dialog, container, false);
        TextView titleView = view.findViewById(R.id.dialog_title);
        titleView.setText(title);
        // A null or empty title hides the title view instead of leaving a blank row; the message
        // below is handled the same way.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView messageView = view.findViewById(R.id.dialog_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // Cancel is bound with which = 0 and confirm with which = 1, so a shared listener can tell
        // them apart.
        bindButton((TextView) view.findViewById(R.id.dialog_negative), cancelText, cancelListener, 0);
        bindButton((TextView) view.findViewById(R.id.dialog_positive), confirmText, confirmListener, 1);
        return view;
    }

    /**
     * A button without text is hidden and gets no handler; for example, a builder that only calls
     * setConfirmButton shows a single button.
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
                // dismissAllowingStateLoss does not throw if the tap comes after the host activity
                // has saved its state, which a plain dismiss() would.
                dismissAllowingStateLoss();
                if (listener != null) {
                    listener.onClick(LCAlertDialog.this, which, false);
                }
            }
        });
    }

    public static class Builder {
        private final Context context;
        private final LCAlertDialog dialog = new LCAlertDialog();

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string resource and delegates to the CharSequence overload, so both paths
         * store the title the same way.
         */
        public Builder setTitle(int titleId) {
            return setTitle(context.getString(titleId));
        }

        public Builder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            dialog.message = message;
            return this;
        }

        public Builder setCancelButton(int textId, OnClickListener listener) {
            dialog.cancelText = context.getString(textId);
            dialog.cancelListener = listener;
            return this;
        }

        public Builder setConfirmButton(int textId, OnClickListener listener) {
            dialog.confirmText = context.getString(textId);
            dialog.confirmListener = listener;
            return this;
        }

        /**
         * Returns the fragment without showing it; the caller shows it through a FragmentManager.
         */
        public LCAlertDialog create() {
            return dialog;
        }
    }
}
