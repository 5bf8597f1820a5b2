/*
 * Drives the settings screens of one cloud camera under Robolectric and checks each change against
 * what the cloud answers afterwards. Before each test, openStores and signInSeededAccount prepare
 * the signed-in account, and a DeviceListTask run on the calling thread fills the device table
 * that the camera entity is read from. Tests open the hub or a single screen with the extras the
 * hub would put in. openForResult opens the next screen that was started for a result, and
 * handBack delivers that screen's result by hand. Results are then read through ProviderManager's
 * SaaS service or by listing the devices again. RingPage takes the ring screen's place so the ring
 * presenter can run without an activity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.views.CloudDeviceSelectTimeZoneActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.CustomRingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.ICustomRingModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CustomRingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.sharedeposit.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.subscribe.SubscribeSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.dhbasic.DHBasicTextView;
import com.mm.android.mobilecommon.widget.wheel.WheelView;
import com.mm.android.phone.cloudstorage.EncryptionForgetPwdActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.provider.AccountManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings of a cloud camera (the seeded account's 4M0AB12PAZ00001), each screen opened with what
 * the settings page hands it; what the screen changed is then read back from the cloud.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudDeviceSettingsTest {
    /**
     * Serial of the camera every test works on; it is also the key for each SaaS query the tests
     * make.
     */
    private static final String CAMERA = "4M0AB12PAZ00001";
    /**
     * Filled in signIn from the device table, so it reflects the cloud's listing at the start of
     * each test.
     */
    private DeviceEntity camera;

    @Before
    public void signIn() throws Exception {
        // openStores comes first so the device table exists before the listing below writes to it.
        Context context = openStores();
        signInSeededAccount();
        // Runnable::run makes executeOnExecutor run the task on this thread, so the device table
        // is filled before the next line reads the camera from it.
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        camera = DeviceDao.getInstance(context, "u1001").getDeviceBySN(CAMERA);
    }

    /** The settings hub as the home tab's device details opens it. */
    private static DeviceFunctionCombineActivity<?> openHub(DeviceEntity entity) {
        // Only the Device form of the entity goes in, under the "device" key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", entity.toDevice());
        // setup() takes the hub through create, start and resume, so its views exist before a test
        // looks them up.
        return Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
    }

    @Test
    public void theCamerasHubShowsItsLedAndSoundRecordingAsTheCloudHasThemAndSwitchesTheLed() throws Exception {
        // The hub loads the LED and recording state in the background, so the test waits for the
        // views instead of reading them at once.
        DeviceFunctionCombineActivity<?> hub = openHub(camera);
        DHBasicTextView led = hub.findViewById(R.id.led_indicator);
        View recording = hub.findViewById(R.id.device_function_audio_recording_switch);
        // the seeded camera: LED on, no sound recorded
        idleUntil(() -> led.getRightIvSelect() && recording.isShown());
        assertFalse(recording.isSelected());
        // The gate-state row belongs to alarm hubs; for a camera it stays hidden.
        assertEquals(View.GONE, hub.findViewById(R.id.device_function_cloud_gate_state).getVisibility());

        led.getRightIvView().performClick();
        idleUntil(() -> !led.getRightIvSelect());
        // The LED click must reach the cloud: the LEDS capability now reads "off".
        assertEquals("off", ProviderManager.getSaasService().queryDeviceCapability(CAMERA, "0", "", "LEDS", 15000));
    }

    @Test
    public void theAlarmHubsHubNamesItsKindAndOffersItsOwnRows() throws Exception {
        // The alarm hub comes from the same listing as the camera, looked up by its own serial.
        DeviceFunctionCombineActivity<?> hub = openHub(DeviceDao.getInstance(RuntimeEnvironment.getApplication(), "u1001").getDeviceBySN("ARC0000000001"));
        assertEquals(hub.getString(R.string.devset_type_alarm_hub), ((TextView) hub.findViewById(R.id.device_type_name)).getText().toString());
        // Each of the three gate rows must be shown for this kind of device.
        for (int row : new int[]{R.id.device_function_cloud_gate_state, R.id.device_function_cloud_gate_setting, R.id.device_function_cloud_gate_network_setting}) {
            assertEquals(View.VISIBLE, hub.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, hub.findViewById(R.id.device_function_stream_config).getVisibility());
    }

    /** The screen started for result from the page, opened; its result is handed back to the page. */
    private static <A extends Activity> A openForResult(Activity from, Class<A> screen) {
        // getNextStartedActivityForResult takes the entry off the queue, so each started screen
        // can be opened only once; the class check fails if the page started a different screen.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void handBack(Activity to, Activity from) {
        // Robolectric does not return results between activities by itself, so this passes the
        // finished screen's intent, result code and result data to the waiting page's
        // onActivityResult.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void theTimeZonesCityAndSummerTimeAreSavedAndShownAgain() throws Exception {
        DeviceFunctionCombineActivity<?> hub = openHub(camera);
        hub.findViewById(R.id.device_function_cloud_time_zone).performClick();
        Intent started = shadowOf(hub).getNextStartedActivity();
        // Only getNextStartedActivity is used here, not the for-result queue, and the intent is
        // kept so the page can be opened a second time below.
        CloudDeviceTimeZoneActivity page = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, started).setup().get();
        // no zone set yet: the cloud gives no area, and the page opens on its default zone with the wait ended
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A non-empty city proves the page filled in a default zone even though the cloud sent
        // none.
        assertTrue(((TextView) page.findViewById(R.id.time_zone_city)).length() > 0);

        page.findViewById(R.id.time_zone_city_layout).performClick();
        CloudDeviceSelectTimeZoneActivity cities = openForResult(page, CloudDeviceSelectTimeZoneActivity.class);
        ListView list = cities.findViewById(R.id.time_zone_list);
        // Picks the eighth row, position 7. The page reopened at the end must then show a city
        // ending in "New York".
        list.performItemClick(list.getAdapter().getView(7, null, list), 7, 7);
        handBack(page, cities);
        // The switch toggles, so it is clicked only when it is off; clicking it while on would
        // turn summer time off.
        if (!page.findViewById(R.id.time_zone_dst_switch).isSelected()) {
            page.findViewById(R.id.time_zone_dst_switch).performClick();
        }
        page.findViewById(R.id.time_zone_dst_layout).performClick();
        SummerTimeActivity summer = openForResult(page, SummerTimeActivity.class);
        ((EditText) summer.findViewById(R.id.summer_time_begin)).setText("03-10 02:00");
        ((EditText) summer.findViewById(R.id.summer_time_end)).setText("03-10 02:30");
        // 02:00 to 02:30 on the same day is only 30 minutes apart.
        summer.findViewById(R.id.title_right_image).performClick();
        // an end within an hour of the begin is refused
        assertEquals(summer.getString(R.string.cloud_add_device_settings_summertime_rule), ShadowToast.getTextOfLatestToast());
        // The refused screen stays open, so the same summer object can be edited and confirmed
        // again.
        assertFalse(summer.isFinishing());
        ((EditText) summer.findViewById(R.id.summer_time_end)).setText("11-03 02:00");
        // 03-10 to 11-03 spans months, which passes the one-hour check, so this confirm sets the
        // result that handBack passes on.
        summer.findViewById(R.id.title_right_image).performClick();
        handBack(page, summer);
        page.findViewById(R.id.title_right_text).performClick();
        // Saving goes to the cloud, so the test waits until the page finishes.
        idleUntil(page::isFinishing);

        // The intent the hub first started is reused, so the page reloads everything from the
        // cloud rather than from its own state.
        CloudDeviceTimeZoneActivity again = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, started).setup().get();
        TextView city = again.findViewById(R.id.time_zone_city);
        idleUntil(() -> city.getText().toString().endsWith("New York"));
        assertTrue(again.findViewById(R.id.time_zone_dst_switch).isSelected());
        assertEquals(again.getString(R.string.devset_summer_time_end, "11-03 02:00"), ((TextView) again.findViewById(R.id.time_zone_dst_end)).getText().toString());
    }

    @Test
    public void theExtraStreamChosenForLiveViewIsSavedToTheCloud() throws Exception {
        DeviceFunctionCombineActivity<?> hub = openHub(camera);
        hub.findViewById(R.id.device_function_stream_config).performClick();
        DeviceStreamConfigActivity<?> page = openForResult(hub, DeviceStreamConfigActivity.class);
        page.findViewById(R.id.device_function_preview_stream_config).performClick();
        // Idling the main looper lets the picker's fragment transaction commit, so it can be found
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        View wheels = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog")).requireView();
        ((WheelView) wheels.findViewById(com.mm.android.mobilecommon.R.id.wheel_picker_wheel1)).setCurrentItem(1);
        wheels.findViewById(com.mm.android.mobilecommon.R.id.wheel_picker_confirm).performClick();
        // The save control sits inside the title view, so it is looked up there rather than on the
        // page.
        page.findViewById(R.id.title).findViewById(com.mm.android.mobilecommon.R.id.common_title_right_text).performClick();
        idleUntil(page::isFinishing);

        // the account's devices as the cloud lists them again
        Context context = RuntimeEnvironment.getApplication();
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        // Listing again overwrites the local device table, so the value read here is the one the
        // cloud returned.
        assertEquals(1, DeviceDao.getInstance(context, "u1001").getDeviceBySN(CAMERA).toDevice().getPreviewType());
    }

    @Test
    public void theCameraSharedWithAnotherAccountShowsSharedOnItsHub() throws Exception {
        DeviceFunctionCombineActivity<?> hub = openHub(camera);
        TextView shared = hub.findViewById(R.id.device_function_share_value);
        hub.findViewById(R.id.device_function_share).performClick();
        DeviceShareListActivity<?> shares = openForResult(hub, DeviceShareListActivity.class);
        shares.findViewById(R.id.title_right_image).performClick();
        // The add screen is started from the share list, not from the hub, so the share list gets
        // the result.
        DeviceAddShareActivity<?> add = openForResult(shares, DeviceAddShareActivity.class);
        ((EditText) add.findViewById(R.id.share_account_edit)).setText("friend@example.com");
        add.findViewById(R.id.title_right_text).performClick();
        idleUntil(add::isFinishing);
        // Results go back in the order the screens were opened: add to list first, then list to
        // hub.
        handBack(shares, add);
        // After the added share is handed back, the list reloads and must hold exactly one
        // account.
        idleUntil(() -> ((ListView) shares.findViewById(R.id.share_list)).getCount() == 1);
        shares.findViewById(R.id.title_left_image).performClick();
        handBack(hub, shares);
        // The hub shows "has share" as soon as the list's result arrives, before it queries the
        // cloud again.
        assertEquals(hub.getString(R.string.device_function_share_has_share), shared.getText().toString());

        // a hub opened afresh reads it from the cloud
        TextView sharedAgain = openHub(camera).findViewById(R.id.device_function_share_value);
        // A second hub has no result from the list, so this text can only come from its own cloud
        // query.
        idleUntil(() -> hub.getString(R.string.device_function_share_has_share).contentEquals(sharedAgain.getText()));
    }

    @Test
    public void theCamerasStorageRowShowsItsCardAsTheCloudReportsIt() throws Exception {
        DeviceFunctionCombineActivity<?> hub = openHub(camera);
        hub.findViewById(R.id.rl_special_device_storage).performClick();
        // peekNextStartedActivityForResult does not remove the entry, so openForResult can still
        // take it after the wait.
        idleUntil(() -> shadowOf(hub).peekNextStartedActivityForResult() != null);
        Activity card = openForResult(hub, DiskStateActivity.class);
        // the seeded card: 64 GB, 16 GB used
        assertEquals("59.60 G", ((TextView) card.findViewById(R.id.disk_item_total_value)).getText().toString());
    }

    @Test
    public void cameraJoinsAnOpenNetworkItSees() throws Exception {
        // The current Wi-Fi and the entity go in under the keys this list screen reads.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceWifiConfigListActivity.class)
                .putExtra("curWifiInfo", ProviderManager.getSaasService().queryCurrentWifiInfo(CAMERA, 15000))
                .putExtra("deviceEntity", camera);
        Activity list = Robolectric.buildActivity(DeviceWifiConfigListActivity.class, intent).setup().get();
        ListView networks = list.findViewById(R.id.select_wifi_list);
        // The list fills in the background, so the test waits until the adapter exists and holds
        // two networks.
        idleUntil(() -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);

        // Stays -1 unless a row's SSID is CafeGuest. When several rows match, the last one wins.
        int open = -1;
        for (int i = 0; i < networks.getAdapter().getCount(); i++) {
            if ("CafeGuest".equals(((WifiInfo) networks.getAdapter().getItem(i)).getSSID())) {
                open = i;
            }
        }
        networks.performItemClick(networks.getChildAt(open), open, open);
        ShadowActivity shadowList = shadowOf(list);
        // Choosing a network starts the next screen only after background work, so the test peeks
        // until it appears.
        idleUntil(() -> shadowList.peekNextStartedActivityForResult() != null);
        Intent waitIntent = shadowList.getNextStartedActivityForResult().intent;
        assertEquals(DeviceWifiPwdWaitActivity.class.getName(), waitIntent.getComponent().getClassName());

        // The wait screen is opened with the very intent the list sent, and it finishes by itself.
        Activity waiting = Robolectric.buildActivity(DeviceWifiPwdWaitActivity.class, waitIntent).setup().get();
        idleUntil(waiting::isFinishing);
        assertEquals(308, shadowOf(waiting).getResultCode());
        // The cloud now reports CafeGuest as the camera's current network.
        assertEquals("CafeGuest", ProviderManager.getSaasService().queryCurrentWifiInfo(CAMERA, 15000).getSSID());
    }

    @Test
    public void motionAlarmsOfAllChannelsAreSubscribed() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeActivity.class).putExtra("device", camera.toDevice());
        SubscribeActivity<?> page = Robolectric.buildActivity(SubscribeActivity.class, intent).setup().get();
        ListView types = page.findViewById(R.id.alarm_type_list);
        // The page lists eight alarm types once its cloud query returns.
        idleUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 8);

        // the first row is motion detection: its channels page
        types.performItemClick(types.getChildAt(0), 0, 0);
        ShadowActivity shadowPage = shadowOf(page);
        Intent channelsIntent = shadowPage.getNextStartedActivityForResult().intent;
        // The intent is kept so that the same intent goes back with the result below.
        SubscribeSpinnerActivity<?> channels = Robolectric.buildActivity(SubscribeSpinnerActivity.class, channelsIntent).setup().get();
        channels.findViewById(R.id.title_right_text).performClick();
        channels.findViewById(R.id.title_left_image).performClick();
        // The channel screen's own result is not read. RESULT_OK with no data is handed to the
        // page, as if that screen had returned normally.
        shadowPage.receiveResult(channelsIntent, Activity.RESULT_OK, null);

        // Turns the subscription on before saving; without this click saved.isEnable() could not
        // be expected to be true.
        page.findViewById(R.id.push_config_enable_img).performClick();
        page.findViewById(R.id.sub_save_btn).performClick();
        idleUntil(page::isFinishing);

        // Read back from the cloud rather than from the page, so the check covers what the save
        // actually sent.
        SubscribeFullBean saved = ProviderManager.getSaasService().querySubscribeDetail(CAMERA, "", "", 15000);
        assertTrue(saved.isEnable());
        SubscribeBean motion = saved.getSubscribeList().get(0);
        assertEquals(0, motion.getAlarmId());
        assertEquals(-1, (int) motion.getNums().get(0));
    }

    /**
     * The plain password goes through the same getRTSPAuthPassword transform, keyed by the serial,
     * that is used when the test sets it. The cloud's isValid() answer then says whether it
     * matches.
     */
    private static boolean cloudAccepts(String password) throws Exception {
        return ProviderManager.getSaasService().queryVerifyEncryptInfo(CAMERA,
                StringUtils.getRTSPAuthPassword(password, CAMERA), 15000).isValid();
    }

    @Test
    public void videoEncryptionPasswordChangesOnlyWithTheOldOne() throws Exception {
        // Sets a known first password directly in the cloud, so "Cam-pass1" can act as the correct
        // old password below.
        ProviderManager.getSaasService().modifyDevicePassword(CAMERA, StringUtils.getRTSPAuthPassword("Cam-pass1", CAMERA), "", 15000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEncryptionActivity.class).putExtra("device", camera.toDevice());
        VideoEncryptionActivity page = Robolectric.buildActivity(VideoEncryptionActivity.class, intent).setup().get();
        ShadowActivity shadowPage = shadowOf(page);
        ((EditText) page.findViewById(R.id.encryption_new_password)).setText("Cam-pass2");

        ((EditText) page.findViewById(R.id.encryption_old_password)).setText("Not-it");
        page.findViewById(R.id.encryption_change_password).performClick();
        // A toast ends the first attempt, since a wrong old password does not finish the page.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        // With a wrong old password the cloud must still refuse the new one.
        assertFalse(cloudAccepts("Cam-pass2"));

        ((EditText) page.findViewById(R.id.encryption_old_password)).setText("Cam-pass1");
        page.findViewById(R.id.encryption_change_password).performClick();
        // Only a successful change sets RESULT_OK, so this wait also shows the attempt did not
        // fail.
        idleUntil(() -> shadowPage.getResultCode() == Activity.RESULT_OK);
        assertTrue(cloudAccepts("Cam-pass2"));
    }

    @Test
    public void aForgottenEncryptionPasswordIsReplacedWithTheMailedCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoEncryptionActivity.class).putExtra("device", camera.toDevice());
        VideoEncryptionActivity encryption = Robolectric.buildActivity(VideoEncryptionActivity.class, intent).setup().get();
        encryption.findViewById(R.id.encryption_forget_password).performClick();
        EncryptionForgetPwdActivity page = Robolectric.buildActivity(EncryptionForgetPwdActivity.class,
                shadowOf(encryption).getNextStartedActivity()).setup().get();
        page.findViewById(R.id.encryption_send_code).performClick();
        // The code field appears once the page has asked the cloud to send a code.
        idleUntil(() -> page.findViewById(R.id.encryption_code_layout).isShown());
        List<ShadowLog.LogItem> mails = ShadowLog.getLogsForTag("CloudStandIn");
        // The newest log entry under this tag holds the sent code as its last space-separated
        // word; substring after the last space takes it out.
        String mail = mails.get(mails.size() - 1).msg;
        String code = mail.substring(mail.lastIndexOf(' ') + 1);

        ((EditText) page.findViewById(R.id.encryption_code)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) page.findViewById(R.id.encryption_new_password)).setText("Cam-pass3");
        page.findViewById(R.id.encryption_confirm).performClick();
        idleUntil(() -> "The verification code is wrong".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code the cloud must not yet accept the new password.
        assertFalse(cloudAccepts("Cam-pass3"));

        ((EditText) page.findViewById(R.id.encryption_code)).setText(code);
        page.findViewById(R.id.encryption_confirm).performClick();
        idleUntil(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(cloudAccepts("Cam-pass3"));
    }

    @Test
    public void aRenamedDeviceKeepsItsNameInTheCloud() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // This screen gets the DeviceEntity itself, not its Device form.
        Intent intent = new Intent(context, CloudDeviceEditActivity.class).putExtra("device", camera);
        CloudDeviceEditActivity page = Robolectric.buildActivity(CloudDeviceEditActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.name_edit)).setText("Porch camera");
        page.findViewById(R.id.title_right_text).performClick();
        idleUntil(page::isFinishing);

        // the account's devices as the cloud lists them again
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        assertEquals("Porch camera", DeviceDao.getInstance(context, "u1001").getDeviceBySN(CAMERA).getDeviceName());
    }

    @Test
    public void aChannelsOwnRingIsReportedSavedOnlyWhenTheCloudTookTheChange() throws Exception {
        RingPage page = new RingPage();
        // The presenter reports to page, so every callback it makes lands in page.told.
        CustomRingPresenter<RingPage, ICustomRingModel> rings = new CustomRingPresenter<>(page, RuntimeEnvironment.getApplication());
        // The serial and channel 0 reach the presenter the way the screen's intent would carry
        // them.
        rings.dispatchIntentData(new Intent().putExtra("deviceSN", CAMERA).putExtra("channelNum", 0));
        // no ring of the user's own on the channel yet
        rings.renameRing(0, "Doorbell");
        // hideProgressDialog marks the end of the request, so told is complete from here on.
        idleUntil(() -> page.told.contains("hideProgressDialog"));
        // The message is the whole list of calls, so a failure shows what the presenter did
        // instead.
        assertFalse(page.told.toString(), page.told.contains("onRingSaveSuccess"));

        UploadRingRequest own = new UploadRingRequest();
        own.setName("Doorbell");
        own.setRelateType(Device.RelateType.device);
        // Uploads a ring bound to the device under the same name, so renaming channel 0 to
        // "Doorbell" now has a ring of the user's own to work on.
        ProviderManager.getSaasService().uploadRingtone(CAMERA, "0", own, 15000);
        // Cleared so the earlier hideProgressDialog cannot end the next wait at once.
        page.told.clear();
        rings.renameRing(0, "Doorbell");
        idleUntil(() -> page.told.contains("hideProgressDialog"));
        assertTrue(page.told.toString(), page.told.contains("onRingSaveSuccess"));
    }

    /** The ring page as the ring presenter sees it: the names of what it told it. */
    static class RingPage implements CustomRingConstract.View {
        final List<String> told = new ArrayList<>();

        @Override public void showRingConfig(RingstoneConfig ringstoneConfig) { told.add("showRingConfig"); }
        @Override public void showRingUploadResult(String ringName, boolean success) { told.add("showRingUploadResult"); }
        @Override public void onRingSaveSuccess() { told.add("onRingSaveSuccess"); }
        @Override public void showToastInfo(int msgId) { told.add("showToastInfo"); }
        @Override public void showToastInfo(int msgId, int errorCode) { told.add("showToastInfo"); }
        @Override public void showToastInfo(String msg) { told.add("showToastInfo"); }
        @Override public void showToastInfo(String msg, int errorCode) { told.add("showToastInfo"); }
        @Override public void showProgressDialog(int msgId, boolean cancelable) { told.add("showProgressDialog"); }
        @Override public void hideProgressDialog() { told.add("hideProgressDialog"); }
        @Override public void cancelProgressDialog() { told.add("cancelProgressDialog"); }
        @Override public Context getContextInfo() { return RuntimeEnvironment.getApplication(); }
        /**
         * Always reports itself active, to any caller.
         */
        @Override public boolean isViewActive() { return true; }
    }
}
