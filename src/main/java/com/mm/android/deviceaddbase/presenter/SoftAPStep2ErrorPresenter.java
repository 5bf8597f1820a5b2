/*
 * Chooses an error label for the SoftAP failure page from the shared model string. It uses the
 * same ordered substring checks as step 1, without the DS case, and shows "Other" for anything
 * unmatched.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.constract.SoftAPStep2ErrorConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SoftAPStep2ErrorPresenter<T extends SoftAPStep2ErrorConstract.View> extends BasePresenter<T> implements SoftAPStep2ErrorConstract.Presenter {

    public SoftAPStep2ErrorPresenter(T mView) {
        super(mView);
    }

    @Override
    public void showDeviceKind() {
        String deviceModel = AddDeviceModel.getInstance().getDeviceModel();
        // The first match wins. isVto is consulted only after the DB, L26 and C26 string checks
        // fail.
        if (deviceModel.contains(AddDeviceModel.MODEL_DB_1) || deviceModel.contains(AddDeviceModel.MODEL_DB_2)) {
            mView.get().showErrorMessage("DB");
        } else if (deviceModel.contains(AddDeviceModel.MODEL_L26_1) || deviceModel.contains(AddDeviceModel.MODEL_L26_2)) {// L26
            mView.get().showErrorMessage("L26");
        } else if (deviceModel.contains(AddDeviceModel.MODEL_C26_1) || deviceModel.contains(AddDeviceModel.MODEL_C26_2)
                || deviceModel.contains(AddDeviceModel.MODEL_C26_3)) {// C26
            mView.get().showErrorMessage("C26");
        } else if (AddDeviceModel.getInstance().isVto()) {// VTO
            mView.get().showErrorMessage("VTO");
        } else if (deviceModel.contains(AddDeviceModel.MODEL_ALARM_BOX)) {
            mView.get().showErrorMessage("ALARMBOX");
        }else {
            mView.get().showErrorMessage("Other");
        }
    }


}
