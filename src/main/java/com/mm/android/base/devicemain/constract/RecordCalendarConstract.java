/*
 * Pairs a presenter with no methods of its own and a view that receives calendar records keyed by
 * string.
 */
package com.mm.android.base.devicemain.constract;

import com.haibin.calendarview.Calendar;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.Map;

public interface RecordCalendarConstract {

    interface Presenter extends IBasePresenter {
    }

    interface View extends IBaseView {

        void showCalendarRecords(Map<String, Calendar> recordType);


    }

}
