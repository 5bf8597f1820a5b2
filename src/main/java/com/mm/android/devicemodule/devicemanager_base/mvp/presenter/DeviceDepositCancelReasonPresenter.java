/*
 * Ends a device's deposit with a company on the cloud. dispatchIntentData reads the deposit
 * ("shareFriendInfo") and the device serial ("deviceSN"). cancelDeposit then sends them with the
 * user's reason and, on success, gives the view an Intent carrying the deposit as "cancelShare".
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceDepositCancelReasonConstract;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Ends the deposit of a device ("deviceSN") with a company ("shareFriendInfo") on the cloud, with
 * the reason the user gave; the share screen gets the ended deposit back as "cancelShare".
 */
public class DeviceDepositCancelReasonPresenter<T extends DeviceDepositCancelReasonConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceDepositCancelReasonConstract.Presenter {
    private ShareFriendInfo deposit;
    private String deviceSn;

    public DeviceDepositCancelReasonPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deposit = (ShareFriendInfo) intent.getSerializableExtra("shareFriendInfo");
        deviceSn = intent.getStringExtra("deviceSN");
    }

    @Override
    public void cancelDeposit(final String reason) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // dispatchIntentData must run first, since the company id is read from deposit.
        cloud(() -> ProviderManager.getSaasService().cancelDeviceDeposit(deviceSn, deposit.getCompanyId(), reason, TIMEOUT), (error, done) -> {
            // Boolean.TRUE.equals makes a null result count as failure, shown with the same toast
            // as an error code.
            if (error == 0 && Boolean.TRUE.equals(done)) {
                Intent result = new Intent();
                result.putExtra("cancelShare", deposit);
                mView.get().showCancelResult(result);
            } else {
                mView.get().showToastInfo(R.string.device_function_control_failed);
            }
        });
    }
}
