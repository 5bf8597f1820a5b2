/*
 * Shows a CalendarView whose marked days come from the presenter through showCalendarRecords. The
 * "calendar" argument does two jobs: it scrolls the view to the starting day, and it tells the
 * presenter which month to query. When the month changes, the fragment overwrites that argument
 * with the first day of the new month and asks again, so the argument Bundle is state shared by
 * the fragment and its presenter. A tap converts the library's 1-based month to
 * java.util.Calendar's 0-based one, notifies the listener, and pops the parent's child back stack.
 */
package com.mm.android.phone.cloudstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.mm.android.base.devicemain.constract.RecordCalendarConstract;
import com.mm.android.base.devicemain.presenter.RecordCalendarPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

import java.util.Map;

/**
 * The month calendar over the record list: the days with records of the channel are marked (the
 * presenter queries them from the arguments); a tapped day goes to the listener and closes the
 * calendar.
 */
public class RecordCalendarFragment extends BaseMvpFragment<RecordCalendarPresenter<RecordCalendarFragment>> implements RecordCalendarConstract.View {

    public interface OnSelectDateListener {
        /**
         * The day carries the current time of day, because only year, month and date are set on a
         * fresh instance.
         */
        void onSelectDate(java.util.Calendar calendar);
    }

    private CalendarView calendarView;
    /**
     * Optional; when it is null, a tap only closes the calendar.
     */
    private OnSelectDateListener onSelectDateListener;

    public static RecordCalendarFragment newInstance(Bundle arguments) {
        RecordCalendarFragment fragment = new RecordCalendarFragment();
        // Arguments are required: initData and showMonth read and write getArguments() without a
        // null check.
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnSelectDateListener(OnSelectDateListener listener) {
        this.onSelectDateListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.mm.android.AMCREST2.R.layout.record_calendar_fragment, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new RecordCalendarPresenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        calendarView = rootView.findViewById(com.mm.android.AMCREST2.R.id.record_calendar_view);
        // A tap on the root, outside the calendar, closes it.
        rootView.setOnClickListener(v -> close());
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {
            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                // Selections reported with isClick false are ignored, so only a tap notifies the
                // listener and closes.
                if (!isClick) {
                    return;
                }
                java.util.Calendar day = java.util.Calendar.getInstance();
                // Library month 3 becomes index 2 (java.util.Calendar.MARCH).
                day.set(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());
                if (onSelectDateListener != null) {
                    onSelectDateListener.onSelectDate(day);
                }
                close();
            }
        });
    }

    @Override
    protected void initData() {
        java.util.Calendar calendar = (java.util.Calendar) getArguments().getSerializable("calendar");
        // With no "calendar" argument the view stays on its default month.
        if (calendar != null) {
            // Adds 1 to turn the 0-based month back into the library's 1-based month.
            calendarView.scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1,
                    calendar.get(java.util.Calendar.DAY_OF_MONTH));
        }
        // The first query, for the month of the passed calendar.
        mPresenter.dispatchBundleData(getArguments());
        // Each month the user pages to triggers a new query through showMonth.
        calendarView.setOnMonthChangeListener((year, month) -> showMonth(year, month));
    }

    /** The presenter marks the month its calendar holds, so the shown month becomes its calendar. */
    private void showMonth(int year, int month) {
        java.util.Calendar shown = java.util.Calendar.getInstance();
        // clear() zeroes the time fields, so the stored value is midnight on the first day; for
        // example, month 5 is stored as index 4, day 1.
        shown.clear();
        shown.set(year, month - 1, 1);
        // Replaces the argument, so a later initData on this fragment scrolls to the last shown
        // month.
        getArguments().putSerializable("calendar", shown);
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void showCalendarRecords(Map<String, Calendar> recordType) {
        // The presenter's map goes to the view as is and replaces the days marked before.
        calendarView.setSchemeDate(recordType);
    }

    private void close() {
        // Only a nested fragment closes; without a parent, nothing happens.
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStack();
        }
    }
}
