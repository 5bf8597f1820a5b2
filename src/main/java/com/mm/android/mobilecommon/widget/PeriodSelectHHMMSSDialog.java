/*
 * Reuses the period layout as a duration picker. It hides the separator and the fourth wheel, and
 * turns the first three wheels into hour (0-23), minute and second (0-59) through
 * PeriodSelectDialog.wheel. Title and tip come from the arguments. Confirm passes the three wheel
 * indices to the listener, which must dismiss the dialog; with no listener, confirm only closes
 * it.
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
import com.mm.android.mobilecommon.widget.wheel.WheelView;

/**
 * Picks a duration in hours, minutes and seconds on three wheels. It opens on the arguments hour,
 * minute and second, shows dialogTitle and the optional dialogTip; confirm hands the three values
 * to the PeriodSelectListener, which closes the dialog.
 */
public class PeriodSelectHHMMSSDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int hour, int minute, int second, BaseDialogFragment dialog);
    }

    private PeriodSelectListener listener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            // Done before the content is set, which DialogFragment does after onCreateView; there
            // is no dialog when the fragment is embedded rather than shown.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // With no arguments an empty Bundle is used, so the wheels open at 00:00:00.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The title set below has no default: a missing dialogTitle passes null, which TextView
        // shows as empty text.
        View view = inflater.inflate(R.layout.dialog_period_select, container, false);
        ((TextView) view.findViewById(R.id.period_select_title)).setText(args.getString("dialogTitle"));
        String tip = args.getString("dialogTip");
        TextView tipView = view.findViewById(R.id.period_select_tip);
        tipView.setText(tip);
        // The tip row is hidden when the tip is null or empty, so it takes no space.
        tipView.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.period_select_separator).setVisibility(View.GONE);
        // Only three wheels are used, so the fourth wheel and the layout's separator are taken out
        // of the layout.
        view.findViewById(R.id.period_select_wheel4).setVisibility(View.GONE);
        final WheelView hour = PeriodSelectDialog.wheel(view, R.id.period_select_wheel1, 24, args.getInt("hour"));
        final WheelView minute = PeriodSelectDialog.wheel(view, R.id.period_select_wheel2, 60, args.getInt("minute"));
        final WheelView second = PeriodSelectDialog.wheel(view, R.id.period_select_wheel3, 60, args.getInt("second"));
        view.findViewById(R.id.period_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.period_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPeriodConfirm(hour.getCurrentItem(), minute.getCurrentItem(), second.getCurrentItem(),
                            PeriodSelectHHMMSSDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }
}
