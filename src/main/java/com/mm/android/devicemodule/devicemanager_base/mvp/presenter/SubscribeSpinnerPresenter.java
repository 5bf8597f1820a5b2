/*
 * Reads the alarm type from the intent, then builds one spinner row per channel of the device held
 * by SubscribeManager, ticking the channels that type is subscribed on. It writes the user's ticks
 * back to SubscribeManager. dispatchIntentData must run first, because loading and saving both key
 * on alarmId, which is 0 until then.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeSpinnerBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SubscribeSpinnerConstract;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels an alarm type ("alarmId") is subscribed on; all ticked is kept as "all channels"
 * (-1). getSelectedIndex answers the type (face alarms open the face databases per channel).
 */
public class SubscribeSpinnerPresenter<T extends SubscribeSpinnerConstract.View> extends BasePresenter<T> implements SubscribeSpinnerConstract.Presenter {
    private final Context context;
    private int alarmId;

    public SubscribeSpinnerPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // A missing extra gives 0, so the rows then show type 0's channels.
        alarmId = intent.getIntExtra("alarmId", 0);
        loadSpinnerItems();
    }

    @Override
    public int getSelectedIndex() {
        return alarmId;
    }

    @Override
    public void loadSpinnerItems() {
        DeviceEntity device = SubscribeManager.getInstance().getDevice();
        List<Integer> subscribed = SubscribeManager.getInstance().channelsOf(alarmId);
        // A -1 in the stored list stands for every channel, so every row is ticked whatever its
        // index.
        boolean all = subscribed.contains(-1);
        List<SubscribeSpinnerBean> channels = new ArrayList<>();
        // At least one row is always built: no device, or a channel count of 0, still gives
        // channel 0. For example, a 4-channel device gives rows 0 to 3.
        int count = device != null ? Math.max(device.getChannelCount(), 1) : 1;
        ChannelDao dao = device != null ? ChannelDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3)) : null;
        for (int i = 0; i < count; i++) {
            ChannelEntity channel = dao != null ? dao.getChannelBySNAndNum(device.getSN(), i) : null;
            // A channel with no stored name falls back to a numbered label counting from 1, so
            // channel index 2 reads as channel 3.
            String name = channel != null && channel.getName() != null ? channel.getName() : context.getString(R.string.devset_channel_n, i + 1);
            channels.add(new SubscribeSpinnerBean(i, name, all || subscribed.contains(i)));
        }
        mView.get().showSpinnerItems(channels, false);
    }

    @Override
    public void setSpinnerItems(List<SubscribeSpinnerBean> items) {
        List<Integer> channels = new ArrayList<>();
        // A null or empty list never counts as all channels; it saves an empty list.
        boolean all = items != null && !items.isEmpty();
        if (items != null) {
            for (SubscribeSpinnerBean item : items) {
                if (item.isSelected()) {
                    channels.add(item.getChannel());
                } else {
                    all = false;
                }
            }
        }
        // For example, three rows all ticked save [-1] rather than [0, 1, 2]. That matches the -1
        // that loadSpinnerItems reads back as all ticked.
        if (all) {
            channels.clear();
            channels.add(-1);
        }
        SubscribeManager.getInstance().setChannels(alarmId, channels);
    }
}
