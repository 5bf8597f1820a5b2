/*
 * Groups an access-control view and presenter inside a plain class that has no other members, so
 * the class serves only as a namespace. Each presenter call receives a Device rather than relying
 * on a stored one. The view gets device info, lock, push, alarm and online flags, open records,
 * relay status and error codes.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public class AccessControlConstract {

    /**
     * Marked public explicitly because class members default to package-private; nested interfaces
     * are implicitly static either way.
     */
    public interface View extends IBaseView {

        void showDeviceInfo(Device localDevice);

        void showPageIndex(int pageIndex);

        void showLockState(boolean lockState);

        void showPushState(boolean pushState);

        void showAlarmState(boolean alarmState);

        void showOnlineState(boolean onlineState);

        void showErrorCode(int errorCode);

        void showEmptyView();

        void showOpenRecords(List<AccessControlOpenRecord> records);

        void showRelayStatus(Device localDevice, int relayStatus, int relayCount);
    }

    public interface Presenter extends IBasePresenter {

        void queryOpenRecords(Device localDevice);

        void toggleDoorLock(Device localDevice, boolean isOpen);

        void setRelayState(Device localDevice, int type, boolean state);

    }
}
