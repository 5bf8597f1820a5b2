/*
 * Implements the user interface as a routed provider that forwards nearly every call to the
 * AccountManager singleton, the user API from ProviderManager, or the shared preferences helper.
 * init must run first: it sets accountManager and the RxThread, and any account-backed member
 * called before it throws NullPointerException. Synchronous getters and setters read or store
 * account fields directly, while the asynchronous methods wrap one call in a BaseRxOnSubscribe
 * built with the result handler, start it through rxThread.createThread, and post the outcome as
 * message what 1. Many token and key getters chain down to the stored password, and uninit hands
 * back only the thread.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.okhttp.OKHttpUtils;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IUser;
import com.mm.android.usermodule.utils.UserPrefsKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * ARouter registers this class under this path, so other modules look it up by the string rather
 * than by the class.
 */
@Route(path = "/UserModule/provider/UserProvider")
public class UserProvider implements IUser {
    /**
     * Set by init from AccountManager.getInstance(); every account-backed member reads through
     * this field.
     */
    AccountManager accountManager;
    /**
     * Created in init and passed to uninit; each BaseRxOnSubscribe task built in this class is
     * started with createThread on it.
     */
    RxThread rxThread;

    @Override
    public void init(Context context) {
        // The context argument is not used; the account manager comes from its own singleton
        // accessor.
        accountManager = AccountManager.getInstance();
        rxThread = new RxThread();
    }

    @Override
    public String getUserToken() {
        // Returns the country value held by the account manager.
        return accountManager.getCountry();
    }

    @Override
    public boolean isLoggedIn() {
        // True when either the phone read by getUserNickname or the email is non-empty;
        // TextUtils.isEmpty treats null and "" alike, so a null phone with the email "a@b" still
        // gives true.
        return !TextUtils.isEmpty(getUserNickname()) || !TextUtils.isEmpty(getAccountEmail());
    }

    @Override
    public String getUserPhone() {
        // Reads the stored password field, the same value getToken returns.
        return accountManager.getPassword();
    }

    @Override
    public String getUserNickname() {
        // Backed by the account manager's phone value, which isLoggedIn also checks.
        return accountManager.getPhone();
    }

    @Override
    public String getAccountEmail() {
        return accountManager.getEmail();
    }

    @Override
    public String[] getUserRoles() {
        // A fixed pair of preference key constants, not values read from the account; a new array
        // is built on each call, so a caller changing it affects no one else.
        return new String[]{UserPrefsKey.MOBILE, UserPrefsKey.ICONMD5};
    }

    @Override
    public long getUserId() {
        return accountManager.getUserId();
    }

    @Override
    public String getUserRegion() {
        // The real name, which is also the second entry of getLoginUserNames.
        return accountManager.getRealName();
    }

    @Override
    public int getUserStatus() {
        // The stored login platform number; refreshUserToken compares the login provider's status
        // with 101.
        return accountManager.getLoginPlatform();
    }

    @Override
    public boolean isGuestUser() {
        // Returns the account manager's answer on whether a password is saved.
        return accountManager.hasSavedPassword();
    }

    @Override
    public String getUserAvatarUrl() {
        return accountManager.getUserName();
    }

    @Override
    public String getUserSessionKey() {
        // The shown user name, which is also the first entry of getLoginUserNames.
        return accountManager.getShowUserName();
    }

    @Override
    public String getUserAccessToken() {
        // The plain user name; getUsername(int), getAccount, getCloudAccount and getLoginAccount
        // return the same value.
        return accountManager.getPlainUserName();
    }

