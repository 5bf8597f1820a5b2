/*
 * After the device is polled, it waits for the view to report a connection and then runs a
 * PreInitDispatcher search whose results come back through the handler. startPolling asks its own
 * model instance to poll, using the serial and model name from the AddDeviceModel singleton.
 * stopPolling waits two seconds and, if the device is connected, shows a wait dialog and starts
 * the search. Each handler message hides that dialog and stops the search before choosing the view
 * update.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SmartConfigStep3Constract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class SmartConfigStep3Presenter<T extends SmartConfigStep3Constract.View, M extends AddDeviceModel> extends BasePresenter<T> implements SmartConfigStep3Constract.Presenter {

    private PreInitDispatcher dispatcher;
    /**
     * A separate AddDeviceModel cast to M and used only for pollDevice; the serial and model name
     * still come from the singleton.
     */
    private M model;

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            dispatcher.stopSearch();
            // Case 1 casts obj to DEVICE_NET_INFO_EX, so whoever sends message 1 must put one
            // there.
            switch (msg.what) {
                case 1:
                    mView.get().showConnectFailed();
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 3:
                    mView.get().showConnectFailed();
                    mView.get().showLoading();
                    break;
                case 2:
                    mView.get().showToastInfo(R.string.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                default:
                    break;
            }
        }
    };
    public SmartConfigStep3Presenter(T mView) {
        super(mView);
        model = (M) new AddDeviceModel();
        dispatcher = new PreInitDispatcher(handler);
    }

    @Override
    public void startPolling() {
        String deviceModel = AddDeviceModel.getInstance().getModelName();
        // With no model name, polling is not started.
        if (TextUtils.isEmpty(deviceModel)) {
            return;
        }
        model.pollDevice(AddDeviceModel.getInstance().getSn(), deviceModel);
    }

    @Override
    public void stopPolling() {
        // The new Handler uses the calling thread's Looper. The connection check runs only after
        // the two-second delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mView.get().isDeviceConnected()) {
                    mView.get().showProgressDialog(R.string.common_msg_wait, false);
                    dispatcher.startSearch();
                }
            }
        },2000);
    }
}
