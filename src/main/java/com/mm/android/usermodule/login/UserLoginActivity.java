/*
 * Runs the account login screen: it checks the typed credentials, reads an optional GPS fix, and
 * submits account, password and coordinates through the user provider. If that first attempt
 * returns a null error or code 2031, it retries once through a second platform login. On success,
 * cloud type 1 dispatches a success bundle and events straight away; other platforms first run an
 * update check that decides between an upgrade dialog and routing to the main screen. Third-party
 * auth codes arrive as main-thread EventBus events and reuse the same location login with a
 * "token/" account. The login button's enabled state is shared by input validation and the loading
 * indicator, so every failure path hides loading and then recomputes the button.
 */
package com.mm.android.usermodule.login;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.account.FacebookAuthResultEvent;
import com.mm.android.mobilecommon.eventbus.event.account.LoginEvent;
import com.mm.android.mobilecommon.eventbus.event.account.WeiXinAuthResultEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.ParameterUtils;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.register.UserVerificationActivity;
import com.mm.android.usermodule.utils.AccountFunctionSpec;
import com.mm.android.usermodule.utils.UserPrefsKey;
import com.mm.android.usermodule.widget.UMLCAlertDialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered under this route path so the screen can be opened through ARouter; the activity also
 * receives focus changes from its two custom edit fields.
 */
@Route(path = "/UserModule/activity/UserLoginActivity")
public class UserLoginActivity extends BaseFragmentActivity implements ClearPasswordEditText.IFocusChangeListener {
    public static final String TAG = UserLoginActivity.class.getSimpleName();

    private ClearPasswordEditText usernameEdit;
    private ClearPasswordEditText passwordEdit;
    private TextView forgetPwdView;

    private LinearLayout loginLayout;
    private TextView loginText;
    private TextView errorTipView;
    private View emailDivider;
    private View passwordDivider;
    private View backButton;
    private TextView mustRegisterView;
    private View lastCosArea;
    private CornerRectImageView lastCosLogo;
    /**
     * Set only by a successful register or reset round trip in onActivityResult, then forwarded in
     * the success bundle built by dispatchLoginSuccess.
     */
    private boolean needChangeNickName = false;

    /**
     * Value of the "from" extra, -1 when the extra is absent; it is passed along in every bundle
     * handed to the app provider.
     */
    private int fromSource;
    /**
     * Read from the FORCE_LOGIN extra; when true the back button is hidden and onKeyDown consumes
     * key presses.
     */
    private boolean forceLogin;
    /**
     * Held in a field so the optional upgrade dialog's button listeners can dismiss it.
     */
    private AlertDialog updateDialog;
    /**
     * True when the app provider reports cloud type 1; it selects the success path in
     * handleLoginResult and the spec value for register and reset.
     */
    private boolean isCloudPlatform;

    /**
     * Shared click handler that dispatches on view id; the login entry also hides the keyboard
     * after submitting.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.login_login) {
                login();
                hideSoftKeyBoard();
            } else if(id == R.id.login_forget) {
                openForgetPasswordVerify();
            } else if(id == R.id.title_back) {
                onBackPressed();
            } else if(id == R.id.title_direct_btn) {
                openRegister();
            }
        }
    };

    private ClearPasswordEditText.ITextChangeListener textChangeListener = new ClearPasswordEditText.ITextChangeListener() {
        @Override
        public void beforeChanged(EditText editView, CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(EditText editView, CharSequence s, int start, int befor, int count) {

        }

        // Both fields recompute the button state after every edit, so the button follows whether
        // both fields hold text.
        @Override
        public void afterChanged(EditText editView, Editable s) {
            int viewId = editView.getId();
            if (viewId == R.id.login_username) {
                updateLoginButtonState();
            } else if (viewId == R.id.login_password) {
                updateLoginButtonState();
            }
        }
    };

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView mView, int actionId, KeyEvent event) {// 软键盘的前往/完成键触发登录
            // Requiring the login layout to be enabled puts the keyboard action under the same
            // rule as the button, including the block while loading. Returning false lets the
            // field handle any other action itself.
            if (loginLayout.isEnabled() && (actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_DONE)) {
                InputMethodManager inputMethodManager = (InputMethodManager) mView.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(mView.getApplicationWindowToken(), 0);
                    login();
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * Test hook: if any of the three test extras is present, it fills both fields from them and
     * logs in at once. It runs after initUserName, so these values replace the remembered account.
     */
    private void initScript() {
        if (getIntent() != null && getIntent().getExtras() != null
                && (getIntent().getExtras().get("test_account") != null
                || getIntent().getExtras().get("test_password") != null
                || getIntent().getExtras().get("test_host") != null)) {
            String username = (String) getIntent().getExtras().get("test_account");
            String password = (String) getIntent().getExtras().get("test_password");
            String host = (String) getIntent().getExtras().get("test_host");
            LogUtil.d(TAG, "in UserLoginActivity.initScript, username:" + username);
            passwordEdit.setText(password);
            usernameEdit.setText(username);
            login();
        }
    }

