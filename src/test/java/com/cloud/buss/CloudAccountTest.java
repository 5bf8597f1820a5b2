/*
 * Drives the real account screens and providers against a local cloud that CloudStore.reset
 * restores before each test, so every test starts from the seeded demo account. Results are
 * awaited by idling the main looper, either in signIn's own sleep loop or through idleUntil and
 * runClockUntil. Verification codes are read back from the log lines the cloud writes under the
 * CloudStandIn tag. Screens are opened by taking the intent a click started and building that
 * activity, so a result one screen returns is handed to the waiting screen by hand with
 * receiveResult.
 */
package com.cloud.buss;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.AMCREST2.R;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.account.UserAccountInfoActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.account.AccountInfoExportActivity;
import com.mm.android.usermodule.bind.UserChangeActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.AccountManager;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.register.UserVerificationStep2Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.mm.android.robolectric.AppTestSupport.forgetLastClick;
import static com.mm.android.robolectric.AppTestSupport.idleUntil;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The seeded account of the cloud stand-in signs in through the user provider as the sign-in
 * screen calls it, and its cloud device list reaches the device cache as the device tab loads it.
 * The account screens: sign-in from the home tab, sign-up and password reset with the mailed code,
 * and the account page's export and deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    /**
     * Runs before each test, so accounts that one test creates, deletes or gives a new password do
     * not reach the next.
     */
    @Before
    public void cloudFromItsSeed() {
        CloudStore.reset();
    }

    /** Signs in as UserLoginActivity does and runs the main looper until the answer arrives. */
    private static Message signIn(String password) throws InterruptedException {
        // The reply is copied with Message.obtain because the looper may recycle the original once
        // handleMessage returns.
        AtomicReference<Message> answer = new AtomicReference<>();
        ProviderManager.getUserProvider().updateUserLocation("demo@example.com", password, 0, 0, true,
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        answer.set(Message.obtain(msg));
                    }
                });
        // Polls at most 2000 rounds of 10 ms, about 20 seconds. Each round sleeps so that
        // background threads can post the reply, then idles the looper to deliver it. On timeout
        // null is returned, and the caller's answer.what then throws.
        for (int i = 0; i < 2000 && answer.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    @Test
    public void seededAccountSignsIn() throws Exception {
        Message answer = signIn("Demo1234");
        // A sign-in that succeeds arrives as what 1 with the user info in obj.
        assertEquals(1, answer.what);
        assertEquals("Demo", ((UniUserInfo) answer.obj).getNickName());
        assertTrue(ProviderManager.getUserProvider().isLogin());
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        Message answer = signIn("Demo12345");
        // A refusal arrives as what 2 with a BusinessException in obj.
        assertEquals(2, answer.what);
        assertEquals(22001, ((BusinessException) answer.obj).errorCode);
        // the count of failed sign-ins (a server-list query an earlier sign-in left running may add one)
        assertTrue(Integer.parseInt(((BusinessException) answer.obj).errorDescription) >= 1);
    }

    @Test
    public void cloudDeviceListReachesTheDeviceCache() throws Exception {
        // The sign-in comes first because the task below needs the access token it leaves behind.
        assertEquals(1, signIn("Demo1234").what);
        // as the device tab's HomePresenter.refreshPage starts it
        String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        // An array, so that the lambda can write into it. executeOnExecutor with Runnable::run
        // does the background work on this thread, and the idle that follows delivers the task's
        // result on the main looper.
        int[] result = {0};
        new DeviceListTask(RuntimeEnvironment.getApplication(), account, ProviderManager.getUserProvider().getAccessToken(),
                r -> result[0] = r).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20000, result[0]);
        List<String> names = new ArrayList<>();
        for (UniDeviceInfo device : ProviderManager.getDeviceCacheProvider().getAllDevices(true, true)) {
            names.add(device.getName());
        }
        assertTrue(names.toString(), names.contains("Front door camera") && names.contains("Shop recorder"));
        // The cache must keep a device's password as well as its name; this serial is one of the
        // seeded devices.
        DeviceEntity camera = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), account).getDeviceBySN("4M0AB12PAZ00001");
        assertEquals("admin123", camera.getRealPwd());
    }

    /** The last verification code the cloud mailed (it writes its mails to the log). */
    private static String mailedCode() {
        // Takes the last word of the newest mail line, so a code mailed later wins over earlier
        // ones; it throws when nothing was mailed yet.
        List<ShadowLog.LogItem> mails = ShadowLog.getLogsForTag("CloudStandIn");
        String mail = mails.get(mails.size() - 1).msg;
        return mail.substring(mail.lastIndexOf(' ') + 1);
    }

    private static String wrongCode() {
        // Always differs from the mailed code: 111111 when the mail says 000000, otherwise 000000,
        // so the refusal path is taken for sure.
        return "000000".equals(mailedCode()) ? "111111" : "000000";
    }

    private static boolean shows(View view, String text) {
        // A matching TextView counts only if isShown is true, meaning it and all its ancestors are
        // visible; a hidden match ends just its own branch, and the search goes on with its
        // siblings.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is on screen
        // and its views can be clicked.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The sign-in screen as the home tab's gotoLogin opens it from the main screen. */
    private static UserLoginActivity openSignIn(CCTVMainActivity<?> main) {
        main.findViewById(R.id.rtv_goto_login).performClick();
        // The click only records the intent; the sign-in activity is built from it here.
        return open(UserLoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Sign-in screen, then its link to the verification screen: account and password, the code is
     * mailed, a wrong one is refused with the cloud's text, the right one returns to the sign-in
     * screen, which signs in with them.
     */
    private static void verify(UserLoginActivity login, int link, String account, String password) throws Exception {
        // link is title_direct_btn for sign-up or login_forget for the password reset; both open
        // the same verification screen.
        login.findViewById(link).performClick();
        // Taken as started for a result, so that the same intent can be handed back to the sign-in
        // screen with receiveResult at the end.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        UserVerificationActivity verification = open(UserVerificationActivity.class, started);
        ((EditText) verification.findViewById(R.id.user_verification_account)).setText(account);
        ((EditText) verification.findViewById(R.id.user_verification_password)).setText(password);
        verification.findViewById(R.id.submit_button).performClick();
        AtomicReference<View> step2 = new AtomicReference<>();
        // The step-two page appears as a fragment once the cloud answers the submit, so this waits
        // until a fragment of that class has its view; earlier finds are kept across rounds.
        idleUntil(() -> {
            for (Fragment page : verification.getSupportFragmentManager().getFragments()) {
                step2.set(page instanceof UserVerificationStep2Fragment ? page.getView() : step2.get());
            }
            return step2.get() != null;
        });
        // The code input's first child is the editable field that the code is typed into.
        EditText code = (EditText) ((ViewGroup) step2.get().findViewById(R.id.vciv_code_input)).getChildAt(0);
        TextView refusal = step2.get().findViewById(R.id.error_tip);
        // A wrong code goes first, to prove that the error tip shows the refusal text before the
        // right code is tried.
        code.setText(wrongCode());
        step2.get().findViewById(R.id.submit_button).performClick();
        idleUntil(refusal::isShown);
        assertEquals("The verification code is wrong", refusal.getText().toString());

        code.setText(mailedCode());
        // Clears the remembered tap, so that a second tap on the same submit button soon after the
        // first is not dropped.
        forgetLastClick();
        step2.get().findViewById(R.id.submit_button).performClick();
        idleUntil(verification::isFinishing);
        // The verification screen's result must be delivered by hand; once it arrives, the sign-in
        // screen signs in with the account and finishes.
        shadowOf(login).receiveResult(started, shadowOf(verification).getResultCode(), shadowOf(verification).getResultIntent());
        idleUntil(login::isFinishing);
    }

    /** The main screen as the splash starts it, the country chosen and location allowed before. */
    private static CCTVMainActivity<?> startMain() {
        SharedPreferUtility.setCountry(RuntimeEnvironment.getApplication(), "CA");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        return open(CCTVMainActivity.class, new Intent());
    }

    @Test
    public void signInFromTheHomeTabBringsTheAccountsCloudDevicesHome() throws Exception {
        CCTVMainActivity<?> main = startMain();
        UserLoginActivity login = openSignIn(main);
        ((EditText) login.findViewById(R.id.login_username)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.login_password)).setText("Demo1234");
        login.findViewById(R.id.login_login).performClick();
        // the home tab drops a device list that comes within the double-click window of the tap;
        // the stand-in cloud answers at once, a phone's network later than that
        forgetLastClick();

        View home = main.getWindow().getDecorView();
        // The camera's name has to be shown on screen, not only stored in the cache.
        runClockUntil(() -> shows(home, "Front door camera"));
        // the recorder's card comes after the camera's, below the screen's edge
        androidx.recyclerview.widget.RecyclerView cards = home.findViewById(R.id.rv_devices_list);
        cards.scrollToPosition(cards.getAdapter().getItemCount() - 1);
        runClockUntil(() -> shows(home, "Shop recorder"));
        // The sign-in screen finishes itself once the sign-in has succeeded.
        assertTrue(login.isFinishing());
        List<String> names = new ArrayList<>();
        for (UniDeviceInfo device : ProviderManager.getDeviceCacheProvider().getAllDevices(true, true)) {
            names.add(device.getName());
        }
        // The alarm hub is checked only in the cache, not on screen.
        assertTrue(names.toString(), names.contains("Front door camera") && names.contains("Shop recorder") && names.contains("Home alarm hub"));
    }

    @Test
    public void signUpCreatesTheAccountWithItsPasswordAndSignsIn() throws Exception {
        verify(openSignIn(startMain()), R.id.title_direct_btn, "newuser@example.com", "Newuser123");

        assertTrue(ProviderManager.getUserProvider().isLogin());
        assertEquals("newuser@example.com", ProviderManager.getUserProvider().getUserInfo().getEmail());
        // true means the cloud knows the account; the deletion test below expects false once the
        // account is deleted.
        assertTrue(ProviderManager.getSaasService().checkAccount("newuser@example.com", 0));
    }

    @Test
    public void aResetPasswordReplacesTheOldOne() throws Exception {
        UserLoginActivity login = openSignIn(startMain());
        ((EditText) login.findViewById(R.id.login_username)).setText("demo@example.com");
        verify(login, R.id.login_forget, "demo@example.com", "Newpass123");

        assertTrue(ProviderManager.getUserProvider().isLogin());
        // The old password must now be refused just as a wrong one is, with the same error code.
        Message old = signIn("Demo1234");
        assertEquals(2, old.what);
        assertEquals(22001, ((BusinessException) old.obj).errorCode);
        assertEquals(1, signIn("Newpass123").what);
    }

    @Test
    public void exportSendsTheAccountDataOnceTheMailedCodeIsRight() throws Exception {
        signInSeededAccount();
        UserAccountInfoActivity page = open(UserAccountInfoActivity.class, new Intent());
        page.findViewById(R.id.account_export_layout).performClick();
        AccountInfoExportActivity export = open(AccountInfoExportActivity.class, shadowOf(page).getNextStartedActivity());
        export.findViewById(R.id.user_account_apply_export).performClick();
        UserChangeActivity change = open(UserChangeActivity.class, shadowOf(export).getNextStartedActivity());
        // The change screen asks for a code when it opens, so this waits for that first mail
        // before any code is typed.
        idleUntil(() -> !ShadowLog.getLogsForTag("CloudStandIn").isEmpty());
        ((EditText) change.findViewById(R.id.user_change_code)).setText(wrongCode());
        change.findViewById(R.id.user_change_confirm).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.user_change_code)).setText(mailedCode());
        // Clears the remembered tap, so that the second tap on confirm is not dropped.
        forgetLastClick();
        change.findViewById(R.id.user_change_confirm).performClick();
        idleUntil(change::isFinishing);
        assertEquals("Your account data was sent to your account.", ShadowToast.getTextOfLatestToast());
        // Success finishes both the code screen and the export screen that opened it.
        assertTrue(export.isFinishing());
        List<ShadowLog.LogItem> mails = ShadowLog.getLogsForTag("CloudStandIn");
        String sent = mails.get(mails.size() - 1).msg;
        // The mail must name the seeded camera's serial, so the sent data includes the account's
        // devices.
        assertTrue(sent, sent.startsWith("account data sent to demo@example.com") && sent.contains("4M0AB12PAZ00001"));
    }

    /** An account without devices, signed up through the cloud as the sign-up screens do, signed in. */
    private static void newAccountSignedIn() throws Exception {
        // Sign-up in the order the screens use: hashed password, code requested, mailed code read
        // back, account verified, then a sign-in with the plain password.
        UniAccountUniversalInfo account = UniAccountUniversalInfo.createChangeEmailInfo("newuser@example.com", UniAccountUniversalInfo.Usage.Register);
        account.setPassword(StringUtils.getAccountPasswd("Newuser123"));
        ProviderManager.getSaasService().getVerifyCode(account, 0);
        account.setValideCode(mailedCode());
        ProviderManager.getSaasService().checkAccountVerified(account, 0);
        AccountManager.getInstance().login("newuser@example.com", "Newuser123", 0, 0, true, false);
    }

    /** The account page's deletion applied for: the dialog that asks to send the code. */
    private static LCAlertDialog deletionAsked(UserAccountInfoActivity page) throws InterruptedException {
        page.findViewById(R.id.account_cancellation_layout).performClick();
        // Idled so that whatever the first click shows is in place before its apply button is
        // looked up on the same activity.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(R.id.user_module_cancellation_apply).performClick();
        AtomicReference<LCAlertDialog> confirm = new AtomicReference<>();
        // The confirm dialog is a fragment that appears after the apply click, so this waits until
        // one of the fragments is an LCAlertDialog.
        idleUntil(() -> {
            for (Fragment shown : page.getSupportFragmentManager().getFragments()) {
                confirm.set(shown instanceof LCAlertDialog ? (LCAlertDialog) shown : confirm.get());
            }
            return confirm.get() != null;
        });
        return confirm.get();
    }

    @Test
    public void aDeletedAccountIsGoneFromTheCloudAndSignedOut() throws Exception {
        newAccountSignedIn();
        UserAccountInfoActivity page = open(UserAccountInfoActivity.class, new Intent());
        // The positive button sends the code and starts the code screen for a result.
        deletionAsked(page).getDialog().findViewById(R.id.dialog_positive).performClick();
        idleUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent started = shadowOf(page).getNextStartedActivityForResult().intent;
        UserChangeActivity change = open(UserChangeActivity.class, started);
        ((EditText) change.findViewById(R.id.user_change_code)).setText(wrongCode());
        change.findViewById(R.id.user_change_confirm).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The verification code is wrong", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the account in place in the cloud.
        assertTrue(ProviderManager.getSaasService().checkAccount("newuser@example.com", 0));

        ((EditText) change.findViewById(R.id.user_change_code)).setText(mailedCode());
        forgetLastClick();
        change.findViewById(R.id.user_change_confirm).performClick();
        idleUntil(change::isFinishing);
        // Handing the result back is what makes the account page sign out and restart the main
        // screen.
        shadowOf(page).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());

        assertFalse(ProviderManager.getSaasService().checkAccount("newuser@example.com", 0));
        assertFalse(ProviderManager.getUserProvider().isLogin());
        Intent back = shadowOf(page).getNextStartedActivity();
        assertEquals(CCTVMainActivity.class.getName(), back.getComponent().getClassName());
        // The main screen is started again with the logout extra set.
        assertTrue(back.getBooleanExtra("logout", false));
    }

    /** With a phone of a phone country beside its email, the deletion's code goes to the phone, and the dialog names the phone. */
    @Test
    public void theDeletionDialogNamesThePhoneTheCodeGoesTo() throws Exception {
        newAccountSignedIn();
        // Binds a phone with its own mailed code, then sets the country, and signs in again so
        // that the session picks up both.
        UniAccountUniversalInfo phone = UniAccountUniversalInfo.createChangePhoneInfo("5551234567", UniAccountUniversalInfo.Usage.Register);
        ProviderManager.getSaasService().getVerifyCode(phone, 0);
        phone.setValideCode(mailedCode());
        ProviderManager.getSaasService().bindAccount(phone, 0);
        ProviderManager.getSaasService().modifyCountry("US", 0);
        AccountManager.getInstance().login("newuser@example.com", "Newuser123", 0, 0, true, false);

        LCAlertDialog confirm = deletionAsked(open(UserAccountInfoActivity.class, new Intent()));
        TextView title = confirm.getDialog().findViewById(R.id.dialog_title);
        // The phone number is masked: 5551234567 keeps its first three and last four digits.
        assertEquals("A verification code was sent to 555****4567", title.getText().toString());
        int mails = ShadowLog.getLogsForTag("CloudStandIn").size();
        confirm.getDialog().findViewById(R.id.dialog_positive).performClick();
        idleUntil(() -> ShadowLog.getLogsForTag("CloudStandIn").size() > mails);
        // Reads the first line logged after the tap, at index mails, so the check sees the mail
        // that this tap caused.
        String sent = ShadowLog.getLogsForTag("CloudStandIn").get(mails).msg;
        assertTrue(sent, sent.startsWith("verification code for 5551234567"));
    }
}
