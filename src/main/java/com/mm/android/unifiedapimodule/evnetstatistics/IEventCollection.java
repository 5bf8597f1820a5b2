package com.mm.android.unifiedapimodule.evnetstatistics;

import android.app.Application;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * 埋点模块提供接口
 */
public interface IEventCollection extends IBaseProvider {

    /**
     * 上报带类型的事件
     * @param eventId 事件ID
     * @param eventType 事件类型
     * @param eventValue 事件值
     * @param eventFlag 事件标记
     */
    void reportEventCount(String eventId, int eventType, String eventValue, int eventFlag);

    /**
     * 初始化事件收集模块
     * @param application 应用实例
     */
    void initEventCollection(Application application);

    /**
     * 设置事件收集开关
     * @param enabled 是否启用
     */
    void setCollectionEnabled(boolean enabled);

    /**
     * 获取收集会话ID
     * @return 会话ID
     */
    String getCollectionSessionId();

    /**
     * 记录事件参数
     * @param eventKey 事件参数键
     * @param eventValue 事件参数值
     */
    void recordEventParam(String eventKey, String eventValue);

    /**
     * 上报定时事件
     * @param eventId 事件ID
     * @param categories 分类
     * @param duration 持续时间
     * @param category 分类
     * @param extraData 额外数据
     */
    void reportTimedEvent(String eventId, Object categories, long duration, String category, int extraData);

    /**
     * 上报带时长的事件
     * @param eventId 事件ID
     * @param argA 参数A
     * @param argB 参数B
     * @param eventType 事件类型
     * @param category 分类
     */
    void reportEventWithDuration(String eventId, Object argA, long argB, int eventType, String category);

    /**
     * 刷新事件（立即上报）
     */
    void flushEvents();

    /**
     * 设置事件用户ID
     * @param eventId 事件ID
     * @param userId 用户ID
     */
    void setEventUserId(String eventId, String userId);

    /**
     * 构建事件数据
     * @param eventId 事件ID
     * @param action 动作
     * @param argA 参数A
     * @param timestamp 时间戳
     * @param isSuccess 是否成功
     * @param eventLabel 事件标签
     * @param key 事件键
     * @param includeSystemInfo 是否包含系统信息
     * @return 事件数据
     */
    String buildEventPayload(String eventId, Object action, String argA, long timestamp, boolean isSuccess, String eventLabel, String key, boolean includeSystemInfo);

    /**
     * 构建事件键
     * @param eventId 事件ID
     * @param param 参数
     * @param timestamp 时间戳
     * @param extra 额外信息
     * @return 事件键
     */
    String buildEventKey(String eventId, Object param, String timestamp, long extra);

    /**
     * 检查收集是否进行中
     * @return 是否进行中
     */
    boolean isCollectionRunning();

    /**
     * 上报简单事件
     * @param eventId 事件ID
     * @param category 分类
     * @param action 动作
     */
    void reportSimpleEvent(String eventId, Object category, long action);

    /**
     * 上报自定义事件
     * @param eventId 事件ID
     * @param category 分类
     * @param eventLabel 事件标签
     */
    void reportCustomEvent(String eventId, String category, String eventLabel);

    boolean isPlainReport();
}
