/*
 * Finishes the wireless setup. checkResult takes the password typed in the view, rejects an empty
 * one, stores the network name and password on the AddDeviceModel singleton and persists the
 * password, then sends the network picked on the earlier screen to the device. The mode flag
 * chooses the task: access-point mode sends getApInfo() through SetDeviceSSIDTask, otherwise
 * getWlanInfo() goes through SetDeviceSSIDBySupportTask with the stored login handle. Both result
 * callbacks close the progress dialog and show either the finished or the configuring state.
 */
package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddbase.constract.SoftAPStep6Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.buss.commonmodule.device.SetDeviceSSIDBySupportTask;
import com.mm.buss.commonmodule.device.SetDeviceSSIDTask;
import com.mm.buss.commonmodule.device.WlanInfo;

public class SoftAPStep6Presenter<T extends SoftAPStep6Constract.View> extends BasePresenter<T> implements SoftAPStep6Constract.Presenter, SetDeviceSSIDTask.SetDeviceSSIDListener, SetDeviceSSIDBySupportTask.SetDeviceSSIDBySupportListener {
    public SoftAPStep6Presenter(T view) {
        super(view);
    }

    @Override
    public void startConfig() {

        String ssid = AddDeviceModel.getInstance().getDeviceSsid();
        // The device SSID must be set before this runs; the connect progress appears only when the
        // SSID contains one of the two model markers.
        if (ssid.contains(AddDeviceModel.SSID_MARK_PRIMARY) || ssid.contains(AddDeviceModel.SSID_MARK_SECONDARY)) {
            this.mView.get().showConnectProgress(8);
        }

    }

    /* 开始配置*/
    @Override
    public void checkResult() {
        String pwd = mView.get().getPwd();
        // Only the exact empty string is refused; a password made of spaces passes.
        if ("".equals(pwd)) {
            mView.get().showToastInfo(R.string.common_msg_pwd_modify_pwd_not_null, 0);
            return;
        }
        AddDeviceModel.getInstance().setSsidName(mView.get().getSelectedSsid());
        AddDeviceModel.getInstance().setSsidPwd(pwd);
        // Must run after setSsidPwd, since it reads the password back from the model.
        this.saveDeviceCredentials();

        this.mView.get().showProgressDialog(R.string.common_msg_wait, false);
        String sn = AddDeviceModel.getInstance().getSn();
        String userName = AddDeviceModel.getInstance().getUserName();
        // pwd1 is the device login password from the model, while pwd is the network password sent
        // to the device along with the access point.
        String pwd1 = AddDeviceModel.getInstance().getPwd();
        if (AddDeviceModel.getInstance().isAccessPointMode()) {
            new SetDeviceSSIDTask(this, sn,
                    userName,
                    pwd1,
                    getApInfo(), pwd)
                    .execute(new String[0]);

        } else {
            new SetDeviceSSIDBySupportTask(AddDeviceModel.getInstance().getLoginHandle(), this, sn,
                    userName,
                    pwd1,
                    getWlanInfo(), pwd, !AddDeviceModel.getInstance().isAccessPointMode())
                    .execute(new String[0]);
        }
    }

    @Override
    public WlanInfo getWlanInfo() {
        return AddDeviceModel.getInstance().getSoftapWlanInfo();
    }

    /* 设置 AP 结果返回 */
    @Override
    public void onSetResult(int result) {
        this.mView.get().hideProgressDialog();
        if (result == 0) {
            // Unlike onSetSsidBySupportResult, success here shows no toast before the finished
            // state.
            this.mView.get().showFinished();
        } else {
            this.mView.get().showToastInfo(R.string.emap_save_failed, 0);
            this.mView.get().showConfiguring();
        }
    }

    /* AP信息 */
    @Override
    public NET_WLAN_ACCESSPOINT_INFO getApInfo() {
        return AddDeviceModel.getInstance().getSoftapSsidInfo();
    }

    /* 设置 AP 结果返回 */
    @Override
    public void onSetSsidBySupportResult(int result) {
        this.mView.get().hideProgressDialog();
        // 0 means saved (else the SDK's error). On failure the view goes back to configuring so
        // the user can try again.
        if (result == 0) {
            this.mView.get().showToastInfo(R.string.emap_save_success, 20000);
            mView.get().showFinished();
        } else {
            this.mView.get().showToastInfo(R.string.emap_save_failed, 0);
            mView.get().showConfiguring();
        }
    }

    /* 保存设备凭据 */
    private void saveDeviceCredentials() {
        String deviceSn = AddDeviceModel.getInstance().getSn();
        String pwAfterDeal = AddDeviceModel.getInstance().getSsidPwd();
        // The serial number is the key, so a later save for the same device replaces the stored
        // password.
        SPUtils.put(deviceSn, pwAfterDeal);
    }

}
