/*
 * Shows the same four-wheel period layout in a plain Dialog rather than a fragment, seeded from
 * fields that the setters fill. The wheels read those fields once, in onCreate, which runs when
 * the dialog is first shown. The setters must therefore be called before show(); values set
 * afterwards do not move the wheels. Unset fields are 0.
 */
package com.mm.android.mobilecommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.wheel.WheelView;

/**
 * The tablet form of PeriodSelectDialog, as a plain dialog: it opens on the begin and end hour and
 * minute set before show(); confirm hands the four values to the PeriodSelectListener, which
 * closes the dialog.
 */
public class PeriodSelectPadDialog extends Dialog {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int beginHour, int beginMinute, int endHour, int endMinute, PeriodSelectPadDialog dialog);
    }

    private PeriodSelectListener listener;
    private int beginHour;
    private int beginMinute;
    private int endHour;
    private int endMinute;

    public PeriodSelectPadDialog(Context context) {
        super(context);
    }

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    public void setBeginHour(int beginHour) {
        this.beginHour = beginHour;
    }

    public void setBeginMinute(int beginMinute) {
        this.beginMinute = beginMinute;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView; calling it afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        View view = getLayoutInflater().inflate(R.layout.dialog_period_select, null);
        setContentView(view);
        ((TextView) view.findViewById(R.id.period_select_title)).setText(R.string.mcui_period_title);
        // The wheels are named start and stop here, but they feed the listener's begin and end
        // arguments in that order.
        final WheelView startHour = PeriodSelectDialog.wheel(view, R.id.period_select_wheel1, 24, beginHour);
        final WheelView startMinute = PeriodSelectDialog.wheel(view, R.id.period_select_wheel2, 60, beginMinute);
        final WheelView stopHour = PeriodSelectDialog.wheel(view, R.id.period_select_wheel3, 24, endHour);
        final WheelView stopMinute = PeriodSelectDialog.wheel(view, R.id.period_select_wheel4, 60, endMinute);
        view.findViewById(R.id.period_select_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.period_select_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm does not dismiss when a listener is set; the listener receives this
                // dialog and must dismiss it.
                if (listener != null) {
                    listener.onPeriodConfirm(startHour.getCurrentItem(), startMinute.getCurrentItem(),
                            stopHour.getCurrentItem(), stopMinute.getCurrentItem(), PeriodSelectPadDialog.this);
                } else {
                    dismiss();
                }
            }
        });
    }
}
