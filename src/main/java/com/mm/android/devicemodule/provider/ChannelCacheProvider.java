/*
 * Answers channel queries from the phone's cloud cache: getLatestMessageParams gathers a device's
 * channel numbers and, on request, its alarm part serials, and getChannelInfo looks up one channel
 * and its device's share state. Each query opens the DAOs for the current account, and init must
 * run first to set the context they use.
 */
package com.mm.android.devicemodule.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.cloud.db.dao.AlarmPartDao;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.channel.IChannelCache;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels of the signed-in account's cloud devices as cached on the phone, by device serial
 * and channel number.
 */
@Route(path = "/apiModule/provider/ChannelCacheProvider")
public class ChannelCacheProvider implements IChannelCache {

    /** No such channel in the cache. */
    public static final int ERROR_NO_CHANNEL = 3014;

    /**
     * Application context from init, so no activity is held; null until init runs.
     */
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void uninit() {
    }

    private static String account() {
        // Current account name, looked up on each call, so queries follow an account switch.
        return ProviderManager.getApiAccountCustomProvider().getUsername(3);
    }

    /** The device's channel numbers, and with includeAlarmParts the serials of its alarm parts. */
    @Override
    public UniChannelLatestMessageParams getLatestMessageParams(String deviceId, boolean includeAlarmParts) {
        UniChannelLatestMessageParams params = new UniChannelLatestMessageParams();
        params.setDeviceId(deviceId);
        List<String> channelIds = new ArrayList<>();
        for (ChannelEntity channel : ChannelDao.getInstance(context, account()).getChannelListBySN(deviceId)) {
            // Channel numbers become strings: channels 0 and 1 give "0" and "1".
            channelIds.add(String.valueOf(channel.getNum()));
        }
        params.setChannelIds(channelIds);
        // Left empty rather than null when alarm parts are not asked for.
        List<String> apIds = new ArrayList<>();
        if (includeAlarmParts) {
            for (AlarmPartEntity part : AlarmPartDao.getInstance(context, account()).getAlarmPartsByDeviceSn(deviceId)) {
                apIds.add(part.getSn());
            }
        }
        params.setApIds(apIds);
        return params;
    }

    @Override
    public UniChannelInfo getChannelInfo(String deviceId, int channelId) throws BusinessException {
        ChannelEntity channel = ChannelDao.getInstance(context, account()).getChannelBySNAndNum(deviceId, channelId);
        if (channel == null) {
            // A missing channel is an error, unlike a missing device below.
            throw new BusinessException(ERROR_NO_CHANNEL, "no channel " + channelId + " of " + deviceId);
        }
        UniChannelInfo info = new UniChannelInfo();
        // Joins serial and number with '$': device ABC, channel 2 gives "ABC$2".
        info.setUuid(deviceId + "$" + channelId);
        info.setName(channel.getName());
        // dao returns null when no one is signed in; then, or when the device is not cached, the
        // share state falls back to 0.
        DeviceEntity device = DeviceCacheProvider.dao(context) == null ? null : DeviceCacheProvider.dao(context).getDeviceBySN(deviceId);
        info.setShareState(device == null ? 0 : device.getIsShared());
        return info;
    }
}
