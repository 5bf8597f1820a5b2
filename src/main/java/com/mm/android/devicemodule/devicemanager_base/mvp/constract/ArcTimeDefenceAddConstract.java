/*
 * Declares creation of a timed defence. Through setters and getters, the presenter holds a name,
 * selected areas, weekdays, start and end times as hour and minute, and an enabled flag; the type
 * is only set. The view shows the name, the time range, each time alone, a saved signal and an
 * error.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;

public interface ArcTimeDefenceAddConstract {

    interface View extends IBaseView {

        void showDefenceName(String defenceName);

        void showDefenceTimeRange(String startTime, String endTime);

        void showStartTime(String startTime);

        void showEndTime(String endTime);

        void showDefenceSaved();

        void showDefenceError(String defenceError);

    }

    interface Presenter extends IBasePresenter {

        void setDefenceName(String stringExtra);

        void setDefenceType(int defenceType);

        ArrayList<AreaRoomBean> getSelectedAreas();

        void setSelectedAreas(ArrayList<AreaRoomBean> selectedAreas);

        String getDefenceTitle();

        void setDefenceWeekdays(ArrayList<Integer> selectWeek);

        ArrayList<Integer> getDefenceWeekdays();

        int getStartHour();

        int getStartMinute();

        int getEndHour();

        int getEndMinute();

        /**
         * All four time parts are written in one call but read back through four separate getters.
         */
        void setDefenceTime(int startHour, int startMinute, int endHour, int endMinute);

        void setDefenceEnabled(boolean defenceEnabled);
    }
}
