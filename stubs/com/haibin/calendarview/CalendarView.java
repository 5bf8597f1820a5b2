// Stands in for the haibin CalendarView library (com.haibin.calendarview), which no registry serves.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows one month as a grid of days, Sunday first. A tap selects a day; scrolling to another month
 * selects its first day (today, in the current month). Days given to setSchemeDate are drawn in
 * their scheme colour.
 */
public class CalendarView extends LinearLayout {

    /**
     * This stub never calls onCalendarOutOfRange, because it keeps no date range; the library
     * calls it when a day outside the minimum and maximum set on the view is chosen.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK_DAYS = {"S", "M", "T", "W", "T", "F", "S"};
    private static final int SELECTED_BACKGROUND = 0xFFD0D8E8;

    private final TextView[] cells = new TextView[42];
    private Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private int year;
    private int month;
    private Calendar selected;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        // None of the library's own XML attributes are read here, so colours, sizes, week start
        // and date range given in layout XML have no effect. The week always starts on Sunday,
        // where the library lets it start on another day.
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = newRow(context);
        for (String weekDay : WEEK_DAYS) {
            header.addView(newCell(context, weekDay));
        }
        for (int row = 0; row < 6; row++) {
            LinearLayout line = newRow(context);
            for (int column = 0; column < 7; column++) {
                final TextView cell = newCell(context, "");
                cell.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object day = v.getTag();
                        if (day != null) {
                            select((Integer) day, true);
                        }
                    }
                });
                cells[row * 7 + column] = cell;
                line.addView(cell);
            }
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        year = today.get(java.util.Calendar.YEAR);
        month = today.get(java.util.Calendar.MONTH) + 1;
        selected = day(today.get(java.util.Calendar.DAY_OF_MONTH));
        showMonth();
    }

    private LinearLayout newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    private TextView newCell(Context context, String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        cell.setText(text);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<String, Calendar>() : schemeDates;
        showMonth();
    }

    public void scrollToPre() {
        moveTo(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1, 0);
    }

    public void scrollToNext() {
        moveTo(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1, 0);
    }

    public void scrollToCalendar(int year, int month, int day) {
        moveTo(year, month, day);
    }

    /** Shows the given month and selects the day, or, with day 0, the month's default day. */
    private void moveTo(int newYear, int newMonth, int newDay) {
        boolean monthChanged = newYear != year || newMonth != month;
        year = newYear;
        month = newMonth;
        if (newDay == 0) {
            java.util.Calendar today = java.util.Calendar.getInstance();
            boolean thisMonth = today.get(java.util.Calendar.YEAR) == year && today.get(java.util.Calendar.MONTH) + 1 == month;
            newDay = thisMonth ? today.get(java.util.Calendar.DAY_OF_MONTH) : 1;
        }
        showMonth();
        if (monthChanged && monthChangeListener != null) {
            monthChangeListener.onMonthChange(year, month);
        }
        select(newDay, false);
    }

    private void select(int dayOfMonth, boolean isClick) {
        selected = day(dayOfMonth);
        showMonth();
        if (selectListener != null) {
            selectListener.onCalendarSelect(selected, isClick);
        }
    }

    private Calendar day(int dayOfMonth) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(dayOfMonth);
        Calendar marked = schemes.get(calendar.toString());
        return marked != null ? marked : calendar;
    }

    private void showMonth() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.clear();
        first.set(year, month - 1, 1);
        int lead = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        int days = first.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView cell = cells[i];
            int dayOfMonth = i - lead + 1;
            if (dayOfMonth < 1 || dayOfMonth > days) {
                cell.setText("");
                cell.setTag(null);
                cell.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            Calendar calendar = day(dayOfMonth);
            cell.setText(String.valueOf(dayOfMonth));
            cell.setTag(dayOfMonth);
            cell.setTextColor(calendar.hasScheme() ? calendar.getSchemeColor() : Color.DKGRAY);
            cell.setBackgroundColor(calendar.equals(selected) ? SELECTED_BACKGROUND : Color.TRANSPARENT);
        }
    }
}
