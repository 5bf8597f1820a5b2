/*
 * Shows and saves the name of one device channel. dispatchIntentData reads the device and channel
 * number from the intent and loads the current name. saveChannelName sends the name typed in the
 * view through the model and reports back through an LCBusinessHandler. Devices with an id of
 * 1000000 or more are handled by their getIp() value through ChannelDao and modifyChannelNameBySN,
 * and others by id through ChannelManager and modifyChannelName. dispatchIntentData must run
 * before saveChannelName, which reads device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ModifyChannelNameConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IModifyChannelNameModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ModifyChannelNameModel;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ModifyChannelNamePresenter<T extends ModifyChannelNameConstract.View, F extends IModifyChannelNameModel> extends BasePresenter<T> implements ModifyChannelNameConstract.Presenter {
    private Context context;
    private F model;
    /**
     * Replaced with a new handler on every save.
     */
    LCBusinessHandler businessHandler;
    private int channelNum;
    private Device device;

    public ModifyChannelNamePresenter(T view, Context context) {
        super(view);
        this.context = context;
        model = (F) new ModifyChannelNameModel();
    }

    private void loadChannelName() {
        // Ids at or above 1000000 are read from ChannelDao for the current account's username,
        // keyed by getIp() and channel number. A missing record leaves the view unchanged.
        if (device.getId() >= 1000000) {
            ChannelEntity channelEntity = ChannelDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getApiAccountCustomProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), channelNum);
            if (channelEntity != null) {
                mView.get().showChannelName(channelEntity.getName());
            }
        } else {
            Channel channel = ChannelManager.instance().getChannelByDIDAndNum(device.getId(), channelNum);
            if (channel != null) {
                mView.get().showChannelName(channel.getName());
            }
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);

        if (intent != null) {
            device = (Device) intent.getSerializableExtra("device");
            // -1 when the extra is missing.
            channelNum = intent.getIntExtra("channelNum", -1);

            loadChannelName();
        }
    }

    @Override
    public void saveChannelName() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // what == 1 with msg.obj true means saved, and false shows the failure toast; any
                // other what maps arg1 to an error tip.
                if (msg != null && msg.what == 1) {
                    if ((Boolean) msg.obj) {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_success);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("device", device);
                        bundle.putString("deviceId", String.valueOf(device.getId()));
                        bundle.putInt("channelNum", channelNum);
                        // The name is read from the view again here rather than kept from the
                        // request, and is sent with the device, id and channel number in the
                        // mofify_channel_name_action event.
                        bundle.putString("channelName", mView.get().getChannelName());
                        new DeviceManagerCommonEvent("mofify_channel_name_action", bundle).notifyEvent();
                        mView.get().onNameSaved();
                    } else {
                        mView.get().showToastInfo(R.string.common_msg_save_cfg_failed);
                    }
                } else if (msg != null) {
                    mView.get().showToastInfo(UniBusinessErrorTip.getErrorTipInt(msg.arg1));
                }
            }
        };

        // Uses the same id threshold as loadChannelName to choose between the getIp() path and the
        // id path.
        if (device.getId() >= 1000000) {
            model.modifyChannelNameBySN(device.getIp(), String.valueOf(channelNum), mView.get().getChannelName(), businessHandler);
        } else {
            model.modifyChannelName(String.valueOf(device.getId()), String.valueOf(channelNum), mView.get().getChannelName(), businessHandler);
        }
    }

}
