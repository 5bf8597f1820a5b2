/*
 * Lists the door stations linked to a cloud doorbell chime. dispatchIntentData must come first,
 * because requestDsInfo uses the kept entity's SN. requestDsInfo asks the SaaS service for the
 * door list through the inherited cloud helper and replaces dsInfoList, whose size getDsInfoCount
 * reports.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AboutDBConfig1x7Constract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The door stations a cloud doorbell chime ("deviceEntity") rings for, as the cloud lists them.
 */
public class AboutDBConfig1x7Presenter<T extends AboutDBConfig1x7Constract.View> extends CloudSettingPresenter<T> implements AboutDBConfig1x7Constract.Presenter {
    private DeviceEntity entity;
    /**
     * Reused across requests and cleared only on success, so an error leaves the previous list and
     * count in place.
     */
    private final List<AboutDSInfo> dsInfoList = new ArrayList<>();

    public AboutDBConfig1x7Presenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        entity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
    }

    @Override
    public void requestDsInfo() {
        // entity must already be set by dispatchIntentData; if it is null, getSN throws.
        mView.get().showDataLoading();
        cloud(() -> ProviderManager.getSaasService().queryDoorInfoList(entity.getSN(), TIMEOUT), (error, doors) -> {
            // A non-zero error code is shown and the old list is kept.
            if (error != 0) {
                mView.get().showStatusCode(error);
                return;
            }
            dsInfoList.clear();
            // A null door list counts as no doors, and the view gets an empty list.
            if (doors != null) {
                // One entry per door returned, so the count matches the cloud's door count.
                for (DoorInfo door : doors) {
                    dsInfoList.add(new AboutDSInfo());
                }
            }
            mView.get().showDsInfoList(dsInfoList);
        });
    }

    @Override
    public int getDsInfoCount() {
        return dsInfoList.size();
    }
}
