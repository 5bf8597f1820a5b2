/*
 * Robolectric tests that drive a directly reached device's remote configuration screens the way a
 * user would. Each test either builds the screen's Intent by hand or takes the one the
 * configuration list started, then types and taps into its views, saves, and reads the setting
 * back through the same managers, modules and tasks the app uses. Those reads are asynchronous:
 * each read helper fills an AtomicReference from its callback, and await runs the main looper
 * until a value arrives. Tests that toggle a switch first read its current value and expect the
 * opposite, so they pass whichever state the device is in.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.company.NetSDK.CFG_AUDIO_DETECT_INFO;
import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.CFG_NETWORK_INFO;
import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account.ModifyPasswordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmmotion.AlarmMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmoutside.AlarmIpcOutsideActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect.AudioDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect.GetAudioDetectTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect.BlindDetectManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting.DateTimeSettingsActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.email.EmailAlertsActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.ChannelConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode.EncodeManager;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight.FlashlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ipsetting.IPSettingsActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ipsetting.QueryNetAPPLinkStat;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect.MotionDetectManager;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.phone.remoteconfig.AlarmNetActivity;
import com.mm.android.phone.remoteconfig.RecordPlanConfigActivity;
import com.mm.android.phone.remoteconfig.RecordPlanSettingActivity;
import com.mm.android.phone.remoteconfig.RecordScheduleView;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.playphone.preview.config.ConfigPreviewActivity;
import com.mm.android.playmodule.views.NewMotionAreaView;
import com.mm.buss.cctv.alarmmotion.AlarmMotionModule;
import com.mm.buss.cctv.disk.QueryDiskInfo3GenerationTask;
import com.mm.buss.cctv.recordplan.RecordPlanModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static com.mm.android.robolectric.AppTestSupport.forgetLastClick;
import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote configuration of a camera the phone reaches directly: each screen opened with what
 * the remote configuration list hands it (the config the list read from the device), changed and
 * saved; the device SDK stand-in's config then reads back changed through the app's own tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigScreensTest {
    /**
     * The camera added before each test; most tests hand its id to a screen as "deviceId" or open
     * the list with it.
     */
    private Device camera;

    @Before
    public void addTheCamera() {
        // Stores are opened before any device is added.
        openStores();
        // One channel named Gate on port 37777. The password cam12345 is the old password typed in
        // the password test.
        camera = addStandInDevice("Front door camera", "37777", "cam12345", "Gate");
    }

    /** The recorder stored with its four channels, named as adding it by IP names them. */
    private static Device addRecorder() {
        // Port 37778 with password nvr12345, which the disk format dialogs type. Tests index these
        // channels from zero, so position 2 is Shop-3.
        return addStandInDevice("Shop", "37778", "nvr12345", "Shop-1", "Shop-2", "Shop-3", "Shop-4");
    }

    private static <T> T await(AtomicReference<T> answer) throws InterruptedException {
        // A callback that delivers null is indistinguishable from no answer here, because it
        // leaves the condition false.
        idleUntil(() -> answer.get() != null);
        return answer.get();
    }

    private static <A extends Activity> A open(Class<A> screen, Intent intent) {
        // setClass replaces any component the Intent already named, so an Intent captured from
        // getNextStartedActivity can be reused with all its extras. setup() takes the activity
        // through creation to a resumed, visible state before it is returned.
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The label of the row that holds the control. */
    private static String rowLabel(View control) {
        // Assumes the control's parent is a ViewGroup whose first child is a TextView. Any other
        // layout throws a ClassCastException instead of failing an assertion.
        return ((TextView) ((ViewGroup) control.getParent()).getChildAt(0)).getText().toString();
    }

    private CFG_SHELTER_INFO readBlindDetect() throws InterruptedException {
        AtomicReference<CFG_SHELTER_INFO> info = new AtomicReference<>();
        // Reads channel 0. The shelter config arrives as the callback's fourth argument, and only
        // that argument is kept.
        BlindDetectManager.getInstance().getBlindDetect(camera, 0, (ret, handle, io, shelter) -> info.set(shelter));
        return await(info);
    }

    @Test
    public void blindDetectionAndItsRecordingSwitchedOver() throws Exception {
        // the stand-in camera keeps what earlier tests wrote (BlindDetectTaskTest switches both on)
        CFG_SHELTER_INFO before = readBlindDetect();
        // Both values are captured before the screen changes anything, so the later assertions
        // expect each one flipped.
        boolean wasEnabled = before.bEnable;
        boolean wasRecording = before.stuEventHandler.bRecordEnable;
        // The screen is given the config just read under "motionDetect", with alarm output channel
        // 1.
        Intent intent = new Intent().putExtra("deviceId", camera.getId()).putExtra("motionDetect", before)
                .putExtra("alarmout_channel", 1);
        BlindDetectConfigActivity screen = open(BlindDetectConfigActivity.class, intent);
        // Checks that the record switch sits in the row labelled Record, not just that the view
        // exists.
        assertEquals("Record", rowLabel(screen.findViewById(R.id.blind_record_switch)));
        screen.findViewById(R.id.blind_enable_switch).performClick();
        screen.findViewById(R.id.blind_record_switch).performClick();
        // title_right_text acts as the save button. The screen finishes once the save completes,
        // and that is what the test waits for.
        screen.findViewById(R.id.title_right_text).performClick();
        idleUntil(screen::isFinishing);

        // A fresh read goes to the device again rather than reusing the object the screen was
        // given. For example, if it was off before, it must now read true.
        CFG_SHELTER_INFO saved = readBlindDetect();
        assertEquals(!wasEnabled, saved.bEnable);
        assertEquals(!wasRecording, saved.stuEventHandler.bRecordEnable);
    }

    private CFG_ALARMIN_INFO readAlarmInput() throws InterruptedException {
        AtomicReference<CFG_ALARMIN_INFO> info = new AtomicReference<>();
        // setCallBack replaces the module's single callback, so it is set before fetchAlarmMotion.
        // Only onGetResult fills the answer, and setting results are ignored.
        AlarmMotionModule.getInstance().setCallBack(new AlarmMotionModule.AlarmMotionCallBack() {
            @Override
            public void onGetResult(int result, com.mm.android.mobilecommon.login.LoginHandle handle, Integer in, Integer out, CFG_ALARMIN_INFO alarmInfo) {
                info.set(alarmInfo);
            }

            @Override
            public void onSetResult(int result) {
            }
        });
        // Fetches alarm input 0 of the camera.
        AlarmMotionModule.getInstance().fetchAlarmMotion(camera, 0);
        return await(info);
    }

    @Test
    public void localAlarmInputSetsOffTheAlarmOutputs() throws Exception {
        // One input and one output give the screen a single alarm output to link. The config read
        // just before is passed as "alarmMotionInfo".
        Intent intent = new Intent().putExtra("deviceId", camera.getId()).putExtra("alarmInCount", 1)
                .putExtra("alarmOutCount", 1).putExtra("alarmMotionInfo", readAlarmInput());
        AlarmMotionActivity screen = open(AlarmMotionActivity.class, intent);
        screen.findViewById(R.id.alarm_enable_switch).performClick();
        screen.findViewById(R.id.alarm_alarmout_switch).performClick();
        screen.findViewById(R.id.title_right_text).performClick();
        idleUntil(screen::isFinishing);

        CFG_ALARMIN_INFO saved = readAlarmInput();
        // The enable and alarm output switches were tapped and must read on. The snapshot option
        // was never touched and must read off.
        assertTrue(saved.bEnable);
        assertTrue(saved.stuEventHandler.bAlarmOutEn);
        assertFalse(saved.stuEventHandler.bSnapshotEn);
    }

    private CFG_NETWORK_INFO readNetwork(AtomicReference<NET_OUT_NETAPP_LINK_STATUS> link) throws InterruptedException {
        AtomicReference<CFG_NETWORK_INFO> network = new AtomicReference<>();
        // Channel -1 is passed to the query as it stands. Its callback delivers both the link
        // status and the network config.
        new QueryNetAPPLinkStat(camera, -1, (ret, status, info) -> {
            // The link status is handed back through the caller's reference as a side effect.
            // await waits only on the network config.
            link.set(status);
            network.set(info);
        }).execute();
        return await(network);
    }

    @Test
    public void fixedAddressIsWrittenToTheNetworkConfig() throws Exception {
        AtomicReference<NET_OUT_NETAPP_LINK_STATUS> link = new AtomicReference<>();
        CFG_NETWORK_INFO network = readNetwork(link);
        // The screen needs both the link status and the network config, exactly as read.
        Intent intent = new Intent().putExtra("deviceId", camera.getId()).putExtra("netLinkState", link.get())
                .putExtra("networkInfo", network);
        IPSettingsActivity screen = open(IPSettingsActivity.class, intent);
        // A selected DHCP switch means DHCP is on. It is tapped only in that case, so the
        // fixed-address fields take effect; an unconditional tap would turn DHCP on when it was
        // off.
        if (screen.findViewById(R.id.ip_dhcp_switch).isSelected()) {
            screen.findViewById(R.id.ip_dhcp_switch).performClick();
        }
        ((EditText) screen.findViewById(R.id.ip_address)).setText("192.168.1.108");
        ((EditText) screen.findViewById(R.id.ip_mask)).setText("255.255.255.0");
        ((EditText) screen.findViewById(R.id.ip_gateway)).setText("192.168.1.1");
        // The mask is typed but never asserted. Only DHCP, the address and the gateway of the
        // first interface are checked.
        screen.findViewById(R.id.title_right_text).performClick();
        idleUntil(screen::isFinishing);

        CFG_NETWORK_INFO saved = readNetwork(new AtomicReference<>());
        assertFalse(saved.stuInterfaces[0].bDhcpEnable);
        // szIP is a fixed-size byte buffer, turned back into text with byteArray2String before
        // comparing.
        assertEquals("192.168.1.108", StringUtility.byteArray2String(saved.stuInterfaces[0].szIP));
        assertEquals("192.168.1.1", StringUtility.byteArray2String(saved.stuInterfaces[0].szDefGateway));
    }

    private CFG_ENCODE_INFO readEncode(Device device, int channel) throws InterruptedException {
        AtomicReference<CFG_ENCODE_INFO> info = new AtomicReference<>();
        // setCallback replaces EncodeManager's callback, so it comes before requestConfig. Only
        // the single-config result fills the answer; the list, capabilities and state callbacks do
        // nothing.
        EncodeManager.getInstance().setCallback(new EncodeManager.EncodeCallback() {
            @Override
            public void onEncodeConfigResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities caps, VideoStandar standard) {
                info.set(encodeInfo);
            }

            @Override
            public void onEncodeConfigListResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities caps, VideoStandar standard, ArrayList<String> filters) {
            }

            @Override
            public void onEncodeCapabilitiesResult(int result) {
            }

            @Override
            public void onEncodeStateChanged(int result) {
            }
        });
        EncodeManager.getInstance().requestConfig(device, channel);
        return await(info);
    }

    @Test
    public void mainStreamBitRateWithinTheDevicesRangeIsSaved() throws Exception {
        // The result is not used. The call runs a config request for channel 0 through
        // EncodeManager before the screen opens.
        readEncode(camera, 0);
        ChannelConfigActivity screen = open(ChannelConfigActivity.class, new Intent().putExtra("deviceId", camera.getId())
                .putExtra("chooseChannel", 0));
        EditText bitRate = screen.findViewById(R.id.encode_bitrate);
        // 9000 is typed first to check the range check: the save must be refused and the screen
        // must stay open.
        bitRate.setText("9000");
        screen.findViewById(R.id.title_right_text).performClick();
        // Checked right after the tap, without idling, so the refusal happens synchronously on the
        // click.
        assertFalse(screen.isFinishing());
        // 2048 is then accepted, and the screen finishes after saving.
        bitRate.setText("2048");
        screen.findViewById(R.id.title_right_text).performClick();
        idleUntil(screen::isFinishing);

        assertEquals(2048, readEncode(camera, 0).stuMainStream[0].stuVideoFormat.nBitRate);
    }

    private static int bitRate(CFG_ENCODE_INFO info) {
        // The bit rate of the first main stream entry, the one the encode screen edits.
        return info.stuMainStream[0].stuVideoFormat.nBitRate;
    }

    @Test
    public void theEncodingOfTheChannelPickedInTheListIsSavedToThatChannel() throws Exception {
        Device recorder = addRecorder();
        // Both channels are read first: the picked channel must start from its own value, and the
        // other must stay unchanged.
        int firstBefore = bitRate(readEncode(recorder, 0));
        int secondBefore = bitRate(readEncode(recorder, 1));
        TeleConfigListActivity<?> list = openList(recorder);
        // Tapping the encode row starts the channel chooser. getNextStartedActivity in the next
        // line removes that Intent from the queue, so the encode screen's Intent is the next one.
        tapRow(list, R.string.remote_type_encode);
        // the channel chooser answers with the second channel picked
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("channelNum", 1));
        // After receiving the choice, the list starts the encode screen, possibly after a looper
        // pass.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);

        ChannelConfigActivity screen = open(ChannelConfigActivity.class, shadowOf(list).getNextStartedActivity());
        EditText bitRate = screen.findViewById(R.id.encode_bitrate);
        // The field showing channel 1's rate proves the screen loaded the picked channel rather
        // than channel 0.
        assertEquals(String.valueOf(secondBefore), bitRate.getText().toString());
        bitRate.setText("3072");
        // a switch tapped after typing keeps the typed bit rate
        View audio = screen.findViewById(R.id.encode_audio_switch);
        // The audio switch is tapped after typing the rate and before saving.
        audio.performClick();
        screen.findViewById(R.id.title_right_text).performClick();
        idleUntil(screen::isFinishing);

        assertEquals(3072, bitRate(readEncode(recorder, 1)));
        // Whatever state the tap left the switch in must be the saved audio flag of channel 1.
        assertEquals(audio.isSelected(), readEncode(recorder, 1).stuMainStream[0].bAudioEnable);
        // Channel 0's rate must be unchanged, so the save touched only the picked channel.
        assertEquals(firstBefore, bitRate(readEncode(recorder, 0)));
    }

    /** Live view on a recorder: Shop-3 picked in the chooser plays in the config preview that opens. */
    @Test
    public void theRecorderChannelPickedForLiveViewPlaysInTheConfigPreview() throws Exception {
        Device recorder = addRecorder();
        TeleConfigListActivity<?> list = openList(recorder);
        tapRow(list, R.string.remote_type_preview);
        // The chooser is opened with the Intent the list started for the live view row.
        ChannelChooseActivity chooser = open(ChannelChooseActivity.class, shadowOf(list).getNextStartedActivity());
        ListView channels = chooser.findViewById(R.id.list);
        assertEquals("Shop-3", channels.getAdapter().getItem(2));
        // Position 2 in the adapter is Shop-3, checked just above. The click finishes the chooser
        // at once.
        channels.performItemClick(channels.getAdapter().getView(2, null, channels), 2, 2);
        assertTrue(chooser.isFinishing());

        // Read from the application rather than the list, because the chooser, not the list,
        // started the preview.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The first entry of "gIds" in the "play_param" bundle must be the recorder's third normal
        // channel id, in the order ChannelManager returns them.
        assertEquals(ChannelManager.instance().getNormalChannelIdsByDid(recorder.getId()).get(2), started.getBundleExtra("play_param").getIntegerArrayList("gIds").get(0));
        // on wifi, as the play pages play without asking
        shadowOf((ConnectivityManager) list.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The preview is opened only after a connected wifi network is set.
        PlayWindow window = open(ConfigPreviewActivity.class, started).findViewById(R.id.play_window);
        // Waits until window 0 of the play window reports playing.
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    /** The remote configuration list as the settings page opens it for a device without an alarm box. */
    private static TeleConfigListActivity<?> openList(Device device) {
        // The list gets channel number -1, one I/O, a flash light (which the flash light row
        // needs), and empty alarm box input and output lists.
        return open(TeleConfigListActivity.class, new Intent().putExtra("id", device.getId()).putExtra("device", device)
                .putExtra("channelNum", -1).putExtra("ioCount", 1).putExtra("hasFlash", true)
                .putIntegerArrayListExtra("alarmBoxInArr", new ArrayList<>()).putIntegerArrayListExtra("alarmBoxOutArr", new ArrayList<>()));
    }

    /** Taps the list's row with that title (a top row shows it as its channel name text). */
    private static void tapRow(TeleConfigListActivity<?> list, int title) throws Exception {
        // the list ignores a tap within 500 ms of the one before: an earlier one must not count
        forgetLastClick();
        // The adapter builds a fresh row view for each position, with no recycled view, so the
        // texts come straight from its data.
        ListView rows = list.findViewById(R.id.list);
        String name = list.getString(title);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // contentEquals compares the String with the TextView's CharSequence without
            // converting it. The first row whose channel or device name text matches is clicked.
            if (name.contentEquals(((TextView) row.findViewById(R.id.changel_item_cname)).getText())
                    || name.contentEquals(((TextView) row.findViewById(R.id.changel_item_dname)).getText())) {
                rows.performItemClick(row, i, i);
                return;
            }
        }
        // No matching row, for example a group row not yet opened, fails the test and names the
        // missing title.
        throw new AssertionError("no row " + name);
    }

    private CFG_MOTION_INFO readMotionDetect() throws InterruptedException {
        AtomicReference<CFG_MOTION_INFO> info = new AtomicReference<>();
        // Channel 0. The motion config is the callback's fourth argument.
        MotionDetectManager.getInstance().requestMotionDetect(camera, 0, (ret, handle, out, motion) -> info.set(motion));
        return await(info);
    }

    /** The camera's motion detection page, opened from the list's video detection rows. */
    private MotionDetectConfigActivity openMotionDetect() throws Exception {
        TeleConfigListActivity<?> list = openList(camera);
        // The first tap opens the video detection group, so its motion row appears in the list for
        // the second tap. tapRow clears the click guard before each tap.
        tapRow(list, R.string.remote_type_video_detect);
        tapRow(list, R.string.remote_type_video_detect_motion);
        // The motion page starts once the list is ready; the wait allows for a looper pass in
        // between.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return open(MotionDetectConfigActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void motionDetectionSwitchedOverFromTheList() throws Exception {
        boolean wasEnabled = readMotionDetect().bEnable;
        MotionDetectConfigActivity screen = openMotionDetect();
        // The enable switch's row must be labelled with the motion detection title.
        assertEquals(screen.getString(R.string.remote_type_video_detect_motion), rowLabel(screen.findViewById(R.id.enable_btn)));
        // The row layout is tapped, not the switch itself, so a tap on the row must toggle the
        // switch.
        screen.findViewById(R.id.motion_enable_layout).performClick();
        screen.findViewById(R.id.title_right_text).performClick();
        // the page stays open after a save and tells it
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        // For example, if it was enabled before, it must read disabled after the save.
        assertEquals(!wasEnabled, readMotionDetect().bEnable);
    }

    @Test
    public void theSensitivityPageGivesItsRangeWithoutSeconds() throws Exception {
        MotionDetectConfigActivity screen = openMotionDetect();
        screen.findViewById(R.id.level_layout).performClick();
        // The sensitivity row starts DelaySettingActivity for a result; the test opens it with
        // that Intent and never returns the result.
        DelaySettingActivity level = open(DelaySettingActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        ((EditText) level.findViewById(R.id.delay_value)).setText("0");
        level.findViewById(R.id.title_right_text).performClick();

        // The range label and the refusal toast both show the same text, with no seconds unit in
        // either.
        assertEquals("From 1 to 6", ((TextView) level.findViewById(R.id.delay_range)).getText().toString());
        assertEquals("From 1 to 6", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAreaPaintedInTheEditorIsSavedWithTheMotionDetection() throws Exception {
        MotionDetectConfigActivity screen = openMotionDetect();
        screen.findViewById(R.id.region_layout).performClick();
        // Waits because the editor may be started after a looper pass.
        idleUntil(() -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        Intent toEditor = shadowOf(screen).getNextStartedActivityForResult().intent;

        // Built straight from the captured Intent, which already names DetectAreaActivity.
        DetectAreaActivity editor = Robolectric.buildActivity(DetectAreaActivity.class, toEditor).setup().get();
        NewMotionAreaView grid = editor.findViewById(R.id.motion_areaView);
        // the device's grid: 18 rows of 22 cells
        assertEquals(22, grid.getAreas()[17].length);
        // A down and up at (1, 1) touch the top-left cell. This is why the assertion below checks
        // region row 0, column 0.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        editor.findViewById(R.id.motion_area_setting_save_btn).performClick();
        // The editor's result code and Intent are handed to the motion page by hand; nothing else
        // delivers them between these two activities here.
        shadowOf(screen).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        screen.findViewById(R.id.title_right_text).performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The painted cell must be saved as 1 in the device's region grid.
        assertEquals(1, readMotionDetect().byRegion[0][0]);
    }

    @Test
    public void aRecordersDisksAreFormattedFromTheList() throws Exception {
        Device recorder = addRecorder();
        TeleConfigListActivity<?> list = openList(recorder);
        tapRow(list, R.string.remote_type_disk);
        idleUntil(() -> shadowOf(list).peekNextStartedActivityForResult() != null);

        // The disk page is opened with the Intent the list started for a result.
        DiskStateActivity<?> disks = open(DiskStateActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        disks.findViewById(R.id.rtv_format).performClick();
        // The format button opens a dialog that asks for the device password before it formats.
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.format_password)).setText("nvr12345");
        ask.findViewById(R.id.format_confirm).performClick();

        SDK_HARDDISK_STATE state = new SDK_HARDDISK_STATE();
        // Polls the device state until the query succeeds and the first disk's free space equals
        // its whole volume, meaning the disk reads as empty after formatting.
        idleUntil(() -> INetSDK.QueryDevState(LoginModule.instance().getLoginHandle(recorder).handle, 4, state, 5000)
                && state.stDisks[0].dwFreeSpace == state.stDisks[0].dwVolume);
    }

    @Test
    public void aSingleChannelDevicesStorageIsFormattedFromItsOwnItem() throws Exception {
        Device single = addStandInDevice("Shop", "37778", "nvr12345", "Shop-1");
        // A device with one channel opens the disk page with a SingleChannelDisk passed in,
        // without going through the list.
        Intent intent = new Intent().putExtra("deviceId", single.getId()).putExtra("pass_single_channel_disk", new SingleChannelDisk());
        DiskStateActivity<?> disks = open(DiskStateActivity.class, intent);
        disks.findViewById(R.id.rtv_format).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.format_password)).setText("nvr12345");
        ask.findViewById(R.id.format_confirm).performClick();
        // Success is seen only through the toast text.
        idleUntil(() -> disks.getString(R.string.dev_sdcard_format_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecordersStorageInfoReachesItsListener() throws Exception {
        AtomicReference<Integer> error = new AtomicReference<>();
        // Only the error code is kept. 0 means the task's listener got an answer without an error.
        new QueryDiskInfo3GenerationTask(addRecorder(), (ret, info) -> error.set(ret)).execute();
        assertEquals(0, (int) await(error));
    }

    private CFG_RECORD_INFO readRecordPlan() throws InterruptedException {
        AtomicReference<CFG_RECORD_INFO> plan = new AtomicReference<>();
        // Channel 0's plan, delivered as the callback's second argument.
        RecordPlanModule.instance().getRecordPlan(camera, 0, (ret, record) -> plan.set(record));
        return await(plan);
    }

    @Test
    public void aChangedRecordScheduleIsSavedToTheDevice() throws Exception {
        TeleConfigListActivity<?> list = openList(camera);
        tapRow(list, R.string.remote_type_record_plan);
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        RecordPlanConfigActivity plan = open(RecordPlanConfigActivity.class, shadowOf(list).getNextStartedActivity());
        View week = plan.findViewById(R.id.record_plan_view);
        // The plan page must show a RecordScheduleView that has been laid out with a height
        // greater than 0.
        assertTrue(week instanceof RecordScheduleView);
        assertTrue(week.getHeight() > 0);

        // the edit button opens the editor once the channel's schedule has come from the device
        idleUntil(() -> {
            // The edit button does nothing until the schedule has come back from the device. Each
            // poll clears the click guard, so every retry counts as a fresh tap.
            forgetLastClick();
            plan.findViewById(R.id.title_right_image).performClick();
            return shadowOf(plan).peekNextStartedActivity() != null;
        });
        Intent editor = shadowOf(plan).getNextStartedActivity();
        assertEquals(RecordPlanSettingActivity.class.getName(), editor.getComponent().getClassName());
        // The mask of the first day's first period, read before the change.
        int mask = readRecordPlan().stuTimeSection[0][0].dwRecordMask;

        // the first period of the week's first day: regular recording switched over, saved
        RecordPlanSettingActivity settings = open(RecordPlanSettingActivity.class, editor);
        // Child 1 of the container is taken as the first period, and child 1 of that period is the
        // control tapped.
        ViewGroup firstPeriod = (ViewGroup) ((ViewGroup) settings.findViewById(R.id.time_section_container)).getChildAt(1);
        firstPeriod.getChildAt(1).performClick();
        settings.findViewById(R.id.title_right_text).performClick();
        idleUntil(settings::isFinishing);
        // Regular recording is assumed to be one bit of the mask. For example, a mask of 1 must
        // read back as 5, and a mask of 5 as 1.
        assertEquals(mask ^ 4, readRecordPlan().stuTimeSection[0][0].dwRecordMask);
    }

    @Test
    public void theAlarmNetworkScreenOfADeviceNoLongerStoredStillOpens() {
        // No device is stored with the camera's id plus 100. The key "alamrNetInfo" is used as it
        // stands.
        Intent intent = new Intent().putExtra("deviceId", camera.getId() + 100).putExtra("alamrNetInfo", new CFG_NETALARMIN_INFO());
        AlarmNetActivity screen = open(AlarmNetActivity.class, intent);
        // The screen must open without finishing, even though it finds no stored device.
        assertFalse(screen.isFinishing());
    }

    private CFG_AUDIO_DETECT_INFO readAudioDetect() throws InterruptedException {
        AtomicReference<CFG_AUDIO_DETECT_INFO> info = new AtomicReference<>();
        // The task's callback gives an error and the config; only the config is kept.
        new GetAudioDetectTask(camera, (error, detect) -> info.set(detect)).execute();
        return await(info);
    }

    @Test
    public void audioDetectionSwitchedOverAndSavedOnLeaving() throws Exception {
        boolean wasOn = readAudioDetect().bIntensityDetect;
        TeleConfigListActivity<?> list = openList(camera);
        tapRow(list, R.string.remote_type_audio_detect);
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        AudioDetectConfigActivity editor = open(AudioDetectConfigActivity.class, shadowOf(list).getNextStartedActivity());
        // Checks that the sound threshold row carries its label.
        assertEquals(editor.getString(R.string.remote_audio_sound_threshold_text), rowLabel(editor.findViewById(R.id.tv_sound)));
        // The page's detectInfo is loaded asynchronously; tapping the switch before it arrives
        // would act on nothing.
        idleUntil(() -> editor.detectInfo != null);

        editor.findViewById(R.id.enable_btn).performClick();
        // Leaving with the back button asks whether to save. The positive button saves, and the
        // page then finishes.
        editor.findViewById(R.id.title_left_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(editor::isFinishing);

        // For example, if detection was on before, it must now read off.
        assertEquals(!wasOn, readAudioDetect().bIntensityDetect);
    }

    /** The e-mail page as the list opens it, with the "Email" config it read from the device. */
    private EmailAlertsActivity openEmailAlerts() throws Exception {
        TeleConfigListActivity<?> list = openList(camera);
        // The list reads the e-mail config from the device before it starts this page, so the test
        // waits for that start.
        tapRow(list, R.string.remote_type_account_email_alerts);
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return open(EmailAlertsActivity.class, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void emailAlertsKeepTheMailServerSavedToTheDevice() throws Exception {
        EmailAlertsActivity page = openEmailAlerts();
        ((EditText) page.findViewById(R.id.email_smtp)).setText("smtp.example.net");
        ((EditText) page.findViewById(R.id.email_username)).setText("porch@example.net");
        ((EditText) page.findViewById(R.id.email_sender)).setText("alerts@example.net");
        page.findViewById(R.id.email_save).performClick();
        idleUntil(() -> page.getString(R.string.common_msg_save_cfg_success).equals(ShadowToast.getTextOfLatestToast()));

        // A second page opened from the list reads the config from the device again, so its fields
        // show what was saved, not what was typed.
        EmailAlertsActivity again = openEmailAlerts();
        assertEquals("smtp.example.net", ((EditText) again.findViewById(R.id.email_smtp)).getText().toString());
        assertEquals("porch@example.net", ((EditText) again.findViewById(R.id.email_username)).getText().toString());
        // the sender address is its own field, not the user name
        assertEquals("alerts@example.net", ((EditText) again.findViewById(R.id.email_sender)).getText().toString());
    }

    /** E-mail alerts saved with a server and a receiver, then Send a test email: the tap returns before the device's answer, which then shows the mail sent. */
    @Test
    public void aTestMailIsAskedOfTheDeviceWithoutHoldingThePage() throws Exception {
        EmailAlertsActivity page = openEmailAlerts();
        ((EditText) page.findViewById(R.id.email_smtp)).setText("smtp.example.net");
        ((EditText) page.findViewById(R.id.email_recipient)).setText("home@example.net");
        // The typed recipient is added to the list with the add button before saving.
        page.findViewById(R.id.add_recipient).performClick();
        page.findViewById(R.id.email_save).performClick();
        idleUntil(() -> page.getString(R.string.common_msg_save_cfg_success).equals(ShadowToast.getTextOfLatestToast()));
        // Reset so the next checks see only toasts raised by the test mail.
        ShadowToast.reset();

        page.findViewById(R.id.email_test).performClick();
        // No toast right after the tap shows the click returns before the device answers.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        // The success toast appears only once the answer has arrived.
        idleUntil(() -> page.getString(R.string.remote_email_test_ok).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emailAlertsHelpOpensItsPage() throws Exception {
        EmailAlertsActivity page = openEmailAlerts();
        // title_right_image2 opens the help page.
        page.findViewById(R.id.title_right_image2).performClick();
        WebViewActivity help = open(WebViewActivity.class, shadowOf(page).getNextStartedActivity());
        String url = shadowOf((WebView) help.findViewById(R.id.common_webview)).getLastLoadedUrl();
        // The loaded URL must point into the app's assets; the prefix is stripped to get the asset
        // path. Try-with-resources closes the stream.
        try (InputStream in = help.getAssets().open(url.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>E-mail alerts</h1>"));
        }
    }

    @Test
    public void aPasswordConfirmationThatDiffersIsToldOnSave() throws Exception {
        TeleConfigListActivity<?> list = openList(camera);
        tapRow(list, R.string.remote_type_account);
        tapRow(list, R.string.remote_type_account_password);
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        ModifyPasswordActivity page = open(ModifyPasswordActivity.class, shadowOf(list).getNextStartedActivity());
        ((EditText) page.findViewById(R.id.password_old_text)).setText("cam12345");
        ((EditText) page.findViewById(R.id.password_new_text)).setText("Porch-2024");
        ((EditText) page.findViewById(R.id.password_confirm_text)).setText("Porch-2025");
        page.findViewById(R.id.title_right_text).performClick();

        assertEquals(page.getString(R.string.common_msg_pwd_modify_dif_pwd), ShadowToast.getTextOfLatestToast());
        // The stored device still holds the old password, so a refused save changed nothing.
        assertEquals("cam12345", DeviceManager.instance().getDeviceByID(camera.getId()).getPassWord());
    }

    /** The screen the list starts for the row reached through these titles (a group, then its row). */
    private Intent startedFromList(int... rows) throws Exception {
        TeleConfigListActivity<?> list = openList(camera);
        // Each title is tapped in order, for example a group and then its row. Each tap clears the
        // click guard first.
        for (int row : rows) {
            tapRow(list, row);
        }
        // Returns the first Intent the list started after the taps, removing it from the queue.
        idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void dateAndTimeKeepAChangedTimeFormatAndSummerTime() throws Exception {
        DateTimeSettingsActivity page = open(DateTimeSettingsActivity.class, startedFromList(R.string.remote_type_date_time));
        TextView format = page.findViewById(R.id.time_format);
        View summer = page.findViewById(R.id.sdt_enable);
        // An empty format label means the device's config has not arrived yet.
        idleUntil(() -> format.getText().length() > 0);
        boolean summerBefore = summer.isSelected();
        page.findViewById(R.id.time_format_layout).performClick();
        // The time format choices appear as a ListView in the latest popup window.
        ListView formats = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // the other of 12-hour and 24-hour
        int other = "12-HOUR".contentEquals(format.getText()) ? 1 : 0;
        String chosen = (String) formats.getAdapter().getItem(other);
        formats.performItemClick(formats.getAdapter().getView(other, null, formats), other, other);
        // Choosing a format saves at once, with no save button, and confirms it with a toast.
        idleUntil(() -> page.getString(R.string.common_msg_save_cfg_success).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // The summer time switch saves on its own too. The wait ends on any toast, because the
        // toast was reset before the tap.
        summer.performClick();
        idleUntil(() -> ShadowToast.getLatestToast() != null);

        // The reopened page reads the config from the device again.
        DateTimeSettingsActivity again = open(DateTimeSettingsActivity.class, startedFromList(R.string.remote_type_date_time));
        TextView formatAgain = again.findViewById(R.id.time_format);
        idleUntil(() -> formatAgain.getText().length() > 0);
        assertEquals(chosen, formatAgain.getText().toString());
        assertEquals(!summerBefore, again.findViewById(R.id.sdt_enable).isSelected());
    }

    @Test
    public void flashLightSwitchedOnForTheChosenDaysIsKept() throws Exception {
        FlashlightConfigActivity page = open(FlashlightConfigActivity.class, startedFromList(R.string.remote_type_alarm, R.string.remote_type_alarm_light));
        // The switch's state as the page first shows it; the test expects the opposite after the
        // save.
        boolean wasOn = page.findViewById(R.id.enable_btn).isSelected();
        page.findViewById(R.id.enable_layout).performClick();
        page.findViewById(R.id.date_choose).performClick();
        Intent days = shadowOf(page).getNextStartedActivity();
        // The day chooser answers with days 1 and 3.
        shadowOf(page).receiveResult(days, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("usefulDays", new ArrayList<>(Arrays.asList(1, 3))));
        // title_right_image saves on this page.
        page.findViewById(R.id.title_right_image).performClick();
        idleUntil(() -> page.getString(R.string.common_msg_save_cfg_success).equals(ShadowToast.getTextOfLatestToast()));

        FlashlightConfigActivity again = open(FlashlightConfigActivity.class, startedFromList(R.string.remote_type_alarm, R.string.remote_type_alarm_light));
        assertEquals(!wasOn, again.findViewById(R.id.enable_btn).isSelected());
        String[] week = again.getResources().getStringArray(R.array.week_short);
        // Days 1 and 3 must be shown as their short week names, joined by the comma string.
        assertEquals(week[1] + again.getString(R.string.common_title_comma) + week[3],
                ((TextView) again.findViewById(R.id.date_text)).getText().toString());
    }

    @Test
    public void theCameraAlarmInputsRecordingIsSwitchedOver() throws Exception {
        // Reached through the alarm group, then its camera alarm input row.
        AlarmIpcOutsideActivity page = open(AlarmIpcOutsideActivity.class, startedFromList(R.string.remote_type_alarm, R.string.remote_type_alarm_ipc_outside));
        // The starting state of the record switch; after the save and reopen, it must be the
        // opposite.
        boolean wasRecording = page.findViewById(R.id.alarm_record_switch).isSelected();
        assertEquals("Record", rowLabel(page.findViewById(R.id.alarm_record_switch)));
        page.findViewById(R.id.alarm_record_switch).performClick();
        page.findViewById(R.id.title_right_text).performClick();
        // The page finishes after saving; the reopened page reads the device again.
        idleUntil(page::isFinishing);

        AlarmIpcOutsideActivity again = open(AlarmIpcOutsideActivity.class, startedFromList(R.string.remote_type_alarm, R.string.remote_type_alarm_ipc_outside));
        assertEquals(!wasRecording, again.findViewById(R.id.alarm_record_switch).isSelected());
    }
}
