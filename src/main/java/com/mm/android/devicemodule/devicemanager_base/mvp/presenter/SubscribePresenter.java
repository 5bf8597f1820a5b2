/*
 * Runs the top page of the alarm subscription flow. It reads the device's subscription detail from
 * the cloud into the shared SubscribeManager and builds one row per top-level alarm type from that
 * manager. On save it writes the manager's list and face map back to the cloud. Sub-pages change
 * the same manager, and loadNextSubscribePage rebuilds the rows from it; refreshSubscribe clears
 * the manager when the page goes away.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeConstract;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The alarm messages the account takes from a cloud device ("device"): read from the cloud into
 * SubscribeManager, changed on this page and the pages it opens, saved (or cleared) on the cloud.
 */
public class SubscribePresenter<T extends SubscribeConstract.View> extends DeviceWifiCloudPresenter<T> implements SubscribeConstract.Presenter {
    private final Context context;
    /**
     * The cloud record of the device in the intent, or null when the extra is missing; null makes
     * loadSubscribeDetail stop early with a failure message.
     */
    private DeviceEntity device;
    /**
     * Follows the cloud's enable flag: set from the loaded detail and again after each successful
     * save.
     */
    private boolean subscribed;

    public SubscribePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        Device given = (Device) intent.getSerializableExtra("device");
        device = given != null ? given.getCloudDevice() : null;
    }

    @Override
    public DeviceEntity getDeviceEntity() {
        return device;
    }

    @Override
    public int getSubscribeCount() {
        // Zero without a device, otherwise the channel count of its cloud record.
        return device != null ? device.getChannelCount() : 0;
    }

    @Override
    public boolean isSubscribed() {
        return subscribed;
    }

    @Override
    public void loadSubscribeDetail() {
        if (device == null) {
            mView.get().showSubscribeFailure(context.getString(R.string.device_function_common_load_fail));
            return;
        }
        mView.get().showDeviceName(device.getDeviceName());
        mView.get().showSubscribeHint(context.getString(R.string.devset_subscribe_hint));
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        cloud(() -> ProviderManager.getSaasService().querySubscribeDetail(device.getSN(), "", "", TIMEOUT), (error, detail) -> {
            if (error != 0 || detail == null) {
                mView.get().showSubscribeFailure(context.getString(R.string.device_function_common_load_fail));
                return;
            }
            // The manager is filled before the button and rows are drawn, because showRows reads
            // every row's channels from it.
            SubscribeManager.getInstance().load(device, detail.isEnable(), detail.getSubscribeList(), detail.getFaceMap());
            subscribed = detail.isEnable();
            mView.get().setSubscribeButton(subscribed);
            showRows();
        });
    }

    private void showRows() {
        List<SubscribeShowBean> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> type : SubscribeManager.topLevelTypes().entrySet()) {
            // Each top-level type pairs an alarm id with a string resource; the row gets the
            // translated name and that type's current channels.
            rows.add(new SubscribeShowBean(type.getKey(), context.getString(type.getValue()), SubscribeManager.getInstance().channelsOf(type.getKey())));
        }
        mView.get().showSubscribeItems(rows, false);
    }

    /** After a channel, group or face page: the rows again from what those pages changed. */
    @Override
    public void loadNextSubscribePage() {
        showRows();
    }

    /** A type's box: all channels (-1) or none. */
    public void onItemSelected(SubscribeShowBean item, boolean selected) {
        List<Integer> all = new ArrayList<>();
        if (selected) {
            // Ticking stores [-1] and unticking stores an empty list, replacing whatever channels
            // the type had before.
            all.add(-1);
        }
        SubscribeManager.getInstance().setChannels(item.getAlarmId(), all);
    }

    @Override
    public void subscribe() {
        // The enable flag comes from the view's checkbox, and the list is copied into a new
        // ArrayList so later changes to the manager's list don't alter what is sent.
        save(mView.get().isSubscribeChecked(), new ArrayList<>(SubscribeManager.getInstance().getSubscribeList()));
    }

    @Override
    public void unsubscribe() {
        // Sends enable false with an empty list, together with the manager's current face map.
        save(false, new ArrayList<SubscribeBean>());
    }

    private void save(final boolean enable, final List<SubscribeBean> list) {
        final Map<Integer, List<String>> faces = SubscribeManager.getInstance().getSubscribeMap();
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        // device is used without a null check, so a device must have come with the intent before
        // subscribe or unsubscribe is called.
        cloud(() -> ProviderManager.getSaasService().setDeviceSubscribe(device.getSN(), enable, list, faces, TIMEOUT), (error, done) -> {
            if (error == 0 && Boolean.TRUE.equals(done)) {
                // subscribed changes only after the cloud accepts; a failure keeps the old value
                // and shows the control-failed text.
                subscribed = enable;
                mView.get().onSubscribeSuccess();
            } else {
                mView.get().showSubscribeFailure(context.getString(R.string.device_function_control_failed));
            }
        });
    }

    /** The page is gone: forget the working copy. */
    @Override
    public void refreshSubscribe() {
        SubscribeManager.getInstance().clear();
    }
}
