/*
 * Keeps the signed-in account for the app as a lazily built singleton. login turns a user name and
 * password into an account through the SaaS service, loads the user profile, and persists the
 * name, the AES-encrypted password, the session id, the platform and the profile to preferences.
 * Getters read through in-memory caches (cachedUserName, cachedPassword, userInfo) that fall back
 * to preferences, so any code that writes those preference keys must also reset or update the
 * matching cache. Profile edits such as changeCountry and changeNickName call the SaaS service
 * first and change userInfo only on success. The finally block of login queues a pool task that
 * loads the server list and starts the P2P client, whether the login succeeded or failed.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.P2pServerInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.AESHelper;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.utils.UserPrefsKey;

import java.util.List;

public class AccountManager implements IAccountManager {

    /**
     * In-memory copy of the current profile. Null means getUserInfo must reload it from the
     * USER_DATA preference. logout and resetAccount set it to null, and saveUserInfo replaces it.
     */
    private UniUserInfo userInfo = null;

    /**
     * Caches of the stored user name and the decrypted password. A null or empty value counts as a
     * miss and makes the getters read preferences again, so saveCredentials and logout clear both
     * to force a reload.
     */
    private String cachedUserName;
    private String cachedPassword;

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile AccountManager instance;
    /**
     * Application context taken when the singleton is built. Every preference access here uses it,
     * except updateIconMd5, which fetches the context again.
     */
    private Context context = ProviderManager.getAppProvider().getAppContext();

    private AccountManager() {
    }

    /**
     * Stores the start default view setting from the profile config JSON. This happens only when
     * the config is non-empty, the cloud type is 101, and the user provider's user info also has a
     * non-empty config.
     */
    private void applyConfig(String config) {
        if (StringUtils.notNullNorEmpty(config)) {
            if (ProviderManager.getAppProvider().getCloudType() == 101 &&
                    !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserInfo().getConfig())) {
                UpdatePhoneConfig phoneConfig = JsonUtil.parseJSON(config, UpdatePhoneConfig.class);
                if (StringUtils.notNullNorEmpty(phoneConfig.getStartDefaultViewSetting())) {
                    saveStartDefaultView(phoneConfig.getStartDefaultViewSetting());
                }
            }
        }
    }

    private void saveStartDefaultView(String config) {
        DssConfigPreferencesUtils.getInstance(context).setStartDefaultViewSetting(config);
    }

    /**
     * The outer check avoids locking once the instance exists. The inner check, taken under the
     * lock, stops two threads that both saw null from creating two instances.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * Logs in again with the stored pair, in the form login last saved it, so no MD5 step runs.
     * hasParseToken is true, so error code 11 keeps the stored account. If either value is empty
     * it returns false without any network call.
     */
    public boolean autoLogin(double latitude, double longitude) throws BusinessException {
        String userName = getUserName();
        String password = getPassword();
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return false;
        } else {
            UniUserInfo userInfo = login(userName, password, latitude, longitude, false, true);
            return (null != userInfo);
        }
    }

    /**
     * 清除密码保存数据
     */
    public void logout() {
        // USER_NAME_HELP is kept, so after the caches are reset getUserName still returns the last
        // stored name, while getPassword returns "".
        setLoginState(false);
        clearPassword();
        userInfo = null;
        clearProviderAccount();
        cachedUserName = null;
        cachedPassword = null;
    }

    /**
     * 清除密码
     */
    public void clearPassword() {
        // Overwrites the entry with an empty string, which hasSavedPassword and getPassword treat
        // as no password.
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", "");
        cachedPassword = null;
    }

    /**
     * 清除姓名
     */
    public void clearRealName() {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", "");
    }

    public void clearProviderAccount() {
        // Resets the provider credentials to the default pair from UserPrefsKey rather than
        // leaving them empty.
        ProviderManager.getAppProvider().saveCredentials(UserPrefsKey.DEFAULT_ACCOUNT, UserPrefsKey.DEFAULT_PASSWORD);
    }

    public boolean hasSavedPassword() {
        // This reads the encrypted password entry.
        String password = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        return !TextUtils.isEmpty(password);
    }

    /**
     * 登录
     *
     * @param userName      账号
     * @param password      密码
     * @param latitude      纬度
     * @param longitude     经度
     * @param isPwdAccount  是否为密码账号，密码将做MD5处理
     * @param hasParseToken 为true时，错误码为11不清除登录账号
     */
    public UniUserInfo login(String userName, String password, double latitude, double longitude, boolean isPwdAccount, boolean hasParseToken) throws BusinessException {
        // userName must be non-null. shownName keeps the name as passed in, minus any "token/" prefix,
        // before the password branch rewrites userName. It is used only to pick the display name
        // saved below.
        String shownName = userName.replace("token/", "");
        // These locals shadow the field. The field changes only through saveUserInfo further down.
        UniUserInfo userInfo = null;
        UniLoginInfo token = null;
        try {
            // Password accounts: the name gets an account\ prefix and the password is MD5-hashed.
            // The pair is set as provider credentials before the SaaS query, then both are swapped
            // for the token account the server returns. Example: "alice" with "pw" becomes
            // "account\alice" plus the lowercase MD5 hash, then "token/<server name>" plus the
            // server token.
            if (isPwdAccount) {
                userName = "account\\" + userName;
                password = MD5Helper.encodeToLowerCase(password);
                // A null hash returns null without throwing. The finally block still runs, with
                // the prefixed name and a null password.
                if (password == null) {
                    return null;
                }

                setProviderAccount(userName, password);
                // On cloud type 101 the profile query returns the token and the full profile
                // together. userInfo is therefore kept and the location query below is skipped.
                // Other cloud types get only login info here.
                if (ProviderManager.getAppProvider().getCloudType() == 101) {
                    userInfo = ProviderManager.getSaasService().queryUserProfile(10000);
                    // The real-name pair is saved under the bare name, with the account\ prefix
                    // removed, together with the MD5 password.
                    saveRealNameCredentials(userName.replace("account\\", ""), password);
                    userName = "token/" + userInfo.getUsername();
                    password = userInfo.getToken();
                    // The session id is both persisted to preferences and pushed to the app
                    // provider.
                    saveSessionId(userInfo.getSessionId());
                    setSessionId(userInfo.getSessionId());
                } else {
                    token = ProviderManager.getSaasService().queryLoginInfo(10000);
                    saveRealNameCredentials(userName.replace("account\\", ""), password);
                    userName = "token/" + token.getUsername();
                    password = token.getToken();
                    saveSessionId(token.getSessionId());
                    setSessionId(token.getSessionId());
                }
            }
            LogUtil.d("AccountManager", "setLoginClient username:" + userName);
            // Non-password logins reach this line with the caller's name and password unchanged,
            // for example a stored "token/..." pair from autoLogin.
            setProviderAccount(userName, password);

            int timeZone = TimeUtils.getTimeZone();

            // Runs for every non-password login, and for password logins on any cloud type other
            // than 101.
            if (userInfo == null || ProviderManager.getAppProvider().getCloudType() != 101) {
                userInfo = ProviderManager.getSaasService().queryUserByLocation(timeZone, latitude, longitude, 10000);
            }
            LogUtil.d("AccountManager", "openUserToken = " + userInfo.getOpenUserToken() + "--getPhone:" + userInfo.getPhone());
            saveUserInfo(userInfo);
            // Stores the final pair, which is the token form for password accounts, and resets
            // both caches so getUserName and getPassword reload it.
            saveCredentials(userName, password);
            applyConfig(userInfo.getConfig());
            int currentPlatform = ProviderManager.getAppProvider().getCloudType();
            saveLoginPlatform(currentPlatform);

            // Example: a non-password "token/bob@x" saves "bob@x" as the display name.
            // "token/12345" from a non-password login leaves the previous display name in place.
            if (shownName.contains("@") || isPwdAccount) {
                PreferencesHelper.getInstance(context).set("USER_NAME_SHOW_HELP", shownName);
            }

            setLoginState(true);
            return userInfo;
        } catch (BusinessException businessException) {
            // Error code 11 with hasParseToken true is the only case that keeps the provider
            // account. Every other failure resets it to the defaults, and the exception is always
            // rethrown.
            if (hasParseToken && !(businessException.errorCode == 11)) {
                clearProviderAccount();
                setLoginState(false);
            } else if (!hasParseToken) {
                clearProviderAccount();
                setLoginState(false);
            }
            throw businessException;
        } finally {
            // Runs on success, on the null-hash return and on failure. The app provider therefore
            // receives whatever userName and password hold at that point.
            ProviderManager.getAppProvider().setLoginAccount(userName, password);
            // Copies into finals because the anonymous Runnable can capture only effectively final
            // locals, and userName and password are reassigned above.
            final String finalUserName = userName;
            final String finalPassword = password;
            // P2P setup runs on the shared pool, so login returns without waiting for the
            // server-list query.
            com.mm.android.usermodule.provider.ThreadPool.submit(new Runnable() {
                @Override
                public void run() {
                    P2pServerInfo p2pInfo = new P2pServerInfo();
                    List<ServerInfo> list = null;
                    try {
                        // Prefers the P2P provider's list and queries the service only when that
                        // list is null or empty. A fetched non-empty list is stored back. On a
                        // BusinessException the trace is printed, list may stay null, and P2P
                        // setup is then skipped.
                        list = ProviderManager.getP2pProvider().getServerList();
                        if (list == null || list.size() == 0) {
                            list = ProviderManager.getSaasService().queryServerList(15000);
                        }
                        if (list != null && list.size() > 0) {
                            ProviderManager.getP2pProvider().setServerList(list);
                        }
                    } catch (BusinessException ex) {
                        ex.printStackTrace();
                    }

                    if (list != null) {
                        String pssIp = "";
                        int pssPort = 0;
                        // The last "p2p" and the last "pss" entries win. Without a pss entry,
                        // pssIp and pssPort stay "" and 0, and without a p2p entry p2pInfo stays
                        // as constructed.
                        for (ServerInfo serverInfo : list) {
                            if (serverInfo == null) {
                                continue;
                            }

                            if (serverInfo.getType().equals("p2p")) {
                                p2pInfo.setIp(serverInfo.getIp());
                                p2pInfo.setPort(serverInfo.getPort());
                            } else if (serverInfo.getType().equals("pss")) {
                                pssIp = serverInfo.getIp();
                                pssPort = serverInfo.getPort();
                            }
                        }

                        String account = finalUserName;
                        // In P2P login mode 0, a token account has "token/" replaced by a fixed
                        // path prefix; for example, "token/bob" becomes that prefix followed by
                        // "bob". Other names pass through unchanged. In any other mode an empty
                        // name and a constant password are passed.
                        if (ProviderManager.getAppProvider().getP2pLoginMode() == 0) {
                            String name = account.startsWith("token/") ? "LeChange\\Base\\phone\\lcbaseapp\\" + account.replace("token/", "") : account;
                            ProviderManager.getAppProvider().initP2pServer(p2pInfo.getIp(), p2pInfo.getPort(), pssIp, pssPort, name, finalPassword);
                        } else {
                            ProviderManager.getAppProvider().initP2pServer(p2pInfo.getIp(), p2pInfo.getPort(), pssIp, pssPort, "", "YOUR_P2P_PASSWORD");
                        }
                    }
                }
            });
        }
    }

    /**
     * Kept under the USER_REAL_* keys, separate from the login pair in USER_NAME_HELP and
     * USER_PSW_HELP. The password is encrypted with AESHelper using userName.
     */
    public void saveRealNameCredentials(String userName, String password) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", userName);
        String encryPassword = AESHelper.encrypt(password, userName);
        PreferencesHelper.getInstance(context).set("USER_REAL_PSW_HELP", encryPassword);
    }

    /**
     * 保存登录平台
     *
     * @param platForm 平台
     */
    public void saveLoginPlatform(int platForm) {
        PreferencesHelper.getInstance(context).set("user_login_platform", platForm);
    }

    /**
     * 获取平台
     *
     * @return 平台
     */
    public int getLoginPlatform() {
        // Returns 100 when no platform has been saved.
        return PreferencesHelper.getInstance(context).getInt("user_login_platform", 100);
    }

    /**
     * 保存登录用户名
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void saveCredentials(String userName, String password) {
        // The password is encrypted with the name saved beside it, and getPassword passes that
        // same name back to AESHelper.decrypt. The caches are cleared so the next reads pick up
        // the new pair.
        PreferencesHelper.getInstance(context).set("USER_NAME_HELP", userName);
        String encryPassword = AESHelper.encrypt(password, userName);
        PreferencesHelper.getInstance(context).set("USER_PSW_HELP", encryPassword);
        cachedUserName = null;
        cachedPassword = null;
    }

    /**
     * 保存实名姓名
     *
     * @param userName 用户名
     */
    public void saveRealName(String userName) {
        PreferencesHelper.getInstance(context).set("USER_REAL_NAME_HELP", userName);
    }

    /**
     * 保存当前用户信息
     *
     * @param userInfo 用户信息
     */
    public void saveUserInfo(UniUserInfo userInfo) {
        // Replaces the in-memory profile and stamps the stored previous country onto it before
        // persisting. The passed object is modified, so the caller's reference sees the new
        // pre-country too.
        this.userInfo = userInfo;
        userInfo.setPreCountry(getPreCountry());
        PreferencesHelper.getInstance(context).setObject("USER_DATA", this.userInfo);
    }

    /**
     * 获取用户登陆用户名
     *
     * @return 用户当前登陆的用户名
     */
    public String getUserName() {
        String userName;
        // An empty cache counts as a miss, so an empty stored name is read again on every call.
        if (!TextUtils.isEmpty(cachedUserName)) {
            userName = cachedUserName;
        } else {
            userName = PreferencesHelper.getInstance(context).getString("USER_NAME_HELP");
            cachedUserName = userName;
        }

        return userName;
    }

    public String getPreCountry() {
        return PreferencesHelper.getInstance(context).getString("user_pre_country", "");
    }

    /**
     * 获取保存密码
     *
     * @return 保存的密码
     */
    public String getPassword() {
        // The name is needed for decryption, so with no user name this returns "" even when a
        // password is stored.
        String userName = getUserName();
        if (TextUtils.isEmpty(userName)) {
            return "";
        }
        if (!TextUtils.isEmpty(cachedPassword)) {
            return cachedPassword;
        } else {
            String value = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
            if (TextUtils.isEmpty(value)) {
                return "";
            }
            String password = AESHelper.decrypt(value, userName);
            // Caches the decrypted value. A null or empty result is recomputed on the next call.
            cachedPassword = password;
            return password;
        }
    }

    /**
     * 获取当前登陆用户信息
     *
     * @return 用户信息
     */
    public UniUserInfo getUserInfo() {
        // When nothing usable is stored, a new empty UniUserInfo is used and cached. This method
        // therefore never returns null, and getUserId and the other getters can call it directly.
        if (userInfo != null)
            return userInfo;
        Object storedUser = PreferencesHelper.getInstance(context).getObject("USER_DATA", new UniUserInfo());

        if (storedUser instanceof UniUserInfo) {
            userInfo = (UniUserInfo) storedUser;
        } else {
            userInfo = new UniUserInfo();
        }
        return userInfo;
    }

    @Override
    public long getUserId() {
        return getUserInfo().getUserId();
    }

    @Override
    public String getEmail() {
        return getUserInfo().getEmail();
    }

    @Override
    public String getPhone() {
        return getUserInfo().getPhone();
    }

    @Override
    public String getCountry() {
        return getUserInfo().getCountry();
    }

    @Override
    public void updateIconMd5(String md5) {
        // Reads the field directly rather than calling getUserInfo, so nothing is loaded from
        // storage. The field is then written to USER_DATA as it stands.
        if (userInfo != null && userInfo.getUserIcon() != null) {
            userInfo.getUserIcon().lastMD5 = md5;
        }
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).setObject("USER_DATA", userInfo);
    }

    @Override
    public AccountCancellationInfo queryCancellationInfo(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderManager.getSaasService().queryAccountCancelStatus(info, 10000);
    }

    @Override
    public boolean checkAccount(String pwdAccount) throws BusinessException {
        return ProviderManager.getSaasService().checkAccount(pwdAccount, 10000);
    }

    @Override
    public String getVerifyCode(UniAccountUniversalInfo numberInfo) throws BusinessException {
        return ProviderManager.getSaasService().getVerifyCode(numberInfo, 10000);
    }

    @Override
    public boolean isAccountAvailable(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderManager.getSaasService().checkAccountAvailable(info, 10000);
    }

    @Override
    public boolean isAccountVerified(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderManager.getSaasService().checkAccountVerified(info, 10000);
    }

    @Override
    public boolean isAccountBound(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderManager.getSaasService().checkAccountBound(info, 10000);
    }

    @Override
    public boolean isAccountRegistered(UniAccountUniversalInfo info) throws BusinessException {
        return ProviderManager.getSaasService().checkAccountRegistered(info, 10000);
    }

    @Override
    public boolean isThirdPartyBound(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String account) throws BusinessException {
        return ProviderManager.getSaasService().checkThirdPartyBound(thirdAccountType, account, 10000);
    }

    @Override
    public boolean modifyPassword(String oldPassword, String newPassword) throws BusinessException {
        return ProviderManager.getSaasService().modifyPassword(oldPassword, newPassword, 10000);
    }

    @Override
    public List<UniClientLoginInfo> getLoginRecords() throws BusinessException {
        return ProviderManager.getSaasService().queryClientLoginList(10, 10000);
    }

    @Override
    public UniUserInfo changeCountry(String country) throws BusinessException {
        // On success the old country is saved as the previous country, both in preferences and on
        // the object, before it is overwritten; saveUserInfo reads that pre-country back. The
        // field is returned, so with no profile in memory the result is null even on success.
        boolean result = ProviderManager.getSaasService().modifyCountry(country, 10000);
        if (result && userInfo != null) {
            savePreCountry(userInfo.getCountry());
            userInfo.setPreCountry(userInfo.getCountry());

            userInfo.setCountry(country);
            saveCountry(country);
            saveUserInfo(userInfo);
        }
        return userInfo;
    }

    @Override
    public UniUserInfo changeNickName(String nickName) throws BusinessException {
        boolean result = ProviderManager.getSaasService().modifyNickName(nickName, 10000);
        // Like changeCountry, it updates only a profile already in memory and returns the field,
        // which may be null.
        if (result && userInfo != null) {
            userInfo.setNickName(nickName);
            saveUserInfo(userInfo);
        }
        return userInfo;
    }

    @Override
    public AccountCancellationInfo getCancellationInfo() throws BusinessException {
        return ProviderManager.getSaasService().queryAccountCancellation(30000);
    }

    @Override
    public UniUserInfo refreshUserInfo() throws BusinessException {
        // getUserInfo returns the object just saved, because saveUserInfo set the field.
        UniUserInfo userInfo = ProviderManager.getSaasService().queryUserInfo(10000);
        saveUserInfo(userInfo);
        return getUserInfo();
    }

    @Override
    public UniUserInfo changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount) throws BusinessException {
        boolean ret = ProviderManager.getSaasService().bindAccountIdentity(oldAccount, newAccount, 10000);
        // On success the old identity is blanked and the new one set. When both have the same type
        // the second build overwrites the first; for example, phone to phone just stores the new
        // number. The real name becomes the new account.
        if (ret) {
            if (oldAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = buildUserWithPhone("");
            } else {
                userInfo = buildUserWithEmail("");
            }
            if (newAccount.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = buildUserWithPhone(newAccount.getAccount());
            } else {
                userInfo = buildUserWithEmail(newAccount.getAccount());
            }
            saveRealName(newAccount.getAccount());
        }
        return getUserInfo();
    }

    @Override
    public boolean updateAccountBinding(UniAccountUniversalInfo info, String verifyCode) throws BusinessException {
        return ProviderManager.getSaasService().updateAccountBinding(info, verifyCode, 10000);
    }

    @Override
    public UniUserInfo loadUserByAccount(UniAccountUniversalInfo accountInfo) throws BusinessException {
        // A failed bind returns a new empty UniUserInfo and leaves the current profile untouched.
        // A successful bind writes the account into the current profile through buildUserWithPhone
        // or buildUserWithEmail.
        boolean ret = ProviderManager.getSaasService().bindAccount(accountInfo, 10000);
        UniUserInfo userInfo;
        if (ret) {
            if (accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
                userInfo = buildUserWithPhone(accountInfo.getAccount());
            } else {
                userInfo = buildUserWithEmail(accountInfo.getAccount());
            }
        } else {
            userInfo = new UniUserInfo();
        }
        return userInfo;
    }

    @Override
    public UniUserInfo updateUserWithAccount(UniAccountUniversalInfo universalInfo) throws BusinessException {
        // Copies only the id, nickname, country and icon from the server record into the current
        // profile. The phone or email is then taken from the request, not the response.
        UniUserInfo userInfo = ProviderManager.getSaasService().queryUserByAccount(universalInfo, 10000);
        UniUserInfo curUser = getUserInfo();
        curUser.setUserId(userInfo.getUserId());
        curUser.setNickName(userInfo.getNickName());
        curUser.setCountry(userInfo.getCountry());
        curUser.setUserIcon(userInfo.getUserIcon());
        String account = universalInfo.getAccount();
        if (universalInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            curUser.setPhone(account);
        } else {
            curUser.setEmail(account);
        }
        saveUserInfo(curUser);
        return curUser;
    }

    @Override
    public UniLoginInfo thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String account) throws BusinessException {
        UniLoginInfo loginInfo = ProviderManager.getSaasService().queryThirdPartyLogin(thirdAccountType, account, 10000);
        // Only the session id is applied. Unlike login, nothing is persisted and no profile is
        // saved.
        if (loginInfo != null) {
            setSessionId(loginInfo.getSessionId());
        }
        return loginInfo;
    }

    @Override
    public UniUserInfo buildUserWithPhone(String phoneNumber) {
        // Edits the current profile in place, loading it if needed, and persists it. Nothing is
        // sent to the server; buildUserWithEmail and buildUserWithIcon work the same way.
        UniUserInfo userInfo = getUserInfo();
        userInfo.setPhone(phoneNumber);
        saveUserInfo(userInfo);
        return userInfo;
    }

    @Override
    public UniUserInfo buildUserWithEmail(String email) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setEmail(email);
        saveUserInfo(userInfo);
        return userInfo;
    }

    @Override
    public UniUserInfo buildUserWithIcon(UniUserInfo.UserIcon userIcon) {
        UniUserInfo userInfo = getUserInfo();
        userInfo.setUserIcon(userIcon);
        saveUserInfo(userInfo);
        return userInfo;
    }

    @Override
    public UniUserInfo fetchUserIcon(String md5) throws BusinessException {
        UniUserInfo.UserIcon icon = ProviderManager.getSaasService().queryUserIcon(md5, 10000);
        // Applies the icon only when one is returned and a profile is already in memory. It
        // returns the field, which may be null.
        if (icon != null && userInfo != null) {
            buildUserWithIcon(icon);
        }
        return userInfo;
    }

    @Override
    public void resetAccount() {
        // Unlike logout, this also clears the real name and leaves cachedUserName as it is, so
        // getUserName may keep returning the cached name.
        setLoginState(false);
        userInfo = null;
        clearPassword();
        clearRealName();
        clearProviderAccount();
    }

    @Override
    public void setSessionId(String sessionId) {
        ProviderManager.getAppProvider().setSessionId(sessionId);
    }

    @Override
    public void saveSessionId(String sessionId) {
        PreferencesHelper.getInstance(context).set("USER_SESSIONID", sessionId);
    }

    @Override
    public String getRealName() {
        return PreferencesHelper.getInstance(context).getString("USER_REAL_NAME_HELP");
    }

    @Override
    public void saveCountry(String country) {
        PreferencesHelper.getInstance(context).set("user_country", country);
    }

    public void savePreCountry(String country) {
        PreferencesHelper.getInstance(context).set("user_pre_country", country);
    }

    public String getShowUserName() {
        return PreferencesHelper.getInstance(context).getString("USER_NAME_SHOW_HELP");
    }

    public String getPlainUserName() {
        // Example: a stored "token/bob" gives "bob".
        return getUserName().replace("token/", "");
    }

    @Override
    public void setLoginState(boolean islogin) {
    }

    @Override
    public void setProviderAccount(String account, String password) {
        ProviderManager.getAppProvider().saveCredentials(account, password);
    }

}
