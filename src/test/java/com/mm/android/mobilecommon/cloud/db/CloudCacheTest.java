/*
 * Checks that saving a fresh device and channel list through the per-account DeviceDao and
 * ChannelDao drops the rows no longer listed, while rows listed again keep their ids. A device is
 * matched again by serial number, and a channel by serial and channel number. The test saves a
 * first list and reads the ids, then saves a second list. It then checks that dropped rows are
 * gone, kept rows still answer to their old ids, and an update by id still lands. An account with
 * nothing saved stays empty.
 */
package com.mm.android.mobilecommon.cloud.db;

import android.app.Application;
import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudCacheTest {

    @Test
    public void refreshKeepsTheIdsOfDevicesAndChannelsStillListed() {
        Context context = RuntimeEnvironment.getApplication();
        // Both DAOs are taken for the same account name, so the device and channel rows read back
        // below belong to one account's cache.
        DeviceDao devices = DeviceDao.getInstance(context, "alice@example.com");
        ChannelDao channels = ChannelDao.getInstance(context, "alice@example.com");
        // DOOR1 gets device type 5 and NVR1 type 1; the assertion below expects exactly one row
        // from getDoorDeviceList for this list.
        devices.saveDeviceList(Arrays.asList(device("DOOR1", 5), device("NVR1", 1)));
        channels.saveChannelList(Arrays.asList(channel("NVR1", 0), channel("NVR1", 1)));
        // The ids are read before the second save, so the checks after it can tell whether the
        // refreshed rows kept them.
        int nvrId = devices.getDeviceBySN("NVR1").getId();
        int channelId = channels.getChannelBySNAndNum("NVR1", 1).getId();
        assertEquals(1, devices.getDoorDeviceList().size());

        // The second list keeps NVR1, drops DOOR1 and adds IPC1; the channel list keeps NVR1
        // channel 1, drops its channel 0 and adds IPC1 channel 0.
        devices.saveDeviceList(Arrays.asList(device("NVR1", 1), device("IPC1", 2)));
        channels.saveChannelList(Arrays.asList(channel("NVR1", 1), channel("IPC1", 0)));
        // The update goes by the id captured before the refresh, so the stream type reads back as
        // 3 only if the kept channel row still has that id.
        channels.updateChannelStreamType(channelId, 3);

        assertEquals(nvrId, devices.getDeviceBySN("NVR1").getId());
        assertNull(devices.getDeviceBySN("DOOR1"));
        assertEquals(0, devices.getDoorDeviceList().size());
        assertEquals(2, devices.getDeviceList().size());
        assertEquals(channelId, channels.getChannelBySNAndNum("NVR1", 1).getId());
        assertNull(channels.getChannelBySNAndNum("NVR1", 0));
        assertEquals(3, channels.getChannelEntityById(channelId).getStreamType());
        // A different account name gets its own instance, and nothing was saved under it, so its
        // full device list must be empty.
        assertEquals(0, DeviceDao.getInstance(context, "bob@example.com").getALLDeviceList().size());
    }

    /**
     * Only the serial number and device type are set; every other field keeps the entity's
     * default.
     */
    private static DeviceEntity device(String sn, int deviceType) {
        DeviceEntity device = new DeviceEntity();
        device.setSN(sn);
        device.setDeviceType(deviceType);
        return device;
    }

    /**
     * Only the device serial and channel number are set, the pair the lookups below use to find a
     * channel.
     */
    private static ChannelEntity channel(String sn, int num) {
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN(sn);
        channel.setNum(num);
        return channel;
    }
}
