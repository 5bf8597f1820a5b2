/*
 * Shows whether a door device's call pushes are subscribed and lets the user change the switch,
 * which is held in memory until saved. dispatchIntentData loads the device, and loadConfig reads
 * the stored subscription into the switch. saveConfig, called directly or through the "confirm"
 * action, rewrites the device's push item and tells the device.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.content.Intent;
import android.os.Bundle;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodulebase.dispatcher.SubscribeAsyncDispatcher;
import com.mm.android.messagemodulebase.mvp.constract.PushDoorConfigConstract;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.List;

/**
 * The call pushes of a door station (or access controller), "deviceId": whether they are pushed
 * to this phone. The switch is saved as the device's push item for calls and written to the device.
 */
public class PushDoorConfigPresenter<T extends PushDoorConfigConstract.View> extends BasePresenter<T> implements PushDoorConfigConstract.Presenter {

    /** The door station's event that is pushed: a call nobody answered. */
    static final String CALL_TYPE = "CallNoAnswered";

    /**
     * This is -1 when the intent has no "deviceId"; the device is then looked up by that id.
     */
    private int deviceId = -1;
    private Device device;
    private boolean switchOn;

    public PushDoorConfigPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        deviceId = intent.getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
    }

    @Override
    public boolean isDoorPushOn() {
        return PushManager.instance().isDeviceSubscribed(deviceId);
    }

    @Override
    public void setDoorPush(boolean isChecked) {
        // Only the in-memory state changes here; nothing is stored until saveConfig.
        switchOn = isChecked;
        mView.get().showSwitch(switchOn);
    }

    @Override
    public boolean isSwitchOn() {
        return switchOn;
    }

    @Override
    public void loadConfig() {
        if (device == null) {
            // Status 0 when the device is unknown, 1 once its name and switch are shown.
            mView.get().showDoorStatus(0);
            return;
        }
        mView.get().showName(device.getDeviceName());
        switchOn = isDoorPushOn();
        mView.get().showSwitch(switchOn);
        mView.get().showDoorStatus(1);
    }

    @Override
    public void saveConfig() {
        if (device == null) {
            return;
        }
        // The device's push items are deleted first, then at most one is inserted, so switching
        // off inserts none.
        PushManager.instance().delPushByDeviceId(deviceId);
        if (switchOn) {
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);
            // The item uses the device's first channel, or 0 when it has no channels.
            int channelId = channels.isEmpty() ? 0 : channels.get(0).getId();
            PushManager.instance().insertPushItem(new PushItem(channelId, deviceId, device.getUid(), CALL_TYPE, 0, System.currentTimeMillis()));
        }
        // The stored item and the device both get the same state, and the tip follows whether the
        // switch is on or off.
        new SubscribeAsyncDispatcher().setPushEnabled(deviceId, switchOn);
        mView.get().showTip(mView.get().getContextInfo().getString(R.string.push_subscribed));
    }

    /**
     * "confirm" saves the switch after the user agreed.
     */
    @Override
    public void handleAction(String action, Bundle bundle) {
        if ("confirm".equals(action)) {
            saveConfig();
        }
    }
}
