package com.mm.android.playmodule.views.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CalendarView;

import com.mm.android.mobilecommon.dmss.event.CommonPlayEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.Date;

/**
 * The date picker over the message list of the preview: picking a day tells the page
 * (MESSAGE_DATE_CHANGE_ACTION, the day in "string_param"), which shows that day's messages.
 */
public class CalendarTitleWindow extends BasePopWindow {

    private final CalendarView calendarView;

    public CalendarTitleWindow(Activity activity) {
        super(new CalendarView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        calendarView = (CalendarView) getContentView();
        calendarView.setBackgroundColor(Color.WHITE);
        calendarView.setMaxDate(System.currentTimeMillis());
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, month, dayOfMonth, 0, 0, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("string_param", calendar.getTime());
                EventBus.getDefault().post(new CommonPlayEvent(CommonPlayEvent.MESSAGE_DATE_CHANGE_ACTION, bundle));
                dismiss();
            }
        });
    }

    /** Opens the calendar on the day shown now. */
    public void setDate(Date date) {
        if (date != null) {
            calendarView.setDate(date.getTime(), false, true);
        }
    }
}
