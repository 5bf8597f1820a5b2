package com.mm.android.playphone;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.NET_TIME;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.IN_StartTalkParam;
import com.mm.android.mobilecommon.mm.params.IN_StopTalkParam;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.phone.more.HelpListActivity;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.playback.image.PlaybackPictureCallBack;
import com.mm.android.playmodule.playback.image.PlaybackPictureManager;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.playphone.playback.camera.PlayBackRecordInfoActivity;
import com.mm.android.playphone.playback.camera.controlviews.PBTimeTypeControlView;
import com.mm.android.robolectric.AppTestSupport;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.commonmodule.talk.StartTalkTask;
import com.mm.buss.commonmodule.talk.StopAndStartTalkTask;
import com.mm.buss.commonmodule.talk.StopTalkTask;
import com.mm.buss.commonmodule.talk.TalkModule;
import com.mm.buss.commonmodule.talk.TalkOutParam;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Door calls, door stations, device record playback, local file play and the play module's routes,
 * each reached the way the app reaches it: the door call by its route with the push's "msg", a
 * door station as its home card opens it, the playback page from the play provider with a channel
 * and a day (or the channels picked from the device list), a downloaded file by the file play route
 * with its name.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorAndPlaybackTest {

    @Before
    public void start() {
        PlayTestSupport.onWifiWithStorage();
    }

    /** ARouter starts the page after its interceptors ran on a worker thread. */
    private static Intent startedByRoute() throws InterruptedException {
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        return started;
    }

    /** The door station as the user adds it: LAN search, 4L0VTO0003, its port and password, Save (stored alone, as a door). */
    private static Device addStationFromLanSearch() throws Exception {
        ProviderManager.getDeviceAddProvider().openDeviceAddPage(RuntimeEnvironment.getApplication(), 102);
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, startedByRoute()).setup().get();
        ListView list = add.findViewById(R.id.device_listview);
        runClockUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("4L0VTO0003".equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.device_edit_name)).setText("Gate door station");
        ((EditText) add.findViewById(R.id.device_edit_port)).setText("37779");
        ((EditText) add.findViewById(R.id.device_edit_password)).setText("door1234");
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        // the add opens the station's preview, which the tests open their own way
        shadowOf(add).getNextStartedActivity();
        return DeviceManager.instance().getAllDevice(1).get(0);
    }

    /** A door station's call as its push opens it: by the call route with the push's "msg". */
    private static DoorCallingActivity openDoorCall() throws Exception {
        Device station = addStationFromLanSearch();
        String msg = "call1::VTO::0::" + station.getId() + "::0::Call::2024-05-01 10:00:00";

        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withString("msg", msg).navigation(RuntimeEnvironment.getApplication());
        Intent started = startedByRoute();
        assertEquals(DoorCallingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(DoorCallingActivity.class, started).setup().get();
    }

    @Test
    public void doorCallOpensTheCallScreenWithTheStationsVideo() throws Exception {
        DoorCallingActivity call = openDoorCall();
        TextView title = call.findViewById(R.id.door_calling_title);
        assertEquals("Gate door station", title.getText().toString());
        PlayWindow window = call.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    /** A call pushed from a station that is no longer stored closes the call screen. */
    @Test
    public void doorCallOfAnUnknownStationClosesTheCallScreen() throws Exception {
        String msg = "call1::VTO::0::999::0::Call::2024-05-01 10:00:00";
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withString("msg", msg).navigation(RuntimeEnvironment.getApplication());
        DoorCallingActivity call = Robolectric.buildActivity(DoorCallingActivity.class, startedByRoute()).setup().get();
        assertTrue(call.isFinishing());
    }

    /** 00:00:00 of the day that many days from today. */
    private static Calendar startOfDay(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day;
    }

    /** Yesterday's records of the camera's channel on the playback page, once its window plays them. */
    private static FragmentActivity playYesterdaysRecords() throws Exception {
        Device camera = PlayTestSupport.addCamera();
        Calendar day = startOfDay(-1);
        Date begin = day.getTime();
        day.set(Calendar.HOUR_OF_DAY, 23);
        day.set(Calendar.MINUTE, 59);
        day.set(Calendar.SECOND, 59);
        Bundle bundle = new Bundle();
        bundle.putInt("channelId", PlayTestSupport.firstChannelId(camera));
        bundle.putSerializable("startTime", begin);
        bundle.putSerializable("endTime", day.getTime());
        bundle.putInt("playbackType", -1);

        Fragment playback = ProviderManager.getDMSSPlayCompatibleProvider().getPtzFragment(bundle);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playback).commitNow();

        PlayWindow window = host.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        return host;
    }

    @Test
    public void recordsOfTheDayPlayOnTheTimeBar() throws Exception {
        playYesterdaysRecords();
    }

    /** The files button lists the played day's records under their hours; a tapped record opens in the file player. */
    @Test
    public void recordGridOfAPlayedDayListsItsRecordsAndOpensTheOneTapped() throws Exception {
        // the manifest's Picasso provider, which the phone creates as the app starts and Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity host = playYesterdaysRecords();
        // the page's day before: a whole day of records
        TextView day = host.findViewById(R.id.date_txt);
        String shown = day.getText().toString();
        PlayWindow window = host.findViewById(R.id.play_window);
        AppTestSupport.forgetLastClick();
        host.findViewById(R.id.previous_img).performClick();
        runClockUntil(() -> !shown.equals(day.getText().toString()) && window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);

        host.findViewById(R.id.playback_record_info).performClick();
        Activity grid = Robolectric.buildActivity(PlayBackRecordInfoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cells = grid.findViewById(R.id.rv_list);
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < cells.getAdapter().getItemCount(); i++) {
            TextView hour = cells.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.date);
            if (hour != null) {
                hours.add(hour.getText().toString());
            }
        }
        assertEquals(Arrays.asList("08:00", "12:00", "18:00"), hours);

        // the 12:30 record: after the 08:00 row (title, record, empty) and its hour's title
        cells.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent started = startedByRoute();
        assertEquals(FilePlayActivity.class.getName(), started.getComponent().getClassName());
        PlayWindow player = Robolectric.buildActivity(FilePlayActivity.class, started).setup().get().findViewById(R.id.play_window);
        runClockUntil(() -> player.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day.getText() + " 12:30").getTime() / 1000, playedFrom(player));
    }

    /** Play/pause pauses the playing records where they are, and a second press plays them on. */
    @Test
    public void playbackPausesAndPlaysOn() throws Exception {
        FragmentActivity host = playYesterdaysRecords();
        PlayWindow window = host.findViewById(R.id.play_window);
        host.findViewById(R.id.playBackPlay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlayWindow.STATUS_PAUSE, window.getPlayerStatus(0));
        AppTestSupport.forgetLastClick();
        host.findViewById(R.id.playBackPlay).performClick();
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    @Test
    public void downloadedFilePlays() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gate_20240501.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        }
        ARouter.getInstance().build("/DMSSPlayModule/activity/ DMSSFilePlayActivity").withString("fileName", video.getPath()).navigation(RuntimeEnvironment.getApplication());
        Intent started = startedByRoute();

        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(android.app.Activity.class), started).setup().get();
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    /** A picked recorder channel plays the day's records, and the day before once picked there. */
    @Test
    public void pickedChannelPlaysTheDayAndTheDayBefore() throws Exception {
        Device recorder = AppTestSupport.addStandInDevice("Shop", "37778", "nvr12345", "Shop-1", "Shop-2");
        Bundle args = new Bundle();
        args.putBoolean("fromIndex", true);
        Fragment playback = ProviderManager.getDMSSPlayCompatibleProvider().getPtzFragment(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playback).commitNow();
        PlayWindow window = host.findViewById(R.id.play_window);
        // the device list's result: the picked channels
        ArrayList<Integer> picked = new ArrayList<>();
        picked.add(PlayTestSupport.firstChannelId(recorder));
        playback.onActivityResult(120, 1, new Intent().putIntegerArrayListExtra("gIds", picked));
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);

        AppTestSupport.forgetLastClick();
        host.findViewById(R.id.previous_img).performClick();
        Calendar today = startOfDay(0);
        long todayBegins = today.getTimeInMillis() / 1000;
        runClockUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING && playedFrom(window) < todayBegins);
        today.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()),
                ((TextView) host.findViewById(R.id.date_txt)).getText().toString());
    }

    /** At the default screen each playback bar has its full height and scrolls onto the screen; the help icon opens the help list. */
    @Test
    public void playbackBarsScrollOntoTheScreenAndHelpOpens() throws Exception {
        Bundle args = new Bundle();
        args.putBoolean("fromIndex", true);
        Fragment playback = ProviderManager.getDMSSPlayCompatibleProvider().getPtzFragment(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playback).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UIUtils.dp2px(host, 75), host.findViewById(R.id.center_control_view).getHeight());
        View bottom = host.findViewById(R.id.bottom_control_view);
        bottom.requestRectangleOnScreen(new Rect(0, 0, bottom.getWidth(), bottom.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        bottom.getLocationOnScreen(at);
        assertEquals(UIUtils.dp2px(host, 56), bottom.getHeight());
        assertTrue(at[1] + bottom.getHeight() <= host.getWindow().getDecorView().getHeight());

        host.findViewById(R.id.playback_go_help).performClick();
        assertEquals(HelpListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** Where the window's playback stream starts (seconds), as the player holds it. */
    private static int playedFrom(PlayWindow window) {
        PlayManagerProxy player = ReflectionHelpers.getField(window, "player");
        return ((DirectPBCamera) player.getWindowChannelInfo(0).cameraParam).getCameraParam().getStartTime();
    }

    /** The camera's pictures (one a day, at 12:30:05) of the two days before today, played by the picture playback's manager; calls gets what it reports. */
    private static PlaybackPictureManager playPicturesOfTwoDays(List<Object[]> calls) {
        Device camera = PlayTestSupport.addCamera();
        Calendar day = startOfDay(-2);
        NET_TIME begin = TimeUtils.Date2NetTime(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.add(Calendar.SECOND, -1);
        PlaybackPictureManager manager = new PlaybackPictureManager();
        manager.setSavePath(RuntimeEnvironment.getApplication().getCacheDir() + "/pictures/");
        manager.setCallBack((PlaybackPictureCallBack) Proxy.newProxyInstance(PlaybackPictureCallBack.class.getClassLoader(),
                new Class<?>[]{PlaybackPictureCallBack.class}, (proxy, method, args) -> {
                    calls.add(new Object[]{method.getName(), args});
                    return null;
                }));
        manager.startPlaybackByType(camera, 0, begin, TimeUtils.Date2NetTime(day.getTime()));
        return manager;
    }

    /** The arguments of the first call of that name, or null. */
    private static Object[] firstCall(List<Object[]> calls, String name) {
        for (Object[] call : calls) {
            if (name.equals(call[0])) {
                return call[1] == null ? new Object[0] : (Object[]) call[1];
            }
        }
        return null;
    }

    /** The time bar gets the range of every record played, the last one too. */
    @Test
    public void picturePlaybackReportsTheRangeOfEachRecord() throws Exception {
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        playPicturesOfTwoDays(calls).stop();
        assertEquals(2, ((List<?>) firstCall(calls, "onTimeRangesLoaded")[0]).size());
    }

    /** A seek to a time after the last record's start plays the last record's picture, not the first. */
    @Test
    public void picturePlaybackSeekPastTheLastStartPlaysTheLastPicture() throws Exception {
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        PlaybackPictureManager manager = playPicturesOfTwoDays(calls);
        idleUntil(() -> firstCall(calls, "onFinish") != null);
        calls.clear();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 13);
        manager.seekTo((int) (yesterday.getTimeInMillis() / 1000));
        idleUntil(() -> firstCall(calls, "onTimeSelected") != null);
        manager.stop();
        assertEquals(1, firstCall(calls, "onTimeSelected")[0]);
    }

    /** A month of pictures downloads one after another: none waits out the full 10 s when its end came before the wait began. */
    @Test
    public void picturePlaybackDownloadsEachPictureWithoutWaitingOutItsEnd() throws Exception {
        Device camera = PlayTestSupport.addCamera();
        Calendar day = startOfDay(-30);
        NET_TIME begin = TimeUtils.Date2NetTime(day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 30);
        day.add(Calendar.SECOND, -1);
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "month");
        PlaybackPictureManager manager = new PlaybackPictureManager();
        manager.setSavePath(folder + "/");
        manager.startPlaybackByType(camera, 0, begin, TimeUtils.Date2NetTime(day.getTime()));
        manager.stop();
        File[] pictures = folder.listFiles();
        Arrays.sort(pictures);
        assertEquals(30, pictures.length);
        for (int i = 1; i < pictures.length; i++) {
            assertTrue(pictures[i].getName(), pictures[i].lastModified() - pictures[i - 1].lastModified() < 5000);
        }
    }

    /** A snapshot taken while the first picture shows saves that picture, not the next one already downloaded. */
    @Test
    public void picturePlaybackSnapshotSavesThePictureShown() throws Exception {
        List<Object[]> calls = new CopyOnWriteArrayList<>();
        PlaybackPictureManager manager = playPicturesOfTwoDays(calls);
        manager.stop();
        assertNull(firstCall(calls, "onFinish"));
        String shown = (String) firstCall(calls, "onSnapshotSaved")[0];
        assertTrue(manager.saveSnapshot());
        assertEquals(new File(shown).getName(), new File(manager.getLastSnapshotPath()).getName());
    }

    /** With the phone in Persian, whose digits are its own, a picture playback snapshot still finds the picture to save. */
    @Test
    public void picturePlaybackSnapshotSavesInPersian() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("fa", "IR"));
        try {
            PlaybackPictureManager manager = playPicturesOfTwoDays(new CopyOnWriteArrayList<>());
            manager.stop();
            assertTrue(manager.saveSnapshot());
        } finally {
            Locale.setDefault(before);
        }
    }

    /** The picture playback page of the camera's last four days (a picture a day, at 12:30:05), once it shows the first picture. */
    private static FragmentActivity showPicturesOfFourDays() throws Exception {
        Device camera = PlayTestSupport.addCamera();
        Calendar day = startOfDay(-4);
        Bundle args = new Bundle();
        args.putInt("channelId", PlayTestSupport.firstChannelId(camera));
        args.putSerializable("startTime", day.getTime());
        day.add(Calendar.DAY_OF_MONTH, 4);
        day.add(Calendar.SECOND, -1);
        args.putSerializable("endTime", day.getTime());
        Fragment pictures = ProviderManager.getDMSSPlayCompatibleProvider().getLivePlayFragment(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pictures).commitNow();
        TextView time = host.findViewById(R.id.playback_picture_time);
        String first = pictureTime(-4);
        runClockUntil(() -> first.equals(time.getText().toString()));
        return host;
    }

    /** The time picture playback shows for the picture of the day that many days from today. */
    private static String pictureTime(int days) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startOfDay(days).getTime()) + " 12:30:05";
    }

    /** Picture playback shows its pictures, one after another, on the page. */
    @Test
    public void picturePlaybackShowsItsPictures() throws Exception {
        FragmentActivity host = showPicturesOfFourDays();
        TextView time = host.findViewById(R.id.playback_picture_time);
        runClockUntil(() -> pictureTime(-3).equals(time.getText().toString()));
        assertNotNull(((ImageView) host.findViewById(R.id.playback_picture)).getDrawable());
    }

    /** Moving the picture playback's bar to 70 of its 100 shows the picture at 70% of the range: the third of four days. */
    @Test
    public void picturePlaybackBarMovesToItsPlaceInTheRange() throws Exception {
        FragmentActivity host = showPicturesOfFourDays();
        TextView time = host.findViewById(R.id.playback_picture_time);
        String first = time.getText().toString();
        SeekBar bar = host.findViewById(R.id.playback_picture_seekbar);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 70, true);
        runClockUntil(() -> !first.equals(time.getText().toString()));
        assertEquals(pictureTime(-2), time.getText().toString());
    }

    /** The record type picker of the playback's time and type bar lists the types, in the order of their codes (-1 all, 0 regular, ...). */
    @Test
    public void recordTypePickerListsTheRecordTypes() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.setContentView(new PBTimeTypeControlView(host));
        host.findViewById(R.id.pb_type_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = host.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog");
        assertEquals(Arrays.asList("All", "Regular", "Alarm", "Motion", "Smart", "Vehicle detected", "Person detected"),
                picker.getArguments().getStringArrayList("data"));
    }

    /** A door station's home card (its device id under gIds) plays the station; unlock opens its door. */
    @Test
    public void doorStationCardPlaysAndUnlocks() throws Exception {
        Device station = addStationFromLanSearch();
        Bundle params = new Bundle();
        params.putInt("gIds", station.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_param", params).putExtra("play_type", AppDefine.PlayType.door.ordinal());
        PlayActivity page = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
        PlayWindow window = page.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);

        page.findViewById(R.id.lock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        idleUntil(() -> page.getString(R.string.open_door_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PlayTestSupport.deviceConfig(station, "AccessControl", 0).contains("\"State\":\"Open\""));
    }

    /** A door call from the station, playing, with Answer pressed. */
    private static DoorCallingActivity answeredDoorCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DoorCallingActivity call = openDoorCall();
        PlayWindow window = call.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
        call.findViewById(R.id.call_answer_btn).performClick();
        return call;
    }

    /** Talking to a door station anew stops the talk before and starts a new one. */
    @Test
    public void aNewTalkWithTheStationStartsAfterTheOldOneStops() throws Exception {
        Device station = AppTestSupport.addStandInDevice("Gate door station", "37779", "door1234", "Door");
        AtomicReference<Integer> started = new AtomicReference<>();
        new StopAndStartTalkTask(station, 0, started::set, (result, index, deviceId, out) -> started.set(result)).execute();
        idleUntil(() -> started.get() != null);
        assertEquals(0, (int) started.get());
    }

    /** A talk run through the talk module tells the module's caller how it went. */
    @Test
    public void theTalkModuleTellsItsCallerTheTalksOutcome() throws Exception {
        Device station = AppTestSupport.addStandInDevice("Gate door station", "37779", "door1234", "Door");
        AtomicReference<Integer> started = new AtomicReference<>();
        AtomicReference<Integer> stopped = new AtomicReference<>();
        TalkModule module = new TalkModule(new TalkModule.TalkCallBack() {
            @Override
            public void onStopTalkResult(int result) {
                stopped.set(result);
            }

            @Override
            public void onStartTalkResult(int result, int index, int deviceId, TalkOutParam talkOutParam) {
                started.set(result);
            }
        });
        IN_StartTalkParam talk = new IN_StartTalkParam();
        talk.mLoginDevice = station;
        talk.mTalkWithDevice = true;
        new StartTalkTask(talk, module).execute();
        idleUntil(() -> started.get() != null);
        assertEquals(0, (int) started.get());

        new StopTalkTask(new IN_StopTalkParam(), module).execute();
        idleUntil(() -> stopped.get() != null);
        assertEquals(0, (int) stopped.get());
    }

    /** Answering a door call talks to the station and reports nothing failed. */
    @Test
    public void answeredDoorCallTalks() throws Exception {
        DoorCallingActivity call = answeredDoorCall();
        runClockUntil(() -> call.findViewById(R.id.talk_btn).isSelected());
        assertNull(ShadowToast.getTextOfLatestToast());
        for (int control : new int[]{R.id.talk_btn, R.id.mute_btn, R.id.snap_btn, R.id.lock_btn}) {
            assertTrue(call.findViewById(control).isShown());
        }
    }

    /** In an answered call the talk button stops the talk and the call stays; a second press talks again. */
    @Test
    public void talkButtonOfAnAnsweredCallStopsAndRestartsTheTalk() throws Exception {
        DoorCallingActivity call = answeredDoorCall();
        View talk = call.findViewById(R.id.talk_btn);
        View mute = call.findViewById(R.id.mute_btn);
        runClockUntil(() -> talk.isSelected() && mute.isEnabled());
        talk.performClick();
        runClockUntil(() -> !talk.isSelected() && !mute.isEnabled() || call.isFinishing());
        assertFalse(call.isFinishing());
        talk.performClick();
        runClockUntil(() -> talk.isSelected() && mute.isEnabled());
    }

    /** The alarm peripherals' player and the configuration preview open at the routes their callers use. */
    @Test
    public void mediaPlayAndConfigPreviewRoutesOpenTheirPages() throws Exception {
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").withString("CHANNEL_UUID", "4M0AB12PAZ00001$0")
                .withBoolean("IS_VIDEO_ONLINE", true).navigation(RuntimeEnvironment.getApplication());
        Intent media = startedByRoute();
        assertEquals(MediaPlayActivity.class.getName(), media.getComponent().getClassName());

        Device camera = PlayTestSupport.addCamera();
        Bundle params = new Bundle();
        ArrayList<Integer> ids = new ArrayList<>();
        ids.add(PlayTestSupport.firstChannelId(camera));
        params.putIntegerArrayList("gIds", ids);
        ARouter.getInstance().build("/DMSSPlayModule/activity/ ConfigPreviewActivity").withBundle("play_param", params)
                .withInt("play_type", AppDefine.PlayType.config_preview.ordinal()).navigation(RuntimeEnvironment.getApplication());
        Intent started = startedByRoute();
        PlayActivity preview = (PlayActivity) Robolectric.buildActivity(
                Class.forName(started.getComponent().getClassName()).asSubclass(PlayActivity.class), started).setup().get();
        PlayWindow window = preview.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }
}
