/*
 * Fills three wheels of a shared period-select layout, hiding its fourth wheel and separator, and
 * maps positions to values by offsets: the year is firstYear plus the position, and the month and
 * day are the position plus one. A single change listener on both the year and month wheels
 * rebuilds the day list through daysOf, so leap years and short months are followed. Confirm reads
 * all three wheels at that moment; closing is left to the listener, and the dialog dismisses
 * itself only when no listener is set.
 */
package com.mm.android.mobilecommon.widget;

import android.os.Bundle;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a day on year, month and day wheels (the last twenty years up to this one; month and day
 * counted from 1). It opens on the arguments begin_year, begin_month and begin_day, or on today
 * where they are 0; confirm hands year, month and day to the PeriodSelectListener, which closes
 * the dialog. The day wheel always holds the days of the picked month.
 */
public class YearMonthDaySelectDialog extends BaseDialogFragment {

    public interface PeriodSelectListener {
        void onPeriodConfirm(int year, int month, int day, BaseDialogFragment dialog);
    }

    private static final int YEARS = 20;

    private PeriodSelectListener listener;

    public void setPeriodSelectListener(PeriodSelectListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // An empty Bundle stands in when there are no arguments, so every getInt below returns 0
        // and today's values are used.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar today = Calendar.getInstance();
        // The wheel ends with the current year and starts 19 years earlier, so position 19 is this
        // year.
        final int firstYear = today.get(Calendar.YEAR) - YEARS + 1;
        int year = args.getInt("begin_year") > 0 ? args.getInt("begin_year") : today.get(Calendar.YEAR);
        // Calendar months count from 0, hence the plus one to match the 1-based month used
        // everywhere else.
        int month = args.getInt("begin_month") > 0 ? args.getInt("begin_month") : today.get(Calendar.MONTH) + 1;
        int day = args.getInt("begin_day") > 0 ? args.getInt("begin_day") : today.get(Calendar.DAY_OF_MONTH);

        View view = inflater.inflate(R.layout.dialog_period_select, container, false);
        ((TextView) view.findViewById(R.id.period_select_title)).setText(R.string.mcui_date_title);
        view.findViewById(R.id.period_select_separator).setVisibility(View.GONE);
        view.findViewById(R.id.period_select_wheel4).setVisibility(View.GONE);
        final WheelView yearWheel = view.findViewById(R.id.period_select_wheel1);
        final WheelView monthWheel = view.findViewById(R.id.period_select_wheel2);
        final WheelView dayWheel = view.findViewById(R.id.period_select_wheel3);
        yearWheel.setAdapter(new ArrayWheelAdapter<>(range(firstYear, YEARS)));
        // Positions are offsets: month 3 sits at position 2, and the year sits at its distance
        // from firstYear.
        yearWheel.setCurrentItem(year - firstYear);
        monthWheel.setAdapter(new ArrayWheelAdapter<>(range(1, 12)));
        monthWheel.setCurrentItem(month - 1);
        // The day wheel is sized for the opening month, e.g. 29 entries for February of a leap
        // year.
        dayWheel.setAdapter(new ArrayWheelAdapter<>(range(1, daysOf(year, month))));
        dayWheel.setCurrentItem(day - 1);
        WheelView.ChangeListener monthChanged = new WheelView.ChangeListener() {
            @Override
            public void onChanged(int position) {
                // Reads both wheels, so a year change matters too: moving February from a leap
                // year to a common year shrinks the list from 29 to 28.
                dayWheel.setDataList(range(1, daysOf(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1)));
            }
        };
        yearWheel.setChangeListener(monthChanged);
        monthWheel.setChangeListener(monthChanged);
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
                    listener.onPeriodConfirm(firstYear + yearWheel.getCurrentItem(), monthWheel.getCurrentItem() + 1,
                            dayWheel.getCurrentItem() + 1, YearMonthDaySelectDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        return view;
    }

    private static int daysOf(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current date and time so only the fields set next count, and day 1 keeps
        // the month from rolling over, as setting February on the 31st would.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private static List<String> range(int first, int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Produces count numbers starting at first: range(1, 12) gives "1" to "12".
            list.add(String.valueOf(first + i));
        }
        return list;
    }
}
