/*
 * Shows a blocking spinner dialog. The tip is set before showing, onCreate makes the dialog
 * titleless and uncancelable, and onCreateView inflates the layout and shows or hides the tip. The
 * tip lives only in a field, so a fragment recreated from saved state comes up without it.
 */
package com.mm.android.mobilecommon.base.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mm.android.mobilecommon.R;

/**
 * Modal loading dialog with a spinner and an optional tip. Back and outside touches do not close
 * it; its owner dismisses it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private String progressTip;

    public void setProgressTip(String tip) {
        progressTip = tip;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme, only without a title.
        setStyle(STYLE_NO_TITLE, 0);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
            // A transparent window background leaves only the layout's own shape visible.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key; every other key is passed on.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        View view = inflater.inflate(R.layout.common_progressdialog_layout, container, false);
        TextView tip = view.findViewById(R.id.progress_tip);
        if (tip != null) {
            // A null or empty tip hides the text view, so only the spinner shows.
            if (TextUtils.isEmpty(progressTip)) {
                tip.setVisibility(View.GONE);
            } else {
                tip.setText(progressTip);
            }
        }
        return view;
    }
}
