/*
 * Lets the user pick which wireless network the device should join, and sends an open network to
 * the device at once. Every method branches on AddDeviceModel.isAccessPointMode(): in that mode
 * the device is read and written through GetDeviceSSIDListTask and SetDeviceSSIDTask with a
 * NET_OUT_WLAN_ACCESSPOINT result, otherwise through the BySupport tasks with a list of WlanInfo.
 * The scan callbacks store their results and the login handle on the AddDeviceModel singleton, and
 * getAccessPointInfo and getWlanList read them back from there, so startScan and selectWifi only
 * see what an earlier scan saved. A secured network is stored as the selection and passed on
 * through showWifiList.
 */
package com.mm.android.deviceaddbase.presenter;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.deviceaddbase.constract.SoftAPStep5Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.buss.commonmodule.device.GetDeviceSSIDListBySupportTask;
import com.mm.buss.commonmodule.device.GetDeviceSSIDListTask;
import com.mm.buss.commonmodule.device.SetDeviceSSIDBySupportTask;
import com.mm.buss.commonmodule.device.SetDeviceSSIDTask;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

public class SoftAPStep5Presenter<T extends SoftAPStep5Constract.View> extends BasePresenter<T> implements SoftAPStep5Constract.Presenter, SetDeviceSSIDTask.SetDeviceSSIDListener, SetDeviceSSIDBySupportTask.SetDeviceSSIDBySupportListener, GetDeviceSSIDListTask.GetDeviceSSIDListener, GetDeviceSSIDListBySupportTask.GetDeviceSSIDBySupportListener {

    public SoftAPStep5Presenter(T view) {
        super(view);
    }

    /* 设置AP 结果返回 */
    @Override
    public void onSetResult(int result) {
        // The progress dialog opened by selectWifi closes on either outcome; a result of 0 also
        // hides the loading view, while any other value leaves it shown with the failure toast.
        this.mView.get().hideProgressDialog();
        if (result == 0) {
            this.mView.get().showToastInfo(R.string.emap_save_success, 20000);
            this.mView.get().hideLoading();
        } else {
            this.mView.get().showToastInfo(R.string.emap_save_failed, 0);
        }
    }

    @Override
    public List<WlanInfo> getWlanList() {
        return AddDeviceModel.getInstance().getSoftapWlanInfos();
    }

    @Override
    public void refreshWlanList() {
        this.mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The mode picked here decides the callback: onAccessPointResult for the access-point
        // task, onWlanScanResult otherwise, and both close the progress dialog opened above. In
        // the else branch the last argument, !isAccessPointMode(), is always true.
        if (AddDeviceModel.getInstance().isAccessPointMode()) {
            (new GetDeviceSSIDListTask(this, AddDeviceModel.getInstance().getSn(), AddDeviceModel.getInstance().getUserName(), AddDeviceModel.getInstance().getPwd())).execute(new String[0]);
        } else {
            (new GetDeviceSSIDListBySupportTask(this, AddDeviceModel.getInstance().getSn(), AddDeviceModel.getInstance().getUserName(), AddDeviceModel.getInstance().getPwd(), !AddDeviceModel.getInstance().isAccessPointMode())).execute(new String[0]);
        }

    }

    /* 返回能搜到的AP信息 */
    @Override
    public NET_OUT_WLAN_ACCESSPOINT getAccessPointInfo() {
        return AddDeviceModel.getInstance().getSoftapSsids();
    }

    /* 设置 AP 结果返回 */
    @Override
    public void onSetSsidBySupportResult(int result) {
        this.mView.get().hideProgressDialog();
        // Only 0 (the task's success; else the SDK's error) counts as saved. On any other value
        // the loading view stays up.
        if (result == 0) {
            this.mView.get().showToastInfo(R.string.emap_save_success, 20000);
            this.mView.get().hideLoading();
        } else {
            this.mView.get().showToastInfo(R.string.emap_save_failed, 0);
        }
    }

    /* 获取 AP 列表结果返回 */
    @Override
    public void onAccessPointResult(int result, NET_OUT_WLAN_ACCESSPOINT netOutAccessPoint, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        this.mView.get().hideProgressDialog();
        // The handle is saved whatever the result, so the model holds the handle from the latest
        // scan.
        AddDeviceModel.getInstance().setLoginHandle(loginHandle);
        if (result == 0) {
            // Only a successful scan replaces the stored access points; on failure the earlier
            // ones stay and the view gets a data-error toast.
            AddDeviceModel.getInstance().setSoftapSsids(netOutAccessPoint);

            this.mView.get().setRefreshing(false);
        } else {
            this.mView.get().showToastInfo(R.string.solar_getdata_error);
        }
    }

