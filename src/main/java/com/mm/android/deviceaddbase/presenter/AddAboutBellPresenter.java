package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.mm.android.deviceaddbase.constract.AddAboutBellConstract;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The linking page of a chime just added to the account ("deviceEntity"): its kind (1 mechanical,
 * 2 electronic; tapping the chosen one again clears it) and the account's door devices it rings
 * for (the ticked rows). Saving writes both to the cloud, then the add flow goes on.
 */
public class AddAboutBellPresenter<T extends AddAboutBellConstract.View> extends BasePresenter<T> implements AddAboutBellConstract.Presenter {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private DeviceEntity deviceEntity;
    private int connectType = -1;

    public AddAboutBellPresenter(T view) {
        super(view);
        this.context = view.getContextInfo();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
    }

    /** Saves the chime's kind and the ticked door devices, then ends the page (finishAdd). */
    @Override
    public void saveAboutInfo() {
        final List<String> sns = new ArrayList<>();
        for (AboutDSInfo info : mView.get().getAboutDsList()) {
            if (info.isChecked()) {
                sns.add(info.getSn());
            }
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean saved;
                try {
                    saved = AddAboutDSPresenter.saveChime(deviceEntity, connectType, sns);
                } catch (BusinessException e) {
                    saved = false;
                }
                final boolean done = saved;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView.get() == null) {
                            return;
                        }
                        mView.get().hideProgressDialog();
                        if (done) {
                            mView.get().finishAdd();
                        } else {
                            mView.get().showToastInfo(R.string.add_device_about_save_failed);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    @Override
    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    @Override
    public boolean isAboutEnabled() {
        return connectType > 0;
    }

    /** The chime kind chosen so far (-1: none), so a second tap on it clears it. */
    @Override
    public int getConnectType() {
        return connectType;
    }

    /** Lists the account's door devices, but the chime itself, unticked. */
    @Override
    public void loadDoorDevices() {
        ArrayList<AboutDSInfo> list = new ArrayList<>();
        for (DeviceEntity device : DeviceDao.getInstance(context, ProviderManager.getAccountProvider().getUsername(3)).getDoorDeviceList()) {
            if (deviceEntity == null || !device.getSN().equals(deviceEntity.getSN())) {
                AboutDSInfo info = new AboutDSInfo();
                info.setSn(device.getSN());
                info.setName(device.getDeviceName());
                list.add(info);
            }
        }
        mView.get().showAboutDsList(list);
    }
}
