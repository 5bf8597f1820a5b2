/*
 * Joins the phone to the device's own hotspot, then searches for the device to decide whether it
 * needs initialising. startAutoConnect opens Wi-Fi and either starts at once or disconnects,
 * requests the hotspot after 200 ms and arms a 15-second check. Network-change broadcasts, once
 * registerNetworkReceiver has run, call onNetworkChange, which also starts init when the SSID
 * contains the serial. The initializing flag stops startDeviceInit from starting a second search.
 * initHandler clears the flag and sends the result to the init-password page, step 3, or the error
 * view.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2AutoWifiConstract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public class SoftAPStep2AutoWifiPresenter<T extends SoftAPStep2AutoWifiConstract.View> extends BasePresenter<T> implements SoftAPStep2AutoWifiConstract.Presenter ,NetworkChangeReceiver.NetworkChangeListener {

    private Context context;
    private PreInitDispatcher dispatcher;
    /**
     * True from startDeviceInit until initHandler gets a result. It blocks the timeout path and
     * the network path from starting a second search.
     */
    private boolean initializing;

    private NetworkChangeReceiver networkReceiver;
    /**
     * Message 1 means the device needs init, with its info in obj. Message 3 means no init is
     * needed. Message 2 means the search failed.
     */
    private Handler initHandler = new Handler(){

        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            dispatcher.stopSearch();
            initializing = false;
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    AddDeviceModel.getInstance().setInit(true);
                    mView.get().goInitPwd((DEVICE_NET_INFO_EX) msg.obj);
                    break;

                case 3:
                    LogHelper.d("blue", "not need init", null);

                    AddDeviceModel.getInstance().setInit(false);

                    mView.get().goStep3();
                    break;
                case 2:
                    mView.get().showToastInfo(R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    mView.get().showAutoWifiError();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Only message 0, sent by timeoutRunnable, shows the error. Any message removes a pending
     * timeoutRunnable.
     */
    private Handler timeoutHandler = new Handler() {
        public void handleMessage(Message msg) {

            mView.get().hideProgressDialog();

            timeoutHandler.removeCallbacks(timeoutRunnable);
            switch (msg.what) {
                case 0:
                    mView.get().showAutoWifiError();
                    break;
            }
        }
    };

    /**
     * Runs 15 seconds after startAutoConnect. If the hotspot is joined by then, init starts;
     * otherwise failure is reported.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            if (isConnectedToDeviceHotspot()) {
                startDeviceInit();
            } else {
                timeoutHandler.obtainMessage(0).sendToTarget();
            }
        }
    };

    public SoftAPStep2AutoWifiPresenter(T mView, Context context) {
        super(mView);
        this.context = context;
        dispatcher = new PreInitDispatcher(initHandler);
    }
    /**
     * 判断当前连接的热点是否为设备热点
     */
    private boolean isConnectedToDeviceHotspot() {
        android.net.wifi.WifiInfo info = WifiHelper.getConnectedWifiInfo();
        if (info == null) {
            return false;
        }
        String ssid = info.getSSID();
        // A substring match, so with serial "1234" an SSID such as "AP_1234" matches, even with
        // the quotes getSSID may add.
        if (ssid.contains(AddDeviceModel.getInstance().getSn())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 已连上设备热点后开始设备初始化搜索
     */
    private void startDeviceInit(){
        if(initializing){
            return;
        }
        LogHelper.d("blue", "已连上设备热点", null);
        // Cancels the pending timeout, so a connection found by the network listener is not later
        // reported as an error.
        timeoutHandler.removeCallbacks(timeoutRunnable);

        WifiHelper.bindWifiNetwork(context);

        initializing = true;
        dispatcher.startSearch();
    }


    @Override
    public void startAutoConnect() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        LogHelper.d("blue", "openWifi", null);
        WifiHelper.openWifi();
        if (isConnectedToDeviceHotspot()) {
            startDeviceInit();
        } else {
            LogHelper.d("blue", "未连上设备热点 断开当前wifi", null);
            WifiHelper.disconnectCurrentWifi();
            // The join request is sent 200 ms after the disconnect. The password is the security
            // code only for the two AP_PWD models that have a code; every other model joins with
            // an empty password.
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogHelper.d("blue", "SC empty = " + TextUtils.isEmpty(AddDeviceModel.getInstance().getSecurityCode()), null);
                    String pwd = "";
                    if (AddDeviceModel.getInstance().getDeviceModel().contains(AddDeviceModel.MODEL_AP_PWD_1)
                            || AddDeviceModel.getInstance().getDeviceModel().contains(AddDeviceModel.MODEL_AP_PWD_2)) {
                        if (!TextUtils.isEmpty(AddDeviceModel.getInstance().getSecurityCode())) {
                            pwd = AddDeviceModel.getInstance().getSecurityCode();
                        }
                    }
                    LogHelper.d("blue", "pwd empty = " + TextUtils.isEmpty(pwd), null);
                    WifiHelper.connectWifi(AddDeviceModel.getApSsid(), pwd);
                }
            }, 200);
            // Both posts use timeoutHandler. removeCallbacks(timeoutRunnable) cancels only this
            // timeout, not the join request above.
            timeoutHandler.postDelayed(timeoutRunnable, 15000);
        }
    }

    @Override
    public void showSecurityCode() {
        mView.get().showSecurityCode(AddDeviceModel.getSecurityCode());
        // The visibility call is made only when the instance's security code is non-empty.
        if (!TextUtils.isEmpty(AddDeviceModel.getInstance().getSecurityCode())) {
            mView.get().setSecurityCodeVisibility(0);
        }
    }

    @Override
    public void onNetworkChange() {
        // Ignored unless the view reports Wi-Fi connected. The logging below does not change the
        // outcome; only the hotspot check does.
        if (!mView.get().isWifiConnected()) {
            return;
        }
        boolean isWifiConnected = NetWorkHelper.isWifiNetworkAvailable(context);
        android.net.wifi.WifiInfo wifiInfo = WifiHelper.getConnectedWifiInfo();
        if (wifiInfo != null && isWifiConnected) {// 检测到网络是wifi，并且已连接
            LogHelper.d("blue", "当前热点2：" + wifiInfo.getSSID(), null);
        } else {
            if (!isWifiConnected) {
                LogHelper.d("blue", "isWifiConnected：" + isWifiConnected + ", wifiInfo是否为空:"
                        + (wifiInfo == null ? "空" : "不为空"), null);

            }
            if (wifiInfo != null) {
                LogHelper.d("blue", "当前热点1：" + wifiInfo.getSSID(), null);
            }
        }
        if(isConnectedToDeviceHotspot()) {
            startDeviceInit();
        }
    }

    @Override
    public void registerNetworkReceiver(Context context) {
        // Each call registers a new receiver. It must be paired with unregisterNetworkReceiver on the
        // same context to unregister it.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        //注册网络监听广播
        context.registerReceiver(networkReceiver, filter);
        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void unregisterNetworkReceiver(Context context) {
        //销毁网络更改广播
        if(context != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }

}