    @Override
    public void onWlanScanResult(int result, List<WlanInfo> wlanInfos, long loginHandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginHandle, null);
        this.mView.get().hideProgressDialog();
        AddDeviceModel.getInstance().setLoginHandle(loginHandle);
        if (result == 0) {
            AddDeviceModel.getInstance().setSoftapWlanInfos(wlanInfos);

            // The list path passes true to setRefreshing where the access-point path passes false,
            // here and in startScan.
            this.mView.get().setRefreshing(true);
        } else {
            this.mView.get().showToastInfo(R.string.solar_getdata_error);
        }
    }

    @Override
    public boolean isWlanSupported() {
        return AddDeviceModel.getInstance().isWlanSupported();
    }

    @Override
    public void startScan() {

        if (AddDeviceModel.getInstance().getDeviceSsid() == null) {
            return;
        }
        if (AddDeviceModel.getInstance().isAccessPointMode()) {

            // A null access-point result matches neither check, so nothing happens; with nCount 0
            // a new scan starts only when WLAN is supported, otherwise showLoading runs.
            if (getAccessPointInfo() != null && getAccessPointInfo().nCount > 0) {
                this.mView.get().setRefreshing(false);
            }

            if (getAccessPointInfo() != null && getAccessPointInfo().nCount == 0) {
                if (AddDeviceModel.getInstance().isWlanSupported()) {
                    this.refreshWlanList();
                } else {
                    this.mView.get().showLoading();
                }
            }
        } else {
            if (getWlanList() != null && getWlanList().size() > 0) {
                this.mView.get().setRefreshing(true);
            }
            // size() <= 0 can only mean an empty list here; as above, a null list triggers neither
            // branch.
            if (getWlanList() != null && getWlanList().size() <= 0) {
                if (AddDeviceModel.getInstance().isWlanSupported()) {
                    refreshWlanList();
                } else {
                    this.mView.get().showLoading();
                }
            }
        }
    }

    @Override
    public void selectWifi(int position) {
        if (AddDeviceModel.getInstance().isAccessPointMode()) {
            // position indexes stuInfo directly, so it must be below the array length, and a scan
            // must already have stored a non-null result. Auth mode 0 with encryption 0 is handled
            // as an open network: it is set on the device right away with an empty password, and
            // the reply arrives in onSetResult.
            if (getAccessPointInfo().stuInfo[position].nAuthMode == 0 && getAccessPointInfo().stuInfo[position].nEncrAlgr == 0) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                String sn = AddDeviceModel.getInstance().getSn();
                String userName = AddDeviceModel.getInstance().getUserName();
                String pwd = AddDeviceModel.getInstance().getPwd();
                new SetDeviceSSIDTask(this, sn, userName, pwd, getAccessPointInfo().stuInfo[position], "").execute(new String[0]);
            } else {
                AddDeviceModel.getInstance().setSoftapSsidInfo(getAccessPointInfo().stuInfo[position]);
                mView.get().showWifiList();
            }
        } else {
            // The same open-network test runs on the WlanInfo list; position must be below
            // getWlanList().size(). The set uses the login handle stored by the last scan callback
            // and reports to onSetSsidBySupportResult.
            if (getWlanList().get(position).getWlanAuthMode() == 0 && getWlanList().get(position).getWlanEncrAlgr() == 0) {
                mView.get().showProgressDialog(R.string.common_msg_wait, false);
                String sn = AddDeviceModel.getInstance().getSn();
                String userName = AddDeviceModel.getInstance().getUserName();
                String pwd = AddDeviceModel.getInstance().getPwd();
                new SetDeviceSSIDBySupportTask(AddDeviceModel.getInstance().getLoginHandle(), this, sn, userName, pwd, getWlanList().get(position), "", !AddDeviceModel.getInstance().isAccessPointMode()).execute(new String[0]);
            } else {
                // The chosen network is kept on the model for the next step, which reads it back
                // through getSoftapWlanInfo.
                AddDeviceModel.getInstance().setSoftapWlanInfo(getWlanList().get(position));
                mView.get().showWifiList();
            }
        }
    }


}
