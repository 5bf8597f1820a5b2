/*
 * Contract for editing a summer-time range. The presenter takes a type by position, start and end
 * strings and a DatePicker, then saves. The view shows the week index, the start and end text, and
 * a day-of-week choice.
 */
package com.mm.android.deviceaddbase.constract;

import android.widget.DatePicker;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.text.SimpleDateFormat;
import java.util.Date;

public interface TimeZoneSumTimeConstract {
    interface Presenter extends IBasePresenter {
        void setSumTimeType(int position);

        void saveSumTime();

        void setSumTimeRange(String startTime, String endTime);

        void setDatePicker(DatePicker whichView);
    }

    interface View extends IBaseView {
        void showWeekIndex(int weekIndex);

        void hideDialog();

        void showStartTime(String startTimeString);

        void showEndTime(String endTimeString);

        /**
         * Both picker calls pass a formatter, an initial Date and the selected option: hour and
         * minute bounds for the time picker, year and month bounds for the date picker.
         */
        void showTimePicker(SimpleDateFormat dateTimeFormat,Date timePickerDate, int selectedOption, int startHour, int startMin, int endHour, int endMin);

        void showDatePicker(SimpleDateFormat dateTimeFormat,Date datePickerDate, int selectedOption, int startYear, int startMonth, int endYear, int endMonth);

        void showDayOfWeek(int selectedOption);
    }
}
