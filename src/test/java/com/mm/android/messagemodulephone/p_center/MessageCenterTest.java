/*
 * Tests MessageCenterFragment, attached to a bare FragmentActivity after the seeded account signs
 * in and its device list loads. The tests drive it through onRefresh, row clicks, the title-bar
 * filter popup and push messages fed to ReceivePushMsgService. They then read the list adapter,
 * started-activity intents, posted notifications and toasts. Asynchronous results are awaited with
 * runClockUntil or by idling the main looper. The helpers click, filter, push and tapped all act
 * on the one fragment created before each test.
 */
package com.mm.android.messagemodulephone.p_center;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.FaceDetectStrangerDetail;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageActivity;
import com.mm.android.messagemodule.ui.activity.AlarmMessageFragment;
import com.mm.android.messagemodulephone.p_local.AnatomyTempDetectActivity;
import com.mm.android.messagemodulephone.p_local.MessageLocalChannelTimeActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.provider.AccountManager;
import com.mm.db.PushMsgHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static com.mm.android.robolectric.AppTestSupport.forgetLastClick;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's message tab, signed in to the seeded cloud account: its latest alarm per
 * channel, read marks and device-type filter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    /**
     * Recreated before every test by signInAndOpenTheTab; every test and helper reads it, so no
     * state carries from one test to the next through this field.
     */
    private MessageCenterFragment fragment;

    @Before
    public void signInAndOpenTheTab() throws Exception {
        // The order matters: the sign-in runs before setLoginTime and before DeviceListTask, which
        // reads the password from AccountManager.
        Context context = openStores();
        signInSeededAccount();
        // as the sign-in screen does once signed in
        ProviderManager.getMessageProvider().setLoginTime(System.currentTimeMillis());
        // Runnable::run as the executor runs each submitted Runnable directly on the calling
        // thread, so the task's work is not handed to a pool and the devices are in place before
        // the fragment is added.
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        fragment = new MessageCenterFragment<>();
        // commitNow attaches the fragment synchronously, so getView is non-null as soon as a test
        // starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    /**
     * Looked up on every call rather than cached, so each assertion sees the list and adapter of
     * the moment.
     */
    private ListView list() {
        return (ListView) fragment.getView().findViewById(R.id.refresh_layout);
    }

    /**
     * Advances the main looper's clock by one second before clicking, so each click follows the
     * previous one by at least that much looper time.
     */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void refreshListsTheLatestAlarmOfEachChannelWithItsUnreadCount() throws Exception {
        // A null argument is enough to start a refresh; the wait ends once the adapter holds
        // exactly two rows.
        fragment.onRefresh(null);
        runClockUntil(() -> list().getAdapter().getCount() == 2);

        // Row 0 holds one unread alarm. Row 1 is the "human" alarm with two unread, and that count
        // is also the text of its row's badge view.
        UniChannelLatestMessageInfo newest = (UniChannelLatestMessageInfo) list().getAdapter().getItem(0);
        assertEquals("6K0CD34PAZ00002$1$0", newest.getUuid());
        assertEquals(1, newest.getUnReadCount());
        UniChannelLatestMessageInfo camera = (UniChannelLatestMessageInfo) list().getAdapter().getItem(1);
        assertEquals("human", camera.getAlarmMessageType());
        assertEquals(2, camera.getUnReadCount());
        assertEquals("2", ((TextView) list().getChildAt(1).findViewById(R.id.unknow_message_num)).getText().toString());
    }

    @Test
    public void openingACloudRowOpensItsAlarmsAndClearsItsUnreadCount() throws Exception {
        fragment.onRefresh(null);
        runClockUntil(() -> list().getAdapter().getCount() == 2);

        // The same one-second wait as in click, done by hand because performItemClick goes through
        // the list rather than the helper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicks the view of position 1 with id 1; the assertions below expect that row to be the
        // device whose extras are checked.
        list().performItemClick(list().getChildAt(1), 1, 1);

        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("4M0AB12PAZ00001", opened.getStringExtra(AlarmMessageFragment.deviceIdKey));
        assertEquals("0", opened.getStringExtra(AlarmMessageFragment.childIdKey));
        // The unread count is read back from the same adapter item without a second refresh, so
        // the click itself clears it.
        assertEquals(0, ((UniChannelLatestMessageInfo) list().getAdapter().getItem(1)).getUnReadCount());
    }

    /**
     * A latest alarm of a device no longer stored on the phone still opens its alarms.
     */
    @Test
    public void aLatestAlarmOfAnUnstoredDeviceOpensItsAlarms() throws Exception {
        // Built by hand with only a device id, child id and name. The id is not among the
        // account's loaded devices, so showLatestMessage must open the alarms without a stored
        // device.
        UniChannelLatestMessageInfo info = new UniChannelLatestMessageInfo();
        info.setDeviceId("4M0ZZ99PAZ00099");
        info.setChildId("0");
        info.setName("Old camera");
        fragment.showLatestMessage(info);

        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(AlarmMessageActivity.class.getName(), opened.getComponent().getClassName());
        // The channel name reaches the page through the "CHANNEL_NAME" extra.
        assertEquals("Old camera", opened.getStringExtra("CHANNEL_NAME"));
    }

    @Test
    public void theFilterShowsOnlyTheChosenDeviceType() throws Exception {
        fragment.onRefresh(null);
        runClockUntil(() -> list().getAdapter().getCount() == 2);

        // The title-bar image opens the filter popup; its content view is kept so the same popup's
        // rows can be clicked again below.
        click(fragment.getView().findViewById(R.id.title_right_image));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup.findViewById(R.id.push_vto_message));

        // Neither of the two refreshed rows belongs to a door station, so the door-station filter
        // leaves none. The header then shows that filter's label.
        assertEquals(0, list().getAdapter().getCount());
        assertEquals("Door stations", ((TextView) fragment.getView().findViewById(R.id.mode_name)).getText().toString());
        // Choosing the "all" row of the same popup brings both rows back.
        click(popup.findViewById(R.id.push_all_message));
        assertEquals(2, list().getAdapter().getCount());
    }

    @Test
    public void aLongPressedRowIsDeletedFromTheCloud() throws Exception {
        fragment.onRefresh(null);
        runClockUntil(() -> list().getAdapter().getCount() == 2);

        // Calls the registered long-click listener directly for row 1; its confirmation dialog's
        // positive button triggers the deletion, and the wait ends once one row remains.
        list().getOnItemLongClickListener().onItemLongClick(list(), list().getChildAt(1), 1, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive));
        runClockUntil(() -> list().getAdapter().getCount() == 1);
        assertEquals("6K0CD34PAZ00002$1$0", ((UniChannelLatestMessageInfo) list().getAdapter().getItem(0)).getUuid());

        // A refresh after the deletion must not bring the deleted row back.
        fragment.onRefresh(null);
        // the refresh shows nothing when it is done: it is given time
        for (int i = 0; i < 200; i++) {
            // 200 rounds of 20 ms real sleep plus 100 ms of looper time give about 4 seconds of
            // real time and 20 seconds of looper time for the refresh to finish.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, list().getAdapter().getCount());
    }

    /**
     * Starts the real push service under Robolectric and hands it a RemoteMessage whose data map
     * carries the "::"-separated text under the key "msg". That text holds the name, uid, channel,
     * alarm type and time first, then extra fields for some alarm types.
     */
    private static void push(String msg) {
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage.Builder("sender").addData("msg", msg).build());
    }

    /** The page the notification's tap opens, as the main screen hands the tap to the tab. */
    private Intent tapped(Notification shown) {
        // Earlier started activities are dropped so that the intent returned is the one this tap
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Bundle tap = new Bundle();
        tap.putBoolean("isPushEvent", true);
        tap.putBoolean("isGoToPushTab", true);
        // Reuses the "msg" extra saved in the notification's content PendingIntent, so the
        // fragment handles exactly the text the notification carries.
        tap.putString("msg", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("msg"));
        fragment.setArguments(tap);
        // Showing the fragment again makes it read the arguments just set.
        fragment.onHiddenChanged(false);
        return shadowOf(fragment.getActivity()).getNextStartedActivity();
    }

    /**
     * Opens the filter popup, then clicks the given row id in the latest popup window.
     */
    private void filter(int row) {
        click(fragment.getView().findViewById(R.id.title_right_image));
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row));
    }

    /**
     * A camera, a door station and a local alarm box pushed alarms as the phone receives them:
     * each filter lists its device's push, and cancelling the box's alarm reaches the box.
     */
    @Test
    public void eachKindsPushIsListedUnderItsFilterAndTheBoxAlarmCancelled() throws Exception {
        // Devices of type 0, 1 and 2, each with its own uid; the pushes below name the devices by
        // these uids.
        addStandInDevice("Front door camera", "37777", "cam12345", 0, "u-cam");
        addStandInDevice("Gate station", "37779", "door1234", 1, "u-door");
        addStandInDevice("Home alarm hub", "37780", "hub12345", 2, "u-hub");
        push("Front door camera::u-cam::0::VideoMotion::2024-05-04 09:00:00");
        push("Gate station::u-door::0::CallNoAnswered::2024-05-04 09:30:00::77");
        push("Home alarm hub::u-hub::1::AlarmBoxAlarm::2024-05-04 10:00:00");
        // Idling runs the work the service posted to the main looper before the list is filtered.
        shadowOf(Looper.getMainLooper()).idle();

        filter(R.id.push_camera_message);
        // Only the last camera row is checked, since the camera filter may list more than this
        // push.
        assertEquals("u-cam", ((PushMsgHolder) list().getAdapter().getItem(list().getAdapter().getCount() - 1)).getmStrUID());
        filter(R.id.push_vto_message);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("u-door", ((PushMsgHolder) list().getAdapter().getItem(0)).getmStrUID());
        filter(R.id.push_box_message);
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("u-hub", ((PushMsgHolder) list().getAdapter().getItem(0)).getmStrUID());

        // The cancel button opens a popup listing the alarm boxes; tapping the first starts the
        // cancellation.
        click(fragment.getView().findViewById(R.id.alarm_cancle));
        ListView boxes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.alarmcancel_list);
        assertEquals("Home alarm hub", ((Device) boxes.getAdapter().getItem(0)).getDeviceName());
        boxes.performItemClick(boxes, 0, 0);
        // Waits for any toast, then checks it reports the cancellation.
        runClockUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The alarm was cancelled.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * An access controller (the door station stand-in stored as kind 4, as the phone stores one)
     * pushed a door sensor alarm: the access control filter lists it.
     */
    @Test
    public void anAccessControllersPushIsListedUnderTheAccessControlFilter() throws Exception {
        // Stored with type 4, unlike the door station of type 1 in the other tests; the
        // access-control filter must still list its push.
        addStandInDevice("Office door", "37779", "door1234", 4, "u-access");
        // The details after "||" are JSON whose EventDetail.SenseMethod names the sensor.
        push("Office door::u-access::0::ProfileAlarmTransmit::2024-05-04 09:30:00::||{\"EventDetail\":{\"SenseMethod\":\"DoorMagnetism\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        filter(R.id.push_access_message);
        assertEquals("Access control", ((TextView) fragment.getView().findViewById(R.id.mode_name)).getText().toString());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("u-access", ((PushMsgHolder) list().getAdapter().getItem(0)).getmStrUID());
    }

    /**
     * A camera's forwarded alarm input and body temperature reading (of any level), a door
     * station's body temperature reading and alarm (its sense method in the push's details) are
     * named in plain words in their notifications and the list.
     */
    @Test
    public void pushedAlarmsAreNamedInPlainWords() throws Exception {
        addStandInDevice("Front door camera", "37777", "cam12345", 0, "u-cam");
        addStandInDevice("Gate station", "37779", "door1234", 1, "u-door");
        push("Front door camera::u-cam::0::transfer_AlarmNet::2024-05-04 09:00:00");
        push("Front door camera::u-cam::0::transfer_AnatomyTempDetect::2024-05-04 09:15:00");
        push("Gate station::u-door::0::AnatomyTempDetectToPhone::2024-05-04 09:20:00");
        push("Gate station::u-door::0::ProfileAlarmTransmit::2024-05-04 09:30:00::||{\"EventDetail\":{\"SenseMethod\":\"DoorMagnetism\"}}");
        shadowOf(Looper.getMainLooper()).idle();

        // Notifications are indexed in posting order, one per push. Each text is a label, a
        // newline and the push's time, and the two door-station texts add the station's name after
        // the label.
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals("Network alarm input triggered\n2024-05-04 09:00:00", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Body temperature measured\n2024-05-04 09:15:00", shown.get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Body temperature measured Gate station\n2024-05-04 09:20:00", shown.get(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Door sensor triggered Gate station\n2024-05-04 09:30:00", shown.get(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Under the door-station filter, the first row is named by its type text.
        filter(R.id.push_vto_message);
        assertEquals("Door station alarm", ((TextView) list().getChildAt(0).findViewById(R.id.type_str)).getText().toString());
    }

    /**
     * A cloud camera's face detection push (FaceComparision&FaceDetection, its 25 fields) is named
     * in plain words in its notification, the message tab and the camera's message page, and its
     * tap opens the face page on the push's fields.
     */
    @Test
    public void aFaceDetectionPushIsNamedInEachPlace() throws Exception {
        // Uses today's date so the push is dated on the current day; only the hour is fixed.
        String time = TimeUtils.date2String(new Date(), "yyyy-MM-dd") + " 09:00:00";
        push("Front door camera::4M0AB12PAZ00001::0::FaceComparision&FaceDetection::" + time + "::0::0::k1::0::87"
                + "::/mnt/face/capture.jpg::/mnt/face/db.jpg::/mnt/face/original.jpg::Ann::Front door camera::0::0::0"
                + "::man::30::WearGlasses::Smile::2::1::{}");
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Face detected\n" + time, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Face detected", ((TextView) list().getChildAt(0).findViewById(R.id.type_str)).getText().toString());
        FaceDetectStrangerDetail face = Robolectric.buildActivity(FaceDetectStrangerDetail.class, tapped(shown)).setup().get();
        // substring(5) drops the first five characters of the "yyyy-MM-dd HH:mm:ss" time, the year
        // and its dash, leaving "MM-dd HH:mm:ss".
        assertEquals(time.substring(5), ((TextView) face.findViewById(R.id.time)).getText().toString());
        assertEquals("Normal", ((TextView) face.findViewById(R.id.state)).getText().toString());
        // the row opens the camera's message page
        forgetLastClick();
        list().performItemClick(list().getChildAt(0), 0, 0);
        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        // The started intent is built into a real activity; the one-second idle lets its list fill
        // before the type text is read.
        MessageLocalChannelTimeActivity page = Robolectric.buildActivity(MessageLocalChannelTimeActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Face detected", ((TextView) page.findViewById(R.id.type_str)).getText().toString());
    }

    /**
     * The account's cloud camera measured a high body temperature (its reading in field 10): the
     * notification's tap opens the reading page, which shows the temperature and its level.
     */
    @Test
    public void aBodyTemperaturePushOpensItsReading() throws Exception {
        push("Front door camera::4M0AB12PAZ00001::0::transfer_AnatomyTempDetect::2024-05-04 09:15:00::0::0::k9::0::0"
                + "::{\"HighTemp\":38.9,\"TempType\":2,\"TempUnit\":0,\"imageDescOffset\":\"[]\",\"srcImageArray\":\"[]\"}");
        // Read right after the push without idling the looper, so the notification is posted
        // during onMessageReceived.
        Notification shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);

        AnatomyTempDetectActivity page = Robolectric.buildActivity(AnatomyTempDetectActivity.class, tapped(shown)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // a reading with one picture shows the simple pair
        assertEquals("38.9℃", ((TextView) page.findViewById(R.id.temper_num_simple)).getText().toString());
        TextView level = page.findViewById(R.id.highorlow_simple);
        assertEquals("High", level.getText().toString());
        // A positive width shows the level view was laid out and not left unmeasured.
        assertTrue(level.getWidth() > 0);
    }

    @Test
    public void headerMarksShowUnreadKindsAndOpeningOneReadsIt() throws Exception {
        View systemMark = fragment.getView().findViewById(R.id.system_mark_img);
        fragment.onRefresh(null);
        // Waits until the system mark becomes visible after a refresh; the personal mark is
        // visible at the same point.
        runClockUntil(() -> systemMark.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.personal_mark_img).getVisibility());
        click(fragment.getView().findViewById(R.id.system_msg));
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());
        // After the system page has opened, a second refresh hides only the system mark and leaves
        // the personal mark visible.
        fragment.onRefresh(null);
        runClockUntil(() -> list().getAdapter().getCount() == 2);
        assertEquals(View.GONE, systemMark.getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.personal_mark_img).getVisibility());
    }

    /**
     * A tapped face recognition notification of a cloud camera opens the face detail page.
     */
    @Test
    public void aNotificationTapOpensTheAlarmsDetailPage() {
        // The uid field of this push is the stored camera's database id plus 1000000; with an id
        // of 5 it would read 1000005.
        int cameraId = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), "u1001").getDeviceBySN("4M0AB12PAZ00001").getId() + 1000000;
        String msg = "Front door camera::" + cameraId + "::0::transfer_FaceRecognition::2024-05-02 19:30:05";
        Bundle push = new Bundle();
        push.putBoolean("isPushEvent", true);
        push.putBoolean("isGoToPushTab", true);
        push.putString("msg", msg);
        fragment.setArguments(push);
        // Same argument flags as in tapped, but with the text built here rather than taken from a
        // notification.
        fragment.onHiddenChanged(false);

        Intent opened = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(FaceDetectStrangerDetail.class.getName(), opened.getComponent().getClassName());
        // The detail page gets the push text unchanged in its "msg" extra.
        assertEquals(msg, opened.getStringExtra("msg"));
    }
}
