/*
 * Declares the account contract in three kinds of method: getters of stored user fields, setters
 * that store the session, country, login state and credentials, and cloud calls that declare
 * BusinessException. A failed cloud call reaches the caller as that exception, not as a null or
 * false result. Checks return a boolean, and profile changes return the updated UniUserInfo. The
 * buildUserWith methods and the setters declare no exception, so callers need no try block for
 * them.
 */
package com.mm.android.usermodule.provider;

import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * The account operations of the user module: the signed-in user's data kept in preferences, and
 * the account calls made to the cloud.
 */
public interface IAccountManager {
    long getUserId();

    String getEmail();

    String getPhone();

    String getCountry();

    void updateIconMd5(String md5);

    /**
     * Takes the account to look up, while getCancellationInfo takes no argument.
     */
    AccountCancellationInfo queryCancellationInfo(UniAccountUniversalInfo info) throws BusinessException;

    boolean checkAccount(String pwdAccount) throws BusinessException;

    String getVerifyCode(UniAccountUniversalInfo numberInfo) throws BusinessException;

    boolean isAccountAvailable(UniAccountUniversalInfo info) throws BusinessException;

    boolean isAccountVerified(UniAccountUniversalInfo info) throws BusinessException;

    boolean isAccountBound(UniAccountUniversalInfo info) throws BusinessException;

    boolean isAccountRegistered(UniAccountUniversalInfo info) throws BusinessException;

    boolean isThirdPartyBound(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String account) throws BusinessException;

    boolean modifyPassword(String oldPassword, String newPassword) throws BusinessException;

    List<UniClientLoginInfo> getLoginRecords() throws BusinessException;

    UniUserInfo changeCountry(String country) throws BusinessException;

    UniUserInfo changeNickName(String nickName) throws BusinessException;

    AccountCancellationInfo getCancellationInfo() throws BusinessException;

    UniUserInfo refreshUserInfo() throws BusinessException;

    UniUserInfo changeAccount(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount) throws BusinessException;

    boolean updateAccountBinding(UniAccountUniversalInfo info, String verifyCode) throws BusinessException;

    UniUserInfo loadUserByAccount(UniAccountUniversalInfo accountInfo) throws BusinessException;

    UniUserInfo updateUserWithAccount(UniAccountUniversalInfo universalInfo) throws BusinessException;

    UniLoginInfo thirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String account) throws BusinessException;

    /**
     * Like the other two buildUserWith methods, this declares no checked exception, unlike
     * fetchUserIcon and loadUserByAccount.
     */
    UniUserInfo buildUserWithPhone(String phoneNumber);

    UniUserInfo buildUserWithEmail(String email);

    UniUserInfo buildUserWithIcon(UniUserInfo.UserIcon userIcon);

    UniUserInfo fetchUserIcon(String md5) throws BusinessException;

    void resetAccount();

    void setSessionId(String sessionId);

    void saveSessionId(String sessionId);

    String getRealName();

    void saveCountry(String country);

    void setLoginState(boolean islogin);

    void setProviderAccount(String account, String password);
}
