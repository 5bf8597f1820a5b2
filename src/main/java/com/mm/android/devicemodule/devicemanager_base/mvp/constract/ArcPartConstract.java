/*
 * Declares a view for alarm part details: part info, name and serial, a device binding, online
 * state, caps, an empty state and an alarm part entity. Its Presenter declares nothing beyond
 * IBasePresenter.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartConstract {

    interface View extends IBaseView {

        void showPartInfo(ArcPartInfo partInfo);

        void showPartName(String partName, String partSn);

        /**
         * Adds a Device to the same name and serial pair that showPartName takes.
         */
        void showPartBinding(Device device, String partName, String partSn);

        void showPartOnline(boolean isOnline);

        void showPartCaps(DeviceCaps deviceCaps);

        void showPartEmpty();

        void showAlarmPartDetail(AlarmPartEntity alarmPartEntity);

    }

    interface Presenter extends IBasePresenter {

    }
}
