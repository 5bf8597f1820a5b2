/*
 * Validates the device user and password typed on the SoftAP login page and stores them in the
 * shared add model. The getters feed the serial and any saved password back to the view.
 */
package com.mm.android.deviceaddbase.presenter;

import com.mm.android.deviceaddbase.constract.SoftAPStep3Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The device login page of SoftAP: the serial is shown, the user and password typed are kept in
 * the add model for the next steps.
 */
public class SoftAPStep3Presenter<T extends SoftAPStep3Constract.View> extends BasePresenter<T> implements SoftAPStep3Constract.Presenter {

    public SoftAPStep3Presenter(T view) {
        super(view);
    }

    @Override
    public void next() {
        // Here the view's getSsid holds the user and getWifiName holds the password.
        String user = mView.get().getSsid();
        String pwd = mView.get().getWifiName();
        // The user is checked first, so when both are empty only the user message appears and
        // nothing is stored.
        if (user.isEmpty()) {
            mView.get().showToastInfo(R.string.dev_msg_username_null);
            return;
        }
        if (pwd.isEmpty()) {
            mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null);
            return;
        }
        AddDeviceModel.getInstance().setUserName(user);
        AddDeviceModel.getInstance().setPwd(pwd);
        mView.get().clearInputs();
    }

    @Override
    public String getWifiSsid() {
        String sn = AddDeviceModel.getInstance().getSn();
        return sn == null ? "" : sn;
    }

    @Override
    public String getPwd() {
        String pwd = AddDeviceModel.getInstance().getPwd();
        return pwd == null ? "" : pwd;
    }
}
