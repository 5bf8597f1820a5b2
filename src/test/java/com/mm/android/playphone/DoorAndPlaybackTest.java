package com.mm.android.playphone;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Date;

import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Door calls, device record playback and local file play, each reached the way the app reaches
 * it: the door call by its route with the push's "msg", the playback page from the play provider
 * with a channel and a day, a downloaded file by the file play route with its name.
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

    @Test
    public void doorCallOpensTheCallScreenWithTheStationsVideo() throws Exception {
        Device station = PlayTestSupport.addDevice("Gate door station", "37779", "door1234", "Gate");
        station.setType(1);
        com.mm.android.mobilecommon.cloud.db.DeviceManager.instance().updateDevice(station);
        String msg = "call1::VTO::0::" + station.getId() + "::0::Call::2024-05-01 10:00:00";

        ARouter.getInstance().build("/DMSSPlayModule/activity/ DoorCallingActivity").withString("msg", msg).navigation(RuntimeEnvironment.getApplication());
        Intent started = startedByRoute();
        assertEquals(DoorCallingActivity.class.getName(), started.getComponent().getClassName());

        DoorCallingActivity call = Robolectric.buildActivity(DoorCallingActivity.class, started).setup().get();
        TextView title = call.findViewById(R.id.door_calling_title);
        assertEquals("Gate door station", title.getText().toString());
        PlayWindow window = call.findViewById(R.id.play_window);
        idleUntil(() -> window.getPlayerStatus(0) == PlayWindow.STATUS_PLAYING);
    }

    @Test
    public void recordsOfTheDayPlayOnTheTimeBar() throws Exception {
        Device camera = PlayTestSupport.addCamera();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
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
}