    @Override
    public UniUserInfo getUserInfo() {
        return accountManager.getUserInfo();
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, String validCode, Handler resultHandler) {
        // The handler goes both to the base constructor and into doTask, which posts the boolean
        // result itself as message what 1.
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // 10 * 1000 = 10000 is passed as the last argument, the same value each user API
                // call in this class uses.
                boolean changed = ProviderManager.getUserApi().changePassword(oldPassword, newPassword, validCode, 10 * 1000);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, changed);
                    message.sendToTarget();
                }
            }
        };
        // The result reaches the caller only as a message on resultHandler's looper, never as a
        // return value.
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void requestUserSettings(int setting_id, int response_type, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Passes setting_id and response_type straight through to queryImageValidCode and
                // posts the returned UniImageValidCodeInfo.
                UniImageValidCodeInfo validCodeInfo = ProviderManager.getUserApi().queryImageValidCode(setting_id, response_type, 10 * 1000);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, validCodeInfo);
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void logout() {
        // Clears account state through resetAccount only; rxThread is not touched.
        accountManager.resetAccount();
    }

    @Override
    public void loginByPhone(String userName, String password, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Calls modifyPassword with the given name and password and boxes the result with
                // Boolean.valueOf, so obj holds a Boolean.
                boolean modified = accountManager.modifyPassword(userName, password);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, Boolean.valueOf(modified));
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String authCode, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The auth code goes to thirdPartyLogin together with the account type; whatever
                // UniLoginInfo comes back is posted unchanged.
                UniLoginInfo loginInfo = accountManager.thirdPartyLogin(thirdAccountType, authCode);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, loginInfo);
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void bindAccount(UniAccountUniversalInfo accountInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Posts the boxed result of isAccountAvailable for this account info.
                boolean flag = accountManager.isAccountAvailable(accountInfo);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, Boolean.valueOf(flag));
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void verifyAccount(UniAccountUniversalInfo accountInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo info = accountManager.queryCancellationInfo(accountInfo);
                // A null cancellation info sends no message at all, just as a thrown exception
                // does, so a caller must not rely on what 1 always arriving.
                if (info != null && resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, info);
                    message.sendToTarget();
                }
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void bindPhoneNumber(String phone, String validCode) {
        // Stores the phone and code as real-name credentials on the caller's thread, without a
        // task.
        accountManager.saveRealNameCredentials(phone, validCode);
    }

    @Override
    public void saveAccountValues(String account, String password) {
        // Saves the account and password pair on the caller's thread.
        accountManager.saveCredentials(account, password);
    }

    @Override
    public void loginByAccount(UniAccountUniversalInfo accountInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Reports whether the account is registered; obj carries the autoboxed Boolean.
                boolean registered = accountManager.isAccountRegistered(accountInfo);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, registered);
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void unbindAccount(String country) {
        // The country argument is passed to updateIconMd5 unchanged.
        accountManager.updateIconMd5(country);
    }

    @Override
    public void sendVerifyCode(String validCode, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Passes validCode to fetchUserIcon and posts the UniUserInfo it returns.
                UniUserInfo info = accountManager.fetchUserIcon(validCode);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, info);
                    message.sendToTarget();
                }

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void refreshUserToken(Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                String[] platformAndName = ProviderManager.getLoginProvider().getLoginUserNames();
                // A null array from the login provider ends the task with no message sent.
                if (platformAndName != null) {
                    // For example, names {"a", "b"} check "a" at status 100 and "b" at status 101;
                    // at status 101 the array needs at least two entries.
                    String userName = platformAndName[0];
                    // login platform 101 checks the second name
                    if (ProviderManager.getLoginProvider().getUserStatus() == 101) {
                        userName = platformAndName[1];
                    }
                    // Both the names and the status are read from the login provider on the task
                    // thread, and only checkAccount's boolean is posted.
                    boolean result = accountManager.checkAccount(userName);
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(1, result).sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void checkAccountExists(String userName) {
        // Stores the given name as the session id through saveSessionId; nothing is checked or
        // returned.
        accountManager.saveSessionId(userName);
    }

    @Override
    public void checkVerifyCode(String validCode, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Passes validCode to changeNickName and posts the returned user info.
                UniUserInfo uniUserInfo = accountManager.changeNickName(validCode);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, uniUserInfo);
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void registerAccount(UniAccountUniversalInfo accountInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Posts the string that getVerifyCode returns for this account info.
                String validString = accountManager.getVerifyCode(accountInfo);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, validString);
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void updateAccountInfo(UniAccountUniversalInfo accountInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Posts the boxed result of isAccountBound.
                boolean bound = accountManager.isAccountBound(accountInfo);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, Boolean.valueOf(bound));
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void mergeAccounts(UniAccountUniversalInfo phoneInfo, UniAccountUniversalInfo emailInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Both infos go to changeAccount in the order phone, then email, and the returned
                // user info is posted.
                UniUserInfo uniUserInfo = accountManager.changeAccount(phoneInfo, emailInfo);

                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, uniUserInfo);
                    message.sendToTarget();
                }

            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void updateUserLocation(String userName, String pwd, double lat, double lng, boolean flag, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Runs login with the name, password, coordinates and flag; the last argument is
                // always false from this method.
                UniUserInfo uniUserInfo = accountManager.login(userName, pwd, lat, lng, flag, false);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, uniUserInfo);
                    message.sendToTarget();
                }
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void saveUserInfo(UniUserInfo uinfo) {
        // Stores the given user info on the caller's thread.
        accountManager.saveUserInfo(uinfo);
    }

    @Override
    public void setUserRole(int userRole) {
        // Forwards the role number to saveLoginPlatform; getUserStatus reads through
        // getLoginPlatform.
        accountManager.saveLoginPlatform(userRole);
    }

    @Override
    public void reportUserLocation(double latitude, double longitude, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The coordinates go to autoLogin, and its boolean result is posted boxed.
                boolean mflag = accountManager.autoLogin(latitude, longitude);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, Boolean.valueOf(mflag));
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void setUserAlias(String aliasName, String pwd) {
        // Forwards the alias and password to setProviderAccount on the caller's thread.
        accountManager.setProviderAccount(aliasName, pwd);
    }

    @Override
    public void requestUserInfo(Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                AccountCancellationInfo info = accountManager.getCancellationInfo();
                // As in verifyAccount, a null cancellation info means no message is sent.
                if (info != null && resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, info);
                    message.sendToTarget();
                }
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void uninit() {
        // Only rxThread is uninitialised here; account state is left to logout and clearUserCache.
        rxThread.uninit();
    }

    @Override
    public void unbindThirdAccount(UniAccountUniversalInfo accountInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Posts the UniUserInfo that loadUserByAccount returns for this account info.
                UniUserInfo userInfo = accountManager.loadUserByAccount(accountInfo);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, userInfo);
                    message.sendToTarget();
                }
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void resetPassword(UniAccountUniversalInfo accountInfo, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // Posts the boxed result of isAccountVerified.
                boolean verified = accountManager.isAccountVerified(accountInfo);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, Boolean.valueOf(verified));
                    message.sendToTarget();
                }
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void bindThirdAccount(UniAccountUniversalInfo accountInfo, String accountId, Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // accountInfo and accountId both go to updateAccountBinding, and the boolean
                // result is posted boxed.
                boolean updated = accountManager.updateAccountBinding(accountInfo, accountId);
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, Boolean.valueOf(updated));
                    message.sendToTarget();
                }
            }
        };

        rxThread.createThread(baseRxOnSubscribe);
    }

    @Override
    public void clearUserCache() {
        // Calls the account manager's logout, whereas this class's logout calls resetAccount.
        accountManager.logout();
    }

    /**
     * Reads the whole stream into memory and, on success, closes inputStream itself, so the caller
     * must not read from it afterwards.
     */
    private static byte[] readStreamToBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        // Each read fills at most 1024 bytes, so a 2500-byte body takes at least three reads.
        byte[] buffer = new byte[1024];
        int len;
        // stops at end of stream
        while ((len = inputStream.read(buffer)) != -1) {
            // Writes only len bytes, since a read may fill just part of the buffer.
            bytestream.write(buffer, 0, len);
        }
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
        // collected bytes.
        bytestream.close();
        inputStream.close();
        return bytestream.toByteArray();
    }

    @Override
    public void uploadUserFile(final UploadInfo.UploadType uploadType, final byte[] bytes, final Handler resultHandler) {
        new BusinessRunnable(resultHandler) {
            @Override
            public void doBusiness() throws BusinessException {
                // Stays empty if the upload throws IOException, so the handler then receives ""
                // instead of a response body.
                String result = "";
                // First asks the user API for upload info of this type; its address, TLS port and
                // token make up the upload URL.
                UploadInfo uploadInfo = ProviderManager.getUserApi().requestUploadInfo(uploadType, 1, 10 * 1000);
                // The URL is the address, ":", the TLS port, the fixed stream path, the token and
                // "/1", so the token travels in the path.
                String url = uploadInfo.getAddr() + ":" + uploadInfo.getTlsPort() + "/pcs/v1/cloud/pic/upload/stream/" + uploadInfo.getToken() + "/1" ;
                Call call = OKHttpUtils.getOkHttpClientInstance().newCall(OKHttpUtils.getRequest(url, bytes));
                Response response = null;
                try {
                    // OkHttp's execute blocks this thread until the response or an IOException
                    // arrives.
                    response = call.execute();
                    // new String(byte[]) decodes the body with the platform default charset.
                    result = new String(readStreamToBytes(response.body().byteStream()));
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if (response != null) {
                        // Closing the response releases its connection even when reading the body
                        // failed.
                        response.close();
                    }
                }
                // An IOException is only printed, so a message is still sent, carrying the empty
                // result.
                if (resultHandler != null) {
                    Message message = resultHandler.obtainMessage(1, result);
                    message.sendToTarget();
                }
            }
        };
    }

    /**
     * Signed in to the cloud: the account's cloud token is kept.
     */
    @Override
    public boolean isLogin() {
        // A null or "" stored password both read as signed out.
        return !TextUtils.isEmpty(getToken());
    }

    @Override
    public boolean isUserLogin() {
        // Same answer as isLogin.
        return isLogin();
    }

    /**
     * The stored sign-in name ("token/" + the cloud user once signed in).
     */
    @Override
    public String getUsername() {
        return accountManager.getUserName();
    }

    /**
     * The cloud user name without the "token/" prefix, the name the cloud caches are kept under.
     */
    @Override
    public String getUsername(int type) {
        // The type argument is ignored, so every type gives the same plain name.
        return accountManager.getPlainUserName();
    }

    @Override
    public String getAccount() {
        return accountManager.getPlainUserName();
    }

    @Override
    public String getCloudAccount() {
        return accountManager.getPlainUserName();
    }

    @Override
    public String getLoginAccount() {
        return accountManager.getPlainUserName();
    }

    @Override
    public String getCloudEmail() {
        // Same value as getAccountEmail.
        return accountManager.getEmail();
    }

    /**
     * The cloud token: once signed in, the stored password is the token the cloud issued.
     */
    @Override
    public String getToken() {
        return accountManager.getPassword();
    }

    @Override
    public String getAccessToken() {
        // getAccessToken, getCloudToken and getLoginToken all resolve to getToken, so each returns
        // the stored password.
        return getToken();
    }

    @Override
    public String getCloudToken() {
        return getToken();
    }

    @Override
    public String getLoginToken() {
        return getToken();
    }

    /**
     * The key the cached cloud device passwords are encrypted with: the account's cloud token.
     */
    @Override
    public String getDecryptKey() {
        return getToken();
    }

    @Override
    public String getEncryptKey() {
        // The encrypt, device-password, AES and password key getters all chain to getDecryptKey,
        // so each returns the same string as getToken.
        return getDecryptKey();
    }

    @Override
    public String getDevicePasswordKey() {
        return getDecryptKey();
    }

    @Override
    public String getPasswordAesKey() {
        return getDecryptKey();
    }

    @Override
    public String getPasswordKey() {
        return getDecryptKey();
    }

    /**
     * The stored sign-in pair: name, then password (or token).
     */
    @Override
    public String[] getUserNameAndPassword() {
        // Built fresh on each call from two separate reads, so the array always has exactly two
        // entries.
        return new String[]{accountManager.getUserName(), accountManager.getPassword()};
    }

    @Override
    public String[] getLoginParams() {
        // Returns the same pair as getUserNameAndPassword.
        return getUserNameAndPassword();
    }

    /**
     * The names the account was entered with: the shown name (platform 100) and the real name
     * (platform 101).
     */
    @Override
    public String[] getLoginUserNames() {
        // Always two entries, so indexes 0 and 1 both exist.
        return new String[]{accountManager.getShowUserName(), accountManager.getRealName()};
    }

    @Override
    public UniUserInfo getUniUserInfo() {
        // Returns the same object source as getUserInfo.
        return getUserInfo();
    }

    @Override
    public String getLanguage() {
        // When no language is stored the device locale is used, e.g. nothing saved on an English
        // device gives "en".
        String language = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getString("user_language");
        return TextUtils.isEmpty(language) ? Locale.getDefault().getLanguage() : language;
    }

    @Override
    public void setLanguage(String language) {
        // Saved under the same "user_language" key that getLanguage reads; saving "" makes
        // getLanguage fall back to the locale again.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("user_language", language);
    }

    @Override
    public void setImouLC(boolean imouLC) {
        // Stored as a boolean under its own key; nothing in this class reads it back.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("user_imou_lc", imouLC);
    }

    @Override
    public void putUserPref(String key, String value) {
        // Writes any key as a string into the same preferences, so the key "user_language" would
        // overwrite the stored language.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set(key, value);
    }
}
