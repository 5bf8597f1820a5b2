package com.cloud.buss.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

/**
 * Fetches the signed-in account's cloud devices and channels and stores them in the account's
 * device cache (DeviceDao, ChannelDao), device passwords encrypted. Posts QueryDeviceListEvent "CODE_QUERY_DEVICE_ING" when it
 * starts and "CODE_QUERY_DEVICE_OVER" with the result under "CODE_QUERY_DEVICE_RESULT_INTEGER"
 * when it ends, then tells the callback: 20000 when the list was stored, 40004 when there is no
 * signed-in account or token, else the cloud's error code.
 */
public class DeviceListTask extends AsyncTask<String, Integer, Integer> {

    public interface DeviceListCallBack {
        void deviceListResult(int result);
    }

    private final Context context;
    private final String account;
    private final String token;
    private final DeviceListCallBack callBack;
    private boolean isManualRefresh;

    public DeviceListTask(Context context, String account, String token, DeviceListCallBack callBack) {
        this.context = context.getApplicationContext();
        this.account = account;
        this.token = token;
        this.callBack = callBack;
    }

    public void setIsManualRefresh(boolean isManualRefresh) {
        this.isManualRefresh = isManualRefresh;
    }

    @Override
    protected void onPreExecute() {
        new QueryDeviceListEvent("CODE_QUERY_DEVICE_ING").notifyEvent();
    }

    @Override
    protected Integer doInBackground(String... params) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token)) {
            return 40004;
        }
        try {
            DeviceAndChannelEntityList list = ProviderManager.getSaasService().queryDeviceAndChannels(account, 15000);
            // The cache keeps device passwords encrypted with the account's key (DeviceEntity.getRealPwd).
            String key = ProviderManager.getUserProvider().getDecryptKey();
            for (DeviceEntity device : list.getDeviceList()) {
                device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(key, device.getPassWord()));
            }
            DeviceDao.getInstance(context, account).saveDeviceList(list.getDeviceList());
            ChannelDao.getInstance(context, account).saveChannelList(list.getChannelList());
            return 20000;
        } catch (BusinessException e) {
            return e.errorCode;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        Bundle bundle = new Bundle();
        bundle.putInt("CODE_QUERY_DEVICE_RESULT_INTEGER", result);
        new QueryDeviceListEvent("CODE_QUERY_DEVICE_OVER", bundle, isManualRefresh).notifyEvent();
        if (callBack != null) {
            callBack.deviceListResult(result);
        }
    }
}
