/*
 * Drives the three video-encryption password presenters against the cloud for one camera: setting
 * a first password, changing it with the old one, and replacing a forgotten one with a mailed
 * code. Each test builds a presenter around the shared Page view, calls it, and waits on awaitTold
 * until the page has recorded the expected callback name. Only then does it ask the cloud through
 * cloudAccepts whether the new password verifies. The order matters because the presenters answer
 * the page asynchronously on the main looper.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionForgetPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionModifyPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionForgetPassword;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionModifyPassword;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IEncryptionPassword;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A cloud camera's video encryption password (the seeded account's 4M0AB12PAZ00001) set, changed
 * and replaced after a verification code, through the password presenters and their cloud models;
 * the cloud then accepts the new password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptionPasswordPresentersTest {
    /**
     * The serial goes with each plain password into getRTSPAuthPassword, both in presenter calls
     * and in cloudAccepts, so the value written and the value checked come from the same pair.
     */
    private static final String CAMERA = "4M0AB12PAZ00001";
    /**
     * JUnit creates a new test instance for each test method, so every test starts with a Page
     * whose told list is empty.
     */
    private final Page page = new Page();

    @Before
    public void signIn() throws Exception {
        // The stores must be open before the seeded account can sign in, which the cloud calls
        // below need.
        openStores();
        signInSeededAccount();
    }

    /**
     * Polls up to 2000 times with a 10 ms sleep each, about 20 seconds, draining the main looper
     * each round so posted presenter callbacks reach the page. If the name never arrives, the
     * assertion fails with the whole told list as its message.
     */
    private void awaitTold(String what) throws InterruptedException {
        for (int i = 0; i < 2000 && !page.told.contains(what); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.told.toString(), page.told.contains(what));
    }

    /**
     * Sends the derived form of the password, not the plain text, to the cloud's verify query and
     * returns its isValid flag.
     */
    private static boolean cloudAccepts(String password) throws Exception {
        return ProviderManager.getSaasService().queryVerifyEncryptInfo(CAMERA,
                StringUtils.getRTSPAuthPassword(password, CAMERA), 15000).isValid();
    }

    private static Intent opened() {
        // The deviceId 7 matches the id the first-password test passes directly, so every
        // presenter addresses the same camera.
        return new Intent().putExtra("devSN", CAMERA).putExtra("deviceId", 7);
    }

    @Test
    public void aFirstPasswordIsSetWithTheTokenOfTheEmptyCheck() throws Exception {
        EncryptionPasswordPresenter<Page, IEncryptionPassword> presenter = new EncryptionPasswordPresenter<>(page);
        // The plain password and its derived form are both passed, and the form is built the same
        // way cloudAccepts builds it.
        presenter.setEncryptionPassword(7, CAMERA, "Cam-pass1", StringUtils.getRTSPAuthPassword("Cam-pass1", CAMERA),
                "SettingPassword", "");
        awaitTold("showSetFailed");

        assertTrue(cloudAccepts("Cam-pass1"));
    }

    @Test
    public void aChangeNeedsTheOldPassword() throws Exception {
        // Sets Cam-pass1 directly through the cloud, passing an empty old password, so the change
        // below starts from a known password whatever an earlier test left.
        ProviderManager.getSaasService().modifyDevicePassword(CAMERA, StringUtils.getRTSPAuthPassword("Cam-pass1", CAMERA), "", 15000);
        EncryptionModifyPasswordPresenter<Page, IEncryptionModifyPassword> presenter = new EncryptionModifyPasswordPresenter<>(page);
        // The presenter reads the camera's serial and id from the intent and must get them before
        // modifyPassword is called.
        presenter.dispatchIntentData(opened());

        // A wrong old password must fail and leave the cloud without Cam-pass2; only then is the
        // right one tried.
        presenter.modifyPassword("Not-it", "Cam-pass2");
        awaitTold("showModifyError");
        assertFalse(cloudAccepts("Cam-pass2"));

        presenter.modifyPassword("Cam-pass1", "Cam-pass2");
        awaitTold("onModifySuccess");
        assertTrue(cloudAccepts("Cam-pass2"));
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheMailedCode() throws Exception {
        UniAccountUniversalInfo account = UniAccountUniversalInfo.createChangeEmailInfo("demo@example.com",
                UniAccountUniversalInfo.Usage.ResetPassword);
        EncryptionForgetPasswordPresenter<Page, IEncryptionForgetPassword> presenter = new EncryptionForgetPasswordPresenter<>(page);
        presenter.dispatchIntentData(opened().putExtra("ACCOUNT_INFO", account));

        // Requesting the code logs the mail under the CloudStandIn tag, which is read once the
        // verify page has been shown.
        presenter.requestResetCode();
        awaitTold("showVerifyPage");
        String mail = ShadowLog.getLogsForTag("CloudStandIn").get(0).msg;
        // Takes the text after the message's last space as the code. For a message ending in "
        // 4821" that is "4821"; with no space, lastIndexOf gives -1 and the whole message is used.
        presenter.resetPassword(mail.substring(mail.lastIndexOf(' ') + 1), "Cam-pass3");
        awaitTold("onPasswordReset");

        assertTrue(cloudAccepts("Cam-pass3"));
    }

    /** The password page as the presenters see it: the names of what they told it. */
    static class Page implements EncryptionPasswordConstract.View, EncryptionModifyPasswordConstract.View,
            EncryptionForgetPasswordConstract.View {
        /**
         * Records each callback's name in call order; awaitTold only checks membership, so
         * duplicates and order do not affect it.
         */
        final List<String> told = new ArrayList<>();

        @Override public void onPasswordSet() { told.add("onPasswordSet"); }
        @Override public void showSetFailed() { told.add("showSetFailed"); }
        @Override public void showModifyError(String errorInfo) { told.add("showModifyError"); }
        @Override public void onModifySuccess() { told.add("onModifySuccess"); }
        @Override public void showEmailAddress(String emailAddress) { told.add("showEmailAddress"); }
        @Override public void showVerifyPage() { told.add("showVerifyPage"); }
        @Override public void showCodeError(String errorMsg) { told.add("showCodeError"); }
        @Override public void onPasswordReset() { told.add("onPasswordReset"); }
        @Override public void showResetSuccess() { told.add("showResetSuccess"); }
        /**
         * All four toast overloads record the same "toast", so a test cannot tell which one fired
         * or what it said.
         */
        @Override public void showToastInfo(int msgId) { told.add("toast"); }
        @Override public void showToastInfo(int msgId, int errorCode) { told.add("toast"); }
        @Override public void showToastInfo(String msg) { told.add("toast"); }
        @Override public void showToastInfo(String msg, int errorCode) { told.add("toast"); }
        /**
         * The progress dialog calls are accepted and ignored, so presenters can show and hide
         * progress without a window.
         */
        @Override public void showProgressDialog(int msgId, boolean cancelable) { }
        @Override public void hideProgressDialog() { }
        @Override public void cancelProgressDialog() { }
        @Override public Context getContextInfo() { return RuntimeEnvironment.getApplication(); }
        /**
         * Always active, so anything a presenter gates on the view being active still reaches the
         * page.
         */
        @Override public boolean isViewActive() { return true; }
    }
}
