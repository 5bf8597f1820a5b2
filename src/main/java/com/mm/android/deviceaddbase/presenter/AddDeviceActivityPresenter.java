package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.deviceaddbase.constract.AddDeviceActivityConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The add container's presenter. Entry 104 configures the Wi-Fi of a device the user already
 * has (started from its Wi-Fi settings with "deviceEntity"): the flow starts at the config way
 * that suits its kind (AddDeviceModel.getNetConfigWay), unless one was picked already.
 */
public class AddDeviceActivityPresenter<T extends AddDeviceActivityConstract.View> extends BasePresenter<T> implements AddDeviceActivityConstract.Presenter {

    private static final int TIMEOUT = 15000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Intent intent;

    public AddDeviceActivityPresenter(T view) {
        super(view);
    }

    @Override
    public boolean checkNetwork(Context context) {
        return OnlineSearchNoWifiPresenter.isWifiConnected(context);
    }

    @Override
    public void parseIntent(Intent intent) {
        this.intent = intent;
        AddDeviceModel.getInstance().setAddWay(104);
        initData();
    }

    @Override
    public void initData() {
        final AddDeviceModel model = AddDeviceModel.getInstance();
        DeviceEntity device = intent == null ? null : (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        if (device == null) {
            mView.get().showErrorCode(-1);
            return;
        }
        model.setSn(device.getSN());
        model.setUserName(device.getUserName());
        model.setPwd(device.getRealPwd());
        model.setCloud(true);
        if (model.getSettingNetConfigWay() != 0) {
            mView.get().showStep(model.getSettingNetConfigWay());
            return;
        }
        // the way the device's kind takes, the kind being the model the cloud names
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String name = ProviderManager.getSaasService().queryDeviceModelName(model.getSn(), model.getUserName(), model.getPwd(), TIMEOUT);
                    model.setDeviceModel(name == null ? "" : name);
                } catch (BusinessException e) {
                    // the kind stays unknown: the phone sends the Wi-Fi
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        model.setSettingNetConfigWay(model.getNetConfigWay());
                        if (mView.get() != null) {
                            mView.get().showStep(model.getSettingNetConfigWay());
                        }
                    }
                });
            }
        }).start();
    }
}
