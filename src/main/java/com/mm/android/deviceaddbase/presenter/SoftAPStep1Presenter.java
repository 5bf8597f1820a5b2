/*
 * Reports whether the shared AddDeviceModel is in AP mode, and chooses a short device-family label
 * for the view by matching substrings of the model string.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.constract.SoftAPStep1Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SoftAPStep1Presenter<T extends SoftAPStep1Constract.View> extends BasePresenter<T> implements SoftAPStep1Constract.Presenter {

    public SoftAPStep1Presenter(T mView) {
        super(mView);
    }

    @Override
    public boolean isApModeOn() {
        if(AddDeviceModel.getInstance().isApMode()){
            return true;
        }
        return false;
    }

    @Override
    public void enableApMode() {
        String deviceModel = AddDeviceModel.getInstance().getDeviceModel();
        // Checks run in order and the first match wins, so a model string containing both a DB and
        // a DS constant shows "DB". VTO is decided by isVto, not by the string. An unmatched model
        // shows the raw model string.
        if (deviceModel.contains(AddDeviceModel.MODEL_DB_1) || deviceModel.contains(AddDeviceModel.MODEL_DB_2)) {
            mView.get().showApName("DB");
        } else if (deviceModel.contains(AddDeviceModel.MODEL_L26_1) || deviceModel.contains(AddDeviceModel.MODEL_L26_2)) {// L26
            mView.get().showApName("L26");
        } else if (deviceModel.contains(AddDeviceModel.MODEL_C26_1) || deviceModel.contains(AddDeviceModel.MODEL_C26_2)
                || deviceModel.contains(AddDeviceModel.MODEL_C26_3)) {// C26
            mView.get().showApName("C26");
        } else if (AddDeviceModel.getInstance().isVto()) {// VTO
            mView.get().showApName("VTO");
        } else if (deviceModel.contains(AddDeviceModel.MODEL_ALARM_BOX)) {
            mView.get().showApName("ALARMBOX");
        } else if (deviceModel.contains(AddDeviceModel.MODEL_DS_1) || deviceModel.contains(AddDeviceModel.MODEL_DS_2)) {
            mView.get().showApName("DS");
        } else {
            mView.get().showApName(deviceModel);
        }
    }
}
