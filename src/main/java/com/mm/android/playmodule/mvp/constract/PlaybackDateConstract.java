/*
 * Date selection contract for playback. The Presenter loads a calendar, reacts to month changes
 * and date picks, lists record types with or without an all entry, and builds a result Intent. The
 * View draws a year and month with a boolean state array and shows date text, the selected date,
 * loading and empty states.
 */
package com.mm.android.playmodule.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

public class PlaybackDateConstract {
    public interface View extends IBaseView {

        void showDateText(String info);

        void setEmptyVisible(boolean isLoadFailed);

        void setLoading(boolean isLoading);

        void showCalendar(int year, int month, boolean[] states);

        void setCalendarEnabled(boolean enabled);

        void setSelectedDate(Date date);

        void setRecordType(int typeMask);
    }

    public interface Presenter extends IBasePresenter {

        void loadCalendar();

        Intent createResultIntent();

        List<PBRecordType> getRecordTypes(boolean includeAll);

        void onMonthChanged(int year, int month);

        void selectDate(Date date);
    }
}
