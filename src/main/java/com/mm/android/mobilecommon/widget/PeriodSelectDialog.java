/*
 * Builds a dialog fragment with four cyclic wheels for start hour, start minute, end hour and end
 * minute, seeded from its arguments. A wheel's current index is its value. Confirm passes the four
 * indices straight to the listener together with the dialog and leaves closing to the listener;
 * without a listener, confirm just closes. The static wheel helper is package-visible and also
 * sets up the wheels of PeriodSelectHHMMSSDialog and PeriodSelectPadDialog.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.widget.wheel.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.wheel.WheelView;

/**
 * Picks a daily time period (start and end hour and minute) on four wheels. It opens on the
 * arguments BEGIN_HOUR, BEGIN_MINUTE, END_HOUR and END_MINUTE, with the optional title
 * commonSelectDialogTitle; confirm hands the four values to the PeriodSelectListener, which
 * closes the dialog.
 */
public class PeriodSelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int startHour, int startMinute, int endHour, int endMinute, BaseDialogFragment dialog);
    }

    private PeriodSelectListener listener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // The title feature must be dropped before the dialog's content is set, which
            // DialogFragment does after onCreateView returns. getDialog is null when the fragment
            // is not shown as a dialog.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // With no arguments an empty Bundle is used, so each getInt below returns 0 and the wheels
        // open on 00:00 to 00:00.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        View view = inflater.inflate(R.layout.dialog_period_select, container, false);
        String title = args.getString("commonSelectDialogTitle");
        ((TextView) view.findViewById(R.id.period_select_title)).setText(TextUtils.isEmpty(title) ? getString(R.string.mcui_period_title) : title);
        final WheelView startHour = wheel(view, R.id.period_select_wheel1, 24, args.getInt("BEGIN_HOUR"));
        final WheelView startMinute = wheel(view, R.id.period_select_wheel2, 60, args.getInt("BEGIN_MINUTE"));
        final WheelView endHour = wheel(view, R.id.period_select_wheel3, 24, args.getInt("END_HOUR"));
        final WheelView endMinute = wheel(view, R.id.period_select_wheel4, 60, args.getInt("END_MINUTE"));
        view.findViewById(R.id.period_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.period_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open here; the listener receives the dialog so that it can
                // decide when to dismiss it.
                if (listener != null) {
                    listener.onPeriodConfirm(startHour.getCurrentItem(), startMinute.getCurrentItem(),
                            endHour.getCurrentItem(), endMinute.getCurrentItem(), PeriodSelectDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    /**
     * Sets up one cyclic wheel of two-digit numbers 0..count-1 at the given value.
     */
    static WheelView wheel(View root, int id, int count, int value) {
        WheelView wheel = root.findViewById(id);
        wheel.setAdapter(new ArrayWheelAdapter<>(TimePickerPopupWindow.numbers(count)));
        wheel.setCyclic(true);
        // Index and value coincide because the labels run from 0 to count - 1.
        wheel.setCurrentItem(value);
        return wheel;
    }
}
