/*
 * Binds the device in the shared add model to the signed-in account through the SaaS service and
 * tells the view whether that worked; loadAccount only dismisses the progress dialog.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;

import com.mm.android.deviceaddbase.constract.CloudAccessConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Turns on cloud access for a device just initialised: binds it to the signed-in account.
 */
public class CloudAccessPresenter<T extends CloudAccessConstract.View> extends BasePresenter<T> implements CloudAccessConstract.Presenter {

    public CloudAccessPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void loadAccount() {
        close();
    }

    @Override
    public void bindCloud(boolean isP2pDevice, boolean isEmailBindDevice) {
        AddDeviceModel model = AddDeviceModel.getInstance();
        boolean bound;
        try {
            // The serial is passed for two arguments, and the flags become "p2p" or "email", else
            // empty strings. Only a result above zero counts as bound.
            bound = ProviderManager.getSaasService().addDeviceToAccount(model.getSn(), model.getSn(), model.getUserName(),
                    model.getPwd(), isP2pDevice ? "p2p" : "", isEmailBindDevice ? "email" : "", "", "", 15000) > 0;
        } catch (BusinessException e) {
            // A service error is reported as a plain failure, with no error code shown.
            bound = false;
        }
        if (bound) {
            mView.get().showSuccess();
        } else {
            mView.get().showFailure();
        }
    }

    @Override
    public void close() {
        mView.get().hideProgressDialog();
    }
}
