/*
 * A popup that inflates a layout holding a DatePicker and a confirm button. A Calendar field holds
 * the last date set or confirmed. setSelectedDate copies that date into the picker, and confirming
 * overwrites only year, month and day of the Calendar before passing a Date to the listener. Until
 * setSelectedDate is called, the picker and the time of day both start from construction time.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.R;

import java.util.Calendar;
import java.util.Date;

/**
 * A pop-up date picker. The confirm button hands the picked day (at the time of day of the date
 * it opened with) to the onStatueChanedListener.
 */
public class CalendarPopupWindow extends PopupWindow {

    public interface onStatueChanedListener {
        void onCalendarConform(Date date);
    }

    private final DatePicker datePicker;
    /**
     * Created once, so its hour, minute, second and millisecond carry over from setSelectedDate
     * across every confirmation.
     */
    private final Calendar selected = Calendar.getInstance();
    private onStatueChanedListener listener;

    public CalendarPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_calendar, null), width, height);
        View view = getContentView();
        datePicker = view.findViewById(R.id.calendar_popup_picker);
        view.findViewById(R.id.calendar_popup_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.set(year, month, day) leaves the time fields alone. DatePicker and
                // Calendar both count months from 0, so no offset is needed.
                selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                if (listener != null) {
                    // getTime returns a new Date, so the listener cannot change selected through
                    // it.
                    listener.onCalendarConform(selected.getTime());
                }
            }
        });
    }

    public void setSelectedDate(Date date) {
        selected.setTime(date);
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
    }

    public void setOnStatueChangeListener(onStatueChanedListener listener) {
        this.listener = listener;
    }
}
