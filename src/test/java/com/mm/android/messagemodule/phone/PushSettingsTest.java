/*
 * Drives the push settings screens under Robolectric, then reads the result back from two places:
 * the subscription flag in PushManager and the device's own push config through INetSDK. Before
 * each test the stores are opened, the login module is initialized, and one camera with a single
 * channel named Door is added. The first test goes from the device list (type 2) to the camera's
 * config page, turns push on, picks motion detection on channel 0 and saves. It then checks the
 * stored text and the list row. The second test signs in the seeded account, loads its cloud
 * devices on the calling thread and switches motion push on the cloud page. The third subscribes a
 * door station and waits for its config to carry its register id.
 */
package com.mm.android.messagemodule.phone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.company.NetSDK.INetSDK;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.common.PushHelper;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.usermodule.provider.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push settings, opened from the message tab's subscribe list: the events chosen for a camera of
 * the phone are written to the camera as this phone's push subscription; a cloud camera's alarm
 * push is switched on the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSettingsTest {

    /**
     * Database id of the camera added before each test. The first test uses it to check the
     * subscription flag and to look up the login handle.
     */
    private int deviceId;

    @Before
    public void addTheCamera() throws Exception {
        // openStores returns the context that the login module is initialized with, so the stores
        // are opened first.
        Context context = openStores();
        LoginModule.instance().init(context);
        // Stored with register id u-cam, which the first test expects to find in the camera's
        // subscription.
        Device camera = addStandInDevice("Front door camera", "37777", "cam12345", 0, "u-cam");
        deviceId = camera.getId();
        ChannelManager.instance().updateChannelNames(deviceId, new String[]{"Door"});
    }

    @Test
    public void chosenEventsAreSubscribedOnTheCamera() throws Exception {
        // the message tab's subscribe button opens the phone's devices (type 2); the camera is tapped
        ActivityController<DevicePushActivity> devices = Robolectric.buildActivity(DevicePushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevicePushActivity.class).putExtra("type", 2)).setup();
        ListView rows = (ListView) devices.get().findViewById(R.id.message_list);
        // The camera's row is checked before anything is subscribed, so it must read "No pushes"
        // here.
        assertEquals("No pushes", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        // performItemClick hands the row view, position 0 and id 0 to the list's item click
        // listener.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // the page opens once the camera told what its push supports: it keeps a receive period
        runClockUntil(() -> shadowOf(devices.get()).peekNextStartedActivity() != null);
        // Robolectric only records started intents and does not launch them, so the config page is
        // built by hand from the intent the device list started.
        PushConfigActivity activity = Robolectric.buildActivity(PushConfigActivity.class,
                shadowOf(devices.get()).getNextStartedActivity()).setup().get();
        // A visible time section shows that the page kept the receive period.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.time_section_layout).getVisibility());
        // The event tree is only read after push is switched on, and it fills asynchronously, so
        // the test waits for its first child.
        activity.findViewById(R.id.push_config_enable_img).performClick();
        ListView tree = (ListView) activity.findViewById(R.id.common_list);
        runClockUntil(() -> tree.getChildCount() > 0);
        assertEquals("Motion detection", ((TextView) tree.getChildAt(0).findViewById(R.id.device_item_desc)).getText().toString());

        // the motion detection row opens the channel picker; the camera's one channel is chosen
        tree.performItemClick(tree.getChildAt(0), 0, 0);
        // Intent of the channel picker that the motion row started; it is needed to route the
        // result back.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ArrayList<Integer> chosen = new ArrayList<>();
        chosen.add(0);
        // Delivers the picker's answer directly: RESULT_OK, with channel 0 as the only id under
        // "item_selected_ids".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("item_selected_ids", chosen));
        // Advances the main looper one second so the page handles the result before save is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.sub_save_btn).performClick();
        // Saving ends with the page finishing, so the test waits for isFinishing before reading
        // any state.
        runClockUntil(activity::isFinishing);

        assertTrue(PushManager.instance().isDeviceSubscribed(deviceId));
        char[] config = new char[4096];
        long handle = LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(deviceId)).handle;
        // Reads the config back from the device. It passes the stored device's login handle, the
        // PUSH_CONFIG name, -1 as the third argument, a 4096-char buffer and a 5000 ms timeout.
        assertTrue(INetSDK.GetNewDevConfig(handle, PushHelper.PUSH_CONFIG, -1, config, config.length, new Integer(0), 5000));
        String subscription = new String(config).trim();
        // Channel 0 from the picker must appear in the VideoMotion list; the full text is the
        // failure message.
        assertTrue(subscription, subscription.contains("\"VideoMotion\":[0]"));
        assertTrue(subscription.contains("\"RegisterID\":\"u-cam\""));
        assertTrue(subscription.contains("\"TimeSection\""));
        // Pauses and resumes the device list, then drains the looper, so the row is read after
        // onResume has run.
        devices.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pushes on", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aCloudCamerasAlarmPushIsSwitchedOnTheCloud() throws Exception {
        signInSeededAccount();
        // Runnable::run executes the task on the calling thread, so the account's cloud devices
        // are stored before the list is built.
        new DeviceListTask(RuntimeEnvironment.getApplication(), "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        ActivityController<DevicePushActivity> devices = Robolectric.buildActivity(DevicePushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevicePushActivity.class).putExtra("type", 1)).setup();
        ListView rows = (ListView) devices.get().findViewById(R.id.message_list);
        // Index of the row whose content equals the cloud camera's serial; if several match, the
        // last one wins.
        int camera = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("4M0AB12PAZ00001".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_content)).getText())) {
                camera = i;
            }
        }
        // If no row matched, camera is still -1. getChildAt(-1) then returns null rather than
        // throwing.
        rows.performItemClick(rows.getChildAt(camera), camera, 0);
        PushCloudEnableConfigActivity page = Robolectric.buildActivity(PushCloudEnableConfigActivity.class,
                shadowOf(devices.get()).getNextStartedActivity()).setup().get();
        assertEquals("Front door camera", ((TextView) page.findViewById(R.id.title_center)).getText().toString());

        View motion = page.findViewById(R.id.push_enable_config_motion_img);
        motion.performClick();
        // The test waits until the motion switch turns selected, then checks that the error label
        // stays hidden.
        runClockUntil(motion::isSelected);
        assertTrue(motion.isSelected());
        assertEquals(View.GONE, page.findViewById(R.id.motion_switch_error).getVisibility());
    }

    @Test
    public void aDoorStationsCallPushIsSubscribed() throws Exception {
        // A second device with the fourth argument 1, port 37779 and register id u-door; rows are
        // found by title because the list now holds two devices.
        Device door = addStandInDevice("Gate station", "37779", "door1234", 1, "u-door");
        int doorId = door.getId();
        ActivityController<DevicePushActivity> devices = Robolectric.buildActivity(DevicePushActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DevicePushActivity.class).putExtra("type", 2)).setup();
        ListView rows = (ListView) devices.get().findViewById(R.id.message_list);
        // Same search as in the cloud test, but matched on the row title and left at -1 if nothing
        // matches.
        int row = -1;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if ("Gate station".contentEquals(((TextView) rows.getChildAt(i).findViewById(R.id.msg_title)).getText())) {
                row = i;
            }
        }
        rows.performItemClick(rows.getChildAt(row), row, 0);
        PushDoorConfigActivity page = Robolectric.buildActivity(PushDoorConfigActivity.class,
                shadowOf(devices.get()).getNextStartedActivity()).setup().get();
        assertEquals("Gate station", ((TextView) page.findViewById(R.id.mode_name)).getText().toString());

        page.findViewById(R.id.push_check).performClick();
        page.findViewById(R.id.sub_save_btn).performClick();
        // getLatestDialog returns the last dialog shown, which is the save confirmation here; its
        // positive button confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(PushManager.instance().isDeviceSubscribed(doorId));
        assertEquals("Pushes on", ((TextView) page.findViewById(R.id.success_tip)).getText().toString());
        long handle = LoginModule.instance().getLoginHandle(DeviceManager.instance().getDeviceByID(doorId)).handle;
        char[] config = new char[4096];
        // Unlike the camera test, the read is retried until it succeeds and the text contains
        // u-door.
        runClockUntil(() -> INetSDK.GetNewDevConfig(handle, PushHelper.PUSH_CONFIG, -1, config, config.length, new Integer(0), 5000)
                && new String(config).contains("u-door"));
        assertTrue(new String(config).trim(), new String(config).contains("\"RegisterID\":\"u-door\""));
    }
}
