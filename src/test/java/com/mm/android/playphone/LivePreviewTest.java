package com.mm.android.playphone;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.cloud.buss.task.DeviceListTask;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_SWITCH_MODE_INFO;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.wheel.WheelView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playphone.preview.camera.LightFillLightActivity;
import com.mm.android.playphone.preview.camera.LightModeActivity;
import com.mm.android.playphone.preview.camera.LightSchedleActivity;
import com.mm.android.playphone.preview.camera.LightSettingsActivity;
import com.mm.android.playphone.playback.camera.PlaybackFragment;
import com.mm.android.robolectric.AppTestSupport;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Live preview: the play page opened the way the device list opens it (extras "play_param" with
 * the channel ids "gIds", "play_type" preview) plays the listed camera's channel in its window, and
 * a snapshot of it is saved as a picture file; its controls change the camera (image colour,
 * coaxial light, stream encoding, read back from the device SDK stand-in) and open the channel's
 * playback.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {
    private Device camera;

    @Before
    public void addTheCamera() {
        PlayTestSupport.onWifiWithStorage();
        camera = PlayTestSupport.addCamera();
    }

    private PlayActivity openPreview() {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(PlayTestSupport.firstChannelId(camera));
        return openPreview(ids, false);
    }

    /** The preview of those channels; in one window as a home row opens its channel. */
    private static PlayActivity openPreview(ArrayList<Integer> ids, boolean oneWindow) {
        Bundle params = new Bundle();
        params.putIntegerArrayList("gIds", ids);
        params.putBoolean("play_with_single_window", oneWindow);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_param", params).putExtra("play_type", AppDefine.PlayType.preview.ordinal());
        return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
    }

    /** The preview opened, once its window plays the camera's channel. */
    private PlayActivity openPlayingPreview() throws Exception {
        PlayActivity page = openPreview();
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        return page;
    }

    @Test
    public void listedChannelPlaysInItsWindow() throws Exception {
        PlayActivity page = openPreview();
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        assertEquals(PlayWindow.STATUS_PLAYING, window.getPlayerStatus(0));
    }

    @Test
    public void snapshotOfThePlayingWindowIsSaved() throws Exception {
        PlayActivity page = openPlayingPreview();

        android.widget.ImageView corner = page.findViewById(R.id.snap_picture);
        assertTrue(corner.getDrawable() == null);
        page.findViewById(R.id.home_menu_capture).performClick();
        // the corner shows the picture decoded from the file the snapshot wrote
        idleUntil(() -> corner.getDrawable() != null);
        assertEquals(android.view.View.VISIBLE, corner.getVisibility());
    }

    /** The window sits under the title and the control bars under the window, on the screen. */
    @Test
    public void controlsAreLaidOutUnderTheWindow() throws Exception {
        PlayActivity page = openPreview();
        View title = page.findViewById(R.id.title);
        View window = page.findViewById(R.id.play_window_container);
        View capture = page.findViewById(R.id.home_menu_capture);
        int[] windowAt = new int[2];
        int[] captureAt = new int[2];
        window.getLocationOnScreen(windowAt);
        capture.getLocationOnScreen(captureAt);
        assertTrue(windowAt[1] >= title.getBottom());
        assertTrue(captureAt[1] >= windowAt[1] + window.getHeight());
        assertTrue(capture.getHeight() >= UIUtils.dp2px(page, 40));
    }

    /** More's row, below the screen's bottom at first, scrolls up onto the screen at its full height. */
    @Test
    public void moreRowScrollsOntoTheScreen() throws Exception {
        PlayActivity page = openPreview();
        page.findViewById(R.id.expand_control).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View more = page.findViewById(R.id.bottom_more_control_view);
        more.requestRectangleOnScreen(new Rect(0, 0, more.getWidth(), more.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        more.getLocationOnScreen(at);
        assertEquals(UIUtils.dp2px(page, 56), more.getHeight());
        assertTrue(at[1] + more.getHeight() <= page.getWindow().getDecorView().getHeight());
    }

    /** More, Image, Image, Brightness, +: the camera's brightness goes up one step, - brings it down. */
    @Test
    public void brightnessPlusRaisesTheCamerasBrightness() throws Exception {
        PlayActivity page = openPlayingPreview();
        for (int id : new int[]{R.id.expand_control, R.id.menu_color, R.id.color_img, R.id.bright_img}) {
            AppTestSupport.forgetLastClick();
            page.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.findViewById(R.id.child_plus).performClick();
        idleUntil(() -> PlayTestSupport.deviceConfig(camera, "VideoColor", 0).contains("\"nBrightness\":60"));
        page.findViewById(R.id.child_minus).performClick();
        idleUntil(() -> PlayTestSupport.deviceConfig(camera, "VideoColor", 0).contains("\"nBrightness\":50"));
    }

    /** The PIR panel's light switches the camera's coaxial light (type 1) on, not an alarm output. */
    @Test
    public void pirLightSwitchesTheCoaxialLightOn() throws Exception {
        PlayActivity page = openPlayingPreview();
        page.findViewById(R.id.menu_pir).performClick();
        PopupWindow pir = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pir.getContentView().findViewById(R.id.pir_light).performClick();
        idleUntil(() -> PlayTestSupport.deviceConfig(camera, "ControlDeviceEx.65559", -1).startsWith("{\"nChannel\":0,\"nInfoCount\":1,\"stInfo\":[{\"emType\":1,\"emSwicth\":1"));
        idleUntil(() -> page.getString(R.string.rain_brush_control_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stream control held down shows the device's encoding; a new frame rate saved is on the device. */
    @Test
    public void streamFrameRateIsSavedToTheDevice() throws Exception {
        PlayActivity page = openPlayingPreview();
        page.findViewById(R.id.stream_switch).performLongClick();
        View settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView frameRate = settings.findViewById(R.id.wheel_fream_rate);
        idleUntil(() -> "25".equals(frameRate.getCurrentText()));
        frameRate.setCurrentPosition(9, true);
        // the device answers what the new frame rate allows before the settings are saved
        idleUntil(() -> settings.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        settings.findViewById(R.id.conform).performClick();
        idleUntil(() -> PlayTestSupport.deviceConfig(camera, "Encode", 0).contains("\"nFrameRate\":10.0"));
    }

    /** A camera without a video key (an empty one arrives) starts its window's stream, stopped before it. */
    @Test
    public void emptyVideoKeyStartsTheStoppedWindow() throws Exception {
        PlayWindow window = openPlayingPreview().findViewById(R.id.play_window);
        ReflectionHelpers.<PlayManagerProxy>getField(window, "player").stopSingle(0);
        EventBus.getDefault().post(new VKEvent(camera.getIp(), ""));
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    /** Three recorder channels picked, Split shows four windows: each picked channel plays in its window. */
    @Test
    public void splitToFourPlaysEveryPickedChannel() throws Exception {
        Device recorder = AppTestSupport.addStandInDevice("Shop", "37778", "nvr12345", "Shop-1", "Shop-2", "Shop-3", "Shop-4");
        PlayActivity page = openPreview(new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(recorder.getId()).subList(0, 3)), false);
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        page.findViewById(R.id.spilt_switch).performClick();
        idleUntil(() -> window.getPlayerStatus(1) == PlayWindow.STATUS_PLAYING && window.getPlayerStatus(2) == PlayWindow.STATUS_PLAYING);
        assertEquals(4, window.getSplitNumber());
    }

    /** The camera's and a recorder's channel split in four: the window tapped next names its device in the title. */
    @Test
    public void tappedWindowOfTheSplitNamesItsDevice() throws Exception {
        Device recorder = AppTestSupport.addStandInDevice("Shop", "37778", "nvr12345", "Shop-1");
        ArrayList<Integer> ids = new ArrayList<>(Arrays.asList(PlayTestSupport.firstChannelId(camera), PlayTestSupport.firstChannelId(recorder)));
        PlayActivity page = openPreview(ids, false);
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        page.findViewById(R.id.spilt_switch).performClick();
        idleUntil(() -> window.getPlayerStatus(1) == PlayWindow.STATUS_PLAYING);
        View cell = window.getWindow(1);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, cell.getLeft() + 5, cell.getTop() + 5, 0));
        }
        AppTestSupport.runClockUntil(() -> "Shop".equals(((TextView) page.findViewById(R.id.common_title_center)).getText().toString()));
    }

    /** Signed in, a cloud channel as its home row opens it: the online camera's plays, the offline recorder's cannot be reached. */
    @Test
    public void cloudCameraChannelPlaysAndTheOfflineRecordersCannotBeReached() throws Exception {
        AppTestSupport.signInSeededAccount();
        // the home tab's list of the account's devices and channels, as it fetches it
        new DeviceListTask(RuntimeEnvironment.getApplication(), "u1001", ProviderManager.getUserProvider().getToken(), null).execute("");
        idleUntil(() -> !ChannelDao.getInstance(RuntimeEnvironment.getApplication(), "u1001").getChannelListBySN("4M0AB12PAZ00001").isEmpty());
        PlayWindow offline = openPreview(cloudChannel("6K0CD34PAZ00002"), true).findViewById(R.id.play_window);
        PlayWindow online = openPreview(cloudChannel("4M0AB12PAZ00001"), true).findViewById(R.id.play_window);
        idleUntil(() -> online.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        String unreachable = RuntimeEnvironment.getApplication().getString(R.string.mccore_error_device_network);
        idleUntil(() -> ((BaseCustomView) offline.getCustomView(0)).getErrorText().startsWith(unreachable));
        assertEquals(PlayWindow.STATUS_STOPED, offline.getPlayerStatus(0));
    }

    /** The play id of the cloud device's first channel (its cached id from 1000000 up). */
    private static ArrayList<Integer> cloudChannel(String serial) {
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(ChannelDao.getInstance(RuntimeEnvironment.getApplication(), "u1001").getChannelListBySN(serial).get(0).getId() + 1000000);
        return ids;
    }

    /** PTZ shows its panel; Left held turns the camera left (the device's last PTZ command); PTZ again closes it. */
    @Test
    public void ptzPanelTurnsTheCameraAndASecondTapLeaves() throws Exception {
        PlayActivity page = openPlayingPreview();
        page.findViewById(R.id.menu_cloud).performClick();
        PopupWindow ptz = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(ptz.isShowing());
        ptz.getContentView().findViewById(R.id.ptz_left).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleUntil(() -> PlayTestSupport.deviceConfig(camera, "PTZControl", 0).startsWith("{\"nCommand\":2,"));
        AppTestSupport.forgetLastClick();
        page.findViewById(R.id.menu_cloud).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ptz.isShowing());
    }

    /** Alarm out lists the camera's output with its trigger modes, Off chosen as the camera has it. */
    @Test
    public void alarmOutPanelShowsTheOutputsTriggerModes() throws Exception {
        PlayActivity page = openPlayingPreview();
        page.findViewById(R.id.menu_alarm).performClick();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        idleUntil(() -> panel.findViewById(R.id.device_alarm_num) != null);
        assertEquals(View.VISIBLE, panel.findViewById(R.id.device_alarm_trigger_auto).getVisibility());
        assertTrue(panel.findViewById(R.id.device_alarm_trigger_off).isSelected());
    }

    /** In PTZ, a finger dragged up the window (touch through the page's window) turns the camera up, one dragged down turns it down. */
    @Test
    public void ptzDragsOnTheWindowTurnTheCameraUpAndDown() throws Exception {
        PlayActivity page = openPlayingPreview();
        page.findViewById(R.id.menu_cloud).performClick();
        int[] at = new int[2];
        page.findViewById(R.id.play_window).getLocationOnScreen(at);
        float x = at[0] + 100, y = at[1] + 120;
        for (int dy : new int[]{-60, 60}) {
            for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, dy / 2}, {MotionEvent.ACTION_MOVE, dy}}) {
                page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, step[0], x, y + step[1], 0));
            }
            idleUntil(() -> PlayTestSupport.deviceConfig(camera, "PTZControl", 0).startsWith(dy < 0 ? "{\"nCommand\":0," : "{\"nCommand\":1,"));
            page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y + dy, 0));
        }
    }

    /** The live page's playback button plays the window's channel on the playback page. */
    @Test
    public void playbackButtonPlaysTheChannelsRecords() throws Exception {
        // the camera's first record of the day starts at midnight, so the day has one at any hour the test runs
        java.util.List<?> standIns = org.robolectric.util.ReflectionHelpers.getStaticField(Class.forName("com.company.NetSDK.StandInDevice"), "ALL");
        java.util.Map<String, java.util.List<?>> records = org.robolectric.util.ReflectionHelpers.getField(standIns.get(0), "records");
        org.robolectric.util.ReflectionHelpers.setField(records.get("0").get(0), "start", "00:00:00");
        PlayActivity page = openPlayingPreview();
        page.findViewById(R.id.home_menu_playback).performClick();
        idleUntil(() -> page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof PlaybackFragment);
        PlayWindow playback = page.findViewById(R.id.play_window);
        idleUntil(() -> playback.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    /** Light settings, Schedule: start set to 00:15, then only the end's hour to 20: the end stays 20:00 on the screen and on the camera. */
    @Test
    public void endHourChangedAfterTheStartMinuteKeepsTheEndsOwnMinute() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LightSettingsActivity.class).putExtra("deviceId", camera.getId());
        LightSettingsActivity settings = Robolectric.buildActivity(LightSettingsActivity.class, open).setup().get();
        settings.findViewById(R.id.schedule_layout).performClick();
        LightSchedleActivity schedule = Robolectric.buildActivity(LightSchedleActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        schedule.findViewById(R.id.tv_start).performClick();
        ((WheelView) schedule.findViewById(R.id.minute_wheel)).setCurrentPosition(15, true);
        schedule.findViewById(R.id.tv_end).performClick();
        ((WheelView) schedule.findViewById(R.id.hour_wheel)).setCurrentPosition(20, true);
        schedule.findViewById(R.id.title_right_image).performClick();
        assertEquals("20:00", ((TextView) schedule.findViewById(R.id.tv_end)).getText().toString());
        assertTrue(PlayTestSupport.deviceConfig(camera, "#1300", 0).contains("\"stuSunSetTime\":{\"nHour\":20,\"nMinute\":0,"));
    }

    /** Light settings, Mode, Off: the settings show the mode Off. */
    @Test
    public void lightModeOffIsShownAsOff() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LightSettingsActivity.class).putExtra("deviceId", camera.getId());
        LightSettingsActivity settings = Robolectric.buildActivity(LightSettingsActivity.class, open).setup().get();
        idleUntil(() -> ReflectionHelpers.getField(settings, "lightingInfo") != null);
        settings.findViewById(R.id.mode_layout).performClick();
        Intent asked = shadowOf(settings).getNextStartedActivity();
        LightModeActivity mode = Robolectric.buildActivity(LightModeActivity.class, asked).setup().get();
        mode.findViewById(R.id.rl_off).performClick();
        shadowOf(settings).receiveResult(asked, shadowOf(mode).getResultCode(), shadowOf(mode).getResultIntent());
        assertEquals(settings.getString(R.string.remote_light_mode_off), ((TextView) settings.findViewById(R.id.tv_mode)).getText().toString());
    }

    /** Light settings at 12:00 on a camera switching by its sunrise 06:30 and sunset 18:00: the Day profile is shown. */
    @Test
    public void lightSettingsAtNoonShowTheDayProfile() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int toNoon = 720 - (int) (System.currentTimeMillis() / 60000 % 1440);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", toNoon < 0 ? "-" : "+", Math.abs(toNoon) / 60, Math.abs(toNoon) % 60)));
        try {
            NET_VIDEOIN_SWITCH_MODE_INFO sun = new NET_VIDEOIN_SWITCH_MODE_INFO();
            sun.emSwitchMode = 2;
            sun.stuSunRiseTime.nHour = 6;
            sun.stuSunRiseTime.nMinute = 30;
            sun.stuSunSetTime.nHour = 18;
            INetSDK.SetConfig(LoginModule.instance().getLoginHandle(camera).handle, 1300, 0, sun, 3000, null, null);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), LightSettingsActivity.class).putExtra("deviceId", camera.getId());
            LightSettingsActivity settings = Robolectric.buildActivity(LightSettingsActivity.class, open).setup().get();
            idleUntil(() -> ReflectionHelpers.getField(settings, "lightingInfo") != null);
            assertEquals("Day", ((TextView) settings.findViewById(R.id.tv_profile)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Light settings, Fill light White, then Mode Manual, Save: the camera's white light is the one set to manual. */
    @Test
    public void modeGoesToTheNewlyChosenFillLight() throws Exception {
        String lights = "{\"nDNLightInfoNum\":1,\"anDNLightInfo\":[{\"nLightInfoLen\":2,\"anLightInfo\":[{\"emLightType\":1,\"emMode\":4},{\"emLightType\":2,\"emMode\":4}]}]}";
        LightSettingsActivity settings = lightSettingsOfLights(lights);
        idleUntil(() -> ReflectionHelpers.getField(settings, "lightingInfo") != null);
        choose(settings, R.id.fill_light_layout, LightFillLightActivity.class, R.id.rl_white);
        choose(settings, R.id.mode_layout, LightModeActivity.class, R.id.rl_manual);
        settings.findViewById(R.id.title_right_image).performClick();
        assertTrue(PlayTestSupport.deviceConfig(camera, "Lighting_V2", 0).contains("{\"emLightType\":2,\"emMode\":1}"));
    }

    /** Light settings on a camera whose lights cannot be read, then Mode Manual: the settings show Manual. */
    @Test
    public void modeChosenAfterTheLightsFailedToLoadIsShown() throws Exception {
        String unreadable = "{\"nDNLightInfoNum\":\"many\"}";
        LightSettingsActivity settings = lightSettingsOfLights(unreadable);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        choose(settings, R.id.mode_layout, LightModeActivity.class, R.id.rl_manual);
        assertEquals(settings.getString(R.string.remote_light_mode_manual), ((TextView) settings.findViewById(R.id.tv_mode)).getText().toString());
    }

    /** Light settings of the camera once its Lighting_V2 config is that text. */
    private LightSettingsActivity lightSettingsOfLights(String lights) {
        INetSDK.SetNewDevConfig(LoginModule.instance().getLoginHandle(camera).handle, "Lighting_V2", 0, lights.toCharArray(), lights.length(), 0, 0, 3000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LightSettingsActivity.class).putExtra("deviceId", camera.getId());
        return Robolectric.buildActivity(LightSettingsActivity.class, open).setup().get();
    }

    /** The settings' row opens its chooser screen; the chooser's row tapped is its answer. */
    private static void choose(LightSettingsActivity settings, int row, Class<? extends android.app.Activity> screen, int choice) {
        settings.findViewById(row).performClick();
        Intent asked = shadowOf(settings).getNextStartedActivity();
        android.app.Activity chooser = Robolectric.buildActivity(screen, asked).setup().get();
        chooser.findViewById(choice).performClick();
        shadowOf(settings).receiveResult(asked, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }
}
