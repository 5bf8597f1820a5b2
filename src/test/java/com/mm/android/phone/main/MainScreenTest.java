package com.mm.android.phone.main;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.fragment.app.Fragment;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen as the app reaches it: launcher, splash (no app password, the country chosen
 * before), then the screen the splash starts. Its tabs show the page provider's pages; a door-call
 * notification opens the door-call screen; a logout returns to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.WRITE_EXTERNAL_STORAGE");
        // as the splash's country step saves it
        SharedPreferUtility.setCountry(app, "CA");
        // tab pages the process keeps, none yet in a fresh process
        MyApplication.uniSettingFragment = null;
        MyApplication.messageCenterFragment = null;
    }

    private ActivityController<CCTVMainActivity> startMain() throws InterruptedException {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app.getPackageName(), launcher.activityInfo.name);
        SplashActivity<?> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // the splash's chain starts when its device loading, on a background thread, is done
        long end = System.currentTimeMillis() + 60000;
        while (shadowOf(splash).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), started.getComponent().getClassName());
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Fragment shownPage(CCTVMainActivity<?> main) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page.getId() == R.id.main_content_fragment && page.isVisible()) {
                return page;
            }
        }
        return null;
    }

    @Test
    public void launcherReachesTheMainScreenWithItsHomePage() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
        assertTrue(main.findViewById(R.id.main_menu_layout).isShown());
        assertTrue(main.findViewById(R.id.menu_index).isSelected());
        assertTrue(String.valueOf(shownPage(main)), shownPage(main) instanceof HomeFragment);
    }

    @Test
    public void eachTabShowsItsPage() throws Exception {
        CCTVMainActivity<?> main = startMain().get();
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
        shadowOf(app).clearNextStartedActivities();
        main.newIntent(call);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DoorCallingActivity.class.getName(), opened.getComponent().getClassName());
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
        assertEquals(3, opened.getIntExtra("index_type", -1));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        // signed in on the seeded cloud account, as the sign-in screen signs in
        CloudStore.reset();
        boolean[] signedIn = {false};
        ProviderManager.getUserProvider().updateUserLocation("demo@example.com", "Demo1234", 0, 0, true,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        signedIn[0] = msg.what == 1;
                    }
                });
        for (int i = 0; i < 2000 && !signedIn[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(signedIn[0]);
        ActivityController<CCTVMainActivity> main = startMain();
        main.get().findViewById(R.id.menu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        shownPage(main.get()).getView().findViewById(R.id.logined_name).performClick();
        Intent accountPage = shadowOf(main.get()).getNextStartedActivity();
        UserAccountInfoActivity account = Robolectric.buildActivity(UserAccountInfoActivity.class, accountPage).setup().get();

        account.findViewById(R.id.account_logout).performClick();
        Intent backToMain = shadowOf(account).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), backToMain.getComponent().getClassName());
        shadowOf(app).clearNextStartedActivities();
        main.newIntent(backToMain);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(ProviderManager.getUserProvider().isLogin());
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, opened).setup().get();
        assertTrue(login.findViewById(R.id.login_username).isShown());
    }
}
