/*
 * Uses a CalendarView as the popup's content, limited to today and earlier days. Picking a day
 * builds that day's start and end times and hands both to the confirm listener, if one is set. It
 * then dismisses, which also lights the screen again if setActivity dimmed it.
 */
package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CalendarView;

import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * The day picker of the playback time bar: picking a day confirms that whole day (00:00:00 to
 * 23:59:59) to the listener.
 */
public class CalendarPopWindow extends BasePopWindow {

    public interface CalendarConfirm {
        void confirm(Date newStartDate, Date newEndDate);
    }

    private CalendarConfirm calendarConfirm;

    public CalendarPopWindow(Activity activity) {
        super(new CalendarView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CalendarView calendarView = (CalendarView) getContentView();
        calendarView.setBackgroundColor(Color.WHITE);
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // CalendarView gives the month zero-based, which is what Calendar.set expects.
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Date start = calendar.getTime();
                // Milliseconds stay at the 0 set above, so the end is 23:59:59.000.
                calendar.set(year, month, dayOfMonth, 23, 59, 59);
                Date end = calendar.getTime();
                if (calendarConfirm != null) {
                    calendarConfirm.confirm(start, end);
                }
                // The popup closes even without a listener.
                dismiss();
            }
        });
    }

    /** The screen behind is dimmed while the picker is open. */
    public void setActivity(Activity activity) {
        // Any other kind of Activity gets no dimming.
        if (activity instanceof FragmentActivity) {
            dimBackground((FragmentActivity) activity);
        }
    }

    public void setCalendarConfirm(CalendarConfirm calendarConfirm) {
        this.calendarConfirm = calendarConfirm;
    }
}
