/*
 * Exercises the message screens of the seeded cloud account under Robolectric: system, personal,
 * fault and per-channel alarm lists, and the player's message panel. Before each test the stores
 * are opened, the seeded account signs in and its devices are loaded on the calling thread, so
 * every list reads the same cloud data. Detail pages are built by hand from the intents their
 * lists started. Asynchronous loading is awaited with runClockUntil before any assertion. Days are
 * given relative to today through daysAgo. showDay hosts one day's AlarmMessageFragment in a fresh
 * FragmentActivity, and shownDay finds the visible one inside an alarm page.
 */
package com.mm.android.messagemodule.ui.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.phone.BreakMessageActivity;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.messagemodule.phone.SystemMessageActivity;
import com.mm.android.messagemodulephone.p_detail.UnBindDeviceMessageDetailActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.messagemodule.provider.LocalMessageManager;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.provider.AccountManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cloud message lists of the seeded account: system and personal messages, and one channel's
 * alarms of a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageListsTest {

    /**
     * Context from openStores; it is reused for intents and for the device DAO lookups.
     */
    private Context context;

    @Before
    public void signIn() throws Exception {
        context = openStores();
        signInSeededAccount();
        // Runs on the calling thread, so the account's devices are stored before any test opens a
        // page.
        new DeviceListTask(context, "u1001", AccountManager.getInstance().getPassword(), null).executeOnExecutor(Runnable::run);
    }

    @Test
    public void systemMessagesAreListedAndOpen() throws Exception {
        SystemMessageActivity activity = Robolectric.setupActivity(SystemMessageActivity.class);
        ListView list = (ListView) activity.findViewById(R.id.message_list);
        // Waits until a row is laid out; the adapter must then hold exactly one system message.
        runClockUntil(() -> list.getChildCount() > 0);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Welcome", ((TextView) list.getChildAt(0).findViewById(R.id.msg_title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // The dialog is built from the intent the list started, because Robolectric does not
        // launch it.
        SystemPushDialogActivity dialog = Robolectric.buildActivity(SystemPushDialogActivity.class, opened).setup().get();
        assertEquals("Your account is ready.", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    /**
     * An unbind request refused on its page: opened again from the list, it shows the answer and
     * offers no buttons; a list read afresh from the cloud shows the same.
     */
    @Test
    public void anUnbindRequestRefusedShowsItsAnswer() throws Exception {
        PersonMessageActivity list = Robolectric.setupActivity(PersonMessageActivity.class);
        UnBindDeviceMessageDetailActivity page = openTheUnbindRequest(list);
        assertEquals("6K0CD34PAZ00002", ((TextView) page.findViewById(R.id.sn_str)).getText().toString());
        // The button area is visible before the request is answered.
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_area).getVisibility());
        page.findViewById(R.id.cancel_btn).performClick();
        // Cancelling closes the page, which the test waits for before opening the request again.
        runClockUntil(page::isFinishing);

        // Opened again from the same list object, the page must show the answer with no buttons.
        UnBindDeviceMessageDetailActivity again = openTheUnbindRequest(list);
        assertEquals(View.GONE, again.findViewById(R.id.btn_area).getVisibility());
        assertEquals("Refused", ((TextView) again.findViewById(R.id.state_str)).getText().toString());
        // A new list activity loads the messages again, so the refused state must also come from
        // that fresh read.
        UnBindDeviceMessageDetailActivity fresh = openTheUnbindRequest(Robolectric.setupActivity(PersonMessageActivity.class));
        assertEquals("Refused", ((TextView) fresh.findViewById(R.id.state_str)).getText().toString());
    }

    /**
     * Waits for the list, checks that its first row is the unbind request, clicks it and builds
     * the detail page from the started intent. Every caller relies on that request being the first
     * row.
     */
    private UnBindDeviceMessageDetailActivity openTheUnbindRequest(PersonMessageActivity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.message_list);
        runClockUntil(() -> list.getChildCount() > 0);
        assertEquals("Unbind request", ((TextView) list.getChildAt(0).findViewById(R.id.msg_title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(UnBindDeviceMessageDetailActivity.class, opened).setup().get();
    }

    /**
     * A cloud channel's alarms by day, as the message tab's row opens them: the seeded alarm of two
     * days ago is on that day of the date strip.
     */
    @Test
    public void aChannelsAlarmsOfADayAreListed() throws Exception {
        Intent row = new Intent(context, AlarmMessageActivity.class).putExtra(AlarmMessageFragment.childIdKey, "0")
                .putExtra(AlarmMessageFragment.deviceIdKey, "4M0AB12PAZ00001").putExtra("CHANNEL_NAME", "Front door");
        AlarmMessageActivity page = Robolectric.buildActivity(AlarmMessageActivity.class, row).setup().get();
        // The day cells sit in the second child of the date strip. Cell 4 is clicked, and the time
        // asserted below ties it to daysAgo(2).
        ViewGroup days = (ViewGroup) ((ViewGroup) page.findViewById(R.id.alarm_message_date_view)).getChildAt(1);
        days.getChildAt(4).performClick();
        // shownDay is called again on every check because the visible fragment changes when a day
        // is picked, and the adapter is null until the day has loaded.
        runClockUntil(() -> shownDay(page) != null && shownDay(page).adapter != null);

        AlarmMessageFragment day = shownDay(page);
        assertEquals(1, day.adapter.getCount());
        UniAlarmMessageInfo alarm = day.adapter.getItem(0);
        assertEquals("human", alarm.getAlarmMessageType());
        // The expected time is daysAgo's yyyy-MM-dd date plus the alarm's 19:30:05.
        assertEquals(daysAgo(2) + " 19:30:05", alarm.getTimeStr());
    }

    /**
     * The open alarm page, asked for another channel, lists that channel's alarms of a day.
     */
    @Test
    public void anOpenChannelPageShowsTheNextChannelAsked() throws Exception {
        Intent other = new Intent(context, AlarmMessageActivity.class).putExtra(AlarmMessageFragment.childIdKey, "1")
                .putExtra(AlarmMessageFragment.deviceIdKey, "4M0AB12PAZ00001").putExtra("CHANNEL_NAME", "Back door");
        ActivityController<AlarmMessageActivity> controller = Robolectric.buildActivity(AlarmMessageActivity.class, other).setup();
        // newIntent sends channel 0 to the page that is already open on channel 1, so the same
        // activity must switch channels.
        controller.newIntent(new Intent(context, AlarmMessageActivity.class).putExtra(AlarmMessageFragment.childIdKey, "0")
                .putExtra(AlarmMessageFragment.deviceIdKey, "4M0AB12PAZ00001").putExtra("CHANNEL_NAME", "Front door"));
        AlarmMessageActivity page = controller.get();
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.alarm_message_date_view)).getChildAt(1)).getChildAt(4).performClick();
        runClockUntil(() -> shownDay(page) != null && shownDay(page).adapter != null && shownDay(page).adapter.getCount() > 0);

        assertEquals("human", shownDay(page).adapter.getItem(0).getAlarmMessageType());
    }

    /**
     * The neighbour's cloud camera's AI face detection alarm of yesterday, listed on its day, is
     * named in plain words.
     */
    @Test
    public void anAiFaceDetectionAlarmIsNamedInPlainWords() throws Exception {
        // A second account signs in on top of the one from setup; its camera has its own serial.
        AccountManager.getInstance().login("neighbour@example.com", "Neighbour1", 0, 0, true, false);
        Intent row = new Intent(context, AlarmMessageActivity.class).putExtra(AlarmMessageFragment.childIdKey, "0")
                .putExtra(AlarmMessageFragment.deviceIdKey, "4M0GH56PAZ00009").putExtra("CHANNEL_NAME", "Yard");
        AlarmMessageActivity page = Robolectric.buildActivity(AlarmMessageActivity.class, row).setup().get();
        ((ViewGroup) ((ViewGroup) page.findViewById(R.id.alarm_message_date_view)).getChildAt(1)).getChildAt(5).performClick();
        // Waits for the type label inside the visible day's view, not for the adapter.
        runClockUntil(() -> shownDay(page) != null && shownDay(page).getView().findViewById(R.id.type_str) != null);

        assertEquals("Face detected", ((TextView) shownDay(page).getView().findViewById(R.id.type_str)).getText().toString());
    }

    /**
     * A day of which the phone kept an older alarm: the list, refreshed from its top as it opens,
     * fetches the newer alarm from the cloud.
     */
    @Test
    public void aDayRefreshedFromTheTopFetchesItsNewerAlarms() throws Exception {
        UniAlarmMessageInfo kept = new UniAlarmMessageInfo();
        kept.setId(4999);
        kept.setDeviceId("4M0AB12PAZ00001");
        kept.setChildId("0");
        kept.setTimeStr(daysAgo(3) + " 07:00:00");
        // The older alarm, id 4999 at 07:00 three days ago, is saved locally (first argument 0)
        // before the fragment opens.
        LocalMessageManager.getInstance().saveMessages(0, new ArrayList<>(Collections.singletonList(kept)));
        AlarmMessageFragment fragment = showDay(TimeUtils.stringToDate(daysAgo(3) + " 00:00:00", "yyyy-MM-dd HH:mm:ss"));
        // A count of 2 means the cloud's alarm was added to the kept one.
        runClockUntil(() -> fragment.adapter != null && fragment.adapter.getCount() == 2);

        // The newer cloud alarm, id 5001, comes first in the list.
        assertEquals(5001, fragment.adapter.getItem(0).getId());
        // Removes the saved alarm from the local store; this is skipped if an earlier assertion
        // fails.
        LocalMessageManager.getInstance().deleteMessages(0, Collections.singletonList(kept));
    }

    /**
     * Returns the first visible AlarmMessageFragment of the page, or null if none is visible;
     * callers poll it.
     */
    private static AlarmMessageFragment shownDay(FragmentActivity page) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlarmMessageFragment && fragment.isVisible()) {
                return (AlarmMessageFragment) fragment;
            }
        }
        return null;
    }

    private static String daysAgo(int days) {
        // Subtracts whole 24-hour spans in milliseconds. The L suffix keeps the product in long:
        // as an int it would overflow from 25 days on, because 25 × 86400000 is above 2147483647.
        return TimeUtils.date2String(new Date(System.currentTimeMillis() - days * 86400000L), "yyyy-MM-dd");
    }

    @Test
    public void aDaysAlarmsSelectedInEditModeAreDeletedFromTheCloud() throws Exception {
        Date day = TimeUtils.stringToDate(daysAgo(2) + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
        AlarmMessageFragment fragment = showDay(day);
        runClockUntil(() -> fragment.adapter != null && fragment.adapter.getCount() > 0);

        // what AlarmMessageActivity posts for its edit, select-all and confirmed delete buttons
        Bundle edit = new Bundle();
        edit.putBoolean("edit", true);
        // Edit mode must come first. The delete then acts on the selection that select-all made.
        EventBus.getDefault().post(new UniMessageEvent("event_message_editmode", edit));
        Bundle all = new Bundle();
        all.putBoolean("selectAll", true);
        EventBus.getDefault().post(new UniMessageEvent("event_message_select_all", all));
        EventBus.getDefault().post(new UniMessageEvent("event_message_delete"));
        // The fragment removes the rows once the delete finishes, so the test waits for an empty
        // adapter.
        runClockUntil(() -> fragment.adapter.getCount() == 0);
        assertEquals(0, fragment.adapter.getCount());

        // A new fragment for the same day shows the empty view, so the alarms are also gone from
        // the cloud, not only from the adapter.
        AlarmMessageFragment again = showDay(day);
        runClockUntil(() -> again.getView().findViewById(R.id.null_message_lv).getVisibility() == View.VISIBLE);
        // The adapter may be null when the day has nothing to show.
        assertTrue(again.adapter == null || again.adapter.getCount() == 0);
    }

    /**
     * The player's message panel of a cloud camera (as the preview page makes it) lists the
     * channel's alarms of the day from the cloud.
     */
    @Test
    public void thePlayerShowsACloudChannelsAlarmsOfTheDay() throws Exception {
        // The provider gets the stored device id plus 1000000, passed as a string.
        int cameraId = DeviceDao.getInstance(context, "u1001").getDeviceBySN("4M0AB12PAZ00001").getId() + 1000000;
        Date day = TimeUtils.stringToDate(daysAgo(2) + " 12:00:00", "yyyy-MM-dd HH:mm:ss");
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment history = ProviderManager.getMessageProvider().createMessageDetailFragment(cameraId + "", "", "", "0", day, true);
        // commitNow attaches the fragment synchronously, so getView works on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        // The view with id refresh_layout in the panel is a RecyclerView.
        RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.refresh_layout);
        runClockUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);

        // The seeded channel has exactly one alarm on that day.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /**
     * An alarm of the recorder tapped in the player's message panel opens the player with the
     * recorder's device type.
     */
    @Test
    public void anAlarmTappedInThePlayersPanelOpensThePlayerWithItsDeviceType() throws Exception {
        int recorderId = DeviceDao.getInstance(context, "u1001").getDeviceBySN("6K0CD34PAZ00002").getId() + 1000000;
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        Fragment history = ProviderManager.getMessageProvider().createMessageDetailFragment(recorderId + "", "", "", "1",
                TimeUtils.stringToDate(daysAgo(1) + " 12:00:00", "yyyy-MM-dd HH:mm:ss"), true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        RecyclerView list = (RecyclerView) history.getView().findViewById(R.id.refresh_layout);
        runClockUntil(() -> list.getChildCount() > 0);

        list.getChildAt(0).performClick();
        // The player intent is read from the application's shadow. deviceType must be 1; 0 is only
        // the default if the extra is missing.
        assertEquals(1, shadowOf((Application) context).getNextStartedActivity().getIntExtra("deviceType", 0));
    }

    /**
     * Adds a new fragment for the given day and channel "0" of the cloud camera to a fresh
     * FragmentActivity. Because each call makes a new host, a day can be opened again.
     */
    private static AlarmMessageFragment showDay(Date day) {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        AlarmMessageFragment fragment = AlarmMessageFragment.newInstanceWithArgs(day, "0", "4M0AB12PAZ00001", "Channel", "Front door", 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void faultMessagesAreListedAndOpen() throws Exception {
        BreakMessageActivity activity = Robolectric.setupActivity(BreakMessageActivity.class);
        // getRefreshableView gives the ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_layout)).getRefreshableView();
        // Waits until the list has more children than headers, so at least one message row exists.
        runClockUntil(() -> list.getChildCount() > list.getHeaderViewsCount());

        // the pull-to-refresh list puts its loading header at position 0, the first message at 1
        View row = list.getChildAt(list.getHeaderViewsCount());
        assertEquals("Device offline", ((TextView) row.findViewById(R.id.channel_name)).getText().toString());
        assertEquals("Shop recorder went offline.", ((TextView) row.findViewById(R.id.break_type)).getText().toString());
        assertEquals("Fixed? Tell us", ((TextView) row.findViewById(R.id.state_str)).getText().toString());
        list.performItemClick(row, 1, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BreakMsgDetailActivity.class.getName(), opened.getComponent().getClassName());

        // the detail tells the device and the fault; the user answers "not fixed": the page closes
        // and the list shows the answer
        ActivityController<BreakMsgDetailActivity> detail = Robolectric.buildActivity(BreakMsgDetailActivity.class, opened).setup();
        assertEquals("Fault: Shop recorder - Device offline", ((TextView) detail.get().findViewById(R.id.break_type)).getText().toString());
        detail.get().findViewById(R.id.break_msg_no_fix_btn).performClick();
        // The "not fixed" answer finishes the detail at once.
        assertTrue(detail.get().isFinishing());
        // Destroying the detail and draining the looper let the list update before its row is read
        // again.
        detail.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not fixed", ((TextView) list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.state_str)).getText().toString());
    }

    @Test
    public void faultMessagesPulledUpAtTheBottomPageOnPastTheLast() throws Exception {
        BreakMessageActivity activity = Robolectric.setupActivity(BreakMessageActivity.class);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_layout)).getRefreshableView();
        runClockUntil(() -> list.getChildCount() > list.getHeaderViewsCount());

        // the one fault message is the only page, so pulling up for more finds none
        ((BreakMessageFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content)).onPullUpToRefresh(null);
        runClockUntil(() -> ShadowToast.getLatestToast() != null);
        // The toast must be the string that UniBusinessErrorTip maps to code 4003.
        assertEquals(activity.getString(UniBusinessErrorTip.getErrorTipInt(4003)), ShadowToast.getTextOfLatestToast());
    }
}
