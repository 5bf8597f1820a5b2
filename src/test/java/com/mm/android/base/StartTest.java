/*
 * Launches the app as a phone's launcher does, resolving the launcher activity through the package
 * manager, and follows the splash's chain of steps under a paused main looper. setUp grants the
 * image and storage permissions before each test, so the storage step passes unless a test denies
 * one again. launch() builds the splash and then polls, idling the looper in 100 ms steps with
 * short real sleeps, until the splash starts an activity or shows a dialog, because the chain
 * waits for a device list loaded on another thread. Each test then feeds the started intents,
 * results and dialogs onward by hand.
 */
package com.mm.android.base;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.base.devicemain.SplashActivity;
import com.mm.android.base.mvp.model.PasswordSettingModel;
import com.mm.android.base.provider.DssPasswordPreferencesProvider;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.android.mobilecommon.utils.CountryHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app started as a phone starts it (the manifest's Application, then its launcher): the splash
 * asks for storage access (a refusal only warns), asks for the app password when one is set and
 * refuses a wrong one, and on a first run asks for the country, then hands over to the main screen;
 * back from the background, the app asks for its password again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the user lets the app read pictures, as the storage step asks
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private SplashActivity launch() throws InterruptedException {
        // Resolving the launcher intent checks that the manifest declares a launcher; its class
        // name is then set on the intent, making the splash's launch explicit.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(app.getPackageName(), launcher.activityInfo.name);
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // the splash's chain starts when the device list, loaded on a thread of its own, is back
        for (int i = 0; i < 400 && shadowOf(splash).peekNextStartedActivity() == null && ShadowDialog.getLatestDialog() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return splash;
    }

    @Test
    public void launcherShowsTheSplash() throws InterruptedException {
        SplashActivity splash = launch();
        assertNotNull(splash.findViewById(com.mm.android.AMCREST2.R.id.splash_width));
        assertNotNull(splash.findViewById(com.mm.android.AMCREST2.R.id.splash_width_bottom));
    }

    @Test
    public void storageIsAskedFirstAndARefusalOnlyWarns() throws InterruptedException {
        // Denying READ_MEDIA_IMAGES while WRITE_EXTERNAL_STORAGE stays granted is enough for the
        // splash to show its storage tip, whose message includes the app name.
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES");
        SplashActivity splash = launch();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(splash.getString(com.mm.logic.R.string.permission_storage_tips, UIUtility.getAppName(splash)),
                ((TextView) tip.findViewById(com.mm.logic.R.id.dialog_message)).getText().toString());

        // The negative button refuses: a toast warns, and the chain goes on to the country screen,
        // started for a result.
        tip.findViewById(com.mm.logic.R.id.dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(splash.getString(com.mm.logic.R.string.permission_refused_tips), ShadowToast.getTextOfLatestToast());
        // the start goes on: a first run asks the country next
        assertEquals(SplashCountrySelectActivity.class.getName(),
                shadowOf(splash).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void appPasswordIsAskedAndAWrongOneRefused() throws InterruptedException {
        // as the app password screen keeps it
        PasswordSettingModel settings = new PasswordSettingModel(app);
        // The password is stored AES-encrypted with the provider's key, as the password screen
        // stores it; with it enabled, the splash asks for it through PwdDialogActivity for a
        // result.
        settings.setPassword(AESHelper.encrypt("2468", DssPasswordPreferencesProvider.AES_KEY));
        settings.setPasswordEnabled(true);

        SplashActivity splash = launch();
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(PwdDialogActivity.class.getName(), asked.intent.getComponent().getClassName());

        PwdDialogActivity dialog = Robolectric.buildActivity(PwdDialogActivity.class, asked.intent).setup().get();
        // Makes the splash the dialog's calling activity, so the dialog runs as the splash started
        // it.
        shadowOf(dialog).setCallingActivity(splash.getComponentName());
        ((EditText) dialog.findViewById(com.mm.logic.R.id.pwd_dialog_input)).setText("1357");
        // A wrong code leaves the dialog open with the error view shown; the right one finishes it
        // with RESULT_OK.
        dialog.findViewById(com.mm.logic.R.id.pwd_dialog_confirm).performClick();
        assertFalse(dialog.isFinishing());
        assertTrue(dialog.findViewById(com.mm.logic.R.id.pwd_dialog_error).isShown());

        ((EditText) dialog.findViewById(com.mm.logic.R.id.pwd_dialog_input)).setText("2468");
        dialog.findViewById(com.mm.logic.R.id.pwd_dialog_confirm).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
    }

    @Test
    public void firstRunAsksTheCountryThenOpensTheMainScreen() throws InterruptedException {
        SplashActivity splash = launch();
        ShadowActivity.IntentForResult asked = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(SplashCountrySelectActivity.class.getName(), asked.intent.getComponent().getClassName());

        SplashCountrySelectActivity countries = Robolectric.buildActivity(SplashCountrySelectActivity.class, asked.intent).setup().get();
        ListView list = countries.findViewById(com.mm.logic.R.id.country_select_list);
        // Initialising CountryHelper makes getCountryName return the name the list shows; the loop
        // finds Canada's row by that name, and row stays -1 if the name is absent.
        CountryHelper.init(countries);
        String canada = CountryHelper.getCountryName("CA");
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (canada.equals(list.getItemAtPosition(i))) {
                row = i;
            }
        }
        // Picking the row stores "CA" as the country and sets RESULT_OK on the country screen.
        shadowOf(list).performItemClick(row);
        assertEquals("CA", SharedPreferUtility.getCountry(app));
        assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());

        // The country result is handed back to the splash by hand; after idling, it starts the
        // main screen with Position "-1" and finishes itself.
        shadowOf(splash).receiveResult(asked.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.mm.android.phone.main.CCTVMainActivity", main.getComponent().getClassName());
        assertEquals("-1", main.getExtras().getString("Position"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returnFromTheBackgroundAsksForThePassword() {
        PasswordSettingModel settings = new PasswordSettingModel(app);
        settings.setPassword(AESHelper.encrypt("2468", DssPasswordPreferencesProvider.AES_KEY));
        settings.setPasswordEnabled(true);
        // Any activity serves here; with a password enabled, stopping and restarting it stands for
        // a return from the background.
        ActivityController<CommonWebViewActivity> page = Robolectric.buildActivity(CommonWebViewActivity.class).setup();

        page.pause().stop();
        page.start();
        // 600 ms of looper time lets posted and delayed work run, after which the password screen
        // has been started with flag true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent asked = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(PwdDialogActivity.class.getName(), asked.getComponent().getClassName());
        assertTrue(asked.getBooleanExtra("flag", false));
    }
}
