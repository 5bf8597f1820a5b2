/*
 * Declares the operations a provider (an IBaseProvider) offers for working with the cloud side of
 * the app: accounts, device adding and sharing, device and channel settings, alarm-host (Arc)
 * setup, messages, records and rings. Each call hands back its result as a plain return value, or
 * nothing, instead of through a callback, so the calling thread waits until the method returns.
 * Nearly every method ends with an int, usually named timeout, though some name it requestId, page
 * or give it a letter. Reads and writes pair up by type, as with queryLightTimeSection and
 * setLightTimeSection, so a fetched object can be edited and passed back.
 */
package com.mm.android.unifiedapimodule.saas;

import android.util.SparseBooleanArray;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.cloud.bean.AccountState;
import com.mm.android.mobilecommon.entity.DetectRegion;
import com.mm.android.mobilecommon.entity.FillLightLightConfigModel;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GreyReleaseBean;
import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.entity.InitSmdResponse;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.LocalDeviceToCloudEntity;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.SubscribeBean;
import com.mm.android.mobilecommon.entity.SubscribeFullBean;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.UploadImageInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.alarmbox.ArcSIAProtocolBean;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceInfo;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.ArcGetAccessoryStatus;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.arc.ArcPartUpgrade;
import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.entity.arc.ArcSIMNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.arc.ArcWifiNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.ArcWiredNetWorkBean;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.arc.UpdateSmartDevReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceAndChannelEntityList;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.doorbell.DoorInfo;
import com.mm.android.mobilecommon.entity.doorbell.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;
import com.mm.android.mobilecommon.entity.message.MultiDepositDetailBean;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.CompanyInfo;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfigReq;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.ShowEngineerRankBean;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniClientLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.user.UploadImageBean;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.FaceDBCloudInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method but reportDeviceEvent, clearDeviceCache, clearDeviceAlarmCache, init and
 * saveUserInfo declares the checked BusinessException, so callers must catch or rethrow it. Most
 * parameter lists are long runs of same-typed positional arguments, so a swapped pair still
 * compiles; match the order against the implementation whenever a call is added or a parameter
 * is inserted.
 */
public interface ISaasService extends IBaseProvider {

    /**
     * Returns an UploadImageInfo. uploadUserAvatar has the same (String, String, int) shape but
     * returns an UploadImageBean, so the result type is the only thing that tells the two calls
     * apart at the call site.
     */
    UploadImageInfo uploadCloudImage(String a, String b, int c) throws BusinessException;

    /**
     * 上报事件
     */
    void reportDeviceEvent(String deviceId, String b, String c, String d, String e, String f, int g);

    /**
     * 设置家庭成员
     */
    boolean setDeviceGroupMembers(String deviceId, String b, String c, String d, List<String> e, int f) throws BusinessException;

    /**
     * 设置开关
     */
    boolean setDeviceNotifyEnabled(String deviceId, String b, String c, String d, boolean enable, int f) throws BusinessException;

    /**
     * 开启关闭云录像
     */
    boolean setCloudStorageEnabled(String a, int b, int c) throws BusinessException;

    /**
     * 设置是否开启消息盒子
     */
    boolean setAccountPushEnabled(boolean enable, String pushToken, int timeout) throws BusinessException;

    /**
     * 获取设备状态码
     */
    int getDeviceStatusCode(String deviceId, int b) throws BusinessException;

    /**
     * 分享设备给用户
     */
    boolean shareDeviceWithUsers(String deviceId, String b, List<ShareInfo> shares, int timeout) throws BusinessException;

