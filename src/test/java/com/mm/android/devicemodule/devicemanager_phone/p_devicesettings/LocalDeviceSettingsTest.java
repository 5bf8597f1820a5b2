/*
 * Drives the settings screens of a device the phone reaches directly, under Robolectric, and reads
 * what they saved from the phone's own stores. Before each test, openStores prepares the stores
 * and a one-channel camera is added through DeviceManager, and its returned id is kept. pick works
 * the single-wheel picker on the stream screen. addRecorder and openSolarSystems set up the
 * recorder and solar tests. Results are checked through DeviceManager and ChannelManager, or on a
 * screen opened again.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemSettingActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.widget.wheel.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static com.mm.android.robolectric.AppTestSupport.forgetLastClick;
import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings rows of a device the phone reaches directly, each screen opened with what the settings
 * page hands it; what it saved is read back from the phone's device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalDeviceSettingsTest {
    /**
     * Added afresh before every test; its id comes from DeviceManager.addDevice.
     */
    private Device camera;

    @Before
    public void addTheCamera() {
        openStores();
        camera = new Device();
        camera.setDeviceName("Front door camera");
        camera.setIp("127.0.0.1");
        camera.setPort("37777");
        camera.setUserName("admin");
        camera.setPassWord("cam12345");
        camera.setChannelCount(1);
        // addDevice returns the stored id, and it is set back so later lookups by id find this
        // row.
        camera.setId(DeviceManager.instance().addDevice(camera));
    }

    /**
     * Opens the picker behind a row, turns its wheel to the given position, and confirms it.
     */
    private static void pick(DeviceStreamConfigActivity<?> screen, int row, int index) throws Exception {
        // clicks of earlier steps must not count as double clicks
        forgetLastClick();
        screen.findViewById(row).performClick();
        // Idling commits the picker fragment so findFragmentByTag can return it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        View wheels = picker.requireView();
        ((WheelView) wheels.findViewById(com.mm.android.mobilecommon.R.id.wheel_picker_wheel1)).setCurrentItem(index);
        wheels.findViewById(com.mm.android.mobilecommon.R.id.wheel_picker_confirm).performClick();
        // Idling again lets the confirm update the screen before the next pick or the save.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void extraStreamChosenForLiveViewAndPlaybackIsKept() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceStreamConfigActivity.class).putExtra("device", camera);
        DeviceStreamConfigActivity<?> screen = Robolectric.buildActivity(DeviceStreamConfigActivity.class, intent).setup().get();
        pick(screen, R.id.device_function_preview_stream_config, 1);
        pick(screen, R.id.device_function_playback_stream_config, 1);
        screen.findViewById(R.id.title).findViewById(com.mm.android.mobilecommon.R.id.common_title_right_text).performClick();
        // With a local device the save finishes without any wait, so isFinishing is checked at
        // once.
        assertTrue(screen.isFinishing());

        Device saved = DeviceManager.instance().getDeviceByID(camera.getId());
        assertEquals(1, saved.getPreviewType());
        // Position 1 on both wheels is stored as type 1 for both preview and playback.
        assertEquals(1, saved.getPlaybackType());
    }

    private static Device addRecorder() {
        return addStandInDevice("Shop recorder", "37778", "nvr12345", "Shop-1", "Shop-2", "Shop-3", "Shop-4");
    }

    @Test
    public void aRecordersHubOffersItsSolarPanelAndAsksToDisarmBeforeItsFirmwareChanges() throws Exception {
        Device recorder = addRecorder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", recorder);
        DeviceFunctionCombineActivity<?> hub = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        View disarm = hub.findViewById(R.id.xvr_protect_switch);
        // The hub fills these rows in the background, so both must be shown before the switch is
        // read.
        idleUntil(() -> hub.findViewById(R.id.device_function_other_parameters).isShown() && disarm.isShown());
        assertEquals(View.GONE, hub.findViewById(R.id.device_function_pgm_setting).getVisibility());
        // Brings the switch to the cleared state first, so the test starts from a known state
        // whatever the recorder reported.
        if (disarm.isSelected()) {
            disarm.performClick();
            idleUntil(() -> !disarm.isSelected());
        }

        // alarm linkage on: the recorder is armed
        hub.findViewById(R.id.device_function_cloud_upgrade).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // While the switch is cleared, the upgrade row only shows this toast.
        assertEquals(hub.getString(R.string.defence_is_setting_please_dis), ShadowToast.getTextOfLatestToast());
        disarm.performClick();
        idleUntil(disarm::isSelected);
        hub.findViewById(R.id.device_function_cloud_upgrade).performClick();
        // Once the switch is selected, the same row starts a screen instead.
        idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
    }

    /** The recorder's solar systems as the hub's more-parameters row opens them. */
    private static SolarSystemActivity<?> openSolarSystems(Device recorder) throws Exception {
        // The recorder goes in under "getsolarsystem", the key this screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolarSystemActivity.class).putExtra("getsolarsystem", recorder);
        SolarSystemActivity<?> list = Robolectric.buildActivity(SolarSystemActivity.class, intent).setup().get();
        // The panel list loads in the background; the recorder is expected to report exactly one
        // panel.
        idleUntil(() -> ((ListView) list.findViewById(R.id.solar_list)).getCount() == 1);
        return list;
    }

    @Test
    public void aSolarPanelIsRenamedOnTheRecorder() throws Exception {
        Device recorder = addRecorder();
        SolarSystemActivity<?> list = openSolarSystems(recorder);
        ListView panels = list.findViewById(R.id.solar_list);
        panels.performItemClick(panels.getAdapter().getView(0, null, panels), 0, 0);
        Intent started = shadowOf(list).getNextStartedActivityForResult().intent;
        SolarSystemSettingActivity<?> setting = Robolectric.buildActivity(SolarSystemSettingActivity.class, started).setup().get();
        // The last three digits of nanoTime give a name from "Panel 0" to "Panel 999"; for
        // example, a reading ending in 123 gives "Panel 123".
        String name = "Panel " + System.nanoTime() % 1000;
        ((EditText) setting.findViewById(R.id.solar_name_editview)).setText(name);
        setting.findViewById(R.id.title_right_text).performClick();
        idleUntil(setting::isFinishing);

        // A fresh list reads the panels again, so the name must come back from the recorder.
        ListView again = openSolarSystems(recorder).findViewById(R.id.solar_list);
        assertEquals(name, ((SolarSystemItem) again.getAdapter().getItem(0)).getName());
    }

    @Test
    public void aChannelIsRenamedInThePhonesList() throws Exception {
        // The channel count is raised to two, and two names are stored, before the screen opens.
        camera.setChannelCount(2);
        ChannelManager.instance().updateChannelNames(camera.getId(), new String[]{"Gate", "Yard"});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyChannelNameActivity.class)
                .putExtra("device", camera).putExtra("channelNum", 1);
        ModifyChannelNameActivity screen = Robolectric.buildActivity(ModifyChannelNameActivity.class, intent).setup().get();
        EditText name = screen.findViewById(R.id.name_edit);
        assertEquals("Yard", name.getText().toString());
        name.setText("Porch");
        screen.findViewById(R.id.title_right_text).performClick();
        // Polls at most 2000 rounds of 10 ms, about 20 seconds, and runs queued main-thread work
        // each round. The assert below fails if the screen still has not finished.
        for (int i = 0; i < 2000 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(screen.isFinishing());
        // Only the second name changes; the first stays "Gate".
        assertEquals(Arrays.asList("Gate", "Porch"), ChannelManager.instance().getNormalChannelNamesByDid(camera.getId()));
    }
}
