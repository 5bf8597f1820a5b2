/*
 * Tests the pages that show a local channel's stored pushes: the by-day channel page with its
 * delete mode, a tapped alarm opening playback, and the player's list of the day's pushes. They
 * also cover the removal of "pushMessage" preference records and the door-call records
 * DoorDataCenter writes to "door_pushMessages". Before each test, config, the database and ARouter
 * are set up and three pushes are stored for uid "u-cam", channel 0. Tests that need other devices
 * add them through DeviceManager. shownPage and the polling loops wait for the pages' asynchronous
 * loads.
 */
package com.mm.android.messagemodulephone.p_local;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.R;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.commonmodule.c2dm.DoorDataCenter;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.messagemodule.common.PushMessageManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playphone.preview.camera.MessagePlayBackAndPreviewActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;

import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pushes a local device's channel stored by day, as the message center opens them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalPushTest {

    @Before
    public void storeThreePushes() {
        // ConfigParser and DBHelper are set up before PushMsgManager.add runs, and ARouter before
        // any page routes.
        Context context = RuntimeEnvironment.getApplication();
        ConfigParser.parseConfigXml(context);
        DBHelper.instance().init(context);
        ARouter.init(RuntimeEnvironment.getApplication());
        // Offsets from today's 08:00: two days earlier, none, and one second later. They give
        // pushes at 08:00:00 two days ago and at 08:00:00 and 08:00:01 today.
        long day = 86400000L;
        for (long time : new long[]{-2 * day, 0, 1000}) {
            PushMsgHolder push = new PushMsgHolder();
            push.mStrUID = "u-cam";
            push.mStrChnNum = "0";
            push.mStrDevName = "Front door camera";
            push.mStrAlarmType = "VideoMotion";
            // The offset is added to midnight in milliseconds, then formatted back to a
            // "yyyy-MM-dd HH:mm:ss" string as the holder stores it.
            push.mStrDateTime = TimeUtils.date2String(new Date(today() + 8 * 3600000L + time), "yyyy-MM-dd HH:mm:ss");
            PushMsgManager.getInstance().add(push);
        }
    }

    /**
     * Formats now as a date only, then parses it back with 00:00:00 to get the millisecond time of
     * the current day's midnight.
     */
    private static long today() {
        return TimeUtils.stringToDate(TimeUtils.date2String(new Date(), "yyyy-MM-dd") + " 00:00:00", "yyyy-MM-dd HH:mm:ss").getTime();
    }

    /**
     * Idles a second so page fragments settle, then returns the first visible
     * MessageLocalChannelTimeFragment. It returns null if none is visible, and callers use the
     * result without checking.
     */
    private static MessageLocalChannelTimeFragment shownPage(MessageLocalChannelTimeActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageLocalChannelTimeFragment && fragment.isVisible()) {
                return (MessageLocalChannelTimeFragment) fragment;
            }
        }
        return null;
    }

    /**
     * One page a day: today's pushes, and the one of two days ago on its day; pushes checked in
     * edit mode are deleted after one confirmation.
     */
    @Test
    public void eachDaysPushesAreListedAndCheckedOnesDeleted() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageLocalChannelTimeActivity.class)
                .putExtra("uid", "u-cam").putExtra("channelNum", "0").putExtra("CHANNEL_NAME", "Front door camera");
        MessageLocalChannelTimeActivity activity = Robolectric.buildActivity(MessageLocalChannelTimeActivity.class, intent).setup().get();
        ListView list = (ListView) shownPage(activity).getView().findViewById(R.id.message_list);
        // Today's page holds the two pushes of today, newest first, so row 0 is the 08:00:01 one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(TimeUtils.date2String(new Date(today()), "yyyy-MM-dd") + " 08:00:01", ((PushMsgHolder) list.getAdapter().getItem(0)).getmStrDateTime());

        // Child 1 of the date view holds the day buttons; child 4 shows the page of two days ago.
        ViewGroup days = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.alarm_message_date_view)).getChildAt(1);
        days.getChildAt(4).performClick();
        ListView earlier = (ListView) shownPage(activity).getView().findViewById(R.id.message_list);
        assertEquals(1, earlier.getAdapter().getCount());
        assertEquals(TimeUtils.date2String(new Date(today() - 2 * 86400000L), "yyyy-MM-dd") + " 08:00:00", ((PushMsgHolder) earlier.getAdapter().getItem(0)).getmStrDateTime());

        // Child 6 shows a page holding more than one push, which the deletion below reduces to
        // one.
        days.getChildAt(6).performClick();
        list = (ListView) shownPage(activity).getView().findViewById(R.id.message_list);
        // The title's right text switches to edit mode, where the row click checks row 0 instead
        // of opening it.
        activity.findViewById(R.id.title_right_txt).performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        activity.findViewById(R.id.menu_delete_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.mm.android.mobilecommon.R.id.dialog_positive).performClick();
        // The latest dialog is still the confirmation, so one confirmation deletes without a
        // further dialog.
        assertEquals(confirm, ShadowDialog.getLatestDialog());
        assertEquals(1, list.getAdapter().getCount());
        // Two of the three stored pushes remain for the channel, so the deletion also reaches
        // PushMsgManager.
        assertEquals(2, PushMsgManager.getInstance().getChannelMessages("u-cam", "0").size());
    }

    /**
     * A camera's alarm, pushed as the phone receives it and tapped on its channel's page, opens its
     * playback at the alarm's time.
     */
    @Test
    public void aTappedAlarmOpensItsPlayback() throws Exception {
        Device camera = new Device();
        camera.setDeviceName("Porch");
        camera.setUid("u-porch");
        camera.setType(0);
        // The database id returned here replaces the uid in the message the playback page
        // receives.
        int id = DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().updateChannelNames(id, new String[]{"Porch"});
        String time = TimeUtils.date2String(new Date(today() + 9 * 3600000L), "yyyy-MM-dd HH:mm:ss");
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(
                new RemoteMessage.Builder("sender").addData("msg", "Porch::u-porch::0::VideoMotion::" + time).build());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageLocalChannelTimeActivity.class)
                .putExtra("uid", "u-porch").putExtra("channelNum", "0").putExtra("CHANNEL_NAME", "Porch");
        MessageLocalChannelTimeActivity activity = Robolectric.buildActivity(MessageLocalChannelTimeActivity.class, intent).setup().get();
        ListView list = (ListView) shownPage(activity).getView().findViewById(R.id.message_list);
        list.performItemClick(list.getChildAt(0), 0, 0);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessagePlayBackAndPreviewActivity.class.getName(), opened.getComponent().getClassName());
        // The uid field becomes the stored id: with an id of 3 the text starts
        // "Porch::3::0::VideoMotion::".
        assertEquals("Porch::" + id + "::0::VideoMotion::" + time, opened.getStringExtra("msg"));
        // under the player, the channel's pushes of that day
        MessagePlayBackAndPreviewActivity player = Robolectric.buildActivity(MessagePlayBackAndPreviewActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView pushes = (RecyclerView) player.findViewById(R.id.refresh_layout);
        // The player's list holds the one push of that day for the channel.
        idleUntil(() -> pushes.getAdapter().getItemCount() == 1);
    }

    @Test
    public void thePlayerShowsTheChannelsPushesOfTheDay() throws Exception {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // Asks for the detail fragment of uid "u-cam", channel 0, on today's date.
        Fragment history = ProviderManager.getMessageProvider().createMessageDetailFragment("7", "127.0.0.1", "u-cam", "0", new Date(), true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.refresh_layout);
        // Polls up to 2000 rounds of 20 ms sleep plus 100 ms of looper time, stopping once an
        // adapter exists and holds at least two items.
        for (int i = 0; i < 2000 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        // The two expected items are the pushes stored for today; the one of two days ago is left
        // out.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /**
     * The "pushMessage" records of a device are dropped, as the local data provider's window-size
     * setting asks.
     */
    @Test
    public void aDevicesStoredPushRecordsAreRemoved() {
        SharedPreferences records = RuntimeEnvironment.getApplication().getSharedPreferences("pushMessage", Context.MODE_PRIVATE);
        // commit writes synchronously, so the records are in place before removal. Each record's
        // second "::" field is a device id, 7 and 8 here.
        records.edit().putString("a", "Cam::7::0::VideoMotion").putString("b", "Nvr::8::1::VideoLoss").commit();
        // Removing id 7 drops only record "a"; record "b", of id 8, stays.
        PushMessageManager.getInstance(RuntimeEnvironment.getApplication()).removeMessages(7);

        assertEquals(null, records.getString("a", null));
        assertEquals("Nvr::8::1::VideoLoss", records.getString("b", null));
    }

    /**
     * A door station's unanswered call is recorded as the push arrives; the call screen's report
     * marks that call answered.
     */
    @Test
    public void aDoorCallRecordIsMarkedAnswered() throws Exception {
        signInSeededAccount();
        int id = doorStation("Gate station", "127.0.0.1", "u-door");
        DoorDataCenter.getInstance().handlePushMessage(RuntimeEnvironment.getApplication(),
                "Gate station::u-door::0::CallNoAnswered::2024-05-04 10:00:00::||{\"EventDetail\":{\"CallID\":\"77\"}}");
        SharedPreferences records = RuntimeEnvironment.getApplication().getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        // Record "0" takes its call id from EventDetail.CallID and the device's stored id from
        // doorStation. Its last two fields start at 0.
        assertEquals("0::CallNoAnswered::call::" + id + "::77::NULL::2024-05-04 10:00:00::0::0", records.getString("0", null));

        // Matching on uid and time, the report turns the second-to-last field from 0 to 1.
        ProviderManager.getDoorProvider().updateCallRecord("u-door", "2024-05-04 10:00:00");
        assertEquals("0::CallNoAnswered::call::" + id + "::77::NULL::2024-05-04 10:00:00::1::0", records.getString("0", null));
    }
    /**
     * A door station's call carrying its lock count, then another station's call without one: the
     * later record has no lock fields of its own.
     */
    @Test
    public void aLaterDoorCallRecordKeepsNoEarlierStationsLockFields() throws Exception {
        // Both stations are stored before either push is handled, so each push's uid finds its own
        // device.
        signInSeededAccount();
        doorStation("Gate station", "127.0.0.1", "u-gate");
        int porchId = doorStation("Porch station", "127.0.0.2", "u-porch");
        DoorDataCenter.getInstance().handlePushMessage(RuntimeEnvironment.getApplication(),
                "Gate station::u-gate::0::CallNoAnswered::2024-05-04 10:00:00::||{\"EventDetail\":{\"CallID\":\"77\",\"LockNum\":2}}");
        DoorDataCenter.getInstance().handlePushMessage(RuntimeEnvironment.getApplication(),
                "Porch station::u-porch::0::CallNoAnswered::2024-05-04 10:05:00::||{\"EventDetail\":{\"CallID\":\"78\"}}");

        SharedPreferences records = RuntimeEnvironment.getApplication().getSharedPreferences("door_pushMessages", Context.MODE_PRIVATE);
        // The second record, under key "1", ends in "::0::0" like a call without a lock count, and
        // none of the gate push's lock count carries into it.
        assertEquals("1::CallNoAnswered::call::" + porchId + "::78::NULL::2024-05-04 10:05:00::0::0", records.getString("1", null));
    }

    /** A door station stored on the phone, as the add pages store one; its id. */
    private static int doorStation(String name, String ip, String uid) {
        Device station = new Device();
        station.setDeviceName(name);
        station.setIp(ip);
        station.setType(1);
        station.setUid(uid);
        return DeviceManager.instance().addDevice(station);
    }
}
