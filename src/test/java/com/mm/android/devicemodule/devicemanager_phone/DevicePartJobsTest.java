/*
 * Exercises the device screens against the signed-in seeded account and against devices added on
 * the phone, mostly by building real activities and fragments with Robolectric and tapping their
 * views. Setup signs in and runs the cloud device-list task synchronously, so the hub entity can
 * be read back from the device store. Helpers build hosted screens (open, next, fromHubRow,
 * fromHubSettings, hubHome, openCard, deviceTabWithCards), bind rows outside layout (row,
 * rowTexts) and gather shown texts (texts). Results are checked after polling with idleUntil or
 * runClockUntil. The checks compare screen text against what the cloud, CloudStore or the NetSDK
 * report for the same device.
 */
package com.mm.android.devicemodule.devicemanager_phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTestModeAreaActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeDeviceSearchActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.provider.AccountManager;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.addFromLanSearch;
import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.forgetLastClick;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device part's jobs on the seeded account (u1001: a camera, a recorder and the alarm hub
 * ARC0000000001 with parts P001, P002, S001) and a local recorder: the home page's device list,
 * an alarm part's setting written to the hub, a part's test in test mode, and the device picker.
 * The home page lists the devices under their groups' headers and finds them by name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DevicePartJobsTest {
    /**
     * Every hub query here uses this serial with the account "admin" and password "arc12345".
     */
    private static final String HUB = "ARC0000000001";
    /**
     * Set by openStores in setup; used to build intents and resolve string resources in
     * assertions.
     */
    private Context context;
    /**
     * The hub as the cloud device list stored it; pages receive it as a serializable extra, or
     * converted by toDevice for the settings hub.
     */
    private DeviceEntity hub;

    @Before
    public void signIn() throws Exception {
        context = openStores();
        signInSeededAccount();
        // Running the task on the calling thread finishes the cloud list before the hub is looked
        // up by serial. Run on a background executor, the lookup could come back empty.
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        hub = DeviceDao.getInstance(context, "u1001").getDeviceBySN(HUB);
    }

    /**
     * Adds a device kept only on the phone, with a fixed documentation-range address, then names
     * its channels in the order given. The returned id is what the channel lookups use, and each
     * name becomes one channel, so "Gate", "Drive" gives two.
     */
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

    /**
     * Queries the hub's current part list each call, so renames and moves made earlier in a test
     * show. A missing serial fails the test with an AssertionError naming it rather than returning
     * null.
     */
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
        // The "all" type with false asks the home model for every kind of device, so cloud and
        // phone-only devices arrive in one list.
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
        // setup runs create, start and resume, and idling the main looper delivers whatever those
        // posted before the name is read.
        Activity detail = Robolectric.buildActivity(ArcPartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Outdoor siren", ((TextView) detail.findViewById(R.id.arc_part_tv_edit_value)).getText().toString());

        View led = detail.findViewById(R.id.arc_part_iv_led_indicator_switch);
        boolean before = led.isSelected();
        led.performClick();
        // The cloud must first hold the flipped value as the string "true" or "false"; only then
        // does the switch's selected state flip. A view that flipped without a write would stall
        // at the first wait.
        idleUntil(() -> String.valueOf(!before).equals(CloudStore.get().settingValue(HUB, "part/S001/ledEnable")));
        idleUntil(() -> led.isSelected() != before);
    }

    @Test
    public void testModeStartsAPartsTestOnTheHub() throws Exception {
        AreaRoomBean livingRoom = null;
        // Scans the areas and keeps the one with id 1. If none matches, livingRoom stays null and
        // the page gets a null extra.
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

        // getView with a null convertView inflates a new row from the adapter's current data, not
        // the row on screen. The later wait therefore rebuilds the row each poll to see the
        // changed label.
        View row = parts.getAdapter().getView(0, null, parts);
        String partName = ((TextView) row.findViewById(R.id.gate_part_name)).getText().toString();
        assertEquals("Hall PIR", partName);
        row.findViewById(R.id.test_mode_control).performClick();
        // The cloud's test-mode flag for P001 must turn "true" before the row's label is expected
        // to change.
        idleUntil(() -> "true".equals(CloudStore.get().settingValue(HUB, "part/P001/testMode")));
        idleUntil(() -> context.getString(R.string.test_mode_over).equals(((TextView) parts.getAdapter().getView(0, null, parts)
                .findViewById(R.id.test_mode_control_text)).getText().toString()));

        // Reopened, the page shows the part's test as the hub has it: running.
        ListView again = open(ArcTestModeAreaActivity.class, intent).findViewById(R.id.test_mode_area_list);
        // The reopened page must build its list from the hub again; the running test shows as the
        // same over-text label without any tap.
        idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
        assertEquals(context.getString(R.string.test_mode_over), ((TextView) again.getAdapter().getView(0, null, again)
                .findViewById(R.id.test_mode_control_text)).getText().toString());
    }

    /** The main screen's device tab (the page provider's HomeFragment) showing its device cards. */
    private org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> deviceTabWithCards() throws InterruptedException {
        // The fragment comes from the page provider, with false as its only argument, and is
        // hosted in a bare FragmentActivity under the content view. commitNow makes getView
        // non-null at once.
        androidx.fragment.app.Fragment tab = ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceFragment(false);
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        androidx.recyclerview.widget.RecyclerView cards = tab.getView().findViewById(R.id.rv_devices_list);
        // The cloud's device list query that the main screen starts tells the tab to load when done.
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        // At least four cards must be bound before the tab is handed back; the controller is
        // returned so callers can destroy the screen.
        idleUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() >= 4);
        return screen;
    }

    /** Each card's group header (when it has one) and device name, in list order. */
    private static List<String> cardsUnderHeaders(androidx.recyclerview.widget.RecyclerView cards) {
        List<String> shown = new ArrayList<>();
        androidx.recyclerview.widget.RecyclerView.Adapter adapter = cards.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            androidx.recyclerview.widget.RecyclerView.ViewHolder card = adapter.createViewHolder(cards, adapter.getItemViewType(i));
            adapter.bindViewHolder(card, i);
            TextView header = card.itemView.findViewById(R.id.tv_device_group);
            if (header.getVisibility() == View.VISIBLE) {
                shown.add(header.getText().toString());
            }
            shown.add(((TextView) card.itemView.findViewById(R.id.tv_device_name)).getText().toString());
        }
        return shown;
    }

    @Test
    public void mainScreensDeviceTabShowsTheDeviceCardsUnderTheirGroups() throws Exception {
        addLocalRecorder("Yard recorder", "Gate");
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen = deviceTabWithCards();
        androidx.recyclerview.widget.RecyclerView cards = screen.get().findViewById(R.id.rv_devices_list);
        // The phone-only section can appear after the cloud cards, so the wait is on its header
        // text.
        idleUntil(() -> cardsUnderHeaders(cards).contains("On this phone"));
        List<String> shown = cardsUnderHeaders(cards);
        assertEquals(shown.toString(), "My devices", shown.get(0));
        // The entry after a header is the first card under it, so the phone-only recorder must
        // lead its section.
        assertEquals(shown.toString(), "Yard recorder", shown.get(shown.indexOf("On this phone") + 1));
        // The size equals the card count plus two, so exactly two headers are visible: "My
        // devices" first and "On this phone".
        assertEquals(shown.toString(), cards.getAdapter().getItemCount() + 2, shown.size());
        // The tab leaves the event bus when its screen ends.
        screen.destroy();
    }

    @Test
    public void homeSearchShowsTheMatchingDevicesUnderTheirHeader() throws Exception {
        addLocalRecorder("Yard recorder", "Gate");
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen = deviceTabWithCards();
        // The title's second right button starts the search screen; its intent is built again as a
        // separate activity.
        screen.get().findViewById(com.mm.android.mobilecommon.R.id.common_title_right2).performClick();
        Intent started = shadowOf(screen.get()).getNextStartedActivity();
        Activity search = Robolectric.buildActivity(HomeDeviceSearchActivity.class, started).setup().get();
        ((android.widget.EditText) search.findViewById(R.id.device_search_search_edit)).setText("front");
        androidx.recyclerview.widget.RecyclerView results = search.findViewById(R.id.rv_search_result);
        // Typing "front" must leave one result row, which is the section bound below.
        idleUntil(() -> results.getAdapter().getItemCount() == 1);
        // View type 0 at position 0 is the section row whose type label reads "Devices".
        androidx.recyclerview.widget.RecyclerView.ViewHolder section = results.getAdapter().createViewHolder(results, 0);
        results.getAdapter().bindViewHolder(section, 0);
        assertEquals("Devices", ((TextView) section.itemView.findViewById(R.id.tv_type)).getText().toString());
        screen.destroy();
    }

    /** The device tab's card of that name tapped: the main screen's page host on the alarm box page (page 4). */
    @SuppressWarnings("unchecked")
    private static org.robolectric.android.controller.ActivityController<Activity> openCard(androidx.fragment.app.FragmentActivity host, String name) throws Exception {
        // Finds the card by its name's position among the bound rows and clicks a freshly bound
        // row for it. The started intent must carry index_type 4 before its class is loaded by
        // name and set up.
        RecyclerView cards = host.findViewById(R.id.rv_devices_list);
        row(cards, rowTexts(cards, R.id.tv_device_name).indexOf(name)).performClick();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(4, page.getIntExtra("index_type", -1));
        return Robolectric.buildActivity((Class<Activity>) Class.forName(page.getComponent().getClassName()), page).setup();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Returns the activity already resumed by setup.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The settings hub as the device card's details open it; the screen its row (shown) starts. */
    private Intent fromHubRow(Device device, int row) {
        // Opens the settings hub with the device as its extra. The row must be shown, or the
        // assertion fails before a click on a hidden row could silently start nothing.
        Activity settings = open(DeviceFunctionCombineActivity.class, new Intent(context, DeviceFunctionCombineActivity.class).putExtra("device", device));
        assertTrue(settings.findViewById(row).isShown());
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The screen an intent names, started as the app starts it. */
    @SuppressWarnings("unchecked")
    private static Activity next(Intent intent) throws Exception {
        // Loads the activity class named in the intent's component and builds it with that same
        // intent and its extras.
        return open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** A list's row at position, bound as the list binds it. */
    private static View row(RecyclerView list, int position) {
        // Creates a holder of the position's view type and binds it, without attaching it to the
        // list. Attached holders, by contrast, come from findViewHolderForAdapterPosition, which
        // several tests use after layout.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of the view with that id in each row of the list. */
    private static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // The adapter is checked on every step, so a list without an adapter yields an empty list
        // and a polled comparison simply fails until one is set.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The searched hub's card opens the box page with its parts; a part renamed on its page (an empty name refused) shows the name on the box page returned to, and when it opens again. */
    @Test
    public void localAlarmBoxCardOpensTheBoxPageWithItsParts() throws Exception {
        // The box is added as found on the LAN, with its name, port and password, so its card
        // appears among the phone's devices.
        addFromLanSearch("4L0ARC0004", "Garage alarm box", "37780", "hub12345");
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen = deviceTabWithCards();
        org.robolectric.android.controller.ActivityController<Activity> box = openCard(screen.get(), "Garage alarm box");
        Activity boxPage = box.get();
        // The box reports its 8 alarm inputs as its parts.
        androidx.recyclerview.widget.RecyclerView parts = boxPage.findViewById(R.id.alarm_box_parts);
        // The box's parts page must list all eight inputs before the first one is opened.
        idleUntil(() -> parts.getAdapter().getItemCount() == 8);
        row(parts, 0).performClick();
        Activity part = next(shadowOf(boxPage).getNextStartedActivity());
        // Tapping the name row opens the editor, and idling lets it appear before the field is
        // filled.
        part.findViewById(R.id.part_detail_name).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a name of spaces alone is refused as empty
        ((EditText) part.findViewById(R.id.part_edit_name)).setText("  ");
        part.findViewById(R.id.part_edit_save).performClick();
        // The blank name is refused with a toast and nothing is saved; the valid name is saved
        // with the second tap.
        assertEquals("Enter a name.", ShadowToast.getTextOfLatestToast());
        ((EditText) part.findViewById(R.id.part_edit_name)).setText("Front door");
        part.findViewById(R.id.part_edit_save).performClick();
        // back on the box page, as the part page's back returns to it
        part.onBackPressed();
        // Pausing and resuming the box page's controller runs its resume path as when it returns
        // to the front. Idling then delivers the updated rows.
        box.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the laid-out holder at position 0, i.e. what the page itself shows, not a row
        // bound by the test.
        assertEquals("Front door", ((TextView) parts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.location_text)).getText().toString());

        RecyclerView again = openCard(screen.get(), "Garage alarm box").get().findViewById(R.id.alarm_box_parts);
        // the page reads the box's parts again as it opens
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front door", rowTexts(again, R.id.location_text).get(0));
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
        // The recorder must not already be first, so its later place at index 0 shows a move.
        assertTrue(devices.indexOf(yard) > 0);

        // The card's "pin" (removeDevice toggles it), then the home page's refresh of the list.
        List<Object> answers = new ArrayList<>();
        // The first answer records the message's what code; a single answer is all the test waits
        // for before refreshing.
        model.removeDevice(yard, new com.mm.android.mobilecommon.base.handler.DHBaseHandler(null) {
            @Override
            protected void handleBussiness(android.os.Message msg) {
                answers.add(msg.what);
            }
        });
        idleUntil(() -> answers.size() == 1);
        // The refresh's answer carries the reordered device list as its obj, which is the second
        // element of answers.
        model.queryDevicesInfo(devices, new com.mm.android.mobilecommon.base.handler.DHBaseHandler(null) {
            @Override
            protected void handleBussiness(android.os.Message msg) {
                answers.add(msg.obj);
            }
        });
        idleUntil(() -> answers.size() == 2);
        // The cast relies on the toggle's answer arriving first, which the wait for one answer
        // before the query ensures.
        List<Device> shown = (List<Device>) answers.get(1);
        assertEquals("Yard recorder", shown.get(0).getDeviceName());
    }

    @Test
    public void leaveWordsComeFromTheDoorStationsRecords() throws Exception {
        // The door station is added on the phone with a port, a password and the type 1; only its
        // id is passed to the page.
        Device door = addStandInDevice("Gate door station", "37779", "door1234", 1, null);
        int id = door.getId();
        Intent intent = new Intent(context, com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity.class)
                .putExtra("deviceId", id);
        Activity screen = Robolectric.buildActivity(com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity.class, intent).setup().get();
        ListView words = screen.findViewById(R.id.leave_word_list);
        // At least one record row must appear; the test checks no record contents.
        idleUntil(() -> words.getAdapter() != null && words.getAdapter().getCount() > 0);
    }

    /** The SDK stand-in's wired alarm host as the phone keeps it (type 3). */
    private static Device wiredHost() {
        // Callers keep the returned device when they need its login handle for a NetSDK query.
        Device host = addStandInDevice("Office alarm host", "37782", "host1234", 3, null);
        return host;
    }

    @Test
    public void wiredAlarmHostsCardShowsItsZonesRenamedAndArmedOnTheHost() throws Exception {
        wiredHost();
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen = deviceTabWithCards();
        // The card's page shows the host's alarm control page: its zones as the host reports them.
        Activity page = openCard(screen.get(), "Office alarm host").get();
        android.widget.ExpandableListView list = page.findViewById(R.id.security_list);
        // Group 0 must hold all eight zones before the second zone's state is read from the
        // adapter's child data.
        idleUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getChildrenCount(0) == 8);
        assertEquals(context.getString(R.string.device_wired_zone_disarmed), ((com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean.ChildBean)
                list.getExpandableListAdapter().getChild(0, 1)).getChildZoneState());

        // The zone's arrow opens its settings, whose name row opens the name page (a blank name refused).
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.page_arrow).performClick();
        Activity config = next(shadowOf(page).getNextStartedActivity());
        config.findViewById(R.id.zone_config_name_row).performClick();
        // The name page is started for a result, so its intent is taken from the for-result record
        // and built separately.
        Intent asked = shadowOf(config).getNextStartedActivityForResult().intent;
        Activity name = open(com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneNameActivity.class, asked);
        ((TextView) name.findViewById(R.id.area_name_edit)).setText(" ");
        name.findViewById(R.id.title_right_text).performClick();
        assertEquals(context.getString(R.string.error_name_is_null), ShadowToast.getTextOfLatestToast());
        ((TextView) name.findViewById(R.id.area_name_edit)).setText("Back door");
        name.findViewById(R.id.title_right_text).performClick();
        // Separately built activities exchange no results, so the name page's result code and
        // intent are handed to the settings page by hand.
        shadowOf(config).receiveResult(asked, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        config.findViewById(R.id.zone_config_armed).performClick();
        config.findViewById(R.id.title_right_text).performClick();
        // The settings page finishes after its save; only then is the host read again through a
        // new card page.
        idleUntil(config::isFinishing);

        // The card's page again reads the zone back from the host.
        android.widget.ExpandableListView reread = openCard(screen.get(), "Office alarm host").get().findViewById(R.id.security_list);
        idleUntil(() -> reread.getExpandableListAdapter() != null && reread.getExpandableListAdapter().getChildrenCount(0) == 8);
        com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean.ChildBean saved =
                (com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean.ChildBean) reread.getExpandableListAdapter().getChild(0, 1);
        assertEquals("Back door", saved.getChildZoneName());
        assertTrue(saved.isArmed());
        screen.destroy();
    }

    @Test
    public void wiredAlarmHostsOutputSwitchesOnTheHost() throws Exception {
        Device host = wiredHost();
        Activity outputs = next(fromHubRow(host, R.id.device_function_pgm_setting));
        ViewGroup rows = outputs.findViewById(R.id.pgm_list);
        // Two output rows must exist; the second row's switch is the one flipped.
        idleUntil(() -> rows.getChildCount() == 2);
        View toggle = rows.getChildAt(1).findViewById(R.id.pgm_switch);
        toggle.performClick();
        idleUntil(toggle::isSelected);
        // Reads the two outputs' states straight from the device through the host's login handle.
        // Output 0 must still read 0 and output 1 must read 1, so the row maps to that output.
        com.company.NetSDK.ALARM_CONTROL[] states = {new com.company.NetSDK.ALARM_CONTROL(), new com.company.NetSDK.ALARM_CONTROL()};
        com.company.NetSDK.INetSDK.QueryIOControlState(com.mm.android.mobilecommon.login.LoginModule.instance().getLoginHandle(host).handle, 2, states, new Integer(0), 5000);
        assertEquals(0, states[0].state);
        assertEquals(1, states[1].state);
    }

    @Test
    public void accessControlTabOpensTheDoorStationsLock() throws Exception {
        // The door station is added with the type 4; the access control page finds it without an
        // id being passed.
        Device door = addStandInDevice("Gate door station", "37779", "door1234", 4, null);

        androidx.fragment.app.Fragment page = ProviderManager.getDMSSDeviceCompatibleProvider().getDeviceMapFragment();
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View open = page.getView().findViewById(R.id.access_control_btn_open_close);
        // The tap comes once the page has read the door and shown its records, as a user sees them;
        // the page's own lock-again on resume runs before that.
        ListView records = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page.getView().findViewById(R.id.access_control_recyclerview)).getRefreshableView();
        // A real record row exists only when the count exceeds the headers and footers the
        // pull-to-refresh list adds. A list of one header and no records waits.
        idleUntil(() -> records.getAdapter() != null && records.getAdapter().getCount() > records.getHeaderViewsCount() + records.getFooterViewsCount());
        assertTrue(open.isEnabled());
        open.performClick();

        // The lock relay (alarm output 0 of the door station) reads back on from the device.
        com.mm.android.mobilecommon.login.LoginHandle handle = com.mm.android.mobilecommon.login.LoginModule.instance().getLoginHandle(door);
        // The query must succeed before the state is read; && skips the state check when it
        // returns false, and polling continues until output 0 reads 1.
        idleUntil(() -> {
            com.company.NetSDK.ALARM_CONTROL[] states = {new com.company.NetSDK.ALARM_CONTROL()};
            return com.company.NetSDK.INetSDK.QueryIOControlState(handle.handle, 2, states, new Integer(0), 5000) && states[0].state == 1;
        });
    }

    @Test
    public void devicePickerOpensADeviceAndHandsBackTheCheckedChannels() throws Exception {
        int id = addLocalRecorder("Yard recorder", "Gate", "Drive");
        // The "live" source with "multiopen" opens the picker in its multi-select mode.
        Intent intent = new Intent(context, DeviceListActivity.class).putExtra("source", "live").putExtra("type", "multiopen");
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class, intent).setup().get();
        ListView list = picker.findViewById(R.id.list_tree);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);

        int row = -1;
        // Keeps the last row whose text matches, or -1 when none does, which the assertion
        // catches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            if ("Yard recorder".equals(((TextView) view.findViewById(R.id.device_item_desc)).getText().toString())) {
                row = i;
            }
        }
        assertTrue(row >= 0);
        int before = list.getAdapter().getCount();
        list.performItemClick(null, row, row);
        // Clicking the device row expands it by its channel rows, so two channels turn a list of
        // three into five.
        idleUntil(() -> list.getAdapter().getCount() == before + 2);

        // The device's check box checks both of its channels; the start button hands them back.
        list.getAdapter().getView(row, null, list).findViewById(R.id.device_arrow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.play_btn).performClick();
        // The start button sets the result directly, so its intent holds the checked channel ids
        // under gIds.
        ArrayList<Integer> ids = shadowOf(picker).getResultIntent().getIntegerArrayListExtra("gIds");
        List<Integer> channels = ChannelManager.instance().getNormalChannelIdsByDid(id);
        assertEquals(2, ids.size());
        // The ids handed back must be exactly the recorder's normal channels, two of them.
        assertTrue(ids.containsAll(channels));
    }

    /** The hub's home as its home-tab card opens it. */
    private Activity hubHome() {
        // The hub page reads its arguments from a bundle under BUNDLE_KEY, with from_home_page
        // false and the hub entity.
        Bundle args = new Bundle();
        args.putBoolean("from_home_page", false);
        args.putSerializable(AppConstant.DEVICE, hub);
        return open(AlarmBoxArcHomeActivity.class, new Intent(context, AlarmBoxArcHomeActivity.class).putExtra(AppConstant.BUNDLE_KEY, args));
    }

    /**
     * Queries the hub's areas afresh on each call and returns the one with that id. A
     * BusinessException becomes an AssertionError, so callers and polled lambdas need no checked
     * handling.
     */
    private static AreaRoomBean area(int id) {
        try {
            for (AreaRoomBean area : ProviderManager.getSaasService().queryAreaRoomList(HUB, "admin", "arc12345", 15000)) {
                if (area.getId() == id) {
                    return area;
                }
            }
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no area " + id);
    }

    /** The texts of the shown views with that id. */
    private static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        if (view.getId() == id && view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        }
        return found;
    }

    private static android.app.Dialog shownDialog() throws InterruptedException {
        // Waits for a latest dialog that is showing and returns whichever dialog is latest at that
        // moment.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void awayWaitsOutTheExitDelayAndAnOpenDoorArmsOnlyWhenForced() throws Exception {
        Activity home = hubHome();
        View screen = home.getWindow().getDecorView();
        // Both areas' status texts must read Disarmed before the away-all button is tapped.
        idleUntil(() -> texts(screen, R.id.rtv_area_status).equals(List.of("Disarmed", "Disarmed")));
        home.findViewById(R.id.rtv_away_all).performClick();

        // The living room's front door is open: the hub refuses and names it, nothing is armed.
        android.app.Dialog refusal = shownDialog();
        assertEquals(List.of("Front door: Door open (Living room)"), texts(refusal.getWindow().getDecorView(), R.id.scroll_dialog_messages));
        // The refusal changes nothing on the hub: the living room's mode is still the one it had
        // before the tap.
        assertEquals("D", area(1).getMode());

        // Armed anyway: the exit delay counts down, then both areas are away.
        refusal.findViewById(R.id.scroll_dialog_arm).performClick();
        // The countdown is a new dialog, so the wait is for a latest dialog that is not the
        // refusal.
        idleUntil(() -> ShadowDialog.getLatestDialog() != refusal && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(context.getString(R.string.countdown_tip), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.count_down_content).get(0));
        // During the countdown the hub is still unchanged; arming happens only when the clock runs
        // out.
        assertEquals("D", area(1).getMode());
        // runClockUntil moves time forward until both areas report the armed mode; only then are
        // the status texts awaited.
        runClockUntil(() -> "T".equals(area(1).getMode()) && "T".equals(area(2).getMode()));
        idleUntil(() -> texts(screen, R.id.rtv_area_status).equals(List.of("Away", "Away")));
    }

    @Test
    public void cancellingTheExitDelayLeavesTheAreasDisarmed() throws Exception {
        Activity home = hubHome();
        View screen = home.getWindow().getDecorView();
        idleUntil(() -> texts(screen, R.id.rtv_area_status).size() == 2);
        home.findViewById(R.id.rtv_home_all).performClick();
        shownDialog().findViewById(R.id.scroll_dialog_arm).performClick();
        // The countdown dialog is ready once its negative button's text is shown.
        idleUntil(() -> !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.count_down_negative).isEmpty());
        android.app.Dialog countdown = ShadowDialog.getLatestDialog();
        countdown.findViewById(R.id.count_down_negative).performClick();
        idleUntil(() -> !countdown.isShowing());
        // Advancing the looper clock 40 seconds would fire any countdown still pending, so
        // unchanged modes show the cancel stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40));
        assertEquals("D", area(1).getMode());
        assertEquals("D", area(2).getMode());
        assertEquals(List.of("Disarmed", "Disarmed"), texts(screen, R.id.rtv_area_status));
    }

    /** The garage armed away from its countdown, then the living room forced home: its countdown runs out with its own arming. */
    @Test
    public void eachAreasCountdownEndsWithTheArmingItWasStartedFor() throws Exception {
        Activity home = hubHome();
        View screen = home.getWindow().getDecorView();
        RecyclerView areas = home.findViewById(R.id.rv);
        idleUntil(() -> texts(screen, R.id.rtv_area_status).size() == 2);
        // Row 1 is the garage; its status button opens the mode dialog, and away starts a
        // countdown confirmed with its positive button.
        row(areas, 1).findViewById(R.id.rtv_area_status).performClick();
        shownDialog().findViewById(R.id.area_mode_away).performClick();
        idleUntil(() -> !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.count_down_positive).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.count_down_positive).performClick();
        // Only the garage turns Away; the living room stays Disarmed.
        idleUntil(() -> texts(screen, R.id.rtv_area_status).equals(List.of("Disarmed", "Away")));

        row(areas, 0).findViewById(R.id.rtv_area_status).performClick();
        // Home on the living room meets the open door, and the scroll dialog's arm button forces
        // it.
        shownDialog().findViewById(R.id.area_mode_home).performClick();
        idleUntil(() -> !texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.scroll_dialog_arm).isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.scroll_dialog_arm).performClick();
        // The clock runs until the living room shows At home while the garage keeps Away. Each
        // area ends in its own mode, checked on the hub below.
        runClockUntil(() -> texts(screen, R.id.rtv_area_status).equals(List.of("At home", "Away")));
        assertEquals("p1", area(1).getMode());
        assertEquals("T", area(2).getMode());
    }

    /** The Living room's page and the hub's Sensors tab name each part's type as its detail page does. */
    @Test
    public void areaPageAndSensorsTabNameThePartsTypes() throws Exception {
        Activity home = hubHome();
        RecyclerView areas = home.findViewById(R.id.rv);
        // Both area rows must be bound before the first one's root view is tapped to start its
        // page.
        idleUntil(() -> areas.getAdapter().getItemCount() == 2);
        row(areas, 0).findViewById(R.id.root_view).performClick();
        RecyclerView livingRoom = next(shadowOf(home).getNextStartedActivity()).findViewById(R.id.rv);
        // The living room page must name its two parts by type, in order.
        idleUntil(() -> rowTexts(livingRoom, R.id.tv_arc_sensor_state).equals(List.of("PIR detector", "Door contact")));

        ((ViewGroup) home.findViewById(R.id.stv_switch)).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab's list is found through the fragment placed in fl_content, not by id on the
        // activity.
        RecyclerView sensors = ((androidx.fragment.app.FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(R.id.rv);
        idleUntil(() -> rowTexts(sensors, R.id.tv_arc_sensor_state).equals(List.of("PIR detector", "Door contact", "Outdoor siren")));
    }

    @Test
    public void aMovedPartIsInItsNewAreasDetail() throws Exception {
        // The sensor list's Move: the area list with the part's short address.
        Bundle args = new Bundle();
        // The area list gets the part's short address, not its serial, to say which part moves.
        args.putInt("alarmPartShortAddr", part("P002").getShortAddr());
        args.putSerializable(AppConstant.DEVICE, hub);
        Activity areas = open(ArcAreaListActivity.class, new Intent(context, ArcAreaListActivity.class).putExtra(AppConstant.BUNDLE_KEY, args));
        RecyclerView rows = areas.findViewById(R.id.rv);
        idleUntil(() -> rowTexts(rows, R.id.tv_arc_area_name).equals(List.of("Living room", "Garage")));
        // The second row is tapped through its attached holder, which exists only once layout has
        // run, so the clock is advanced until it does.
        runClockUntil(() -> rows.findViewHolderForAdapterPosition(1) != null);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Saving with the garage selected must finish the area list.
        areas.findViewById(R.id.common_title_right_text).performClick();
        idleUntil(areas::isFinishing);

        // The garage card's detail lists the part; the cloud has it in the garage only.
        Activity detail = openAreaDetail(area(2));
        RecyclerView parts = detail.findViewById(R.id.rv);
        // The garage's detail page must list the moved part with its own siren, in that order.
        idleUntil(() -> rowTexts(parts, R.id.tv_arc_sensor_name).equals(List.of("Front door", "Outdoor siren")));
        // The living room's zone list afterwards equals List.of(0), the value the test expects
        // once the part is gone from it.
        assertEquals(List.of(0), area(1).getZone());
    }

    /** An area card's detail page, as the area list opens it. */
    private Activity openAreaDetail(AreaRoomBean area) throws Exception {
        Bundle detailArgs = new Bundle();
        detailArgs.putSerializable("arcArea", area);
        detailArgs.putSerializable(AppConstant.DEVICE, hub);
        // The detail page is given every area as queried now, alongside the one to show.
        detailArgs.putSerializable("allAreaDatas", ProviderManager.getSaasService().queryAreaRoomList(HUB, "admin", "arc12345", 15000));
        return open(ArcAreaDetailActivity.class, new Intent(context, ArcAreaDetailActivity.class).putExtra(AppConstant.BUNDLE_KEY, detailArgs));
    }

    @Test
    public void aPartDeletedInItsAreasDetailLeavesTheCountOfTheRest() throws Exception {
        Activity detail = openAreaDetail(area(1));
        RecyclerView parts = detail.findViewById(R.id.rv);
        TextView count = detail.findViewById(R.id.tv_alarm_part_sum);
        idleUntil(() -> parts.getAdapter().getItemCount() == 2);
        // The count label is the detector string followed by the count in parentheses, "(2)" for
        // two parts.
        assertEquals(context.getString(R.string.gate_detector) + "(2)", count.getText().toString());
        runClockUntil(() -> parts.findViewHolderForAdapterPosition(0) != null);

        // The first row swiped open, then its Delete (the right-hand button) tapped and confirmed.
        View first = parts.findViewHolderForAdapterPosition(0).itemView;
        // Touches run along the row's vertical middle: a row with top 0 and height 100 gives y 50.
        float y = first.getTop() + first.getHeight() / 2f;
        float right = first.getRight() - 5;
        // Down at 5 pixels in from the right edge, moved 200 pixels left and released, the row
        // swipes open. A second down and up at the same edge then taps the Delete button the swipe
        // revealed.
        parts.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, y, 0));
        parts.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, right - 200, y, 0));
        parts.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, right - 200, y, 0));
        parts.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, right, y, 0));
        parts.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, right, y, 0));
        // The delete asks first, and only the positive button removes the part.
        shownDialog().findViewById(R.id.dialog_positive).performClick();

        idleUntil(() -> parts.getAdapter().getItemCount() == 1);
        // The label follows the list, so one part left shows "(1)".
        assertEquals(context.getString(R.string.gate_detector) + "(1)", count.getText().toString());
    }

    @Test
    public void partPageRenamesThePartAndItsDeleteConfirmationNamesIt() throws Exception {
        // The part page's Edit opens the name page with the page's bundle (the hub and the part).
        Bundle args = new Bundle();
        args.putSerializable("device", hub);
        args.putSerializable("device_part", part("S001"));
        Activity edit = open(ArcPartEditDetailActivity.class, new Intent(context, ArcPartEditDetailActivity.class).putExtra(AppConstant.BUNDLE_KEY, args));
        TextView name = edit.findViewById(R.id.arc_part_et_edit_name);
        // The page has loaded the part once its serial text shows S001; the name field is read
        // after that.
        idleUntil(() -> "S001".contentEquals(((TextView) edit.findViewById(R.id.arc_part_tv_sn_text)).getText()));
        // the name field keeps letters and digits only (its input filter)
        assertEquals("Outdoorsiren", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.title_right_text).performClick();
        // An empty name is refused with a toast and the page stays open; a valid name then
        // finishes it.
        assertEquals(context.getString(R.string.dev_msg_name_null), ShadowToast.getTextOfLatestToast());
        name.setText("YardSiren");
        edit.findViewById(R.id.title_right_text).performClick();
        idleUntil(edit::isFinishing);
        // The new name is read from the hub's part list, so the rename reached the cloud.
        assertEquals("YardSiren", part("S001").getName());

        // The sensor list's row opens the part page, whose Delete asks about the part by name.
        Activity page = open(ArcPartActivity.class, new Intent(context, ArcPartActivity.class).putExtra("device", hub).putExtra("device_part", part("S001")));
        // The page's Delete view may be added after loading, so the wait is for the view to exist.
        idleUntil(() -> page.findViewById(R.id.device_function_delete) != null);
        page.findViewById(R.id.device_function_delete).performClick();
        // The confirmation text is the delete-confirm string formatted with the part's new name.
        assertEquals(context.getString(R.string.device_arc_part_delete_confirm, "YardSiren"), texts(shownDialog().getWindow().getDecorView(), R.id.dialog_message).get(0));
    }

    @Test
    public void aPartsRemovalTheCloudAnswersWithFalseKeepsThePageOpen() throws Exception {
        Activity page = open(ArcPartActivity.class, new Intent(context, ArcPartActivity.class).putExtra("device", hub).putExtra("device_part", part("S001")));
        idleUntil(() -> page.findViewById(R.id.device_function_delete) != null);
        // The hub no longer lists the part, so the cloud answers its removal with false.
        ProviderManager.getSaasService().cancelAddDetector(HUB, "admin", "arc12345", "S001", 15000);
        page.findViewById(R.id.device_function_delete).performClick();
        shownDialog().findViewById(R.id.dialog_positive).performClick();
        // The wait ends on either outcome, the failure toast or the page finishing. The assertion
        // then states which one happened instead of the poll timing out.
        idleUntil(() -> context.getString(R.string.mobile_common_bec_operate_fail).equals(ShadowToast.getTextOfLatestToast()) || page.isFinishing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void hubStatusShowsTheHubsLinksAndVersion() throws Exception {
        // The settings hub is given the hub converted to a Device, and its state row starts the
        // status page.
        Activity status = next(fromHubRow(hub.toDevice(), R.id.device_function_cloud_gate_state));
        DHBasicTextView version = status.findViewById(R.id.dbtv_arc_version);
        // The version row's right-hand text must match the hub's reported version before the icons
        // are checked.
        idleUntil(() -> "1.000.0000000.1.R".contentEquals(version.getRightTvView().getText()));
        assertEquals(R.drawable.alarmbox_body_connect_n, icon(status, R.id.dbtv_eth_link_status));
        assertEquals(R.drawable.alarmbox_body_disconnect_n, icon(status, R.id.dbtv_gsm_link_status));
        assertEquals(R.drawable.alarmbox_body_electricity_4_n, icon(status, R.id.dbtv_arc_battery_percent));
    }

    private static int icon(Activity screen, int row) {
        // Reads the drawable resource id the row's right icon was created from, so the link and
        // battery states are compared by image.
        return shadowOf(((DHBasicTextView) screen.findViewById(row)).getRightIvView().getDrawable()).getCreatedFromResId();
    }

    /** The hub's network page (the settings hub's row 602). */
    private Activity hubNetwork() throws Exception {
        // The settings hub's network row starts this page; callers then open its wired or Wi-Fi
        // page.
        return next(fromHubRow(hub.toDevice(), R.id.device_function_cloud_gate_network_setting));
    }

    @Test
    public void hubsWiredNetworkIsChangedAndReadBack() throws Exception {
        Activity network = hubNetwork();
        network.findViewById(R.id.dbtv_arc_wired_network_setting).performClick();
        Intent wiredPage = shadowOf(network).getNextStartedActivity();
        Activity wired = next(wiredPage);
        EditText ip = wired.findViewById(R.id.ip_edit);
        // The page has loaded once the address field shows the hub's current address; the second
        // DNS is read from the same load.
        idleUntil(() -> "192.0.2.40".contentEquals(ip.getText()));
        assertEquals("192.0.2.53", ((EditText) wired.findViewById(R.id.dns2_edit)).getText().toString());
        // The octet 300 is above 255, so saving is refused with the address toast and the page
        // stays open.
        ip.setText("192.0.2.300");
        wired.findViewById(R.id.common_title_right_text).performClick();
        assertEquals(context.getString(R.string.ip_not_right2), ShadowToast.getTextOfLatestToast());
        ip.setText("192.0.2.41");
        forgetLastClick();
        wired.findViewById(R.id.common_title_right_text).performClick();
        idleUntil(wired::isFinishing);
        // The same intent builds the page again, which reads the address from the hub anew.
        EditText reread = next(wiredPage).findViewById(R.id.ip_edit);
        idleUntil(() -> "192.0.2.41".contentEquals(reread.getText()));
    }

    @Test
    public void hubJoinsAWifiNetworkOnlyWithItsPassword() throws Exception {
        Activity network = hubNetwork();
        network.findViewById(R.id.dbtv_arc_network_setting_wifi).performClick();
        Intent wifiPage = shadowOf(network).getNextStartedActivity();
        Activity wifi = next(wifiPage);
        ListView networks = wifi.findViewById(R.id.wifi_list);
        idleUntil(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);
        // Item 0 is the network the hub is on, marked connected; item 1 is the one joined below.
        assertEquals("HomeNet (connected)", networks.getAdapter().getItem(0));
        networks.performItemClick(null, 1, 1);
        Activity join = next(shadowOf(wifi).getNextStartedActivity());
        assertEquals("GarageAP", ((TextView) join.findViewById(R.id.arc_ssid)).getText().toString());
        ((EditText) join.findViewById(R.id.wifi_pwd)).setText("wrongpass");
        join.findViewById(R.id.title_right_text).performClick();
        // A wrong password brings the join-failed toast and nothing changes on the hub.
        idleUntil(() -> context.getString(R.string.devset_wifi_join_failed).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) join.findViewById(R.id.wifi_pwd)).setText("garage2024");
        join.findViewById(R.id.title_right_text).performClick();
        idleUntil(() -> context.getString(R.string.device_saved).equals(ShadowToast.getTextOfLatestToast()));
        ListView again = next(wifiPage).findViewById(R.id.wifi_list);
        // Reopened, the list marks the second network as the one the hub is connected to.
        idleUntil(() -> again.getAdapter() != null && "GarageAP (connected)".equals(again.getAdapter().getItem(1)));
    }

    /** A page the hub's settings (the settings hub's row 601) open from the row. */
    private Intent fromHubSettings(int row) throws Exception {
        // Opens the settings hub's hub-settings row, then taps the given row there and returns the
        // intent it started.
        Activity settings = next(fromHubRow(hub.toDevice(), R.id.device_function_cloud_gate_setting));
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void alarmReceivingCentreIsSavedAndReadBack() throws Exception {
        Intent siaPage = fromHubSettings(R.id.arc_setting_sia_row);
        Activity sia = next(siaPage);
        // The page is ready once its title text shows; the fields are filled after that.
        idleUntil(() -> !texts(sia.getWindow().getDecorView(), R.id.title_center).isEmpty());
        ((TextView) sia.findViewById(R.id.ip_edit)).setText("192.0.2.80");
        ((TextView) sia.findViewById(R.id.port_edit)).setText("9000");
        ((TextView) sia.findViewById(R.id.center_account_edit)).setText("12");
        sia.findViewById(R.id.title_right_text).performClick();
        // A two-character centre account is refused with a toast, and "1234" is then accepted.
        assertEquals(context.getString(R.string.center_account_3_16), ShadowToast.getTextOfLatestToast());
        ((TextView) sia.findViewById(R.id.center_account_edit)).setText("1234");
        sia.findViewById(R.id.title_right_text).performClick();
        idleUntil(sia::isFinishing);
        // The same intent reopens the page, which must show all three saved values from the hub.
        Activity again = next(siaPage);
        idleUntil(() -> "192.0.2.80".contentEquals(((TextView) again.findViewById(R.id.ip_edit)).getText()));
        assertEquals("9000", ((TextView) again.findViewById(R.id.port_edit)).getText().toString());
        assertEquals("1234", ((TextView) again.findViewById(R.id.center_account_edit)).getText().toString());
    }

    @Test
    public void hubsPhoneNumberIsSavedAndReadBack() throws Exception {
        Intent phonePage = fromHubSettings(R.id.arc_setting_phone_row);
        Activity phone = next(phonePage);
        // Saving with no number is refused with a toast before anything is sent.
        phone.findViewById(R.id.title_right_text).performClick();
        assertEquals(context.getString(R.string.device_soft_ap_step8_device_name_null), ShadowToast.getTextOfLatestToast());
        ((TextView) phone.findViewById(R.id.phone_name)).setText("5550123");
        phone.findViewById(R.id.phone_manage_alarm_check).performClick();
        phone.findViewById(R.id.phone_manage_phone_alarm_check).performClick();
        phone.findViewById(R.id.title_right_text).performClick();
        idleUntil(phone::isFinishing);
        // The cloud keeps the number's settings as one string under a key ending in the number;
        // the two checked boxes give sms and call alarm events.
        assertEquals("sms=AlarmEvents;call=AlarmEvents", CloudStore.get().settingValue(HUB, "arc/phone/5550123"));
        Activity again = next(phonePage);
        idleUntil(() -> "5550123".contentEquals(((TextView) again.findViewById(R.id.phone_name)).getText()));
        assertTrue(again.findViewById(R.id.phone_manage_alarm_check).isSelected());
        // The box left alone stays unchecked after the round trip.
        assertFalse(again.findViewById(R.id.phone_manage_error_check).isSelected());
        assertTrue(again.findViewById(R.id.phone_manage_phone_alarm_check).isSelected());
    }

    @Test
    public void timedArmingIsSavedAndReadBack() throws Exception {
        Intent timePage = fromHubSettings(R.id.arc_setting_time_row);
        Activity times = next(timePage);
        times.findViewById(R.id.title_right_text).performClick();
        // Adding a plan asks for its weekdays in a screen started for a result, built separately
        // and its result handed back by hand.
        Intent asked = shadowOf(times).getNextStartedActivityForResult().intent;
        Activity week = open(com.mm.android.devicemodule.devicemanager_phone.p_arc.device_detail.ArcTimeDefenceAddWeekSelectActivity.class, asked);
        ListView days = week.findViewById(R.id.list);
        // Rows 1 and 3 are tapped; the back image returns the selection as the week screen's
        // result.
        days.getAdapter().getView(1, null, days).performClick();
        days.getAdapter().getView(3, null, days).performClick();
        week.findViewById(R.id.title_left_image).performClick();
        shadowOf(times).receiveResult(asked, shadowOf(week).getResultCode(), shadowOf(week).getResultIntent());
        // Monday and Wednesday, bits 1 and 3
        idleUntil(() -> plans().size() == 1 && plans().get(0).getTimeRepeatDay() == 10 && plans().get(0).isTimeEnable());

        // Turned off on the list; the list reopened shows it off.
        RecyclerView list = times.findViewById(R.id.time_defence_list);
        idleUntil(() -> list.getAdapter().getItemCount() == 1);
        // The row's icon turns the plan off, and the hub's plan list must report it disabled
        // before the page is reopened.
        row(list, 0).findViewById(R.id.device_module_time_defence_icon).performClick();
        idleUntil(() -> !plans().get(0).isTimeEnable());
        RecyclerView again = next(timePage).findViewById(R.id.time_defence_list);
        idleUntil(() -> again.getAdapter().getItemCount() == 1);
        assertFalse(row(again, 0).findViewById(R.id.device_module_time_defence_icon).isSelected());
    }

    /**
     * Queries the hub's timed-arming plans on each call. A BusinessException becomes an
     * AssertionError so polled lambdas can call it.
     */
    private static List<com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean> plans() {
        try {
            return ProviderManager.getSaasService().queryArcTimeDefenceList(HUB, "admin", "arc12345", 15000);
        } catch (com.mm.android.mobilecommon.exception.BusinessException e) {
            throw new AssertionError(e);
        }
    }
}
