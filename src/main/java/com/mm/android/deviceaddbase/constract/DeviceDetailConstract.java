package com.mm.android.deviceaddbase.constract;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DeviceDetailConstract {

    /**
     * The view both supplies input (address, port, user name, password, device name, room number,
     * serial number) and shows results. Each go... method takes a Bundle for the page it opens.
     */
    interface View extends IBaseView {

        String getAddressInput();

        void setCheckReasonVisibility(int visibility);

        String getUserNameInput();

        String getDeviceNameInput();

        void goDoorLocalPreview(Bundle bundle);

        void showAccountInfo(String userName, String password);

        void setRegisterModeEnabled(boolean enable);

        void showRoomNum(boolean show);

        void setOnlineState(boolean state);

        void goAlarmBox(Bundle bundle);

        void goLocalPreview(Bundle bundle);

        void goModifyPassword(Bundle bundle);

        void goDoorAccessPreview(Bundle bundle);

        void goCloudPreview(Bundle bundle);

        void goGatePreview(Bundle bundle);

        void goDoorCloudPreview(Bundle bundle);

        void setRoomNumVisibility(int visibility);

        void exitPage(int action);

        void showLoginTipDialog(int accountType);

        void showRoomNumStatus(int status);

        String getPasswordInput();

        void setUserNameRowVisibility(int visibility);

        void showLongToast(int messageId);

        String getRoomNumText();

        String getPortInput();

        String getSerialNumberText();

        void goDeviceList();

        void goSoftApWifiConfig();

        void showRegisterMode(int registerMode);

        void showLoginError(int errorCode, int leftCount);

        void showAddressRows(int mode, String content);

        void goTimeZoneConfig(DeviceEntity device);

        /**
         * Opens the linking page of a door device (of a chime, for a chime) just bound; its end
         * (AddDeviceEvent.ABOUT_DS_BACK) goes on in the presenter's onAboutDsBack.
         */
        void showAboutDs(DeviceEntity device);

    }

    /**
     * onActivityResult takes the host's arguments unchanged.
     */
    interface Presenter extends IBasePresenter {

        void goBack();

        void queryRoomNum();

        void initAddWay();

        String getRoomNum();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void saveDevice();

        void fillDetail(boolean keepAccount);

        /**
         * Takes the Bundle of the ABOUT_DS_BACK event and opens the cloud preview.
         */
        void onAboutDsBack(Bundle data);
    }
}
