/*
 * Drives the app's screens under Robolectric with a paused main looper, so queued main-thread work
 * runs only when a test idles the looper or moves its clock. Most tests start as the system would:
 * startMain resolves the launcher entry and runs the splash until it starts something. It then
 * builds CCTVMainActivity from the recorded intents. A test then taps tabs, rows or buttons, and
 * opened builds each screen a tap started from its recorded intent. setUp grants media
 * permissions, stores a country and clears the tab pages MyApplication holds in static fields, so
 * no page built before the test is reused. Cloud-backed tests sign in first and read or change
 * CloudStore's accounts, devices and records.
 */
package com.mm.android.phone.main;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.cloud.buss.task.DeviceListTask;
import com.haibin.calendarview.CalendarView;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.widget.PullToRefreshStickyListHeadersGridView;
import com.mm.android.phone.favorite.view.FavoriteGroupChannelActivity;
import com.mm.android.phone.favorite.view.FavoriteNameActivity;
import com.mm.android.phone.favorite.view.FavoriteNewTreeActivity;
import com.mm.android.phone.help.NewHelperSearchActivity;
import com.mm.android.phone.kotlin.UniNewHelperActivity;
import com.mm.android.phone.more.HelpListActivity;
import com.mm.android.playmodule.helper.PageNavgationHelper;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.base.provider.DssGeneralConfigPreferencesProvider;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.DrakThemeUtils;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.phone.account.QRCodeActivity;
import com.mm.android.phone.main.dialog.UpdatePlatformDialog;
import com.mm.android.phone.kotlin.DarkThemeActivity;
import com.mm.android.phone.kotlin.MaintainServiceActivity;
import com.mm.android.phone.kotlin.StartDefaultViewSetActivity;
import com.mm.android.phone.kotlin.UniHelpListActivity;
import com.mm.android.phone.kotlin.UniUserExperienceActivity;
import com.mm.android.phone.me.checkTool.CheckToolPushActivity;
import com.mm.android.phone.more.RelateDeviceListActivity;
import com.mm.android.mobilecommon.widget.SmartRefreshHeader;
import com.mm.android.phone.kotlin.StartDefaultViewSettingActivity;
import com.mm.android.phone.kotlin.UniGeneralSettingActivity;
import com.mm.android.phone.kotlin.UniLocalSettingActivity;
import com.mm.android.phone.kotlin.UniMoreFuncActivity;
import com.mm.android.phone.me.checkTool.CheckToolActivity;
import com.mm.android.phone.me.checkTool.CheckToolDeviceSelectActivity;
import com.mm.android.robolectric.AppTestSupport;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.playphone.preview.camera.PreviewFragment;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodulephone.p_center.MessageCenterFragment;
import com.mm.android.phone.account.UserAccountInfoActivity;
import com.mm.android.phone.kotlin.UniSettingFragment;
import com.mm.android.playmodule.preview.door.DoorCallingActivity;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the app reaches it: launcher, splash (no app password, the country chosen
 * before), then the screen the splash starts. Its tabs show the page provider's pages; a door-call
 * notification opens the door-call screen; a logout returns to the login screen. The pages its
 * home tiles and Me tab open show their rows and keep what is chosen on them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    /**
     * Set in setUp for each test; the helpers use it for the package manager and for the starts
     * recorded on the application's shadow.
     */
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any screen is built, so screens that check media reading or storage
        // writing find both permissions already granted.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.WRITE_EXTERNAL_STORAGE");
        // as the splash's country step saves it
        SharedPreferUtility.setCountry(app, "CA");
        // tab pages the process keeps, none yet in a fresh process
        MyApplication.uniSettingFragment = null;
        MyApplication.messageCenterFragment = null;
    }

    /**
     * Returns the controller rather than the activity so tests can deliver new intents to the same
     * main screen or recreate it.
     */
    private ActivityController<CCTVMainActivity> startMain() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The package manager picks the manifest's launcher entry, so the splash is built with the
        // same action, category and component as a launcher start; with no such entry, launcher is
        // null and the next line throws.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app.getPackageName(), launcher.activityInfo.name);
        SplashActivity<?> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // the splash's chain starts when its device loading, on a background thread, is done
        long end = System.currentTimeMillis() + 60000;
        // peek leaves the started intent queued for the collection below. The loop gives up after
        // 60 seconds of real time, and then starts.get(0) fails on an empty list. Each round runs
        // 100 ms of looper time and sleeps 50 ms of real time so the background thread can
        // progress.
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // latest first: the first start creates the main screen, single in its task; a later one
        // reaches it as a new intent
        List<Intent> starts = new ArrayList<>();
        // getNextStartedActivity hands back and removes the newest start first; inserting each at
        // index 0 turns the list back into start order, so starts.get(0) is the earliest.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            starts.add(0, next);
        }
        // The first start must be the main screen; any other first screen fails here rather than
        // in a later, less clear check.
        assertEquals(CCTVMainActivity.class.getName(), starts.get(0).getComponent().getClassName());
        // setup runs create, start and resume on the first intent; the later intents reach this
        // same instance through newIntent, in the order they were started.
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class, starts.get(0)).setup();
        for (Intent later : starts.subList(1, starts.size())) {
            main.newIntent(later);
        }
        // Runs whatever creation and the new intents posted, so the tabs and the first page are in
        // place before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the first fragment in the main content container that is visible; other fragments
     * there may be added but hidden, and are skipped. Gives null when none is visible, which a
     * caller's getView or instanceof check then exposes.
     */
    private static Fragment shownPage(CCTVMainActivity<?> main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.main_content_fragment && page.isVisible()) {
                return page;
            }
        }
        return null;
    }

    /** The page a tap on the Me tab shows. */
    private static View meTab(CCTVMainActivity<?> main) {
        main.findViewById(R.id.menu_me).performClick();
        // With the looper paused, the tab switch takes effect only once its posted work runs, so
        // shownPage is read after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return shownPage(main).getView();
    }

    /** The screen the last tap started, as the system starts it. */
    private <A extends Activity> A opened(Activity from, Class<A> type) {
        // The start is looked for on the tapped activity first, then on the application, because a
        // screen can be started from either context. The screen is built from the recorded intent,
        // so it receives the same extras the app put there.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(type.getName(), next.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, next).setup().get();
        // Lets the new screen's posted work run, so its rows and texts are filled before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static String text(Activity screen, int id) {
        // The cast fails with a ClassCastException if the view under this id is not a TextView,
        // and getText throws if the id is missing from the screen.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherReachesTheMainScreenWithItsHomePage() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
        // The menu bar is shown and the home tab is the selected one, the state with no start page
        // chosen.
        assertTrue(main.findViewById(R.id.main_menu_layout).isShown());
        assertTrue(main.findViewById(R.id.menu_index).isSelected());
        // The fragment's own string is the failure message, so a wrong page names itself in the
        // report.
        assertTrue(String.valueOf(shownPage(main)), shownPage(main) instanceof HomeFragment);
    }

    @Test
    public void signedOutHomePageWithoutDevicesOffersSignInWhereTheCloudAccountIsOn() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
        View home = shownPage(main).getView();
        // the cloud account is off (the app's setting): the empty page offers to add a device
        assertTrue(home.findViewById(R.id.ll_logined_empty_devices).isShown());
        assertFalse(home.findViewById(R.id.ll_no_login_device_empty).isShown());
        // The setting is switched on only after the page was drawn, so showDeviceList is called
        // again with an empty list for the page to pick its empty view under the new setting.
        OEMMoudle.instance().setNeedCloudAccount(true);
        ((HomeFragment<?>) shownPage(main)).showDeviceList(new ArrayList<>(), null, null, false, false);
        assertTrue(home.findViewById(R.id.ll_no_login_device_empty).isShown());
        assertFalse(home.findViewById(R.id.ll_logined_empty_devices).isShown());
    }

    @Test
    public void nextStartOpensTheChosenStartPage() throws Exception {
        // Me, General settings, Start page: Live view
        Robolectric.buildActivity(UniDefaultPreviewActivity.class).setup().get().findViewById(R.id.default_preview_layout).performClick();
        // The start page is stored before the main screen is built, so the splash's chain opens
        // the live view page, and the home tab is then not selected.
        CCTVMainActivity<?> main = startMain().get();
        assertTrue(String.valueOf(shownPage(main)), shownPage(main) instanceof PreviewFragment);
        assertFalse(main.findViewById(R.id.menu_index).isSelected());
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
        // Each tab tap is followed by an idle before the check, because the page change runs on
        // the paused main looper.
        main.findViewById(R.id.menu_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shownPage(main)), shownPage(main) instanceof MessageCenterFragment);
        main.findViewById(R.id.menu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shownPage(main)), shownPage(main) instanceof UniSettingFragment);
        main.findViewById(R.id.menu_index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(shownPage(main)), shownPage(main) instanceof HomeFragment);
    }

    @Test
    public void doorCallNotificationOpensTheDoorCallScreen() throws Exception {
        ActivityController<CCTVMainActivity> main = startMain();
        // the notification of an unanswered door call, as the push's door data center builds it
        Intent call = new Intent(app, ProviderManager.getDMSSCompatibleProvider().getCallActivityClass())
                .putExtra("source", 8)
                .putExtra("type", true)
                .putExtra("msg", "call1::VTO::0::1::0::Call::2024-05-01 10:00:00")
                .putExtra("NoAnswerCall", true)
                .putExtra("msg_notify_time", System.currentTimeMillis())
                .putExtra("vto_push_flag", true);
        // Earlier starts, from the splash and the main screen, are cleared so the next read
        // returns only what this notification intent caused.
        shadowOf(app).clearNextStartedActivities();
        // The intent reaches the running main screen as a new intent, as a notification tap would
        // when the main screen is already open.
        main.newIntent(call);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorCallingActivity.class.getName(), opened.getComponent().getClassName());
        // The msg extra must reach the door-call screen unchanged.
        assertEquals("call1::VTO::0::1::0::Call::2024-05-01 10:00:00", opened.getStringExtra("msg"));
    }

    @Test
    public void doorCallNotifiedOverHalfAMinuteAgoOpensTheDoorPageInstead() throws Exception {
        ActivityController<CCTVMainActivity> main = startMain();
        Intent call = new Intent(app, ProviderManager.getDMSSCompatibleProvider().getCallActivityClass())
                .putExtra("source", 8)
                .putExtra("NoAnswerCall", true)
                .putExtra("msg_notify_time", System.currentTimeMillis() - 31000);
        shadowOf(app).clearNextStartedActivities();
        main.newIntent(call);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ContainActivity.class.getName(), opened.getComponent().getClassName());
        // Instead of the door-call screen, ContainActivity starts with index_type 3; -1 is only
        // the default when the extra is missing.
        assertEquals(3, opened.getIntExtra("index_type", -1));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        // signed in on the seeded cloud account, as the sign-in screen signs in
        CloudStore.reset();
        // A one-element array lets the anonymous handler record the outcome for the loop below.
        boolean[] signedIn = {false};
        ProviderManager.getUserProvider().updateUserLocation("demo@example.com", "Demo1234", 0, 0, true,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        // The test counts message what 1 as a successful sign-in; any other value
                        // leaves the flag false.
                        signedIn[0] = msg.what == 1;
                    }
                });
        // Polls at most 2000 times with 10 ms sleeps, about 20 seconds, idling the looper each
        // time so the handler's message is delivered.
        for (int i = 0; i < 2000 && !signedIn[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(signedIn[0]);
        ActivityController<CCTVMainActivity> main = startMain();
        main.get().findViewById(R.id.menu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        // Tapping the account name on the Me page starts the account screen from the main
        // activity, so it is read from the main activity's shadow, not the application's.
        shownPage(main.get()).getView().findViewById(R.id.logined_name).performClick();
        Intent accountPage = shadowOf(main.get()).getNextStartedActivity();
        UserAccountInfoActivity account = Robolectric.buildActivity(UserAccountInfoActivity.class, accountPage).setup().get();

        account.findViewById(R.id.account_logout).performClick();
        // Logging out starts the main screen again rather than the login screen directly; the
        // login screen comes from the main screen handling that intent.
        Intent backToMain = shadowOf(account).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), backToMain.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        // The intent is delivered to the existing main screen, as a single-task activity receives
        // a repeated start.
        main.newIntent(backToMain);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), opened.getComponent().getClassName());
        // The user provider must also report signed out, not only show the login screen.
        assertFalse(ProviderManager.getUserProvider().isLogin());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, opened).setup().get();
        // The login screen is built from the intent the main screen sent, and its user-name field
        // must be on screen.
        assertTrue(login.findViewById(R.id.login_username).isShown());
    }

    @Test
    public void everyManifestActivityIsBuilt() throws Exception {
        // Loads the class of each activity the manifest declares; a declared name with no class
        // behind it throws ClassNotFoundException and fails the test. No activity is created here.
        for (ActivityInfo activity : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class.forName(activity.name);
        }
    }

    @Test
    public void generalSettingsKeepAutoPlaybackAndOpenTheAppearancePage() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
        meTab(main).findViewById(R.id.general_setting).performClick();
        UniGeneralSettingActivity general = opened(main, UniGeneralSettingActivity.class);
        // With no start page chosen before, the general settings show Home as the start page.
        assertEquals("Home", text(general, R.id.default_preview_text));

        // One tap turns auto playback on, and the setting is read back from the stored
        // preferences, not from the view.
        general.findViewById(R.id.auto_playback).performClick();
        assertTrue(DssGeneralConfigPreferencesProvider.getInstance(app).isAutoPlayback());
        general.findViewById(R.id.dark_theme_layout).performClick();
        DarkThemeActivity appearance = opened(general, DarkThemeActivity.class);
        appearance.findViewById(R.id.dark_theme_dark_iv).performClick();
        // Tapping the dark choice selects it and clears the light one, so exactly one of the two
        // shows as chosen.
        assertTrue(appearance.findViewById(R.id.dark_theme_dark_iv).isSelected());
        assertFalse(appearance.findViewById(R.id.dark_theme_light_iv).isSelected());
    }

    @Test
    public void aPlatformUpgradePromptOpenWhenTheMainScreenIsRebuiltLeavesNoDeadPrompt() throws Exception {
        ActivityController<CCTVMainActivity> main = startMain();
        // A non-cancelable upgrade prompt is shown through the fragment manager under a tag, so
        // the lookup below can find any copy of it.
        UpdatePlatformDialog prompt = new UpdatePlatformDialog(main.get(), 1);
        prompt.setCancelable(false);
        prompt.show(main.get().getSupportFragmentManager(), "UpdatePlatformDialog");
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the main screen and builds a new one, which a fragment manager would
        // normally repopulate with saved fragments; the test requires that no fragment under the
        // prompt's tag is there afterwards.
        main.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("UpdatePlatformDialog"));
    }

    @Test
    public void confirmingTheStoredDarkAppearanceUnchangedKeepsItWithoutARestart() {
        // The dark mode is stored before the appearance page is built, so the page starts with the
        // dark choice already selected.
        DrakThemeUtils.setLocalNightMode(app, Configuration.UI_MODE_NIGHT_YES);
        DarkThemeActivity appearance = Robolectric.buildActivity(DarkThemeActivity.class).setup().get();
        assertTrue(appearance.findViewById(R.id.dark_theme_dark_iv).isSelected());
        // Confirming with the stored choice left unchanged finishes the page, and the stored night
        // mode stays dark.
        appearance.findViewById(R.id.title_right_text).performClick();
        assertTrue(appearance.isFinishing());
        assertEquals(Configuration.UI_MODE_NIGHT_YES, DrakThemeUtils.getLocalNightMode(app));
    }

    @Test
    public void localSettingsShowAndKeepTheNoiseReductionLevel() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
        meTab(main).findViewById(R.id.local_config).performClick();
        UniLocalSettingActivity local = opened(main, UniLocalSettingActivity.class);
        // the stored default, 5, is the strongest of the six levels
        assertEquals("Level 5", text(local, R.id.setting_denoise_value));

        local.findViewById(R.id.setting_denoise).performClick();
        // The tap starts a picker for a result; its item_titles extra lists the levels, six
        // entries from Off to Level 5.
        Intent picker = shadowOf(local).getNextStartedActivityForResult().intent;
        assertEquals(6, ((List<?>) picker.getSerializableExtra("item_titles")).size());
        ArrayList<Integer> off = new ArrayList<>();
        off.add(0);
        // Hands the page the result a picker would return: eventId 139 and a selected-id list
        // holding only 0. The page shows that as Off and stores denoise 0.
        shadowOf(local).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("eventId", 139).putIntegerArrayListExtra("item_selected_ids", off));
        assertEquals("Off", text(local, R.id.setting_denoise_value));
        assertEquals(0, DssConfigPreferencesUtils.getInstance(app).getDenoise());
    }

    @Test
    public void chosenStartPageIsSavedFromItsSetting() {
        StartDefaultViewSettingActivity<?> page = Robolectric.buildActivity(StartDefaultViewSettingActivity.class).setup().get();
        // With nothing stored yet, the home choice is the one selected.
        assertTrue(page.findViewById(R.id.defaultview_set_home_iv).isSelected());
        page.findViewById(R.id.defaultview_set_door_iv).performClick();
        // The Save button sits in the shared title bar, so its id comes from the mobilecommon
        // resources rather than the app's.
        page.findViewById(com.mm.android.mobilecommon.R.id.common_title_right_text).performClick();

        // Saving stores the door choice's key, returns the display name Door in the result intent,
        // and finishes the page.
        assertEquals("default_view_door", DssConfigPreferencesUtils.getInstance(app).getStartDefaultViewSetting());
        assertEquals("Door", shadowOf(page).getResultIntent().getStringExtra("default_view_activity_result_default_view_name"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void moreFunctionsOpenTheVoiceAssistantGuides() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
        meTab(main).findViewById(R.id.more_func).performClick();
        UniMoreFuncActivity more = opened(main, UniMoreFuncActivity.class);
        // The Alexa row's first child holds its label, so the row is read through its child rather
        // than its own id.
        assertEquals("Alexa", ((TextView) ((android.view.ViewGroup) more.findViewById(R.id.alexa)).getChildAt(0)).getText().toString());

        more.findViewById(R.id.google_home).performClick();
        Intent guide = shadowOf(more).getNextStartedActivity();
        // The guide is opened with a URL extra; the URL itself is the failure message, so a wrong
        // page shows what was loaded.
        assertTrue(guide.getStringExtra("URL"), guide.getStringExtra("URL").endsWith("guide_google.html"));
    }

    @Test
    public void myQrCodeShowsTheAccountsCode() throws Exception {
        // Signed in before the main screen starts, so the Me tab shows the account card that opens
        // the QR code.
        AppTestSupport.signInSeededAccount();
        CCTVMainActivity<?> main = startMain().get();
        meTab(main).findViewById(R.id.user_card).performClick();
        QRCodeActivity qr = opened(main, QRCodeActivity.class);
        ImageView code = qr.findViewById(R.id.qrcode_image);
        // The QR bitmap is set after the screen appears, so the check waits until the image holds
        // a BitmapDrawable.
        AppTestSupport.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable);

        // The generated code is 400 pixels wide, and the view must be laid out with a height above
        // 0.
        assertEquals(400, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());
        assertTrue(code.isShown() && code.getHeight() > 0);
    }

    @Test
    public void localFilesShowASavedRecordingAndPhotoUnderTheirTabs() throws Exception {
        // The photo goes into a snapshot subfolder named after a camera under the app's storage
        // path; the recording goes under the video path.
        File photo = new File(SDCardUtil.getAppSDCardPath(), "snapshot/Front door camera/20240501100000.jpg");
        // where the live view's recording goes
        File video = new File(SDCardUtil.getVideoPath(), "20240501110000.dav");
        for (File file : new File[]{photo, video}) {
            // Parent folders are created first; each file gets three bytes, so it exists and is
            // not empty.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[]{1, 2, 3});
            }
        }
        CCTVMainActivity<?> main = startMain().get();
        View tile = shownPage(main).getView();
        // The tile is found by its shown text, because clickText climbs to the nearest clickable
        // parent of the label.
        clickText(tile, "Local files");
        ContainActivity files = opened(main, ContainActivity.class);
        // The content area must be laid out with a height, not only added.
        assertTrue(files.findViewById(R.id.fragment_content).getHeight() > 0);
        assertEquals("Photo", text(files, R.id.tag_photo_tv));
        GridView grid = files.findViewById(R.id.localfile_grid);
        // The recording tab is shown first, and its first grid item is the video file itself,
        // compared as a File.
        assertEquals(video, grid.getAdapter().getItem(0));
        assertTrue(grid.isShown() && grid.getChildAt(0).getHeight() > 0);

        files.findViewById(R.id.tag_photo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is looked up again after the tab switch, so the checks read whatever grid the
        // photo tab now shows.
        grid = files.findViewById(R.id.localfile_grid);
        // Only the one photo is listed under the photo tab, and it is that photo file.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(photo, grid.getAdapter().getItem(0));
        assertTrue(grid.isShown());
    }

    /** Taps the view showing the text, or its nearest clickable parent. */
    private static void clickText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // With no view showing the text, get(0) throws and the test fails here. findViewsWithText
        // matches by case-insensitive containment, so the first match may hold more than the text.
        View target = found.get(0);
        // Climbs parents until a clickable view is found; at the root the parent is no longer a
        // View and the climb stops, so the root itself is clicked.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    @Test
    public void checkToolTellsAnUnsubscribedDoorStationApart() throws Exception {
        // One device named Gate station is added before the main screen starts, so the check
        // tool's device picker has exactly one row.
        addStandInDevice("Gate station", "37779", "door1234", 1, null);
        CCTVMainActivity<?> main = startMain().get();
        meTab(main).findViewById(R.id.check_tool).performClick();
        CheckToolActivity tool = opened(main, CheckToolActivity.class);
        tool.findViewById(R.id.check_tool_push).performClick();
        CheckToolDeviceSelectActivity select = opened(tool, CheckToolDeviceSelectActivity.class);
        ListView devices = select.findViewById(R.id.device_list);
        assertEquals(1, devices.getCount());

        // Clicking the first row picks that device; the answer comes as a toast, not as a new
        // screen.
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        assertEquals(select.getString(com.mm.logic.R.string.check_no_subscribe), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkToolStartsCheckingADoorStationsPushes() {
        Device door = addStandInDevice("Gate station", "37779", "door1234", 1, null);
        // as the device list gives it to the check
        CheckToolPushActivity check = Robolectric.buildActivity(CheckToolPushActivity.class,
                new Intent(app, CheckToolPushActivity.class).putExtra("device", DeviceManager.instance().getDeviceByID(door.getId()))).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Once the check starts, the state text reads the checking message and its image shows,
        // while the completed layout stays hidden.
        assertEquals(check.getString(com.mm.logic.R.string.check_ing_text), text(check, R.id.check_state_text));
        assertTrue(check.findViewById(R.id.check_state_img).isShown());
        assertFalse(check.findViewById(R.id.complete_layout).isShown());
    }

    @Test
    public void maintenanceServicesOfTheAccountAreListed() throws Exception {
        AppTestSupport.signInSeededAccount();
        MaintainServiceActivity<?> services = Robolectric.buildActivity(MaintainServiceActivity.class).setup().get();
        RecyclerView list = services.findViewById(R.id.rv_maintain_service);
        // The services are fetched for the signed-in account after the page appears, so the clock
        // runs until the list holds exactly one item.
        AppTestSupport.runClockUntil(() -> list.getAdapter().getItemCount() == 1);

        assertTrue(services.findViewById(R.id.srh_head) instanceof SmartRefreshHeader);
        // With a service listed, the no-data view is gone rather than only invisible.
        assertEquals(View.GONE, services.findViewById(R.id.ll_no_data).getVisibility());
        assertTrue(list.getHeight() > 0);
    }

    @Test
    public void relatedDevicesPageOpensWithItsPullToRefreshList() {
        RelateDeviceListActivity<?> related = Robolectric.buildActivity(RelateDeviceListActivity.class).setup().get();
        assertTrue(related.findViewById(R.id.srh_head) instanceof SmartRefreshHeader);
        // The list must have a height above 0, so it is laid out inside the pull-to-refresh
        // layout, not only present.
        assertTrue(related.findViewById(R.id.rv).getHeight() > 0);
    }

    @Test
    public void helpListOpensTheChosenHelpPageAndFeedback() {
        UniHelpListActivity help = Robolectric.buildActivity(UniHelpListActivity.class).setup().get();
        ListView topics = help.findViewById(R.id.list);
        // The title bar's right text offers feedback.
        assertEquals(help.getString(com.mm.logic.R.string.setting_feedback), text(help, R.id.title_right_text));

        // The last row is clicked, and the page it starts must load a URL ending in help_FAQ.html.
        topics.performItemClick(topics.getChildAt(topics.getCount() - 1), topics.getCount() - 1, 0);
        assertTrue(shadowOf(help).getNextStartedActivity().getStringExtra("URL").endsWith("help_FAQ.html"));
    }

    @Test
    public void accountUpgradeAsksForThePassword() {
        AccountUpgradeActivity upgrade = Robolectric.buildActivity(AccountUpgradeActivity.class).setup().get();
        assertEquals(upgrade.getString(com.mm.logic.R.string.upgrade_start), text(upgrade, R.id.rtv_create_area));
        upgrade.findViewById(R.id.rtv_create_area).performClick();
        // Tapping the start button shows a dialog; ShadowDialog gives the latest dialog shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void userExperienceIsSwitchedOnOnceConfirmed() {
        UniUserExperienceActivity experience = Robolectric.buildActivity(UniUserExperienceActivity.class).setup().get();
        View checkbox = experience.findViewById(R.id.user_experience_checkbox);
        // A tap on the checkbox does not select it by itself; it asks first, and the box is
        // selected only after the dialog's positive button.
        checkbox.performClick();
        assertFalse(checkbox.isSelected());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(checkbox.isSelected());
    }

    @Test
    public void olderStartPageSettingShowsItsChoicesAndCloses() {
        StartDefaultViewSetActivity older = Robolectric.buildActivity(StartDefaultViewSetActivity.class).setup().get();
        assertTrue(older.findViewById(R.id.defaultview_set_door_iv).isShown());
        // its title bar: back, the title and Save
        assertTrue(older.findViewById(R.id.title_left_image).isShown());
        assertEquals(older.getString(com.mm.logic.R.string.start_default_view), text(older, R.id.title_center));
        assertTrue(older.findViewById(R.id.title_right_text).isShown());
        // Save finishes the page even though no choice was changed.
        older.findViewById(R.id.title_right_text).performClick();
        assertTrue(older.isFinishing());
    }

    /** The seeded account signed in with its cloud devices in the device cache, as the device tab loads them. */
    private static void signInWithCloudDevices() throws Exception {
        AppTestSupport.signInSeededAccount();
        // executeOnExecutor with Runnable::run runs the task's background work on the calling
        // thread, so the device cache is filled before this method returns.
        new DeviceListTask(RuntimeEnvironment.getApplication(), ProviderManager.getApiAccountCustomProvider().getUsername(3),
                ProviderManager.getUserProvider().getAccessToken(), null).executeOnExecutor(Runnable::run);
    }

    /** The text view showing exactly this text under the view. */
    private static TextView shownText(View root, String text) {
        // findViewsWithText matches case-insensitive containment, so searching for "2" also finds
        // "12" or "20"; the loop keeps only a view whose text equals the whole string and that is
        // shown. Every match is cast to TextView. Returns null when none qualifies.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText()) && view.isShown()) {
                return (TextView) view;
            }
        }
        return null;
    }

    @Test
    public void favouriteGroupHoldsTheChannelPickedInTheUnfoldedTree() throws Exception {
        signInWithCloudDevices();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The playback fragment is hosted in a plain FragmentActivity, so its add-group button can
        // be tapped without the main screen.
        Fragment favourites = ProviderManager.getDMSSCompatibleProvider().getPlaybackFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favourites).commitNow();
        host.findViewById(R.id.add_group_tag).performClick();
        FavoriteNewTreeActivity tree = opened(host, FavoriteNewTreeActivity.class);
        ListView rows = tree.findViewById(R.id.fav_list);
        // Before any row unfolds, the tree lists two rows.
        assertEquals(2, rows.getCount());

        // the recorder's row unfolds its two channels, and a channel's own check picks it alone
        rows.performItemClick(null, 1, 1);
        // Unfolding adds two channel rows, 2 + 2 = 4, and the first of them, at position 2, is
        // named Entrance.
        assertEquals(4, rows.getCount());
        assertEquals("Entrance", ((ListElement) rows.getItemAtPosition(2)).getName());
        // The row's view is built straight from the adapter and its device_arrow tapped, which
        // picks that channel alone; the next button then counts 1.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.device_arrow).performClick();
        assertEquals(tree.getString(com.mm.logic.R.string.smartconfig_next) + " (1)", text(tree, R.id.next_btn));
        tree.findViewById(R.id.next_btn).performClick();
        // Next starts the naming screen for a result. It is built from that intent, and its result
        // code is handed back to the tree by hand, after which the tree finishes.
        Intent naming = shadowOf(tree).getNextStartedActivityForResult().intent;
        FavoriteNameActivity name = Robolectric.buildActivity(FavoriteNameActivity.class, naming).setup().get();
        ((EditText) name.findViewById(com.mm.logic.R.id.name_text)).setText("Shop");
        name.findViewById(R.id.title_right_text).performClick();
        shadowOf(tree).receiveResult(naming, shadowOf(name).getResultCode(), null);
        assertTrue(tree.isFinishing());

        // The first group stored for the signed-in account is the new one, named Shop and holding
        // exactly one channel.
        Group shop = GroupManager.instance().getAllGroups(app, ProviderManager.getApiAccountCustomProvider().getUsername(3)).get(0);
        assertEquals("Shop", shop.getGroupName());
        assertEquals(1, shop.getChannelMap().size());
        FavoriteGroupChannelActivity page = Robolectric.buildActivity(FavoriteGroupChannelActivity.class,
                new Intent(app, FavoriteGroupChannelActivity.class).putExtra("gruopId", shop.getGroupId())).setup().get();
        // The picked channel's name must be shown on the group page, matched as whole text.
        assertTrue(shownText(page.getWindow().getDecorView(), "Entrance") != null);
    }

    /** The records page of the camera's channel, moved by its calendar to 2 May 2024, a day with a record. */
    private static ContainActivity recordsOfTheSecondOfMay() throws Exception {
        signInWithCloudDevices();
        Bundle channel = new Bundle();
        // The channel is given by serial number and a channel index, both as strings, in the
        // bundle under index_params.
        channel.putString("DEVICE_SNCODE", "4M0AB12PAZ00001");
        channel.putString("CHANNEL_INDEX", "0");
        // index_type 2 opens the records page inside ContainActivity.
        ContainActivity page = Robolectric.buildActivity(ContainActivity.class, new Intent(RuntimeEnvironment.getApplication(), ContainActivity.class)
                .putExtra("index_type", 2).putExtra("index_params", channel)).setup().get();
        View screen = page.getWindow().getDecorView();
        // Runs the clock until the empty-record view shows, which it does before any day is
        // chosen.
        AppTestSupport.runClockUntil(() -> page.findViewById(R.id.ll_video_null).isShown());
        page.findViewById(R.id.tv_choose_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the calendar swiped back to May 2024: its days with records are marked
        CalendarView calendar = page.findViewById(R.id.record_calendar_view);
        calendar.scrollToCalendar(2024, 5, 1);
        // Waits until the cell reading 2 is drawn in a colour other than dark gray, the colour of
        // a day without records; the cell reading 1 must be marked too, and the one reading 3 must
        // stay gray.
        AppTestSupport.runClockUntil(() -> shownText(calendar, "2").getCurrentTextColor() != Color.DKGRAY);
        assertTrue(shownText(calendar, "1").getCurrentTextColor() != Color.DKGRAY);
        assertEquals(Color.DKGRAY, shownText(calendar, "3").getCurrentTextColor());

        shownText(calendar, "2").performClick();
        // After the day is tapped, the clock runs until a record starting at 19:30:00 is on
        // screen.
        AppTestSupport.runClockUntil(() -> shownText(screen, "19:30:00") != null);
        return page;
    }

    @Test
    public void recordsCalendarMarksTheDaysWithRecordsAndShowsADaysRecords() throws Exception {
        // choosing the day shows its loading dialog once, however often it is asked for before it shows
        ContainActivity page = recordsOfTheSecondOfMay();
        // The date button shows the chosen day in year/month/day form, and a cell reading 45" is
        // shown.
        assertEquals("2024/05/02", text(page, R.id.tv_choose_date));
        assertTrue(shownText(page.getWindow().getDecorView(), "45\"") != null);
    }

    @Test
    public void aDaysRecordPlaysAndIsDeletedFromTheCloud() throws Exception {
        ContainActivity page = recordsOfTheSecondOfMay();
        // getRefreshableView gives the grid inside the pull-to-refresh wrapper, where the record
        // cells are.
        GridView grid = ((PullToRefreshStickyListHeadersGridView) page.findViewById(R.id.pull_to_refresh_record_grid_view)).getRefreshableView();
        View record = shownText(grid, "19:30:00");
        int position = grid.getPositionForView(record);
        // AppTestSupport.forgetLastClick is called before each simulated item tap, as in the other
        // record tests.
        AppTestSupport.forgetLastClick();
        grid.performItemClick(record, position, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        // The tap starts playback with index_type 13, and the record in its params carries id 302.
        assertEquals(13, play.getIntExtra("index_type", -1));
        assertEquals(302, ((RecordInfo) play.getBundleExtra("index_params").getSerializable("record_param")).getId());

        // a long press starts choosing; the chosen record is deleted once confirmed
        record.performLongClick();
        AppTestSupport.forgetLastClick();
        // After the long press, the same tap chooses the record instead of playing it.
        grid.performItemClick(record, position, 0);
        // Deleting the chosen record leaves only record 301 in the cloud for channel 0.
        List<RecordInfo> left = deleteChosen(page);
        assertEquals(1, left.size());
        assertEquals(301, left.get(0).getId());
    }

    @Test
    public void aDaysRecordsAllChosenAreDeletedFromTheCloud() throws Exception {
        ContainActivity page = recordsOfTheSecondOfMay();
        // the cloud's record of the first of May moved onto the second, and the day pulled afresh
        for (Object account : (List<?>) field(CloudStore.get(), "accounts", null))
            for (Object device : (List<?>) field(account, "devices", null))
                for (Object record : (List<?>) field(device, "records", null))
                    if ((long) field(record, "id", null) == 301)
                        for (String time : new String[]{"begin", "end"})
                            field(record, time, (long) field(record, time, null) + 86400000L);
        PullToRefreshStickyListHeadersGridView list = page.findViewById(R.id.pull_to_refresh_record_grid_view);
        // The refresh makes the page fetch the day again; the clock then runs until the moved
        // record at 08:00:00 is shown.
        list.setRefreshing();
        AppTestSupport.runClockUntil(() -> shownText(list, "08:00:00") != null);

        // both chosen, then deleted once confirmed
        GridView grid = list.getRefreshableView();
        // The long press on one record starts choosing; the loop then taps both records, which
        // chooses each of them.
        shownText(grid, "19:30:00").performLongClick();
        for (String time : new String[]{"19:30:00", "08:00:00"}) {
            View record = shownText(grid, time);
            AppTestSupport.forgetLastClick();
            grid.performItemClick(record, grid.getPositionForView(record), 0);
        }
        // With both chosen and deleted, the cloud keeps no record for channel 0.
        assertEquals(0, deleteChosen(page).size());
    }

    /** Deletes the chosen records once confirmed; gives what the cloud keeps of the camera's channel 0. */
    private static List<RecordInfo> deleteChosen(ContainActivity page) throws Exception {
        // The delete button opens a dialog that shows only after idling; its positive button comes
        // from the mobilecommon resources.
        page.findViewById(R.id.ll_video_record_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(com.mm.android.mobilecommon.R.id.dialog_positive).performClick();
        // Once deletion is done the chosen day has no records left on the page, so the empty view
        // showing marks the end.
        AppTestSupport.runClockUntil(() -> page.findViewById(R.id.ll_video_null).isShown());
        RecReqParams day = new RecReqParams();
        day.setDeviceSn("4M0AB12PAZ00001");
        day.setChannelNum(0);
        // The cloud is queried for the camera's channel 0 with 1000 as the second argument, and
        // its list is returned.
        return ProviderManager.getSaasService().queryRecordList(day, 1000);
    }

    /** A field of a cloud stand-in's object, first set to the value unless it is null. */
    private static Object field(Object owner, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones, and setAccessible lets private fields be read and set.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        // A null value means read only, so this helper can never set a field to null;
        // field(record, "id", null) just reads the id.
        if (value != null) {
            field.set(owner, value);
        }
        return field.get(owner);
    }

    @Test
    public void helpListFromThePlaybackPageOpensEachTopicsPage() throws Exception {
        FragmentActivity playback = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // goHelpPage is called from a plain activity, and the help list it starts is built from
        // the recorded intent.
        PageNavgationHelper.goHelpPage(playback);
        HelpListActivity help = opened(playback, HelpListActivity.class);
        ListView topics = help.findViewById(R.id.list);
        // the five topics of res/raw/help_listitems, then alarm box, door and FAQ
        assertEquals(8, topics.getCount());
        // Row texts are read from views the adapter builds on demand, so rows outside the laid-out
        // area are read too.
        assertEquals("Live view", ((TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.device_item_desc)).getText().toString());

        topics.performItemClick(null, 0, 0);
        // The first row opens the preview help page from the English help folder.
        assertTrue(shadowOf(help).getNextStartedActivity().getStringExtra("URL").endsWith("/help/html-en/help_Preview.html"));
        for (int row = 1; row < topics.getCount(); row++) {
            // Each later row's title is read before its click, so the page it opens must carry
            // that exact title in an h1 heading.
            String title = ((TextView) topics.getAdapter().getView(row, null, topics).findViewById(R.id.device_item_desc)).getText().toString();
            topics.performItemClick(null, row, 0);
            // the topic's page, titled as its row
            assertTrue(title, helpPage(opened(help, WebViewActivity.class)).contains("<h1>" + title + "</h1>"));
        }
    }

    /** The help page a web page screen loaded, read from the app's assets. */
    private static String helpPage(WebViewActivity page) throws IOException {
        String url = shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl();
        try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
            // The whole asset is read and decoded as UTF-8 into one string.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void helpTopicsOpenEachTopicsPage() throws Exception {
        UniNewHelperActivity help = Robolectric.buildActivity(UniNewHelperActivity.class).setup().get();
        RecyclerView topics = help.findViewById(R.id.rv_help);
        for (int row = 0; row < topics.getAdapter().getItemCount(); row++) {
            // Each row is scrolled into view and the looper idled, since
            // findViewHolderForAdapterPosition gives null for rows not laid out.
            topics.scrollToPosition(row);
            shadowOf(Looper.getMainLooper()).idle();
            topics.findViewHolderForAdapterPosition(row).itemView.performClick();
            // the topic's page, read from the assets
            assertTrue(helpPage(opened(help, WebViewActivity.class)).contains("</p>"));
        }
    }

    @Test
    public void helpSearchListsTheTopicsHoldingTheWord() throws Exception {
        UniNewHelperActivity help = Robolectric.buildActivity(UniNewHelperActivity.class).setup().get();
        help.findViewById(R.id.ll_search_head).performClick();
        NewHelperSearchActivity<?> search = opened(help, NewHelperSearchActivity.class);
        EditText word = search.findViewById(R.id.cpet_helper_search_search_edit);
        RecyclerView results = search.findViewById(R.id.rv_search_result);
        word.setText("wifi");
        // onEditorAction with IME_ACTION_SEARCH acts as pressing the keyboard's search key.
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results come after the search runs, so the check waits until exactly three are
        // listed.
        AppTestSupport.idleUntil(() -> results.getAdapter().getItemCount() == 3);
        // findContainingItemView turns the matched text into its whole result row, which is the
        // view tapped; its page must mention Wi-Fi.
        results.findContainingItemView(shownText(results, search.getString(com.mm.logic.R.string.fun_dev_manage))).performClick();
        assertTrue(helpPage(opened(search, WebViewActivity.class)).contains("Wi-Fi"));

        // a word no help page holds
        word.setText("zzzz");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A word no help page holds ends with the no-result view shown.
        AppTestSupport.idleUntil(() -> search.findViewById(R.id.ll_no_search_result).isShown());
    }
}
