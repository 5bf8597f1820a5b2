/*
 * Builds a vertical layout with a hidden month label over a row of seven equally wide day cells,
 * each labelled with the short weekday and the day number. The dates come from dayOf and are kept
 * in dateList in cell order, so a cell's index is both its position and its date index. A tap or
 * selectLastPosition goes through select, which recolours the cells, updates the month text and
 * calls the listener. selectLastPosition first rebuilds the cells and dates from the current
 * clock.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A strip of the last seven days, today last. Tapping a day selects it and reports its position
 * and date to the OnDayChangeListener; the month of the selected day can be shown above the strip.
 */
public class MessageDateView extends LinearLayout {

    public interface OnDayChangeListener {
        void onDayChangeClick(int position, Date date);
    }

    private static final int DAYS = 7;
    private static final int SELECTED_COLOR = 0xFF1A73E8;

    private final TextView monthView;
    private final LinearLayout daysLayout;
    /**
     * Holds the midnight dates in cell order; getDateList hands out this same list, which
     * buildDays clears and refills.
     */
    private final List<Date> dateList = new ArrayList<>();
    private OnDayChangeListener dayChangeListener;

    public MessageDateView(Context context) {
        this(context, null);
    }

    public MessageDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        monthView = new TextView(context);
        monthView.setGravity(Gravity.CENTER);
        monthView.setVisibility(GONE);
        addView(monthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        daysLayout = new LinearLayout(context);
        daysLayout.setOrientation(HORIZONTAL);
        addView(daysLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buildDays();
    }

    private void buildDays() {
        // Both are cleared first, so a rebuild replaces the seven cells instead of appending to
        // them.
        dateList.clear();
        daysLayout.removeAllViews();
        SimpleDateFormat weekFormat = new SimpleDateFormat("EEE", Locale.getDefault());
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", Locale.getDefault());
        for (int i = 0; i < DAYS; i++) {
            // Copied into a final local so that each click listener keeps its own index.
            final int position = i;
            Date date = dayOf(i);
            dateList.add(date);
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            dayView.setText(weekFormat.format(date) + "\n" + dayFormat.format(date));
            dayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            // Width 0 with weight 1 splits the row into seven equal columns.
            daysLayout.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** The strip's day at a position (from its midnight): six days back at 0, today at 6. */
    public static Date dayOf(int position) {
        Calendar day = Calendar.getInstance();
        // Calendar is lenient by default, so a day of month below 1 rolls back into the previous
        // month. On 3 March, position 0 gives day 3 + 0 - 6 = -3, which becomes 25 February in a
        // non-leap year.
        day.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) + position - (DAYS - 1), 0, 0, 0);
        // set(year, month, day, h, m, s) leaves the milliseconds alone, so they are cleared here
        // to make two dates of the same day equal.
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    public void setDayChangeListener(OnDayChangeListener listener) {
        dayChangeListener = listener;
    }

    public void setNeedMouthView(boolean need) {
        monthView.setVisibility(need ? VISIBLE : GONE);
    }

    public List<Date> getDateList() {
        return dateList;
    }

    /**
     * Selects today (the strip is rebuilt first, in case the day has changed) and reports it like
     * a tap. Returns its position.
     */
    public int selectLastPosition() {
        buildDays();
        select(DAYS - 1);
        return DAYS - 1;
    }

    private void select(int position) {
        for (int i = 0; i < daysLayout.getChildCount(); i++) {
            ((TextView) daysLayout.getChildAt(i)).setTextColor(i == position ? SELECTED_COLOR : Color.DKGRAY);
        }
        Date date = dateList.get(position);
        // The month text is updated even while the month label is hidden, so showing the label
        // later displays the current choice.
        monthView.setText(new SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(date));
        if (dayChangeListener != null) {
            dayChangeListener.onDayChangeClick(position, date);
        }
    }
}
