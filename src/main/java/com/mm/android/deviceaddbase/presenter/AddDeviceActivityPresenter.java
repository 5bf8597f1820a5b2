package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.deviceaddbase.constract.AddDeviceActivityConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The add container's presenter. Entry 104 configures the Wi-Fi of a device the user already
 * has (started from its Wi-Fi settings with "deviceEntity"): the flow starts at the config way
 * that suits it.
 */
public class AddDeviceActivityPresenter<T extends AddDeviceActivityConstract.View> extends BasePresenter<T> implements AddDeviceActivityConstract.Presenter {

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
        AddDeviceModel model = AddDeviceModel.getInstance();
        DeviceEntity device = intent == null ? null : (DeviceEntity) intent.getSerializableExtra("deviceEntity");
        if (device == null) {
            mView.get().showErrorCode(-1);
            return;
        }
        model.setSn(device.getSN());
        model.setUserName(device.getUserName());
        model.setPwd(device.getRealPwd());
        model.setCloud(true);
        int way = model.getSettingNetConfigWay();
        if (way == 0) {
            way = AddDeviceModel.CONFIG_TYPE_SOFT_AP;
            model.setSettingNetConfigWay(way);
        }
        mView.get().showStep(way);
    }
}