    /**
     * 获取设备添加信息
     */
    DeviceAddInfo queryDeviceAddInfo(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取PIR区域信息
     */
    PIRAreaInfo queryPirAreaInfo(String deviceId, int b) throws BusinessException;

    /**
     * 通过分享id取消分享设备
     */
    boolean deleteDeviceShare(String shareId, String deviceId, int timeout) throws BusinessException;

    /**
     * Covers a single channel chosen by channelId. queryDeviceSoundCameraByChannel takes a
     * List<Integer> to cover several channels. queryDeviceSoundCameraStatus2 has this same
     * (String, String, int) shape and return type, so only the method name picks which one runs.
     */
    SoundCameraStatusInfo queryDeviceSoundCameraStatus(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * 从云移除设备
     */
    boolean unbindDeviceFromCloud(String deviceId, int timeout) throws BusinessException;

    /**
     * 修改设备别名
     */
    boolean modifyDeviceAlias(String deviceId, String channelId, String name, int timeout) throws BusinessException;

    /**
     * 修改设备通道别名
     */
    boolean updateDeviceChannelName(String deviceId, String channelId, String c, String d, String name, int f) throws BusinessException;

    /**
     * 移除设备
     */
    boolean removeDeviceMember(String deviceId, String b, String c, int d) throws BusinessException;

    /**
     * 设置云端时间防区
     */
    boolean setArcTimeDefence(String deviceId, String userName, String password, ArcTimeDefenceBean timeDefence, int timeout) throws BusinessException;

    /**
     * Generic setter where both key and value are Strings sitting after the userName/password
     * pair. A call that swaps key and value, or the credentials, still compiles and only goes
     * wrong at run time.
     */
    boolean modifyDeviceSettingValue(String deviceId, String userName, String password, String key, String value, int timeout) throws BusinessException;

    /**
     * The push settings come back together as one UniPushConfigInfo. The two leading Strings share
     * a type and have no telling names, so their order must be matched against the implementation.
     */
    UniPushConfigInfo queryPushConfig(String a, String b, int timeout) throws BusinessException;

    /**
     * 设置订阅
     */
    boolean setDeviceSubscribeState(String deviceId, String channelId, String c, boolean enable, int timeout) throws BusinessException;

    /**
     * 设置设备或通道备注
     */
    boolean updateDeviceRemark(String deviceId, String b, String c, String d, int e) throws BusinessException;

    /**
     * Same parameter types (four Strings, a boolean, an int) as setDeviceNotifyEnabled,
     * setDeviceMotionDetect, setDeviceLanguage and setDeviceLanguageCode. A call aimed at the
     * wrong one of these compiles cleanly.
     */
    boolean setChannelEnabledState(String deviceId, String channelId, String c, String d, boolean enable, int f) throws BusinessException;

    /**
     * Takes the same LocalDeviceToCloudEntity type that queryLocalDeviceToCloudList returns and
     * updateLocalDeviceToCloud accepts. An entity read from the list can therefore be handed
     * straight to either call.
     */
    boolean bindLocalDeviceToCloud(LocalDeviceToCloudEntity localDevice, int b) throws BusinessException;

    /**
     * The result is a List<ShowEngineerRankBean> for the given account. Callers should handle an
     * empty list as well as a filled one.
     */
    List<ShowEngineerRankBean> queryEngineerRankList(String account, int timeout) throws BusinessException;

    /**
     * 修改设备分类名称
     */
    boolean renameDeviceCategory(String a, String b, String c, int d) throws BusinessException;

    /**
     * Elements are boxed Long values. Unboxing a null element into a long throws
     * NullPointerException, so check elements before using them as primitives.
     */
    List<Long> queryDeviceIdList(String deviceId, int timeout) throws BusinessException;

    /**
     * 设置设备语言
     */
    boolean setDeviceLanguage(String deviceId, String b, String c, String d, boolean e, int f) throws BusinessException;

    /**
     * The UploadType enum is followed by two ints. Swapping them still compiles, so keep the order
     * the implementation expects.
     */
    UploadInfo requestUploadInfo(UploadInfo.UploadType uploadType, int b, int timeout) throws BusinessException;

    /**
     * messageId is a long here. deleteDeviceAlarmRecord takes its message id as a String, so an id
     * taken from this result needs converting before it can be passed there.
     */
    List<UniLinkageMessageInfo> queryLinkageMessages(String deviceId, String childId, long messageId, int timeout) throws BusinessException;

    /**
     * 查询本账号下某一设备、通道的分享信息
     */
    DeviceShareInfo queryDeviceShareDetail(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * 上传设备铃声
     */
    boolean uploadRingtone(String deviceId, String channelId, UploadRingRequest ringRequest, int timeout) throws BusinessException;

    /**
     * 设置通道绑定门禁
     */
    boolean setDeviceAccessGroup(String deviceId, String b, List<Long> c, int d, String e) throws BusinessException;

    /**
     * 修改用户权限
     */
    boolean modifyDeviceUserRole(String deviceId, String b, String c, String d, int e) throws BusinessException;

    /**
     * 获取设备Wi-Fi列表
     */
    WifiConfig queryDeviceWifiConfig(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取账号Token
     */
    String getAccountToken(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException;

    /**
     * 删除设备缓存
     */
    boolean deleteDeviceCache(String deviceId, int b) throws BusinessException;

    /**
     * 设置通道报警推送
     */
    boolean setDeviceAlarmPush(String deviceId, String channelId, String c, String d, String e, boolean enable, int timeout) throws BusinessException;

    /**
     * 获取环境接口
     */
    List<ServerInfo> queryServerList(int timeout) throws BusinessException;

    /**
     * 设置设备时区
     */
    boolean setDeviceTimeZone(String deviceId, String userName, String password, String timeInfo, int timeout) throws BusinessException;

    /**
     * 查询夏令时设置
     */
    SummerTimeInfo querySummerTimeInfo(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取绑定设备（ipc+nvr）列表
     */
    DeviceAndChannelEntityList queryDeviceAndChannels(String account, int timeout) throws BusinessException;

    /**
     * 转移设备主人
     */
    boolean bindDeviceOwner(String deviceId, String account, String c, int d) throws BusinessException;

    /**
     * 系统消息列表
     */
    List<UniSystemMessageInfo> querySystemMessages(long beforeId, int count, int timeout) throws BusinessException;

    /**
     * 设置设备位置
     */
    boolean setDeviceLocation(String deviceId, String b, String c, String d, String f, String g, int h) throws BusinessException;

    /**
     * 获取报警协议
     */
    List<ArcSIAProtocolBean> queryArcProtocolList(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * 获取报警主机分区信息
     */
    ArcPartInfo queryArcPartInfo(String deviceId, String userName, String password, String partSn, int timeout) throws BusinessException;

    /**
     * 设置设备语言
     */
    boolean setDeviceLanguageCode(String deviceId, String b, String c, String d, boolean e, int f) throws BusinessException;

    /**
     * 删除设备
     */
    boolean deleteUserDevices(int userId, List<String> deviceIds, int b) throws BusinessException;

    /**
     * 存储质量设置
     */
    boolean setDeviceVideoQuality(String deviceId, String b, String c, String d, int e, int f, int g) throws BusinessException;

    /**
     * 设置设备音量
     */
    boolean setDeviceVolume(String deviceId, int volume, int timeout) throws BusinessException;

    /**
     * 查询关联门铃列表
     */
    List<RelateChimeInfo> queryRelateChimeList(String deviceId, int timeout) throws BusinessException;

    /**
     * 查询系统消息详情
     */
    UniSystemMessageInfo queryOneSystemMessage(long messageId, int timeout) throws BusinessException;

    /**
     * 通道移动侦测开关设置
     */
    boolean setDeviceMotionDetect(String deviceId, String channelId, String c, String d, boolean enable, int timeout) throws BusinessException;

    /**
     * 判断是否在线
     */
    boolean checkDeviceOnline(String deviceId, int timeout) throws BusinessException;

    /**
     * 获取局域网绑定ipc列表
     */
    List<LocalDeviceToCloudEntity> queryLocalDeviceToCloudList(int a) throws BusinessException;

    /**
     * 设置设备夜视模式
     */
    boolean setDeviceNightMode(String deviceId, String b, String c, String d, int e) throws BusinessException;

    /**
     * 获取用户信息
     */
    UniUserInfo queryUserInfo(int timeout) throws BusinessException;

    /**
     * 设置用户昵称
     */
    boolean setUserNickname(int userId, String a, int timeout) throws BusinessException;

    /**
     * 设置设备分组名称
     */
    boolean setDeviceGroupName(String a, String b, String c, int d) throws BusinessException;

    /**
     * 查询多卡存储详情
     */
    MultiDepositDetailBean queryMultiDepositDetail(String depositId, int timeout) throws BusinessException;

    /**
     * 绑定关联设备
     */
    boolean bindRelatedDevice(Device.RelateType relateType, String deviceId, String userName, int d, int timeout) throws BusinessException;

    /**
     * 查询云报警信息
     */
    List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException;

    /**
     * 设置设备云端录像计划
     */
    boolean setDeviceRecordPlan(String deviceId, String b, String c, int d, int e, int f) throws BusinessException;

    /**
     * 设置通道启用状态
     */
    boolean setChannelSwitches(String deviceId, int b, SparseBooleanArray c, int d) throws BusinessException;

    /**
     * Returns a primitive int, so the result is never null. The three leading Strings have no
     * telling names and go strictly by position.
     */
    int getDeviceOnlineCount(String a, String b, String c, int d) throws BusinessException;

    /**
     * Everything needed travels inside the single UpdateSmartDevReq, so changing what is sent
     * means editing that object rather than this signature.
     */
    boolean updateSmartDevice(UpdateSmartDevReq smartDevReq, int b) throws BusinessException;

    /**
     * 设置报警主机协议
     */
    boolean setArcProtocolList(String deviceId, String userName, String password, List<ArcSIAProtocolBean> protocols, int timeout) throws BusinessException;

    /**
     * 获取流地址配置
     */
    List<DeviceStreamConfig> queryDeviceStreamConfigs(String a, int timeout) throws BusinessException;

    /**
     * Same parameter list and return type as queryAlarmMessages, so only the name picks between
     * them. Java widens an int to long, so a count or int literal put into the beginId or endId
     * slot still compiles. For example, passing (…, 20, 0L, 0L, …) meaning count first fits
     * without any error.
     */
    List<UniAlarmMessageInfo> queryAlarmMessagesPaged(String deviceId, String childId, String startTime, String endTime, long beginId, long endId, int count, int timeout) throws BusinessException;

    /**
     * Removes a single record and takes its id as a String. deleteDeviceAlarmItems takes a
     * List<String> of ids for removing several records of one device in one call.
     */
    boolean deleteDeviceAlarmRecord(String messageId, int timeout) throws BusinessException;

    /**
     * 查询单个报警消息详情
     */
    UniAlarmMessageInfo queryAlarmMessageDetail(String deviceId, String childId, long messageId, String alarmMessageType, int timeout) throws BusinessException;

    /**
     * 设置移动侦测灵敏度
     */
    boolean setDeviceDetectSensitivity(String deviceId, String userName, String password, int sensitivity, int timeout) throws BusinessException;

    /**
     * 查询当前账号登录的设备列表
     */
    List<UniClientLoginInfo> queryClientLoginList(int count, int timeout) throws BusinessException;

    /**
     * 设置存储模式
     */
    boolean setDeviceStorageMode(String deviceId, int b, int c) throws BusinessException;

    /**
     * 账号体系合并
     */
    boolean bindAccountIdentity(UniAccountUniversalInfo oldAccount, UniAccountUniversalInfo newAccount, int timeout) throws BusinessException;

    /**
     * 设置设备属性
     */
    boolean setDeviceAudioMode(String deviceId, int b, int c) throws BusinessException;

    /**
     * 获取灯光时间段
     */
    LightTimeSectionInfo queryLightTimeSection(String deviceId, List<Integer> b, int timeout) throws BusinessException;

    /**
     * 查询用户消息详情
     */
    UniUserPushMessageInfo queryUserPushMessage(long messageId, int timeout) throws BusinessException;

    /**
     * 查询设备录像计划和录像能力
     */
    RecordInfo queryDeviceRecordInfo(String deviceId, String recordToken, String eventType, int timeout) throws BusinessException;

    /**
     * 添加设备
     */
    int addDeviceToAccount(String deviceId, String deviceName, String userName, String password, String e, String f, String g, String h, int timeout) throws BusinessException;

    /**
     * 查询设备绑定的云账号信息
     */
    List<AccountState> queryAccountStates(ArrayList<String> a, String b, int c) throws BusinessException;

    /**
     * 设置设备硬盘录像模式
     */
    boolean setDeviceRecordSwitch(String deviceId, String b, String c, String d, int e, boolean f, int g) throws BusinessException;

    /**
     * 查询设备添加状态
     */
    DeviceAddInfo queryDeviceAddStatus(String a, int b) throws BusinessException;

    /**
     * Returns a boolean, so a caller cannot tell a false result apart from success unless it
     * checks the value.
     */
    boolean logoutAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException;

    /**
     * 设备分享
     */
    boolean setDeviceSharePermissions(String appId, String appToken, String pushToken, String timeFormat, String pushSource, int pushSwitch, int timeZoneOffset, List<String> receiveTimes, int timeout) throws BusinessException;

    /**
     * 设置设备屏幕显示方式
     */
    boolean setDeviceDisplayMode(String deviceId, String b, String c, String d, int g, int h) throws BusinessException;

    /**
     * The id list is List<Long>, while setDeviceFavorite takes a List<String>. Values moving
     * between the two calls must be converted, and a null Long element cannot be unboxed.
     */
    boolean deleteDeviceFavorites(List<Long> a, int b) throws BusinessException;

    /**
     * 获取设备型号
     */
    String queryDeviceModelName(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * 批量获取分区信息
     */
    List<ArcPartInfo> queryArcPartList(String deviceId, String b, String c, int d) throws BusinessException;

    /**
     * 恢复出厂设置
     */
    void resetDeviceToFactory(String deviceId, int b) throws BusinessException;

    /**
     * 获取灰度规则
     */
    List<GreyReleaseBean> queryGreyReleaseList(String address, String password, List<String> greyCodes, int timeout) throws BusinessException;

    /**
     * 设置设备防拆开关
     */
    boolean setDeviceTamperAlarm(String deviceId, String b, String c, boolean d, int e) throws BusinessException;

    /**
     * 设置设备亮度
     */
    boolean setDeviceBrightness(String deviceId, String channelId, String c, String d, int brightness,int timeout) throws BusinessException;

    /**
     * 获取报警主机sim卡信息
     */
    ArcSIMNetWorkBean queryArcSimNetwork(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * 获取设备OneCode
     */
    String queryDeviceSerialNumber(String deviceId, int b) throws BusinessException;

    /**
     * 获取设备固件信息
     */
    String queryDeviceFirmwareVersion(String deviceId, int c) throws BusinessException;

    /**
     * 设置水印开关
     */
    boolean setDeviceWatermark(String deviceId, String b, String c, String d, int b1) throws BusinessException;

    /**
     * 获取抓拍接口
     */
    String queryDeviceSnapshotUrl(String deviceId, int b) throws BusinessException;

    /**
     * Returns a DeviceAddInfo, the same type as queryDeviceAddInfo, queryDeviceAddStatus,
     * addDeviceByQrCode and addDeviceByKey. Code that handles one add path's result can therefore
     * be reused for the others.
     */
    DeviceAddInfo addDeviceByScan(String a, int b) throws BusinessException;

    /**
     * 设置设备视频旋转,镜像等
     */
    boolean setDeviceFlipMode(String deviceId, String b, String c, String d, int e) throws BusinessException;

    /**
     * 查询关联设备列表
     */
    List<RelateDeviceInfo> queryRelateDeviceList(int pageNo, int pageSize, int timeout) throws BusinessException;

    /**
     * 查询用户登录信息
     */
    UniLoginInfo queryLoginInfo(int timeout) throws BusinessException;

    /**
     * 获取设备拾音器状态 (多个通道)
     */
    SoundCameraStatusInfo queryDeviceSoundCameraByChannel(String deviceId, String b, List<Integer> a1, int b2) throws BusinessException;

    /**
     * 查询设备升级信息
     */
    UpgradeStatusInfo queryUpgradeStatus(String deviceId, int b) throws BusinessException;

    /**
     * 获取报警主机模式列表
     */
    ArcSetModeBean queryArcSetMode(String deviceId, String userName, String password, String profile, String mode, String operation, List<Integer> roomIds, int timeout) throws BusinessException;

    /**
     * 更新局域网绑定ipc
     */
    boolean updateLocalDeviceToCloud(LocalDeviceToCloudEntity localDevice, int b) throws BusinessException;

    /**
     * 查询订阅详情
     */
    SubscribeFullBean querySubscribeDetail(String deviceId, String b, String c, int timeout) throws BusinessException;

    /**
     * 获取设备及通道列表(ipc+nvr)通过userId
     */
    DeviceAndChannelEntityList queryDeviceAndChannelsByUser(String userId, int b) throws BusinessException;

    /**
     * 设置门铃锁定标识
     */
    boolean setDeviceLockState(String deviceId, String b, int c, int d) throws BusinessException;

    /**
     * 根据设备序列号等 进行添加并绑定
     */
    DeviceBindResult bindDeviceWithDetail(String a, String b, String c, String d, String e, String f, String g, String h, String i, int j) throws BusinessException;

    /**
     * 设置设备隐藏
     */
    boolean setDeviceHiddenState(String deviceId, String b, String c, int d) throws BusinessException;

    /**
     * 查询附件的状态
     */
    ArcGetAccessoryStatus queryAccessoryStatus(String deviceId, String userName, String password, String d, int timeout) throws BusinessException;

    /**
     * 查询断线消息
     */
    BreakMessageInfo queryBreakMessage(String limit, String lastId, String user, int timeout) throws BusinessException;

    /**
     * 查询设备是升级与广告
     */
    UpdateAndAdInfo queryUpdateAndAd(int timeout) throws BusinessException;

    /**
     * 设置设备保活触发事件
     */
    boolean setDeviceKeepOnline(String deviceId, String b, List<Long> a1, int b2) throws BusinessException;

    /**
     * 设置设备视频旋转
     */
    boolean setDeviceRotation(String deviceId, int b, int c) throws BusinessException;

    /**
     * 设置传送流代理模式
     */
    boolean setDeviceStreamMode(String deviceId, String b, String previewStream, String playbackStream, String videoSize, int timeout) throws BusinessException;

    /**
     * 获取云端时间防区列表
     */
    ArrayList<ArcTimeDefenceBean> queryArcTimeDefenceList(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * Returns a single String built from one DeviceStreamConfigReq. queryDeviceStreamConfigs
     * returns a List<DeviceStreamConfig> instead.
     */
    String queryDeviceStreamUrl(DeviceStreamConfigReq a, int b) throws BusinessException;

    /**
     * 设备入收藏数据
     */
    boolean setDeviceFavorite(String a, List<String> b, int b2) throws BusinessException;

    /**
     * 查询注销信息
     */
    AccountCancellationInfo queryAccountCancellation(int timeout) throws BusinessException;

    /**
     * 设置设备视频输出
     */
    boolean setDeviceVideoOutput(String a, String b, String deviceId, String b1, int b2, int b3) throws BusinessException;

    /**
     * 获取设备铃声列表
     */
    RingstoneConfig queryRingstoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException;

    /**
     * 上传用户头像
     */
    UploadImageBean uploadUserAvatar(String a, String b, int b2) throws BusinessException;

    /**
     * 获取设备列表
     */
    List<DHDeviceLite> queryDhDeviceList(ArrayList<Boolean> a, long longTime, int timestamp, String filterType, String b1, int isDesc) throws BusinessException;

    /**
     * 设置报警主机SIM网络设置
     */
    boolean setArcSimNetwork(String deviceId, String userName, String password, ArcSIMNetWorkBean simNetwork, int timeout) throws BusinessException;

    /**
     * Follows the Arc order of deviceId, userName, password, then timeout, like queryArcSimNetwork
     * and queryArcWifiList. Like queryArcTimeDefenceList and queryAreaRoomList, it declares the
     * concrete ArrayList as its return type.
     */
    ArrayList<ArcPhoneBean> queryArcPhoneList(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * The argument has the element type that queryDhDeviceList returns, so that result can be
     * passed straight in. Returns the same DeviceAndChannelEntityList as queryDeviceAndChannels
     * and queryDeviceAndChannelsByUser.
     */
    DeviceAndChannelEntityList queryDeviceAndChannelsByIds(List<DHDeviceLite> a, int b) throws BusinessException;

    /**
     * 查询设备WiFi信息
     */
    List<ArcWifiNetWorkBean> queryArcWifiList(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * 设置设备鸣笛状态
     */
    boolean setDeviceSirenState(String deviceId, String channelId, String c, String state, int timeout) throws BusinessException;

    /**
     * 设置设备灯关闭状态
     */
    boolean setDeviceLedState(String deviceId, String channelId, String key, String value, int a1, int timeout) throws BusinessException;

    /**
     * 设备状态信息获取(通过设备或通道id查询)
     */
    UpgradeStatusInfo queryDeviceUpgradeStatus(String deviceId, String b, int c) throws BusinessException;

    /**
     * 设置设备报警等级
     */
    boolean setDeviceAlarmLevel(String deviceId, String b, String c, int a1, int b1) throws BusinessException;

    /**
     * 获取云端录像计划中报警事件状态
     */
    boolean[] queryRecordEventFlags(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;

    /**
     * 设置设备地理位置
     */
    boolean setDeviceGeoPosition(String deviceId, String b, String c, double d, int e) throws BusinessException;

    /**
     * 获取报警主机布局列表
     */
    List<AlarmPartEntity> queryAlarmPartList(String deviceId, String userName, String password, Integer areaId, int timeout) throws BusinessException;

    /**
     * 设置报警主机门禁码
     */
    boolean setDeviceAccessCode(String deviceId, String b, String c, String d, String e, int f) throws BusinessException;

    /**
     * 查看某天里，发生某类型报警事件的时间段
     */
    List<RecordInfo> queryRecordList(RecReqParams recReqParams, int timeout) throws BusinessException;

    /**
     * 获取报警主机详细信息
     */
    ArcDeviceInfo queryArcDeviceInfo(ArcDeviceReq arcDeviceReq, int timeout) throws BusinessException;

    /**
     * 获取图形验证码信息
     */
    UniImageValidCodeInfo queryImageValidCode(int settingId, int responseType, int timeout) throws BusinessException;

    /**
     * 设置设备保密码
     */
    boolean setDeviceSecurityCode(String deviceId, String channelId, String c, String d, String e, int timeout) throws BusinessException;

    /**
     * 查询所有设备详情
     */
    ResponseMapInfo queryResponseMap(String deviceId, int page) throws BusinessException;

    /**
     * 获取云端录像计划计数
     */
    int getDeviceRecordCount(String userId, int timeout) throws BusinessException;

    /**
     * 获取用户详情
     */
    UniUserInfo queryUserProfile(int timeout) throws BusinessException;

    /**
     * 获取云端录像计划中报警事件状态
     */
    boolean[] queryRecordEventStatus(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;

    /**
     * 查询视频侦测消息列表
     */
    List<VideoMessageInfo> queryVideoMessages(long beforeId, String deviceId, String channelId, int count, int timeout) throws BusinessException;

    /**
     * Same (UniAccountUniversalInfo, int) shape as several account checks below. The method name
     * alone decides which server-side check is run.
     */
    boolean verifyAccountPassword(UniAccountUniversalInfo accountInfo, int b) throws BusinessException;

    /**
     * 设置设备网络模式
     */
    boolean setDeviceNetworkMode(String deviceId, String ssid, String password, boolean connect, int timeout) throws BusinessException;

    /**
     * Ints and Strings alternate, so a1 and c can be swapped without any compile error. Pass the
     * trailing int last, as the other methods do.
     */
    boolean setDeviceProtocolType(String deviceId, String b, int a1, String b1, int c) throws BusinessException;

    /**
     * 批量查询区域房间关联信息
     */
    ArrayList<AreaRoomBean> queryAreaRoomList(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * 设置设备别名
     */
    boolean setDeviceAlias(String deviceId, String name, int timeout) throws BusinessException;

    /**
     * 按事件类型查询录像列表
     */
    List<RecordInfo> queryRecordListPaged(RecReqParams recReqParams, int b, int timeout) throws BusinessException;

    /**
     * 设置录像时间
     */
    boolean setDeviceRecordTime(String deviceId, String b, String c, String d, String e, int a1, int b1) throws BusinessException;

    /**
     * 设置设备高级配置
     */
    boolean setDeviceAdvancedConfig(String deviceId, String b, String c, String d, String e, String f, String g, int h) throws BusinessException;

    /**
     * 获取注销详情
     */
    AccountCancellationInfo queryAccountCancelStatus(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException;

    /**
     * 根据设备id查询响应用户信息
     */
    UniUserInfo queryUserInfoByDevice(String deviceId, String b, String c, String d, int timeout) throws BusinessException;

    /**
     * 上传设备封面
     */
    boolean setDeviceCoverPhoto(String deviceId, String b, String c, int d) throws BusinessException;

    /**
     * 查询设备录像上限及计划台数
     */
    int getDeviceRecordLimit(String deviceId, String b, String c, int d) throws BusinessException;

    /**
     * 设置通用属性
     */
    boolean setDeviceCallMode(String deviceId, String b, int c) throws BusinessException;

    /**
     * 设置设备红外状态(红外灯开关)
     */
    boolean setDeviceInfraredState(String deviceId, String b, boolean enable, int d) throws BusinessException;

    /**
     * 查询设备升级信息
     */
    UpgradeStatusInfo queryUpgradeProgress(String deviceId, String b, int c) throws BusinessException;

    /**
     * 清理设备缓存数据
     */
    public void clearDeviceCache(String deviceId, String b);

    /**
     * 设置通道映射关系
     */
    boolean setDeviceChannelMapping(String deviceId, String b, String c, String d, String e, String f, Map<String, List<Integer>> b1, Map<Integer, List<String>> m1, int n1) throws BusinessException;

    /**
     * Same (String, String, int) shape as setDeviceRecordMode, setDeviceMotionTrigger and
     * setDeviceCallMode. Nothing in the types separates these calls, so only the name picks the
     * setting.
     */
    boolean setDeviceCloudRecord(String deviceId, String b, int d) throws BusinessException;

    /**
     * The password is passed as a plain String alongside deviceId. Both are Strings, so swapping
     * them still compiles.
     */
    VerifyEncryptInfo queryVerifyEncryptInfo(String deviceId, String password, int timeout) throws BusinessException;

    /**
     * 获取推送信息
     */
    HashMap<String, UniPushCenterMessageInfo> queryPushCenterMessages(List<String> types, int timeout) throws BusinessException;

    /**
     * 绑定前检测设备可用性
     */
    boolean checkDeviceBindable(String deviceId, int timeout) throws BusinessException;

    /**
     * Parameter types match queryArcSetMode exactly: six Strings, a List<Integer>, an int. Both
     * return ArcSetModeBean, so the name is the only thing that separates them.
     */
    ArcSetModeBean queryArcSetModeDetail(String deviceId, String b, String c, String d, String e, String f, List<Integer> a1, int b1) throws BusinessException;

    /**
     * 设备状态变化通知
     */
    void notifyDeviceStatusChange(String deviceId, String status, int c) throws BusinessException;

    /**
     * Takes no userName or password, unlike queryDetectRegion. Returns a MotionRegionInfo rather
     * than a DetectRegion, so the two region results are separate types and cannot stand in for
     * each other.
     */
    MotionRegionInfo queryMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException;

    /**
     * 设置门铃静音
     */
    boolean setDeviceMuteState(String deviceId, String muteState, int timeout) throws BusinessException;

    /**
     * Five Strings in a row, then an int. Any reordering of the Strings compiles, so the order
     * must follow the implementation.
     */
    boolean setDeviceNoticeTone(String deviceId, String b, String c, String d, String e, int f) throws BusinessException;

    /**
     * 设置设备支持时间段
     */
    boolean setDeviceTimeWindow(String deviceId, int s, int e, int i) throws BusinessException;

    /**
     * Same (String, String, int, int) shape as setDeviceLockState. The two trailing ints can be
     * swapped without a compile error.
     */
    boolean setDeviceScheduleMode(String deviceId, String b, int c, int d) throws BusinessException;

    /**
     * 设置多个通道位置
     */
    boolean setDeviceChannelOrder(String deviceId, String b, String c, String t, int c1, int c2) throws BusinessException;

    /**
     * 获取主子设备绑定数量
     */
    int getDeviceChannelCount(String deviceId, int b) throws BusinessException;

    /**
     * Parameter types match setArcTimeDefence, which names its second and third Strings userName
     * and password. The two can be swapped for each other without a compile error.
     */
    boolean setArcTimeDefenceByPart(String deviceId, String b, String c, ArcTimeDefenceBean a1, int b1) throws BusinessException;

    /**
     * 设置通道音量
     */
    boolean setDeviceAudioVolume(String deviceId, String b, String c, int c1) throws BusinessException;

    /**
     * Returns nothing, so the caller cannot learn whether anything was removed. Has the same
     * (String, String) shape as clearDeviceCache.
     */
    void clearDeviceAlarmCache(String deviceId, String b);

    /**
     * Five Strings, then the boolean, then an int — the same shape as setDeviceAlarmPush. A call
     * aimed at the wrong one of the two compiles.
     */
    boolean setDeviceMotionSensitivity(String deviceId, String b, String c, String s, String e, boolean enable, int i) throws BusinessException;

    /**
     * Takes only the trailing int, so the list it returns does not depend on any device or account
     * argument.
     */
    List<MaintainServiceInfo> queryMaintainServiceList(int timeout) throws BusinessException;

    /**
     * Same (String, int) shape as queryDeviceWifiConfig, but returns a CurWifiInfo rather than a
     * WifiConfig. The result type shows which one was called.
     */
    CurWifiInfo queryCurrentWifiInfo(String deviceId, int timeout) throws BusinessException;

    /**
     * Shares the (String, String, String, int) shape with setDeviceNightVision,
     * setDeviceCoverPhoto, setDeviceAudioVolume, setDeviceHiddenState and setDeviceOnlineNotify.
     * Only the name chooses among them.
     */
    boolean setDeviceFocusMode(String deviceId, String b, String c, int e) throws BusinessException;

    boolean setDeviceFrameRate(String deviceId, String b, String c, String a1, String a2, int b1) throws BusinessException;

    /**
     * enable is an int rather than the boolean most switches here use. Passing a boolean will not
     * compile, and the numeric code must match what the implementation expects.
     */
    boolean setDeviceHumanDetect(String deviceId, String channelId, int enable) throws BusinessException;

    /**
     * 设置码率
     */
    boolean setDeviceBitrate(String deviceId, String b, String c, String a1, int b1, int c1) throws BusinessException;

    /**
     * Same (long, int, int) shape as querySystemMessages. count and timeout can be swapped
     * silently, and an int given as beforeId widens to long without complaint.
     */
    List<UniUserPushMessageInfo> queryUserPushList(long beforeId, int count, int timeout) throws BusinessException;

    /**
     * 设置人脸侦测
     */
    boolean setDeviceFaceDetect(String deviceId, String b, String a1, String a2, boolean a3, int b1) throws BusinessException;

    /**
     * 根据账号信息查询用户信息
     */
    UniUserInfo queryUserByAccount(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException;

    /**
     * 切换设备喇叭
     */
    boolean setDeviceTalkSwitch(String deviceId, String b, String c, boolean d, int e) throws BusinessException;

    /**
     * 设置监控报警计划
     */
    boolean setDeviceAlarmSchedule(String deviceId, String b, String c, int t, String p, List<String> a1, List<String> a2, int b1) throws BusinessException;

    /**
     * 获取批量报警主机列表
     */
    List<ArcDeviceInfo> queryArcDeviceList(List<ArcDeviceReq> a, int b) throws BusinessException;

    /**
     * Takes partSn like queryArcPartInfo, but without the userName/password pair that call needs.
     */
    ArcPartUpgrade queryArcPartUpgrade(String deviceId, String partSn, int timeout) throws BusinessException;

    /**
     * 设置设备防区模式
     */
    boolean setDeviceDefenceMode(String deviceId, String channelId, String state, int timeout) throws BusinessException;

    /**
     * Takes the same LightTimeSectionInfo type that queryLightTimeSection returns, so a fetched
     * value can be edited and sent back as is.
     */
    boolean setLightTimeSection(String deviceId, LightTimeSectionInfo a, int c) throws BusinessException;

    /**
     * mode is a String placed just before the boolean. Any String is accepted here, so its value
     * is only checked at run time.
     */
    boolean setDeviceSmartLight(String deviceId, String channelId, String mode, boolean enable, int timeout) throws BusinessException;

    /**
     * 初始化加密spd设备
     */
    InitSmdResponse initSmdDevice(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * 设置设备国标视频服务信息
     */
    boolean setDeviceRegionCode(String deviceId, String a, int c) throws BusinessException;

    /**
     * 通过二维码添加设备
     */
    DeviceAddInfo addDeviceByQrCode(String code, String key, int a) throws BusinessException;

    /**
     * 查询某个设备的侦测区域
     */
    DetectRegion queryDetectRegion(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * keyword, version and language are three adjacent Strings. Swapping any two of them still
     * compiles.
     */
    List<HelperSearchResultWrap> searchHelperList(String keyword, String version, String language, int timeout) throws BusinessException;

    /**
     * 通过 序列号+KEY 添加设备
     */
    DeviceAddInfo addDeviceByKey(String deviceId, String key, String s, String a, String a1, int c) throws BusinessException;

    /**
     * 获取设备功能状态
     */
    AbilityStatusInfo queryAbilityStatus(String deviceId, List<String> a1, Map<String, List<String>> a2, int b2) throws BusinessException;

    /**
     * 设备获取属性
     */
    String queryDeviceStringValue(String deviceId, int diskIndex, int timeout) throws BusinessException;

    /**
     * The List<Integer> is the payload sent; the trailing int comes after it.
     */
    boolean setDeviceChannelList(String deviceId, List<Integer> a, int c) throws BusinessException;

    /**
     * 报警主机有线网络设置
     */
    boolean setArcWiredNetwork(String deviceId, String userName, String password, ArcWiredNetWorkBean wiredNetwork, int timeout) throws BusinessException;

    /**
     * 查询设备是否升级
     */
    boolean checkDeviceUpgradeable(String deviceId, int timeout) throws BusinessException;

    /**
     * 批量删除设备报警信息
     */
    boolean deleteDeviceAlarmItems(String deviceId, List<String> alarmIds, int timeout) throws BusinessException;

    /**
     * 查询授权登陆信息
     */
    UniLoginInfo queryThirdPartyLogin(UniAccountUniversalInfo.ThirdAccountType type, String thirdAccount, int timeout) throws BusinessException;

    /**
     * 更新地理位置信息
     */
    UniUserInfo queryUserByLocation(int timeZone, double latitude, double longitude, int timeout) throws BusinessException;

    /**
     * 解绑账户
     */
    boolean unbindAccount(UniAccountUniversalInfo accountInfo, int b) throws BusinessException;

    /**
     * Takes a List<AreaRoomBean>. queryAreaRoomList returns an ArrayList<AreaRoomBean>, which is a
     * List, so a fetched list can be edited and passed back directly.
     */
    boolean setAreaRoomList(String deviceId, String userName, String password, List<AreaRoomBean> areas, int timeout) throws BusinessException;

    /**
     * Five Strings, watermark fourth among them, then an int. Any reordering of the Strings
     * compiles.
     */
    boolean setDeviceOsdText(String deviceId, String b, String c, String watermark, String a1, int b1) throws BusinessException;

    /**
     * d and e are adjacent ints, so they can be swapped without a compile error.
     */
    boolean setDeviceSnapshotMode(String deviceId, String b, String c, int d, int e) throws BusinessException;

    /**
     * Reads only; no method here takes a FillLightLightConfigModel back.
     */
    FillLightLightConfigModel queryFillLightConfig(String deviceId, int timeout) throws BusinessException;

    /**
     * Despite the List<DeviceEntity> input, the result is a single String rather than a list. Four
     * Strings and two ints follow the list and go strictly by position.
     */
    String queryDeviceListByStatus(List<DeviceEntity> a, String a1, String a2, String a3, String a4, int b1, int b2) throws BusinessException;

    /**
     * enable is an int placed between Strings, so an int in the wrong slot is caught by the
     * compiler only where a String is expected.
     */
    boolean setDeviceWebAccess(String deviceId, String a, String t, int enable, String l, int a4) throws BusinessException;

    /**
     * userIds and a2 are adjacent List<String> parameters. Swapping them compiles and sends the
     * wrong list.
     */
    boolean setDevicePermissionList(String deviceId, String a, String at, String a1, List<String> userIds, List<String> a2, int b1) throws BusinessException;

    /**
     * Same (String, String, String, int) shape as setDeviceSubDomain, so the name is all that
     * tells them apart.
     */
    boolean setDeviceOwnerName(String deviceId, String a, String a1, int b1) throws BusinessException;

    /**
     * Shares its shape with setDeviceOwnerName; keep a1 and a in the order the implementation
     * expects.
     */
    boolean setDeviceSubDomain(String deviceId, String a, String a1, int b1) throws BusinessException;

    /**
     * Uses the same ThirdAccountType enum as queryThirdPartyLogin and checkThirdPartyBound, so the
     * type value should agree across the three calls.
     */
    boolean bindThirdPartyAccount(UniAccountUniversalInfo.ThirdAccountType type, String accessToken, int b1) throws BusinessException;

    /**
     * Has no beforeId or count, unlike querySystemMessages, so it cannot page through messages.
     */
    List<UniSystemMessageInfo> querySystemMessageList(int timeout) throws BusinessException;

    /**
     * Identical in shape and return type to queryDeviceSoundCameraStatus, so only the name decides
     * which request is made.
     */
    SoundCameraStatusInfo queryDeviceSoundCameraStatus2(String deviceId, String a, int b) throws BusinessException;

    /**
     * latitude comes before longitude, the same order as queryUserByLocation. c1 is a third double
     * that follows them, so any of the three can be swapped silently. gpsTime is a long, and an
     * int literal widens into it without warning.
     */
    boolean setDeviceGpsTrack(String deviceId, String a, double latitude, double longitude, double c1, long gpsTime, String a2, int b1) throws BusinessException;

    /**
     * Looks the icon up by an md5 String and returns the nested UniUserInfo.UserIcon, not a full
     * UniUserInfo.
     */
    UniUserInfo.UserIcon queryUserIcon(String md5, int timeout) throws BusinessException;

    /**
     * Four Strings in a row, ringtoneId and action among them. setRingstone, by contrast, selects
     * a ring by int index.
     */
    boolean setDeviceRingtone(String deviceId, String a, String ringtoneId, String action, int timeout) throws BusinessException;

    /**
     * channelNum and timeout are adjacent ints. Swapping them compiles and changes the request
     * without any error.
     */
    List<Integer> queryDeviceIntegerList(String deviceId, String userName, String password, int channelNum, int timeout) throws BusinessException;

    /**
     * Same (String, int) shape and ResponseMapInfo result as queryResponseMap. The int is named
     * page here, not timeout.
     */
    ResponseMapInfo queryResponseMapAlt(String deviceId, int page) throws BusinessException;

    /**
     * Returns the same ArcWiredNetWorkBean type that setArcWiredNetwork takes, so the value read
     * can be edited and written back.
     */
    ArcWiredNetWorkBean queryArcWiredNetwork(String deviceId, String userName, String password, int timeout) throws BusinessException;

    /**
     * Returns a String, unlike shareDeviceWithUsers, which takes the same List<ShareInfo> but
     * returns a boolean. companyId, operateType and endTime are adjacent Strings and go strictly
     * by position.
     */
    String shareDeviceLink(String deviceId, String companyId, String operateType, String endTime, List<ShareInfo> shareInfoList, int timeout) throws BusinessException;

    /**
     * 设置设备相关属性
     */
    boolean setDeviceRecordAudio(String deviceId, String channelId, String c, String a1, boolean enable, int timeout) throws BusinessException;

    /**
     * Another (String, String, int) setter, alongside setDeviceCloudRecord and
     * setDeviceMotionTrigger.
     */
    boolean setDeviceRecordMode(String deviceId, String b, int d) throws BusinessException;

    /**
     * 获取 WiFi设备 升级信息
     */
    UpdatePlatformInfo queryPlatformUpdate(String type, String c, int timeout) throws BusinessException;

    /**
     * 根据云端获取人脸信息
     */
    FaceDBCloudInfo queryFaceDatabase(String deviceId, String channelId, String c, int timeout) throws BusinessException;

    /**
     * The List<String> argument narrows the query and a List<GearInfo> comes back.
     */
    List<GearInfo> queryGearInfoList(String deviceId, List<String> a, int c) throws BusinessException;

    /**
     * Returns the device's DoorInfo entries as a list.
     */
    List<DoorInfo> queryDoorInfoList(String deviceId, int timeout) throws BusinessException;

    /**
     * Uses the same credential order and DetectRegion type as queryDetectRegion, so a region read
     * there can be edited and sent back here.
     */
    boolean setDetectRegion(String deviceId, String userName, String password, DetectRegion region, int timeout) throws BusinessException;

    /**
     * The trailing int is named requestId, as in setDeviceVoiceMode and queryDeviceUuid.
     * accountId, userId and ruleId are adjacent Strings.
     */
    boolean setDeviceAccessRule(String deviceId, String a, String accountId, String userId, String ruleId, int requestId) throws BusinessException;

    /**
     * Takes only the device and the trailing int; deleteRecordList instead removes chosen
     * RecordInfo entries of a single channel.
     */
    boolean deleteDeviceRecords(String deviceId, int c) throws BusinessException;

    /**
     * 设置设备反馈
     */
    boolean setDeviceOnlineNotify(String deviceId, String a, String a1, int b) throws BusinessException;

    /**
     * Takes the AbilityStatusInfo type that queryAbilityStatus returns, so a queried status can be
     * edited and passed back.
     */
    boolean setAbilityStatus(String deviceId, String a, AbilityStatusInfo request, int c) throws BusinessException;

    /**
     * sensorMode and c are adjacent ints, so swapping them compiles.
     */
    boolean setDeviceSensorMode(String deviceId, String a, String a1, int sensorMode, int c) throws BusinessException;

    /**
     * 请求云端转发消息给设备 禁言设置
     */
    boolean setDeviceMicrophoneState(String deviceId, String a, String a1, String correlativeId, boolean microphoneState, int b) throws BusinessException;

    /**
     * 查询设备能力接口
     */
    String queryDeviceCapability(String deviceId, String channelId, String correlativeId, String ability, int timeout) throws BusinessException;

    /**
     * 根据能力、设备ID、通道ID获取服务端配置下发的值
     */
    int getDeviceSettingCode(String deviceId, String channelId, String a1, String ability, int timeout) throws BusinessException;

    /**
     * 设置心跳
     */
    boolean setDeviceHeartbeat(String deviceId, String a, String correlativeId, int enable, int b) throws BusinessException;

    /**
     * 查询云服务状态
     */
    String queryCloudServiceStatus(int b) throws BusinessException;

    /**
     * Returns List<RingsInfo>, a separate type from the RingstoneConfig that queryRingstoneConfig
     * returns.
     */
    List<RingsInfo> queryRingsList(String deviceId, int timeout) throws BusinessException;

    /**
     * securityCode is a String next to another String, a. The boolean status follows them.
     */
    boolean setDeviceStatusPush(String deviceId, String a, String securityCode, boolean status, int timeout) throws BusinessException;

    /**
     * startTime and endTime are longs, and channelId comes after them rather than second as in
     * most methods here. Keep startTime first; swapping the two still compiles.
     */
    boolean setDeviceTimeRange(String deviceId, long startTime, long endTime, String channelId, String recordType, int timeout) throws BusinessException;

    /**
     * Takes only the new password. modifyPassword and changePassword both take the old one as
     * well, and changePassword also takes a validCode.
     */
    boolean updateAccountPassword(UniAccountUniversalInfo accountInfo, String newPassword, int a2) throws BusinessException;

    /**
     * Returns a BreakMsgBean for one device, while queryBreakMessage returns the paged
     * BreakMessageInfo.
     */
    BreakMsgBean queryBreakMessageStatus(String deviceId, int c) throws BusinessException;

    /**
     * The trailing int is named requestId. The result is a single String.
     */
    String queryDeviceUuid(String deviceId,int requestId)throws BusinessException;

    /**
     * Takes one UniChannelLatestMessageParams per channel, so many channels are covered in a
     * single call and one list comes back.
     */
    List<UniChannelLatestMessageInfo> queryChannelLatestMessages(List<UniChannelLatestMessageParams> channelParams, int timeout) throws BusinessException;

    /**
     * 获取公司名称信息
     */
    CompanyInfo queryCompanyInfo(String companyId, int timeout) throws BusinessException;

    /**
     * 获取设备标签
     */
    List<String> queryDeviceTagList(String deviceId, int a) throws BusinessException;

    /**
     * 查询升级时间
     */
    UpgradeInfo queryUpgradeInfo(String deviceId, int c) throws BusinessException;

    /**
     * 检查用户名是否注册
     */
    boolean checkAccountRegistered(UniAccountUniversalInfo accountInfo, int timeout) throws BusinessException;

    /**
     * 从云移除设备
     */
    boolean deleteDeviceFromCloud(String deviceId, int a1) throws BusinessException;

    /**
     * 设置设备语音辅助
     */
    boolean setDeviceVoiceAssist(String deviceId, String s, String p, String s1, boolean isVoiceAssist, int v) throws BusinessException;

    /**
     * 设置设备提示中两种模式开关
     */
    boolean setDeviceVoiceMode(String deviceId, String a, String a1, String mode, boolean modeValue, int requestId) throws BusinessException;

    /**
     * 设置设备语言（V2）
     */
    boolean setDeviceLanguageCode2(String deviceId, String a, String language, int a2) throws BusinessException;

    /**
     * 解绑账户
     */
    boolean unbindAccountWithCheck(UniAccountUniversalInfo accountInfo, int a2) throws BusinessException;

    /**
     * Same (String, String, String, int) shape as setDeviceFocusMode. setDeviceNightMode takes
     * four Strings before its int.
     */
    boolean setDeviceNightVision(String deviceId, String b, String c, int e) throws BusinessException;

    /**
     * 查看某天里，发生某类型报警事件的时间
     */
    List<RecordInfo> queryRecordListAlt(RecReqParams recReqParams, int timeout) throws BusinessException;

    /**
     * 删除录像、抓图
     */
    boolean deleteRecordList(List<RecordInfo> recordInfoList, String deviceId, String channelId, String recordType, int timeout) throws BusinessException;

    /**
     * 视频影子模式开关
     */
    boolean setDeviceMotionTrigger(String deviceId, String b, int d) throws BusinessException;

    /**
     * 设置视频通道缩放级别
     */
    boolean setDeviceZoomLevel(String deviceId, String s, int zoomLevel, int p) throws BusinessException;

    /**
     * Sets up the client: server host, client type, version.
     */
    void init(String host, String clientType, String a, String b, String c, String appVersion, int d);

    /**
     * Keeps the push token of the signed-in user.
     */
    void saveUserInfo(String deviceToken, String userName);

    /**
     * Takes the account as a plain String, whereas the checks below take a
     * UniAccountUniversalInfo.
     */
    boolean checkAccount(String account, int timeout) throws BusinessException;

    /**
     * Same (UniAccountUniversalInfo, int) shape as checkAccountVerified, checkAccountBound,
     * bindAccount and checkAccountRegistered. Only the name picks the check.
     */
    boolean checkAccountAvailable(UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /**
     * One of the same-shaped account calls; its boolean is the only result it reports.
     */
    boolean checkAccountVerified(UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /**
     * Same shape as checkAccountAvailable. A true or false answer is its whole result.
     */
    boolean checkAccountBound(UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /**
     * Writes instead of checking, despite having the same shape as the checks above. Calling it by
     * mistake in place of one of them compiles.
     */
    boolean bindAccount(UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /**
     * The ThirdAccountType and account String identify the external account, as in
     * queryThirdPartyLogin.
     */
    boolean checkThirdPartyBound(UniAccountUniversalInfo.ThirdAccountType type, String account, int timeout) throws BusinessException;

    /**
     * Sends a verification code to the account.
     */
    String getVerifyCode(UniAccountUniversalInfo info, int timeout) throws BusinessException;

    /**
     * oldPassword and newPassword are adjacent Strings. Swapping them compiles and would send the
     * passwords the wrong way round.
     */
    boolean modifyPassword(String oldPassword, String newPassword, int timeout) throws BusinessException;

    /**
     * Takes only the country String; the account is not passed in.
     */
    boolean modifyCountry(String country, int timeout) throws BusinessException;

    /**
     * Takes only the nickname, while setUserNickname also takes an int userId first.
     */
    boolean modifyNickName(String nickName, int timeout) throws BusinessException;

    /**
     * verifyCode is a String, the type getVerifyCode returns for the same UniAccountUniversalInfo.
     */
    boolean updateAccountBinding(UniAccountUniversalInfo info, String verifyCode, int timeout) throws BusinessException;

    /**
     * Accepts or refuses an unbind request message.
     */
    boolean dealUnbindMessage(boolean accept, String messageUuid, int timeout) throws BusinessException;

    /**
     * Seven Strings in a row, parentId and detectorId among them. Any reordering compiles.
     * cancelAddDetector takes the same detectorId to undo the add.
     */
    boolean addDetector(String deviceId, String userName, String password, String parentId, String detectorId, String defenceModel, String modelId, int timeout) throws BusinessException;

    /**
     * Needs the same deviceId, credentials and detectorId given to addDetector.
     */
    boolean cancelAddDetector(String deviceId, String userName, String password, String detectorId, int timeout) throws BusinessException;

    /**
     * Same shape as setSensitivityWithAbility. sensitivity and timeout are adjacent ints and can
     * be swapped silently.
     */
    boolean setSensitivity(String deviceId, String channelId, int sensitivity, int timeout) throws BusinessException;

    /**
     * Identical parameter list to setSensitivity, so only the name selects it.
     */
    boolean setSensitivityWithAbility(String deviceId, String channelId, int sensitivity, int timeout) throws BusinessException;

    /**
     * Three Strings: old, new, then validCode. Any swap among them still compiles.
     */
    boolean changePassword(String oldPassword, String newPassword, String validCode, int timeout) throws BusinessException;

    /**
     * Sets a device's area, time zone and summer time range.
     */
    boolean setSummerTimeInfo(String deviceId, String areaIndex, String timeZone, String beginSumTime, String endSumTime, int timeout) throws BusinessException;

    /**
     * Returns a boolean despite its query name. accessAddr and appKey are adjacent Strings.
     */
    boolean queryFlag(String accessAddr, String appKey, int timeout) throws BusinessException;

    /**
     * Removes a channel's alarm messages from the cloud (the message center's delete of a channel
     * row): those with the ids given, or, with no ids, all of the channel up to endTime ("": now).
     */
    boolean queryAlarmMessages(String deviceId, String childId, List<Long> ids, int timeout, String endTime) throws BusinessException;

    /**
     * The same for an access point's alarm messages.
     */
    boolean queryApAlarmMessages(String deviceId, String childId, List<Long> ids, int timeout) throws BusinessException;

    /**
     * The owner's answer to a request for permissions on a device (result "01" grants, "02"
     * refuses), given by the owner's account name; marks the request message handled.
     */
    boolean replyReverseShare(String account, String result, String applyId, String messageId, int timeout) throws BusinessException;

    /**
     * Changes a cloud device's video encryption password (queryVerifyEncryptInfo checks it).
     */
    boolean modifyDevicePassword(String deviceId, String password, String verifyCode, int timeout) throws BusinessException;

    /**
     * Sets the ring a door device plays for a call result (relateType "reply": the quick reply).
     */
    boolean setRingstone(String deviceId, String channelId, int ring, String relateType, int timeout) throws BusinessException;

    /**
     * Deletes a ring the user recorded (ringMode "custom") from a device; false when it has no
     * custom ring of that index.
     */
    boolean deleteRingstone(String deviceId, String channelId, int ringIndex, String relateType, int timeout) throws BusinessException;

    /**
     * Ends the deposit of a device with a company, giving the reason.
     */
    boolean cancelDeviceDeposit(String deviceId, String companyId, String reason, int timeout) throws BusinessException;

    /**
     * Saves a device's alarm subscription: on or off, the alarm types with their channels (-1: all)
     * and per channel the face database groups that face alarms are limited to.
     */
    boolean setDeviceSubscribe(String deviceId, boolean enable, List<SubscribeBean> list, Map<Integer, List<String>> faceMap, int timeout) throws BusinessException;

    /**
     * Downloads the content of a cloud record of a device channel to savePath.
     */
    void downloadCloudRecord(String deviceSn, String channelIndex, long recordId, String savePath, int timeout) throws BusinessException;
}
