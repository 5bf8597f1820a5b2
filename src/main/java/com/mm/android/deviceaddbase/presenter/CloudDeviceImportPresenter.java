package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.view.View;

import com.mm.android.deviceaddbase.constract.CloudDeviceImportConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.UUID;

/**
 * Imports the devices of a device-service account into the local list: the account typed must be
 * the signed-in one; each of its devices not yet in the list is added with its credentials.
 */
public class CloudDeviceImportPresenter<T extends CloudDeviceImportConstract.View> extends BasePresenter<T> implements CloudDeviceImportConstract.Presenter {

    private final Context context;
    private int importMode;

    public CloudDeviceImportPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void selectStep(int step) {
        importMode = step;
    }

    @Override
    public int getImportMode() {
        return importMode;
    }

    @Override
    public String getInputSn() {
        String account = ProviderManager.getAccountProvider().getUsername(3);
        return account == null ? "" : account;
    }

    @Override
    public boolean isValid() {
        return !mView.get().getDeviceName().isEmpty() && !mView.get().getPassword().isEmpty();
    }

    @Override
    public void start() {
        mView.get().showCount(View.GONE);
    }

    @Override
    public void stop() {
        mView.get().hideKeyboard();
    }

    @Override
    public void importDevice() {
        if (!isValid() || !mView.get().getDeviceName().equalsIgnoreCase(getInputSn())) {
            mView.get().showCount(View.VISIBLE);
            return;
        }
        int added = 0;
        for (DeviceEntity entity : DeviceDao.getInstance(context, getInputSn()).getDeviceList()) {
            if (DeviceManager.instance().isDevExistBySN(entity.getSN())) {
                continue;
            }
            Device device = new Device();
            device.setUid(UUID.randomUUID().toString());
            device.setDeviceName(entity.getDeviceName());
            device.setIp(entity.getSN());
            device.setPort("37777");
            device.setUserName(entity.getUserName());
            device.setPassWord(entity.getRealPwd());
            device.setChannelCount(entity.getChannelCount());
            DeviceManager.instance().addDevice(device);
            added++;
        }
        AddDeviceModel.getInstance().setAddMode(added);
        mView.get().showPasswordError();
    }

    @Override
    public void refreshList() {
        mView.get().showCount(View.GONE);
    }

    @Override
    public void loadDevice() {
        importDevice();
    }
}
