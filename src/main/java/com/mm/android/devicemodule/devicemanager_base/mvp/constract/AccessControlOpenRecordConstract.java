/*
 * Declares paging of access-control open records. The presenter queries a Device over a time range
 * given as separate int parts, with a page size, and can then load records before a given point.
 * The view either replaces the shown page or appends to it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class AccessControlOpenRecordConstract {

    public interface View extends IBaseView {

        void showRecordCount(int totalCount);

        /**
         * totalCount is long here but int in showRecordCount, so passing one into the other needs
         * narrowing.
         */
        void showRecordsPage(List<AccessControlOpenRecord> recordList, long totalCount);

        void appendRecordsPage(List<AccessControlOpenRecord> recordList, long totalCount);

    }

    public interface Presenter extends IBasePresenter {

        void queryRecordsByRange(Device localDevice, long total, int startTime, int startMin, int startSec, int endTime, int endMin, int endSec, int pageSize);

        void loadRecordsBefore(long before);
    }
}