    private void initTitle() {
        backButton = findViewById(R.id.title_back);
        backButton.setOnClickListener(clickListener);
        ((TextView)findViewById(R.id.title_name)).setText(R.string.user_module_welcome);
        findViewById(R.id.title_direct_btn).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.title_direct_btn)).setText(R.string.user_pwd_login_register);
        findViewById(R.id.title_direct_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Prefills the last account unless it contains "weixin/" or "token/". This keeps third-party
     * logins, which loginThirdAccount sends as "token/" plus a name, out of the field.
     */
    private void initUserName() {
        String accountName = ProviderManager.getUserProvider().getUsername();
        LogUtil.d(TAG, "in UserLoginActivity.initUserName, username:" + accountName);
        if (accountName != null && !accountName.contains("weixin/") && !accountName.contains("token/")) {
            usernameEdit.setText(accountName);
        }
    }

    /**
     * Both fields must be non-empty; this is the only check that enables the login button.
     */
    private boolean isInputValid() {
        boolean usernameValid = !TextUtils.isEmpty(usernameEdit.getText().toString());
        boolean passwordValid = !TextUtils.isEmpty(passwordEdit.getText().toString());
        return usernameValid && passwordValid;
    }

    /**
     * Second-chance login, used when the location login fails with a null error or code 2031. It
     * switches the network type to 100 and re-initializes the SaaS service, then submits. On
     * failure it sets type 101 back, re-initializes again and reports the error. It leaves loading
     * as the caller set it, and it never falls back again, so the retry cannot loop.
     */
    final void loginLechangePlatform(final String account, final String password, final boolean isNeedAutoLogin) {
        LogUtil.d(TAG, "login Lechange Platform is enter");
        ProviderManager.getAppProvider().setNetworkType(100);
        ProviderManager.getSaasService().init(ProviderManager.getAppProvider().getPushToken(), "phone","", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);
        // This path always sends coordinates 0,0.
        double[] gpsLocation = {0,0};
        ProviderManager.getUserProvider().updateUserLocation(account
                , password, gpsLocation[0], gpsLocation[1], isNeedAutoLogin, new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                // Skips all UI work if the screen is already closing when the reply arrives.
                if (isFinishing()) {
                    return;
                }
                if (msg.what == 1) {
                    handleLoginResult((UniUserInfo) msg.obj);
                } else {
                    // Sets type 101 back before reporting; onResume uses the same value.
                    ProviderManager.getAppProvider().setNetworkType(101);
                    ProviderManager.getSaasService().init(ProviderManager.getAppProvider().getPushToken(), "phone","", "", "", UIUtils.getAppVersionName(getApplicationContext()), 1);
                    showLoading(false);
                    updateLoginButtonState();
                    handleLoginError((BusinessException) msg.obj);
                }
            }
        });
    }

    /**
     * Ends a login: it notifies the app provider, routes to the main activity only for a message
     * login or a re-entry, posts a LoginEvent with an empty string, and finishes with result code
     * 10087.
     */
    private void navigateToMainAndFinish() {
        ProviderManager.getAppProvider().onLoginFinished();
        Bundle extras = getIntent().getExtras();
        // A message login forwards all launch extras to the main activity; a re-entry opens it
        // with no extras.
        if (ParameterUtils.checkIsMessageLogin(extras)) {
            Postcard postcard = ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath");
            postcard.with(extras);
            postcard.navigation();
        } else if(ParameterUtils.checkIsReEntry(extras)){
            ARouter.getInstance().build("/MainModule/activity/CCTVMainActivityPath").navigation();
        }

        EventBus.getDefault().post(new LoginEvent(""));
        setResult(10087);
        finish();
    }

    /**
     * Hides any earlier tip first, then picks one output by error code. 22001 shows the inline
     * tip, reading the error description as a failure count. 2026 opens the shared alert dialog.
     * Any other code becomes a toast.
     */
    final void handleLoginError(BusinessException be) {
        errorTipView.setVisibility(View.INVISIBLE);
        if (be.errorCode == 22001) {
            this.showPasswordErrorTip(be.errorDescription);
        } else if (be.errorCode == 2026) {
            UMLCAlertDialogUtil.showAlertDialog(this, "Login");
        } else {
            toast(UniBusinessErrorTip.getErrorTip(be, this, new int[0]));
        }
    }

    /**
     * Cloud type 1 finishes here: it hides loading and dispatches the success bundle without
     * closing the screen. Other platforms record the login time and keep loading shown until
     * checkUpdate's reply.
     */
    final void handleLoginResult(UniUserInfo userInfo) {
        if (isCloudPlatform) {
            showLoading(false);
            updateLoginButtonState();
            dispatchLoginSuccess(userInfo);
        } else {
            ProviderManager.getMessageProvider().setLoginTime(System.currentTimeMillis());
            checkUpdate();
        }
    }

    /**
     * compareVersion decides the outcome: 0 continues to main, 1 offers an optional update, 2
     * forces one. Any other value does nothing, and checkUpdate has already hidden loading.
     */
    private void handleVersionCheck(AppVersionInfo appVersionInfo) {
        int version = ProviderManager.getAppProvider().compareVersion(appVersionInfo);
        if (version == 0) {
            navigateToMainAndFinish();
        } else if (version == 1) {
            showUpgradeDialog(appVersionInfo);
        } else if (version == 2) {
            showForcedUpgradeDialog(appVersionInfo);
        }
    }

    /**
     * Called after every showLoading(false), because that call re-enables the button even when a
     * field is empty. Alpha 0.5 gives the disabled look and 1.0 the enabled one.
     */
    final void updateLoginButtonState() {
        loginLayout.setEnabled(isInputValid());
        if (isInputValid()) {
            loginText.setAlpha(1.0F);
            loginLayout.setAlpha(1.0F);
        } else {
            loginText.setAlpha(0.5F);
            loginLayout.setAlpha(0.5F);
        }
    }

    final void showLoading(boolean bshow) {
        if (bshow) {
            showProgressDialog(R.layout.common_progressdialog_layout);
        } else {
            dismissProgressDialog();
        }
        // Disabling the button while loading also blocks the keyboard action, since the editor
        // listener checks isEnabled.
        this.loginLayout.setEnabled(!bshow);
    }

    /**
     * Parses the message as a failure count; anything that is not a number counts as 0. Example:
     * "1" or "abc" gives the incorrect-credentials text, "3" gives the forget-password hint, and
     * "5" or more gives the locked text. Every branch clears the password.
     */
    private void showPasswordErrorTip(String message) {
        errorTipView.setVisibility(View.VISIBLE);
        int errorCount = 0;
        try {
            errorCount = Integer.valueOf(message);
        } catch (Exception e) {
        }
        String errorMessage ;
        if (errorCount < 2) {
            errorMessage = getString(R.string.user_pwd_login_incorrect_username_or_password);
            passwordEdit.setText("");
        } else if (errorCount >= 2 && errorCount < 5) {
            errorMessage = getString(R.string.user_pwd_login_get_password_by_forget_pwd_when_login_failed);
            passwordEdit.setText("");
        } else {
            errorMessage = getString(R.string.user_pwd_login_account_locked);
            passwordEdit.setText("");
        }
        errorTipView.setText(errorMessage);
    }

    /**
     * Exchanges a third-party code for login info, then logs in through the location path. It
     * sends "token/" plus the returned username as the account and the token as the password, with
     * auto-login off. Loading stays on into that second step; a failure here hides it and shows a
     * toast.
     */
    private void loginThirdAccount(final UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String code) {
        showLoading(true);
        ProviderManager.getUserProvider().loginByThirdAccount(thirdAccountType, code, new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                if (msg.what == 1) {
                    UniLoginInfo loginInfo = (UniLoginInfo) msg.obj;
                    String account = "token/" + loginInfo.getUsername();
                    loginWithLocation(account, loginInfo.getToken(), false);
                } else {
                    showLoading(false);
                    updateLoginButtonState();
                    BusinessException e = (BusinessException) msg.obj;
                    toast(UniBusinessErrorTip.getErrorTip(e, UserLoginActivity.this, new int[0]));
                }
            }
        });
    }

    /**
     * Uses the first engineer rank with a non-empty picture path and loads it into the logo. With
     * no ranks or no paths the whole area is hidden. Example: paths "", "a.png", "b.png" give
     * "a.png".
     */
    private void loadLastCosLogo() {
        String picPathStr = "";
        int i = 0;
        final List<ShowEngineerRankBean> rank = ProviderManager.getDMSSMainProvider().getEngineerRanks();
        if (rank != null && rank.size() > 0) {
            while (i < rank.size()) {
                if (!TextUtils.isEmpty(rank.get(i).getPicPath())) {
                    picPathStr = rank.get(i).getPicPath();
                    break;
                }
                i++;
            }
        }

        if (!TextUtils.isEmpty(picPathStr)) {
            LogHelper.d("blue", "picPath = " + picPathStr, null);
            lastCosArea.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picPathStr, lastCosLogo);
        } else {
            lastCosArea.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the must-register notice only when the must_register_dcloud extra is true.
     */
    private void initMustRegister() {
        boolean isMustRegisterD = getIntent().getBooleanExtra("must_register_dcloud", false);
        int vis = isMustRegisterD ? View.VISIBLE : View.GONE;
        mustRegisterView.setVisibility(vis);
    }

    /**
     * Called with forceLogin: true hides the back button, false shows it.
     */
    private void setBackVisible(boolean force) {
        if (force) {
            backButton.setVisibility(View.GONE);
        } else {
            backButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads both fields with surrounding whitespace trimmed and always asks for auto-login;
     * loginWithLocation decides how the request is sent.
     */
    private void login() {
        String userAccount = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        loginWithLocation(userAccount,password,true);

    }

    /**
     * Without fine-location permission it shows an explanation naming the app_name metadata value
     * and requests permission only from that dialog's button. A refusal logs in with 0,0, and a
     * grant reads the last GPS fix first. With permission already held it reads the fix and logs
     * in at once. Every branch shows loading and handles the reply the same way: success goes to
     * handleLoginResult, a null error or 2031 retries through loginLechangePlatform, and anything
     * else hides loading and reports.
     */
    private void loginWithLocation(final String account, final String password,final boolean isNeedAutoLogin){
            if(!HiPermission.checkPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)){
                String packageName;
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                    // If the package lookup fails the name becomes an empty string, so the tip
                    // still formats.
                    packageName = info.metaData.getString("app_name");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    packageName = "";
                }
                String permissionTip = String.format(getString(R.string.permission_gps_tips), packageName);
                new CommonAlertDialog.Builder(this)
                        .setMessage(permissionTip)
                        .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {

                                // The close and finish hooks do nothing; only deny and grant
                                // submit the login.
                                HiPermission.create(UserLoginActivity.this).checkSinglePermission(Manifest.permission.ACCESS_FINE_LOCATION, new PermissionCallback() {
                                    @Override
                                    public void onClose() {

                                    }

                                    @Override
                                    public void onFinish() {

                                    }

                                    @Override
                                    public void onDeny(String permission, int position) {
                                        // A refusal still logs in, sending 0,0 where the position
                                        // would go.
                                        Toast.makeText(UserLoginActivity.this, R.string.permission_refused_tips, Toast.LENGTH_LONG).show();
                                        double[] gpsLocation = {0, 0};
                                        showLoading(true);
                                        ProviderManager.getUserProvider().updateUserLocation(account
                                                , password, gpsLocation[0], gpsLocation[1], isNeedAutoLogin, new LCBusinessHandler(UserLoginActivity.this) {
                                            @Override
                                            public void handleBusiness(Message msg) {
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                if (msg.what == 1) {
                                                    handleLoginResult((UniUserInfo) msg.obj);
                                                } else {
                                                    BusinessException error = (BusinessException) msg.obj;
                                                    // Because a null error takes the fallback,
                                                    // handleLoginError below always receives a non-null
                                                    // exception.
                                                    if (error == null || error.errorCode == 2031) {
                                                        loginLechangePlatform(account, password, isNeedAutoLogin);
                                                        return;
                                                    }
                                                    showLoading(false);
                                                    updateLoginButtonState();
                                                    handleLoginError((BusinessException) msg.obj);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onGuarantee(String permission, int position) {
                                        double[] gpsLocation = {0, 0};
                                        try {
                                            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                                            // Only the GPS provider is read. If it is off, neither
                                            // location permission is held, or there is no last
                                            // fix, the coordinates stay 0,0.
                                            if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                                if (ContextCompat.checkSelfPermission(UserLoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                                        ContextCompat.checkSelfPermission(UserLoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                                } else {
                                                    Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                                    if (location != null) {
                                                        // The int cast drops the fraction toward zero, so
                                                        // longitude 116.39 is sent as 116.0 and latitude
                                                        // -33.87 as -33.0.
                                                        gpsLocation[0] = (int) location.getLongitude();
                                                        gpsLocation[1] = (int) location.getLatitude();
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            // Any failure while reading location is logged, and
                                            // the login continues with whatever coordinates were
                                            // already set.
                                            e.printStackTrace();
                                        }

                                        showLoading(true);
                                        ProviderManager.getUserProvider().updateUserLocation(account
                                                , password, gpsLocation[0], gpsLocation[1], isNeedAutoLogin, new LCBusinessHandler(UserLoginActivity.this) {
                                            @Override
                                            public void handleBusiness(Message msg) {
                                                if (isFinishing()) {
                                                    return;
                                                }
                                                if (msg.what == 1) {
                                                    handleLoginResult((UniUserInfo) msg.obj);
                                                } else {
                                                    BusinessException error = (BusinessException) msg.obj;
                                                    if (error == null || error.errorCode == 2031) {
                                                        loginLechangePlatform(account, password, isNeedAutoLogin);
                                                        return;
                                                    }
                                                    showLoading(false);
                                                    updateLoginButtonState();
                                                    handleLoginError((BusinessException) msg.obj);
                                                }
                                            }
                                        });

                                    }
                                });


                            }
                        }).show();

            }else {

                // Permission already held: the same location read as the grant path, then an
                // immediate submit.
                double[] gpsLocation = {0, 0};
                try {
                    LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        } else {
                            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                gpsLocation[0] = (int) location.getLongitude();
                                gpsLocation[1] = (int) location.getLatitude();
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                showLoading(true);
                ProviderManager.getUserProvider().updateUserLocation(account
                        , password, gpsLocation[0], gpsLocation[1], isNeedAutoLogin, new LCBusinessHandler(UserLoginActivity.this) {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            return;
                        }
                        if (msg.what == 1) {
                            handleLoginResult((UniUserInfo) msg.obj);
                        } else {
                            BusinessException error = (BusinessException) msg.obj;
                            // A null error or 2031 hands off to the second platform login without
                            // hiding loading, since that path keeps the indicator running.
                            if (error == null || error.errorCode == 2031) {
                                loginLechangePlatform(account, password, isNeedAutoLogin);
                                return;
                            }
                            showLoading(false);
                            updateLoginButtonState();
                            handleLoginError((BusinessException) msg.obj);
                        }
                    }
                });

            }
    }

    /**
     * Order matters: the remembered account is filled before the test hook so test values win, and
     * the force flag is read before the back button's visibility is set.
     */
    private void initData() {
        initUserName();

        initScript();

        forceLogin = getIntent().getBooleanExtra("FORCE_LOGIN", false);
        setBackVisible(forceLogin);
        initMustRegister();

        loadLastCosLogo();

        String logoutMsg = getIntent().getStringExtra("logoutMsg");
        if (logoutMsg != null && !"".equals(logoutMsg)) {
            toast(logoutMsg);
        }
    }

    /**
     * Builds the title and fields. Special builds on HUAWEI devices get a shorter header layout.
     * The username hint depends on whether the current country supports phone accounts.
     */
    private void initView() {
        initTitle();

        setupViews();

        String theManufacturer = Build.MANUFACTURER;
        // 特定版本且手机是华为的，则修改部分布局
        if (ProviderManager.getDMSSLocalDataProvider().isSpecialVersion()
                && "HUAWEI".equalsIgnoreCase(theManufacturer)) {
            RelativeLayout loginbg = (RelativeLayout) findViewById(R.id.login_bg);
            RelativeLayout.LayoutParams loginbgParams = (RelativeLayout.LayoutParams) loginbg.getLayoutParams();
            // The header becomes 100dp high and the show area gets a 50dp top margin, both
            // converted to pixels for the screen density.
            loginbgParams.height = UIUtils.dip2px(this, 100.0F);
            loginbg.setLayoutParams(loginbgParams);
            RelativeLayout showares = (RelativeLayout) findViewById(R.id.show_area);
            RelativeLayout.LayoutParams shoaresParams = (RelativeLayout.LayoutParams) showares.getLayoutParams();
            shoaresParams.topMargin = UIUtils.dip2px(this, 50.0F);
            showares.setLayoutParams(shoaresParams);
        }

        if (CountryHelper.supportPhone(ProviderManager
                .getApiAccountCustomProvider().getCountry(this))) {
            usernameEdit.setHint(R.string.please_input_email_or_phone);
        } else {
            usernameEdit.setHint(R.string.user_pwd_login_please_input_phone_or_email);
        }
    }

    /**
     * Looks up the views the rest of the screen uses; it must run before initView and initData,
     * which read these fields.
     */
    private void findViews() {
        usernameEdit = findViewById(R.id.login_username);
        passwordEdit = findViewById(R.id.login_password);
        forgetPwdView = (TextView)findViewById(R.id.login_forget);
        loginLayout = (LinearLayout) findViewById(R.id.login_login);
        // Starts with the disabled look; the alpha changes only when updateLoginButtonState runs.
        loginLayout.setAlpha(0.5F);
        loginText = (TextView) findViewById(R.id.login_login_text);
        errorTipView = (TextView)findViewById(R.id.login_error_tip);
        emailDivider = findViewById(R.id.devide_line_below_email);
        passwordDivider = findViewById(R.id.devide_line_below_passwd);
        mustRegisterView = (TextView) findViewById(R.id.must_register_d);
        lastCosArea = findViewById(R.id.last_cos_area);
        lastCosLogo = (CornerRectImageView) findViewById(R.id.last_cos_logo);
        TextView lastCosName =(TextView) findViewById(R.id.last_cos_name);
    }

    /**
     * Reads the launch source and the platform, and registers the user preference keys for cloud
     * type 1. It then binds views, configures them and loads data, in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmss_user_module_login_activity);
        this.fromSource = getIntent().getIntExtra("from", -1);
        int platform = ProviderManager.getAppProvider().getCloudType();
        isCloudPlatform = platform == 1;
        if (isCloudPlatform) {
            ProviderManager.getAppProvider().setUserPrefsKeys(UserPrefsKey.PREFS_NAME, UserPrefsKey.PREFS_KEY);
        }
        findViews();
        initView();
        initData();

        LogUtil.d(TAG, "UserLoginActivity, create over...");
    }

    /**
     * Once the reply arrives it always hides loading and recomputes the button. A failed check is
     * handled like an up-to-date version and continues to the main screen.
     */
    private void checkUpdate() {
        LogUtil.d(TAG, "login:    LoginFragment checkUpdate start:" + System.currentTimeMillis());
        ProviderManager.getAppProvider().checkUpdate(new LCBusinessHandler(this) {
            @Override
            public void handleBusiness(Message msg) {
                if (isFinishing()) {
                    return;
                }
                showLoading(false);
                updateLoginButtonState();
                if (msg.what == 1) {
                    AppVersionInfo appVersionInfo = (AppVersionInfo) msg.obj;
                    handleVersionCheck(appVersionInfo);
                } else {
                    navigateToMainAndFinish();
                }
            }
        });
    }

    /**
     * Non-cancelable dialog whose only action shows a toast, returns result 10089 and closes the
     * login screen, so there is no way on to the main screen from here.
     */
    private void showForcedUpgradeDialog(final AppVersionInfo appVersionInfo) {
        AlertDialog alertDialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme).create();
        alertDialog.show();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        // The layout goes on the window after show(), because an AlertDialog installs its own
        // content when it is first shown.
        alertDialog.getWindow().setContentView(R.layout.user_module_dialog_foreced_upgrade);
        View forcedView = alertDialog.getWindow().findViewById(R.id.update_forced);
        if (forcedView != null) {
            forcedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toast(R.string.app_version_update_start_update);
                    setResult(10089);
                    finish();
                }
            });
        }
    }

    /**
     * The message is the update-content label followed by the version's update text. Back and
     * outside touches cannot dismiss the dialog, and both buttons dismiss it and continue to the
     * main screen.
     */
    private void showUpgradeDialog(final AppVersionInfo appVersionInfo) {
        StringBuffer msg = new StringBuffer();
        msg.append(getString(R.string.app_version_update_update_content));
        msg.append(appVersionInfo.getUpdateInfo());
        updateDialog = new AlertDialog.Builder(this, R.style.NoTitleAppBaseTheme)
            .setTitle(getString(R.string.app_version_update_software_update))
            .setMessage(msg.toString())
            .setPositiveButton(getString(R.string.app_version_update_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateDialog.dismiss();
                    navigateToMainAndFinish();
                }
            })
            .setNegativeButton(getString(R.string.app_version_update_not_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateDialog.dismiss();
                    navigateToMainAndFinish();
                }
            }).create();
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.show();
    }

    /**
     * Starts password reset with request code 1, prefilled with the typed account or an empty
     * string; onActivityResult handles the reply. The spec's first argument is 1073741824 for
     * cloud type 1 and 0 otherwise.
     */
    private void openForgetPasswordVerify() {
        UserVerificationActivity.startForResetPassword(UserLoginActivity.this, AccountFunctionSpec.makeSpec(isCloudPlatform ? 1073741824 : 0, 1),
                TextUtils.isEmpty(usernameEdit.getText().toString()) ? "" : usernameEdit.getText().toString(), 1);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Built like the reset call, but the spec's second argument is 0; request code 1 is shared, so
     * onActivityResult handles both.
     */
    private void openRegister() {
        UserVerificationActivity.startForRegister(UserLoginActivity.this, AccountFunctionSpec.makeSpec(isCloudPlatform ? 1073741824 : 0, 0),
                1);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

    /**
     * Configures both fields: touches are dropped while another window covers them, copying is
     * allowed, and the password gets a visibility toggle and the default typeface.
     */
    private void setupViews() {
        usernameEdit.setFilterTouchesWhenObscured(true);
        passwordEdit.setFilterTouchesWhenObscured(true);
        usernameEdit.setCopyAble(true);
        passwordEdit.setCopyAble(true);
        passwordEdit.setNeedEye(true);
        passwordEdit.setTypeface(Typeface.DEFAULT);

        // Username filter built from a pattern for characters other than letters, digits, -, _, @
        // and ., with a 64-character cap.
        InputFilter[] usernameFilters = new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"),
                new InputFilter.LengthFilter(64)};
        usernameEdit.setFilters(usernameFilters);

        // Only the password field has the keyboard action listener, so go or done on the username
        // field does not log in.
        passwordEdit.setOnEditorActionListener(editorActionListener);

        // Password filter built from a pattern over letters, digits and a punctuation set, with a
        // 32-character cap.
        InputFilter[] passwordFilters = new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)};
        passwordEdit.setFilters(passwordFilters);

        loginLayout.setOnClickListener(clickListener);
        forgetPwdView.setOnClickListener(clickListener);
        usernameEdit.setTextChangeListener(textChangeListener);
        passwordEdit.setTextChangeListener(textChangeListener);
        usernameEdit.setOnFocusChangeEXListener(this);
        passwordEdit.setOnFocusChangeEXListener(this);
    }

    /**
     * Runs on the main thread. Unbind actions and empty tokens are ignored; any other token hides
     * the tip and starts a third-party login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptFacebookAuthCode(FacebookAuthResultEvent event) {
        if(event.getAction() == "facebook_unbind") {
            return;
        }
        String accessToken = event.getCode();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        errorTipView.setVisibility(View.INVISIBLE);
        loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Facebook, accessToken);
    }

    /**
     * Handled like the token event above, but for the WeiXin code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptWeiXinAuthCode(WeiXinAuthResultEvent event) {
        String code = event.getCode();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        errorTipView.setVisibility(View.INVISIBLE);
        loginThirdAccount(UniAccountUniversalInfo.ThirdAccountType.Weixin, code);
    }

    /**
     * Registers the one broadcast action that onReceive handles.
     */
    @Override
    protected IntentFilter createBroadCast() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.mm.android.lcxw.login.IsIpVisable");
        return mFilter;
    }

    /**
     * When country selection is active and the cloud type is 100, sets the network type to 101 and
     * re-initializes the SaaS service. A failed second-platform login applies the same reset.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume is enter isDCloudSelectCountry:"+ProviderManager.getDMSSLocalDataProvider().isDCloudSelectCountry()+
                "--getCurrentPlatform:"+ ProviderManager.getAppProvider().getCloudType());

        if(ProviderManager.getDMSSLocalDataProvider().isDCloudSelectCountry()
                && ProviderManager.getAppProvider().getCloudType() == 100){
            ProviderManager.getAppProvider().setNetworkType(101);
            ProviderManager.getSaasService().init(ProviderManager.getAppProvider().getPushToken(), "phone","", "", "", UIUtils.getAppVersionName(this), 1);
        }
    }

    /**
     * Request code 1 matches the register and reset starters. On success it fills in the returned
     * account and original password, sets needChangeNickName, and logs in automatically.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            errorTipView.setVisibility(View.INVISIBLE);
            UniAccountUniversalInfo uniAccountUniversalInfo = (UniAccountUniversalInfo) intent.getExtras().getSerializable("USER_VERIFICATION_PARAMETER");
            usernameEdit.setText(uniAccountUniversalInfo.getAccount());
            passwordEdit.setText(uniAccountUniversalInfo.getOriginalPassword());
            needChangeNickName = true;
            login();
            hideSoftKeyBoard();
        }

    }

    /**
     * Stores the broadcast's IsIpVisable flag in preferences, false if the extra is missing.
     */
    @Override
    protected void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        if ("com.mm.android.lcxw.login.IsIpVisable".equals(intent.getAction())) {
            boolean isIpVisable = intent.getBooleanExtra("IsIpVisable", false);
            PreferencesHelper.getInstance(this).set("IsIpVisable", isIpVisable);
        }
    }

    /**
     * The first_login preference reports a first login only once. When it reads false, it is set
     * and isFirstLogin is true; later calls read true and report false. The bundle also carries
     * the entry URL, the launch source and the nickname flag. It goes to the app provider and into
     * a GoLoginSuccessEvent, posted after a LoginSuccessEvent with no payload.
     */
    private void dispatchLoginSuccess(UniUserInfo loginInfo) {
        boolean isFirstLogin = PreferencesHelper.getInstance(this).getBoolean("first_login");
        if (!isFirstLogin) {
            PreferencesHelper.getInstance(this).set("first_login", true);
            isFirstLogin = true;
        } else {
            isFirstLogin = false;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("isFirstLogin", isFirstLogin);
        bundle.putString("serviceAddressInfo", loginInfo.getEntryUrl());
        bundle.putInt("from", fromSource);
        bundle.putBoolean("needChangeNickName", needChangeNickName);

        ProviderManager.getAppProvider().handleIntent(this, bundle);
        EventBus.getDefault().post(new LoginSuccessEvent(null));
        EventBus.getDefault().post(new GoLoginSuccessEvent(bundle));
    }

    /**
     * With forceLogin set, every key press is consumed here and the default key handling does not
     * run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (forceLogin) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When launched after a logout, back hands control to the app provider with the launch source
     * instead of closing; otherwise it behaves as usual. The title back button also comes here.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().getBooleanExtra("logout", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", fromSource);
            ProviderManager.getAppProvider().handleIntent(this, bundle);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Swaps the two divider colors: the focused field's divider gets the main background color and
     * the other divider gets the list-line color. Losing focus sets the opposite pair.
     */
    @Override
    public void onClearPasswordEditTextFocusChange(View v, boolean rvs) {
        LogHelper.d(TAG, "UserLoginActivity.onClearPasswordEditTextFocusChange, view:"
                + ((ClearPasswordEditText)v).getId() + ", hasFocus:" + rvs, null);

        int viewId = ((ClearPasswordEditText)v).getId();
        if (rvs) {
            if (viewId == R.id.login_username) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            } else if (viewId == R.id.login_password) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
            }
        } else {
            if (viewId == R.id.login_username) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
            } else if (viewId == R.id.login_password) {
                passwordDivider.setBackgroundColor(getResources().getColor(R.color.color_common_all_list_line_bg));
                emailDivider.setBackgroundColor(getResources().getColor(R.color.color_common_default_main_bg));
            }
        }
    }

    /**
     * An AuthErrorEvent ends any loading, restores the button state and shows a failure toast.
     */
    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        if (baseEvent instanceof AuthErrorEvent) {
            showLoading(false);
            updateLoginButtonState();
            toast(R.string.mobile_common_bec_account_save_icon_fail);
        }
    }

}
