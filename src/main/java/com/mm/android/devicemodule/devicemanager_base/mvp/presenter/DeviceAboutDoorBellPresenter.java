/*
 * Asks the cloud which door stations are related to the chime whose serial arrives in the "devSN"
 * extra, and passes their serials to the view as a list. dispatchIntentData must run before
 * loadDoorBellList, since the query uses deviceSn.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceAboutDoorBellConstract;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * The door stations a chime ("devSN") rings for, as the cloud relates them: their serials.
 */
public class DeviceAboutDoorBellPresenter<T extends DeviceAboutDoorBellConstract.View> extends DeviceWifiCloudPresenter<T> implements DeviceAboutDoorBellConstract.Presenter {
    private String deviceSn;

    public DeviceAboutDoorBellPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        deviceSn = intent.getStringExtra("devSN");
    }

    @Override
    public void loadDoorBellList() {
        cloud(() -> ProviderManager.getSaasService().queryRelateChimeList(deviceSn, TIMEOUT), (error, relations) -> {
            ArrayList<String> serials = new ArrayList<>();
            // A nonzero error or a null list shows the load-failure toast, but the view still gets
            // a list, empty in that case, so it always refreshes.
            if (error == 0 && relations != null) {
                for (RelateChimeInfo relation : relations) {
                    serials.add(relation.getSn());
                }
            } else {
                mView.get().showToastInfo(com.mm.android.devicemodule.R.string.device_function_common_load_fail);
            }
            mView.get().showDoorBellList(serials);
        });
    }
}
