package com.mm.android.unifiedapimodule.user;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;

/**
 * 用户模块对外提供的接口
 */
public interface IUser extends IBaseProvider {

    /**
     * 请求用户信息
     * @param callback 回调处理器
     */
    void requestUserInfo(Handler callback);

    /**
     * 用户注销
     */
    void logout();

    /**
     * 获取用户手机号
     * @return 用户手机号
     */
    String getUserPhone();

    /**
     * 检查账户是否存在
     * @param accountInfo 账户信息
     */
    void checkAccountExists(String accountInfo);

    /**
     * 保存用户信息
     * @param userInfo 用户信息
     */
    void saveUserInfo(UniUserInfo userInfo);

    /**
     * 更新账户信息
     * @param accountInfo 账户信息
     * @param callback 回调处理器
     */
    void updateAccountInfo(UniAccountUniversalInfo accountInfo, Handler callback);

    /**
     * 是否已登录
     * @return true表示已登录，false表示未登录
     */
    boolean isLoggedIn();

    /**
     * 重置密码
     * @param accountInfo 账户信息
     * @param callback 回调处理器
     */
    void resetPassword(UniAccountUniversalInfo accountInfo, Handler callback);

    /**
     * 获取用户访问令牌
     * @return 访问令牌
     */
    String getUserAccessToken();

    /**
     * 获取用户ID
     * @return 用户ID
     */
    long getUserId();

    /**
     * 注册账户
     * @param accountInfo 账户信息
     * @param callback 回调处理器
     */
    void registerAccount(UniAccountUniversalInfo accountInfo, Handler callback);

    /**
     * 获取用户会话密钥
     * @return 会话密钥
     */
    String getUserSessionKey();

    /**
     * 清除用户缓存
     */
    void clearUserCache();

    /**
     * 绑定账户
     * @param accountInfo 账户信息
     * @param callback 回调处理器
     */
    void bindAccount(UniAccountUniversalInfo accountInfo, Handler callback);

    /**
     * 解绑账户
     * @param accountId 账户ID
     */
    void unbindAccount(String accountId);

    /**
     * 获取用户信息对象
     * @return 用户信息
     */
    UniUserInfo getUserInfo();

    /**
     * 获取用户角色信息
     * @return 角色信息数组
     */
    String[] getUserRoles();

    /**
     * 更改密码
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param confirmPassword 确认密码
     * @param callback 回调处理器
     */
    void changePassword(String oldPassword, String newPassword, String confirmPassword, Handler callback);

    /**
     * 验证账户
     * @param accountInfo 账户信息
     * @param callback 回调处理器
     */
    void verifyAccount(UniAccountUniversalInfo accountInfo, Handler callback);

    /**
     * 获取账户邮箱
     * @return 账户邮箱
     */
    String getAccountEmail();

    /**
     * 上传用户文件
     * @param uploadType 上传类型
     * @param fileData 文件数据
     * @param callback 回调处理器
     */
    void uploadUserFile(UploadInfo.UploadType uploadType, byte[] fileData, Handler callback);

    /**
     * 获取用户头像URL
     * @return 头像URL
     */
    String getUserAvatarUrl();

    /**
     * 获取用户状态
     * @return 用户状态
     */
    int getUserStatus();

    /**
     * 使用手机号登录
     * @param phone 手机号
     * @param code 验证码
     * @param callback 回调处理器
     */
    void loginByPhone(String phone, String code, Handler callback);

    /**
     * 获取用户昵称
     * @return 用户昵称
     */
    String getUserNickname();

    /**
     * 第三方账户绑定
     * @param accountInfo 账户信息
     * @param code 验证码
     * @param callback 回调处理器
     */
    void bindThirdAccount(UniAccountUniversalInfo accountInfo, String code, Handler callback);

    /**
     * 获取用户令牌
     * @return 用户令牌
     */
    String getUserToken();

    /**
     * 发送验证码
     * @param phone 手机号
     * @param callback 回调处理器
     */
    void sendVerifyCode(String phone, Handler callback);

    /**
     * 设置用户角色
     * @param role 角色
     */
    void setUserRole(int role);

    /**
     * 获取用户注册区域
     * @return 注册区域
     */
    String getUserRegion();

    /**
     * 检查验证码是否有效
     * @param code 验证码
     * @param callback 回调处理器
     */
    void checkVerifyCode(String code, Handler callback);

    /**
     * 检查是否为游客用户
     * @return true表示是游客，false表示不是
     */
    boolean isGuestUser();

    /**
     * 请求用户设置信息
     * @param settingId 设置索引
     * @param responseType 设置类型
     * @param callback 回调处理器
     */
    void requestUserSettings(int settingId, int responseType, Handler callback);

    /**
     * 绑定手机号
     * @param phone 手机号
     * @param code 验证码
     */
    void bindPhoneNumber(String phone, String code);

    /**
     * 合并账户
     * @param sourceAccount 源账户
     * @param targetAccount 目标账户
     * @param callback 回调处理器
     */
    void mergeAccounts(UniAccountUniversalInfo sourceAccount, UniAccountUniversalInfo targetAccount, Handler callback);

    /**
     * 刷新用户令牌
     * @param callback 回调处理器
     */
    void refreshUserToken(Handler callback);

    /**
     * 通过第三方验证码登录
     * @param thirdAccountType 第三方账户类型
     * @param authCode 第三方验证码
     * @param callback 回调处理器
     */
    void loginByThirdAccount(UniAccountUniversalInfo.ThirdAccountType thirdAccountType, String authCode, Handler callback);

    /**
     * 设置用户别名
     * @param userId 用户ID
     * @param alias 用户别名
     */
    void setUserAlias(String userId, String alias);

    /**
     * 解绑第三方账户
     * @param accountInfo 账户信息
     * @param callback 回调处理器
     */
    void unbindThirdAccount(UniAccountUniversalInfo accountInfo, Handler callback);

    /**
     * 通过账户登录
     * @param accountInfo 账户信息
     * @param callback 回调处理器
     */
    void loginByAccount(UniAccountUniversalInfo accountInfo, Handler callback);

    /**
     * 更新用户位置信息
     * @param userName 用户名
     * @param pwd 密码
     * @param lat 纬度
     * @param lng 经度
     * @param flag 开关
     * @param callback 回调处理器
     */
    void updateUserLocation(String userName, String pwd, double lat, double lng, boolean flag, Handler callback);

    /**
     * 上报位置信息
     * @param latitude 纬度
     * @param longitude 经度
     * @param callback 回调处理器
     */
    void reportUserLocation(double latitude, double longitude, Handler callback);

    boolean isLogin();

    boolean isUserLogin();

    String getUsername();

    String getUsername(int type);

    String getAccount();

    String getLoginAccount();

    String getCloudAccount();

    String getCloudEmail();

    String getToken();

    String getAccessToken();

    String getCloudToken();

    String getLoginToken();

    String getLanguage();

    String getEncryptKey();

    String getDecryptKey();

    String getPasswordKey();

    String getPasswordAesKey();

    String getDevicePasswordKey();

    String[] getLoginParams();

    String[] getLoginUserNames();

    String[] getUserNameAndPassword();

    UniUserInfo getUniUserInfo();

    void saveAccountValues(String account, String password);

    void setImouLC(boolean imouLC);

    void setLanguage(String language);

    void putUserPref(String key, String value);
}
