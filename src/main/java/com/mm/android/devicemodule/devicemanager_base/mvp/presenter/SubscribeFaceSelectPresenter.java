/*
 * Lists a device's face databases for one channel and records which ones the user ticked in
 * SubscribeManager's face map, keyed by that channel. loadFaces reads the device from
 * SubscribeManager, so the manager must already be loaded by the parent page. saveSelectedFaces
 * only edits the shared map and sends nothing to the cloud.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeFaceSelectConstract;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The face databases whose matches on a channel ("currentChannel", else 0) raise face alarms:
 * read from the cloud, the ticked ones kept in SubscribeManager's face map (saved by the first
 * page).
 */
public class SubscribeFaceSelectPresenter<T extends SubscribeFaceSelectConstract.View> extends DeviceWifiCloudPresenter<T> implements SubscribeFaceSelectConstract.Presenter {
    private int channel;

    public SubscribeFaceSelectPresenter(T view, Context context) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // Defaults to 0 when the extra is absent; the same value is the key for every face-map
        // read and write below.
        channel = intent.getIntExtra("currentChannel", 0);
    }

    @Override
    public void loadFaces() {
        final DeviceEntity device = SubscribeManager.getInstance().getDevice();
        if (device == null) {
            mView.get().showFaceList(new ArrayList<>());
            return;
        }
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // The channel is sent as its decimal string, so channel 2 goes as "2".
        cloud(() -> ProviderManager.getSaasService().queryFaceDatabase(device.getSN(), String.valueOf(channel), "", TIMEOUT), (error, info) -> {
            ArrayList<FaceDBInfo> groups = new ArrayList<>();
            if (error == 0 && info != null && info.getFaceDBList() != null) {
                List<String> chosen = SubscribeManager.getInstance().getSubscribeMap().get(channel);
                for (FaceDBInfo group : info.getFaceDBList()) {
                    // A group is ticked when its id is in the list already stored for this
                    // channel; with no stored list, every group starts unticked.
                    group.setSelected(chosen != null && chosen.contains(group.getGroupId()));
                    groups.add(group);
                }
            } else if (error != 0) {
                mView.get().showToastInfo(R.string.device_function_common_load_fail);
            }
            mView.get().showFaceList(groups);
        });
    }

    @Override
    public void saveSelectedFaces(List<FaceDBInfo> groups) {
        List<String> chosen = new ArrayList<>();
        if (groups != null) {
            for (FaceDBInfo group : groups) {
                if (group.isSelected()) {
                    chosen.add(group.getGroupId());
                }
            }
        }
        // An empty choice removes the channel's entry instead of storing an empty list, so the map
        // holds only channels that have at least one group.
        if (chosen.isEmpty()) {
            SubscribeManager.getInstance().getSubscribeMap().remove(channel);
        } else {
            SubscribeManager.getInstance().getSubscribeMap().put(channel, chosen);
        }
    }
}
