package com.mm.android.devicemodule.devicemanager_phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTestModeAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.provider.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device part's jobs on the seeded account (u1001: a camera, a recorder and the alarm hub
 * ARC0000000001 with parts P001, P002, S001) and a local recorder: the home page's device list,
 * an alarm part's setting written to the hub, a part's test in test mode, and the device picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePartJobsTest {
    private static final String HUB = "ARC0000000001";
    private Context context;
    private DeviceEntity hub;

    @Before
    public void signIn() throws Exception {
        context = openStores();
        signInSeededAccount();
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        hub = DeviceDao.getInstance(context, "u1001").getDeviceBySN(HUB);
    }

    private int addLocalRecorder(String name, String... channels) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp("192.0.2.20");
        device.setPort("37777");
        device.setSupportPreview(true);
        int id = DeviceManager.instance().addDevice(device);
        ChannelManager.instance().updateChannelNames(id, channels);
        return id;
    }

    private AlarmPartEntity part(String sn) throws Exception {
        for (AlarmPartEntity part : ProviderManager.getSaasService().queryAlarmPartList(HUB, "admin", "arc12345", null, 15000)) {
            if (sn.equals(part.getSn())) {
                return part;
            }
        }
        throw new AssertionError("no part " + sn);
    }

    @Test
    public void homePageListsTheAccountsCloudDevicesAndTheLocalOnes() {
        addLocalRecorder("Yard recorder", "Gate");
        List<String> names = new ArrayList<>();
        for (Device device : new HomeModel().getDevicesByType(DeviceConstantHelper.DeviceType.all, false)) {
            names.add(device.getDeviceName());
        }
        assertTrue(names.toString(), names.contains("Front door camera"));
        assertTrue(names.toString(), names.contains("Home alarm hub"));
        assertTrue(names.toString(), names.contains("Yard recorder"));
    }

    @Test
    public void sirensLedSwitchIsWrittenToTheHubAndFlips() throws Exception {
        // The hub's part list opens the part detail as the sensor list does (plain extras).
        Intent intent = new Intent(context, ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceSettingsActivityClass())
                .putExtra("device", hub)
                .putExtra("device_part", part("S001"));
        Activity detail = Robolectric.buildActivity(ArcPartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Outdoor siren", ((TextView) detail.findViewById(R.id.arc_part_tv_edit_value)).getText().toString());

        View led = detail.findViewById(R.id.arc_part_iv_led_indicator_switch);
        boolean before = led.isSelected();
        led.performClick();
        idleUntil(() -> String.valueOf(!before).equals(CloudStore.get().settingValue(HUB, "part/S001/ledEnable")));
        idleUntil(() -> led.isSelected() != before);
    }

    @Test
    public void testModeStartsAPartsTestOnTheHub() throws Exception {
        AreaRoomBean livingRoom = null;
        for (AreaRoomBean area : ProviderManager.getSaasService().queryAreaRoomList(HUB, "admin", "arc12345", 15000)) {
            if (area.getId() == 1) {
                livingRoom = area;
            }
        }
        Intent intent = new Intent(context, ArcTestModeAreaActivity.class)
                .putExtra("areaRoomBean", livingRoom)
                .putExtra("deviceSN", HUB);
        Activity screen = Robolectric.buildActivity(ArcTestModeAreaActivity.class, intent).setup().get();
        ListView parts = screen.findViewById(R.id.test_mode_area_list);
        idleUntil(() -> parts.getAdapter() != null && parts.getAdapter().getCount() == 2);

        View row = parts.getAdapter().getView(0, null, parts);
        String partName = ((TextView) row.findViewById(R.id.gate_part_name)).getText().toString();
        assertEquals("Hall PIR", partName);
        row.findViewById(R.id.test_mode_control).performClick();
        idleUntil(() -> "true".equals(CloudStore.get().settingValue(HUB, "part/P001/testMode")));
        idleUntil(() -> context.getString(R.string.test_mode_over).equals(((TextView) parts.getAdapter().getView(0, null, parts)
                .findViewById(R.id.test_mode_control_text)).getText().toString()));
    }

    /** The main screen's device tab (the page provider's HomeFragment) showing its device cards. */
    private org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> deviceTabWithCards() throws InterruptedException {
        androidx.fragment.app.Fragment tab = ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceFragment(false);
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        androidx.recyclerview.widget.RecyclerView cards = tab.getView().findViewById(R.id.rv_devices_list);
        // The cloud's device list query that the main screen starts tells the tab to load when done.
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() >= 4);
        return screen;
    }

    @Test
    public void mainScreensDeviceTabShowsTheDeviceCards() throws Exception {
        addLocalRecorder("Yard recorder", "Gate");
        // The tab leaves the event bus when its screen ends.
        deviceTabWithCards().destroy();
    }

    @Test
    public void localAlarmBoxCardOpensTheBoxPageWithItsParts() throws Exception {
        Device box = new Device();
        box.setDeviceName("Garage alarm box");
        box.setIp("127.0.0.1");
        box.setPort("37780");
        box.setUserName("admin");
        box.setPassWord("hub12345");
        box.setType(2);
        DeviceManager.instance().addDevice(box);
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen = deviceTabWithCards();
        androidx.fragment.app.FragmentActivity host = screen.get();
        androidx.recyclerview.widget.RecyclerView cards = host.findViewById(R.id.rv_devices_list);

        // The box's card opens the main screen's page host on the alarm box page (page 4).
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = cards.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder card = adapter.createViewHolder(cards, adapter.getItemViewType(i));
            adapter.bindViewHolder(card, i);
            if ("Garage alarm box".equals(((TextView) card.itemView.findViewById(R.id.tv_device_name)).getText().toString())) {
                card.itemView.performClick();
            }
        }
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(4, page.getIntExtra("index_type", -1));
        Activity boxPage = Robolectric.buildActivity((Class<Activity>) Class.forName(page.getComponent().getClassName()), page).setup().get();
        // The box reports its 8 alarm inputs as its parts.
        androidx.recyclerview.widget.RecyclerView parts = boxPage.findViewById(R.id.alarm_box_parts);
        idleUntil(() -> parts.getAdapter().getItemCount() == 8);
        screen.destroy();
    }

    @Test
    public void pinnedDeviceComesFirstOnTheHomePage() throws Exception {
        addLocalRecorder("Yard recorder", "Gate");
        HomeModel model = new HomeModel();
        List<Device> devices = model.getDevicesByType(DeviceConstantHelper.DeviceType.all, false);
        Device yard = null;
        for (Device device : devices) {
            if ("Yard recorder".equals(device.getDeviceName())) {
                yard = device;
            }
        }
        assertTrue(devices.indexOf(yard) > 0);

        // The card's "pin" (removeDevice toggles it), then the home page's refresh of the list.
        List<Object> answers = new ArrayList<>();
        model.removeDevice(yard, new com.mm.android.mobilecommon.base.handler.DHBaseHandler(null) {
            @Override
            protected void handleBussiness(android.os.Message msg) {
                answers.add(msg.what);
            }
        });
        idleUntil(() -> answers.size() == 1);
        model.queryDevicesInfo(devices, new com.mm.android.mobilecommon.base.handler.DHBaseHandler(null) {
            @Override
            protected void handleBussiness(android.os.Message msg) {
                answers.add(msg.obj);
            }
        });
        idleUntil(() -> answers.size() == 2);
        List<Device> shown = (List<Device>) answers.get(1);
        assertEquals("Yard recorder", shown.get(0).getDeviceName());
    }

    @Test
    public void leaveWordsComeFromTheDoorStationsRecords() throws Exception {
        Device door = new Device();
        door.setDeviceName("Gate door station");
        door.setIp("127.0.0.1");
        door.setPort("37779");
        door.setUserName("admin");
        door.setPassWord("door1234");
        door.setType(1);
        int id = DeviceManager.instance().addDevice(door);
        Intent intent = new Intent(context, com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity.class)
                .putExtra("deviceId", id);
        Activity screen = Robolectric.buildActivity(com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity.class, intent).setup().get();
        ListView words = screen.findViewById(R.id.leave_word_list);
        idleUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
    }

    @Test
    public void wiredAlarmZoneRenamedAndArmedOnTheHost() throws Exception {
        // A wired alarm host as the phone keeps it (type 3); the SDK stand-in's alarm hub answers.
        Device host = new Device();
        host.setDeviceName("Office alarm host");
        host.setIp("127.0.0.1");
        host.setPort("37780");
        host.setUserName("admin");
        host.setPassWord("hub12345");
        host.setType(3);
        host.setId(DeviceManager.instance().addDevice(host));

        // The settings hub's route: integer_param 1 = the areas page.
        Bundle args = new Bundle();
        args.putSerializable("device", host);
        Intent intent = new Intent(context, com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity.class)
                .putExtra("seria_param", args).putExtra("integer_param", 1);
        Activity areas = Robolectric.buildActivity(com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity.class, intent).setup().get();
        android.widget.ExpandableListView list = areas.findViewById(R.id.security_list);
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 8);

        // The zone's arrow opens its settings; a new name and "armed" are saved to the host.
        View zone = list.getExpandableListAdapter().getChildView(0, 1, false, null, list);
        zone.findViewById(R.id.page_arrow).performClick();
        Intent opened = shadowOf(areas).getNextStartedActivity();
        Activity config = Robolectric.buildActivity(com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity.class, opened).setup().get();
        ((TextView) config.findViewById(R.id.zone_config_name)).setText("Back door");
        config.findViewById(R.id.zone_config_armed).performClick();
        config.findViewById(R.id.title_right_text).performClick();
        idleUntil(config::isFinishing);

        Activity again = Robolectric.buildActivity(com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity.class, intent).setup().get();
        android.widget.ExpandableListView reread = again.findViewById(R.id.security_list);
        idleUntil(() -> reread.getExpandableListAdapter() != null && reread.getExpandableListAdapter().getChildrenCount(0) == 8);
        com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean.ChildBean saved =
                (com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean.ChildBean) reread.getExpandableListAdapter().getChild(0, 1);
        assertEquals("Back door", saved.getChildZoneName());
        assertTrue(saved.isArmed());
    }

    @Test
    public void accessControlTabOpensTheDoorStationsLock() throws Exception {
        Device door = new Device();
        door.setDeviceName("Gate door station");
        door.setIp("127.0.0.1");
        door.setPort("37779");
        door.setUserName("admin");
        door.setPassWord("door1234");
        door.setType(4);
        door.setId(DeviceManager.instance().addDevice(door));

        androidx.fragment.app.Fragment page = ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceMapFragment();
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View open = page.getView().findViewById(R.id.access_control_btn_open_close);
        idleUntil(open::isEnabled);
        open.performClick();

        // The lock relay (alarm output 0 of the door station) reads back on from the device.
        com.mm.android.mobilecommon.login.LoginHandle handle = com.mm.android.mobilecommon.login.LoginModule.instance().getLoginHandle(door);
        idleUntil(() -> {
            com.company.NetSDK.ALARM_CONTROL[] states = {new com.company.NetSDK.ALARM_CONTROL()};
            return com.company.NetSDK.INetSDK.QueryIOControlState(handle.handle, 2, states, new Integer(0), 5000) && states[0].state == 1;
        });
    }

    @Test
    public void devicePickerOpensADeviceAndHandsBackTheCheckedChannels() throws Exception {
        int id = addLocalRecorder("Yard recorder", "Gate", "Drive");
        Intent intent = new Intent(context, DeviceListActivity.class).putExtra("source", "live").putExtra("type", "multiopen");
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.list_tree);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if ("Yard recorder".equals(((TextView) view.findViewById(R.id.device_item_desc)).getText().toString())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        int before = list.getAdapter().getCount();
        list.performItemClick(null, row, row);
        idleUntil(() -> list.getAdapter().getCount() == before + 2);

        // The device's check box checks both of its channels; the start button hands them back.
        list.getAdapter().getView(row, null, list).findViewById(R.id.device_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.play_btn).performClick();
        ArrayList<Integer> ids = shadowOf(picker).getResultIntent().getIntegerArrayListExtra("gIds");
        List<Integer> channels = ChannelManager.instance().getNormalChannelIdsByDid(id);
        assertEquals(2, ids.size());
        assertTrue(ids.containsAll(channels));
    }
}
