/*
 * Shows three cyclic wheels of two-digit numbers whose positions equal the hour, minute and
 * second. setSelectedDate stores the date in a shared Calendar and turns the wheels to match it.
 * The confirm button writes the wheel positions back into that same Calendar, keeping its date
 * part, and passes the result to the listener. Before any setSelectedDate call, the Calendar holds
 * the moment the window was built.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.widget.wheel.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A pop-up picker of hours, minutes and seconds on three wheels. The confirm button hands the
 * date it opened with, set to the picked time, to the onTimeChanedListener.
 */
public class TimePickerPopupWindow extends PopupWindow {

    public interface onTimeChanedListener {
        void onTimePickerConform(Date date);
    }

    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private final WheelView secondWheel;
    private final Calendar selected = Calendar.getInstance();
    private onTimeChanedListener listener;

    public TimePickerPopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_time_picker, null), width, height);
        View view = getContentView();
        hourWheel = view.findViewById(R.id.time_picker_hour);
        minuteWheel = view.findViewById(R.id.time_picker_minute);
        secondWheel = view.findViewById(R.id.time_picker_second);
        // Lists of 24 and 60 entries starting at 00, so a wheel's position is its value.
        hourWheel.setAdapter(new ArrayWheelAdapter<>(numbers(24)));
        minuteWheel.setAdapter(new ArrayWheelAdapter<>(numbers(60)));
        secondWheel.setAdapter(new ArrayWheelAdapter<>(numbers(60)));
        hourWheel.setCyclic(true);
        minuteWheel.setCyclic(true);
        secondWheel.setCyclic(true);
        view.findViewById(R.id.time_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only these three fields change; the year, month and day stay as they were set
                // before.
                selected.set(Calendar.HOUR_OF_DAY, hourWheel.getCurrentItem());
                selected.set(Calendar.MINUTE, minuteWheel.getCurrentItem());
                selected.set(Calendar.SECOND, secondWheel.getCurrentItem());
                if (listener != null) {
                    // getTime gives a new Date on each confirm; with no listener the pick is
                    // dropped, and the window stays open either way.
                    listener.onTimePickerConform(selected.getTime());
                }
            }
        });
    }

    static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Zero-padded to two digits: 5 becomes "05".
            list.add(String.format("%02d", i));
        }
        return list;
    }

    public void setSelectedDate(Date date) {
        selected.setTime(date);
        // HOUR_OF_DAY runs from 0 to 23, matching the 24 hour entries.
        hourWheel.setCurrentItem(selected.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentItem(selected.get(Calendar.MINUTE));
        secondWheel.setCurrentItem(selected.get(Calendar.SECOND));
    }

    public void setOnStatueChangeListener(onTimeChanedListener listener) {
        this.listener = listener;
    }
}
