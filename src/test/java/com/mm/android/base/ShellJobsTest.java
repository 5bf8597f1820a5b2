/*
 * Drives the app's shell features under Robolectric with a paused main looper, so every test idles
 * the looper, directly or through idleUntil, before it checks what posted work produced. setUp
 * runs before each test: it parses the config XML and initialises ARouter on the current
 * application, which route-based navigation such as the FAQ test needs. Tests annotated with
 * MyApplication run on the app's own Application instead of a plain one, and several of them first
 * add devices through AppTestSupport's LAN-search helper before driving the push service, the
 * providers or the activities. Results are read back through Robolectric shadows: started intents,
 * notifications, loaded URLs, and the preferences or databases the code under test wrote.
 */
package com.mm.android.base;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.gdmssphone.FaqActvivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.phone.PerimeterDetailActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.eventcollectionmodule.JJEvent.JJEventManager;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;
import com.mm.android.eventcollectionmodule.JJEvent.dao.EventBeanManager;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.phone.kotlin.UniAboutActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.robolectric.AppTestSupport;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.mm.android.robolectric.AppTestSupport.addFromLanSearch;
import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shell's jobs other than the start: the start-page choice, the FAQ the device-adding help
 * opens, a channel's cloud-storage order page that the playback page opens, a camera's alarm push,
 * the event collection's debug mode that the About page shows and a play's result it keeps, and the records of a device added
 * on the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShellJobsTest {

    /**
     * Set afresh by setUp before each test; under a MyApplication config it is that class's
     * instance, otherwise a plain Application.
     */
    private Application app;

    @Before
    public void setUp() {
        // Config parsing comes before any provider or activity is built, and ARouter must be
        // initialised before ARouter.getInstance().build(...) can resolve a route.
        app = RuntimeEnvironment.getApplication();
        ConfigParser.parseConfigXml(app);
        ARouter.init(app);
    }

    @Test
    public void chosenStartPageIsKept() {
        // setup() runs create, start and resume, so the layout and its click listeners exist
        // before the click.
        UniDefaultPreviewActivity activity = Robolectric.buildActivity(UniDefaultPreviewActivity.class).setup().get();
        activity.findViewById(com.mm.android.AMCREST2.R.id.default_door_layout).performClick();

        // The door row's click stores 3 through the local data provider and selects only the door
        // entry, which the check against the home entry confirms.
        assertEquals(3, ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType());
        assertTrue(activity.findViewById(com.mm.android.AMCREST2.R.id.default_door).isSelected());
        assertFalse(activity.findViewById(com.mm.android.AMCREST2.R.id.default_home).isSelected());
    }

    /** The start page screen in save mode, saved with no other page chosen: the start page shown stays. */
    @Test
    public void savingTheShownStartPageKeepsIt() {
        // Presetting the stored type to 3 lets the test tell a save of the shown choice apart from
        // a reset; the isSaveMode extra puts the screen in the mode where the title's right image
        // saves.
        ProviderManager.getDMSSLocalDataProvider().setDefaultPreviewMode(3);
        UniDefaultPreviewActivity activity = Robolectric.buildActivity(UniDefaultPreviewActivity.class,
                new Intent(app, UniDefaultPreviewActivity.class).putExtra("isSaveMode", true)).setup().get();
        activity.findViewById(com.mm.android.AMCREST2.R.id.title_right_image).performClick();

        // Still 3 after the save, so the save wrote back the choice already shown.
        assertEquals(3, ProviderManager.getDMSSLocalDataProvider().getDefaultPreviewType());
    }

    /** The Alarm start page with only a wired alarm host added: the next start shows the host's alarm control page. */
    @Test
    @Config(application = MyApplication.class)
    public void alarmStartPageOpensTheWiredHost() throws Exception {
        // Adds one device found on the LAN with the given serial, name, port and password, then
        // the alarm row's click stores the Alarm start page choice.
        addFromLanSearch("4L0ARC0006", "Office host", "37782", "host1234");
        Robolectric.buildActivity(UniDefaultPreviewActivity.class).setup().get().findViewById(com.mm.android.AMCREST2.R.id.default_alarm_layout).performClick();

        // the next start: the splash opens the main screen, then hands it (a single task) the start page
        FragmentActivity splash = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Two intents are taken from the splash in turn: the one kept as startPage is later handed
        // to the built main screen through newIntent, and the other is the intent the main screen
        // is built from.
        ProviderManager.getDMSSCompatibleProvider().goToMainActivity(splash, null);
        Intent startPage = shadowOf(splash).getNextStartedActivity();
        // Granting every permission the manifest requests keeps the main screen's permission
        // checks from stopping its setup.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().newIntent(startPage).get();
        // Idles until the host's security list view exists, since that page appears only after
        // posted work; its title then carries the name the host was added with.
        AppTestSupport.idleUntil(() -> main.findViewById(com.mm.android.devicemodule.R.id.security_list) != null);
        assertEquals("Office host", ((TextView) main.findViewById(com.mm.android.devicemodule.R.id.title_center)).getText().toString());
    }

    @Test
    public void wifiHelpOpensTheFaqAtItsRow() {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Opens the FAQ through its ARouter route with directP 11, as the device-adding help does;
        // the started intent is recorded on the application's shadow, not on the caller's.
        ARouter.getInstance().build("/MainModule/activity/ FagActivity").withInt("directP", 11).navigation(caller);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FaqActvivity.class.getName(), started.getComponent().getClassName());

        FaqActvivity faq = Robolectric.buildActivity(FaqActvivity.class, started).setup().get();
        // Idling lets the posted list setup run; the list then holds one row per string in the
        // question array and is smooth-scrolled to the row passed as directP.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = faq.findViewById(com.mm.android.AMCREST2.R.id.list);
        assertEquals(faq.getResources().getStringArray(com.mm.logic.R.array.question).length, list.getCount());
        assertEquals(11, shadowOf(list).getSmoothScrolledPosition());
    }

    @Test
    @Config(application = MyApplication.class)
    public void buyingCloudStorageOpensTheChannelsOrderPage() {
        // the channel as the cloud's device list keeps it for the account
        ChannelEntity channel = new ChannelEntity();
        // Serial SN0001, channel 1, cloud state 2, saved under the username the account provider
        // returns for 3; the order page later reads this entry by serial and channel.
        channel.setDeviceSN("SN0001");
        channel.setNum(1);
        channel.setName("Gate");
        channel.setCloudState(2);
        ChannelDao.getInstance(app, ProviderManager.getApiAccountCustomProvider().getUsername(3))
                .saveChannelList(Collections.singletonList(channel));
        FragmentActivity playback = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // SN0002 has no saved channel, so no page starts, which shows the lookup goes by serial.
        ProviderManager.getMainProvider().goBuyCloudService(playback, "SN0002", 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        ProviderManager.getMainProvider().goBuyCloudService(playback, "SN0001", 1);
        Intent started = shadowOf(app).getNextStartedActivity();
        // The loaded URL joins the view-web address from preferences with the channel's serial,
        // number and cloud state; state 2 appears zero-padded as 02.
        CommonWebViewActivity page = Robolectric.buildActivity(CommonWebViewActivity.class, started).setup().get();
        String url = shadowOf((WebView) page.findViewById(com.mm.logic.R.id.common_webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://" + SharedPreferAppUtility.getInstance().getViewWeb_Addr()
                + "/Base_dmssbaseapp_viewWeb/cloudPage.html?client-id="));
        assertTrue(url, url.contains("&device=SN0001&channel=1&state=02&lan="));
        // The page title is the saved channel's name.
        assertEquals("Gate", ((TextView) page.findViewById(com.mm.logic.R.id.title_center)).getText().toString());
    }

    /**
     * A camera added through the LAN search, its line-crossing push (its picture in field 12) with
     * the app in front: kept with every field and notified, and the main screen opens its details page.
     */
    @Test
    @Config(application = MyApplication.class)
    public void cameraAlarmPushIsKeptAndNotified() throws Exception {
        // Adds a camera through the LAN search; getAllDevice(0).get(0) returns that camera, whose
        // uid the push must name.
        addFromLanSearch("4L0CAM0001", "Porch", "37777", "cam12345");
        Device camera = DeviceManager.instance().getAllDevice(0).get(0);

        // The msg payload is a list of fields separated by "::": the name, the device's uid, then
        // more fields, 13 in all, with the picture path last at index 12.
        RemoteMessage push = new RemoteMessage.Builder("sender").addData("msg", "Porch::" + camera.getUid()
                + "::0::CrossLineDetection::2026-12-17 08:00:00::0::0::k2::0::0::0::pic-7::/mnt/ivs/crossline.jpg").build();
        // setupService creates the service; calling onMessageReceived directly delivers the push
        // without any messaging transport.
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(push);

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        // the alarm named in plain words
        assertEquals("Line crossed\n2026-12-17 08:00:00", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the record the main screen's message tab opens: the push's fields with the device id in field 1, then the message id
        String[] record = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("msg").split("::");
        assertEquals(String.valueOf(camera.getId()), record[1]);
        assertEquals("/mnt/ivs/crossline.jpg", record[12]);
        assertEquals("0", PushMsgManager.instance().getPushMsgById(Integer.parseInt(record[13])).mStrChnNum);
        // the app is in front: the main screen opens on the alarm at once, as for a door station's call
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("msg"), opened.getStringExtra("msg"));
        // Mounted external storage and the granted permissions let the main screen's setup go on
        // to handle the msg extra, so after idling it starts the perimeter details page.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PerimeterDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An alarm box added through the LAN search, its alarm with the app in front: notified, and the
     * main screen opens that box's page at once.
     */
    @Test
    @Config(application = MyApplication.class)
    public void alarmBoxPushOpensTheBoxsPage() throws Exception {
        addFromLanSearch("4L0ARC0004", "Hall box", "37780", "hub12345");
        // getAllDevice(2) returns the alarm box just added; its push below carries only five
        // fields.
        Device box = DeviceManager.instance().getAllDevice(2).get(0);

        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("msg", "Hall box::" + box.getUid() + "::1::AlarmBoxAlarm::2026-12-17 08:00:00").build());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The intent behind the notification and the one started at once are compared on box_id,
        // with -1 as the default if the extra is absent.
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(tapped.getIntExtra("box_id", -1), opened.getIntExtra("box_id", -1));
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Built with that intent, the main screen starts the container page, whose index_params
        // bundle holds the box as a serialized Device under alarmBoxInfo.
        CCTVMainActivity<?> main = Robolectric.buildActivity(CCTVMainActivity.class, opened).setup().get();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(box.getId(), ((Device) page.getBundleExtra("index_params").getSerializable("alarmBoxInfo")).getId());
    }

    @Test
    @Config(application = MyApplication.class)
    public void eventCollectionDebugModeShowsUntilItExpires() {
        // With collection enabled, the About page shows its debug container.
        ProviderManager.getEventCollectionProvider().setCollectionEnabled(true);
        UniAboutActivity about = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        assertTrue(about.findViewById(com.mm.android.AMCREST2.R.id.debug_container).isShown());

        // switched on longer ago than the debug mode lasts
        PreferencesHelper.getInstance(app).set("user_debug_mode", System.currentTimeMillis() - EConstant.EXPIRE_TIME - 1000);
        about = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        assertFalse(about.findViewById(com.mm.android.AMCREST2.R.id.debug_container).isShown());
        assertEquals(0L, PreferencesHelper.getInstance(app).getLong("user_debug_mode"));
    }

    /** A play's result reported to the event collection is kept among its events under its own type. */
    @Test
    @Config(application = MyApplication.class)
    public void aPlaysResultIsCollectedAsAPlayResult() throws Exception {
        // Reports a timed event whose start was 800 ms ago; the event is not yet saved when the
        // call returns, hence the polling below.
        ProviderManager.getEventCollectionProvider().reportTimedEvent("req-1", "4L0CAM0001-0", System.currentTimeMillis() - 800, "rtsp", 0);
        List<String> types = new ArrayList<>();
        // Each poll clears and refills the type list, so the final assertion sees the last query
        // and its message lists every type found.
        idleUntil(() -> {
            types.clear();
            for (EventBean bean : EventBeanManager.getInstance().queryByGroupType(200, "event")) {
                types.add(bean.getType());
            }
            return types.contains("PlayResult");
        });
        assertTrue(types.toString(), types.contains("PlayResult"));
    }

    /** The event collection started with its own expiry drops the events kept longer than that. */
    @Test
    @Config(application = MyApplication.class)
    public void eventCollectionDropsEventsOlderThanTheExpiryItStartsWith() throws Exception {
        // Saves an event, then sleeps 200 ms so it is older than the 100 ms expiry the new manager
        // is built with; building the manager drops it, and idleUntil waits until the query comes
        // back empty.
        EventBeanManager.getInstance().save(new EventBean("event", "OldPlay", "{}"));
        Thread.sleep(200);
        new JJEventManager.Builder(app).setExpireTime(100).build();
        idleUntil(() -> EventBeanManager.getInstance().queryByGroupType(200, "event").isEmpty());
    }

    @Test
    @Config(application = MyApplication.class)
    public void recordsOfADeviceOnThePhoneComeFromTheDevice() throws Exception {
        addStandInDevice("Garage camera", "37777", "cam12345", 0, null);
        // Midnight at the start of yesterday; the end time adds 86399000 ms, that is 23 h 59 min
        // 59 s, so the query covers the whole day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        // as the record list asks for a day's records of a channel on its device
        RecReqParams day = new RecReqParams();
        day.setDeviceSn("127.0.0.1");
        day.setChannelNum(0);
        day.setStartTime(yesterday.getTimeInMillis());
        day.setEndTime(yesterday.getTimeInMillis() + 86399000L);
        day.setRecordEventType(RecordInfo.RecordEventType.DeviceAll.getDescription());
        AtomicReference<Message> answer = new AtomicReference<>();
        // The provider answers through this handler on the main looper; Message.obtain copies the
        // message because the looper recycles the original once handleMessage returns.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answer.set(Message.obtain(msg));
            }
        };
        ProviderManager.getRecordProvider().queryDeviceRecords(day, handler);
        AppTestSupport.idleUntil(() -> answer.get() != null);

        // The answer comes with what equal to 3 and the record list in obj; the first record is of
        // type DeviceLocal with username admin.
        assertEquals(3, answer.get().what);
        List<RecordInfo> records = (List<RecordInfo>) answer.get().obj;
        // the camera's video records of a day: 08:00, 12:30 and 18:45
        assertEquals(3, records.size());
        assertEquals(RecordInfo.RecordType.DeviceLocal, records.get(0).getType());
        assertEquals("admin", records.get(0).getUsername());
    }
}
