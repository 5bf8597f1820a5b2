/*
 * Checks that the local database, opened the way the app's start-up opens it, saves devices, their
 * channels and groups and reads them back. Setup runs before each test and leaves the store
 * closed, so each test reaches it only through the managers. One test follows a device through
 * channel renames, an added zero channel and deletion. One checks that a door device comes back as
 * its own kind and can be found by type. One checks what a group read under a second account shows
 * and keeps.
 */
package com.mm.db;

import android.app.Application;
import android.content.Context;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The local store as MyApplication opens it, on a plain Application so that no other start-up runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalStoreTest {

    private Context context;

    @Before
    public void openStoreAsTheAppDoes() {
        context = RuntimeEnvironment.getApplication();
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        // Builds the phone database before the store is closed again.
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        DBHelper.instance().close();
    }

    @Test
    public void deviceKeepsItsChannelsUntilDeleted() {
        Device device = new Device();
        device.setDeviceName("Yard");
        device.setIp("192.0.2.10");
        device.setPort("37777");
        device.setSupportPreview(true);
        int id = DeviceManager.instance().addDevice(device);
        // The id returned must match the last sequence value of the devices table.
        assertEquals(id, DBHelper.instance().getSequence("devices"));
        ChannelManager.instance().updateChannelNames(id, new String[]{"Gate", "Drive", "Back"});
        // The shorter second list replaces the first, so "Back", the third channel, must be gone
        // afterwards.
        ChannelManager.instance().updateChannelNames(id, new String[]{"Gate", "Garage"});
        // The asserts below expect this channel to come third in getChannelsByDid with preview
        // number 0, and to be absent from the normal channel names.
        ChannelManager.instance().insertZeroChannel(device, 2);

        Device stored = DeviceManager.instance().getDeviceByID(id);
        assertEquals("Yard", stored.getDeviceName());
        assertEquals(Arrays.asList("Gate", "Garage"), ChannelManager.instance().getNormalChannelNamesByDid(id));
        List<Channel> all = ChannelManager.instance().getChannelsByDid(id);
        assertEquals(3, all.size());
        assertEquals(0, all.get(2).getPreviewNo());
        // Channel number 1 is "Garage", the second name, and its row id must lead back to this
        // device.
        Channel garage = ChannelManager.instance().getChannelByDIDAndNum(id, 1);
        assertEquals(id, DeviceManager.instance().getDeviceByChannelID(garage.getId()).getId());

        DeviceManager.instance().delDevice(id);
        assertNull(DeviceManager.instance().getDeviceByID(id));
        // Deleting the device must also remove its channels.
        assertTrue(ChannelManager.instance().getChannelsByDid(id).isEmpty());
    }

    @Test
    public void rowsComeBackAsTheirKindOfDevice() {
        DoorDevice door = new DoorDevice();
        door.setType(1);
        door.setUid("door-uid");
        door.setSoundOnly(1);
        DeviceManager.instance().addDevice(door);

        Device stored = DeviceManager.instance().getDeviceByUID("door-uid");
        assertTrue(stored instanceof DoorDevice);
        assertEquals(1, ((DoorDevice) stored).getSoundOnly());
        // getAllDevice filters by the type set above: type 1 finds the door and type 0 finds
        // nothing.
        assertEquals(1, DeviceManager.instance().getAllDevice(1).size());
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());
    }

    @Test
    public void groupShowsOnlyTheCloudChannelsOfItsAccount() {
        Group group = new Group();
        group.setGroupName("Home");
        int id = GroupManager.instance().addGroupBackId(group);
        group = GroupManager.instance().getGroupById(id, context, "alice");
        group.getChannelMap().put(5, "Gate-Yard");
        group.getChannelMap().put(1000003, "Door-Cloud");
        GroupManager.instance().updateGroup(group);

        Group forBob = GroupManager.instance().getGroupById(id, context, "bob");
        assertEquals(Arrays.asList(5, 1000003), forBob.getChannelIds());
        // getChannelIds lists every stored id, while getChannelIds2 leaves out 1000003 when the
        // group is read for "bob".
        assertEquals(Arrays.asList(5), forBob.getChannelIds2());
        forBob.getChannelMap().put(7, "Drive-Yard");
        GroupManager.instance().updateGroup(forBob);

        // Saving bob's copy must not drop 1000003: alice still sees it beside 5 and 7, three
        // entries in all.
        Group forAlice = GroupManager.instance().getGroupById(id, context, "alice");
        assertEquals("Door-Cloud", forAlice.getChannelMap().get(1000003));
        assertEquals(3, forAlice.getChannelMap().size());
        // volidateGroupName returns false for a name a group already has.
        assertTrue(!GroupManager.instance().volidateGroupName("Home"));
    }
}
