package com.mm.android.unifiedapimodule.evnetstatistics;

import android.app.Application;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * 埋点模块提供接口
 */
public interface IEventCollection extends IBaseProvider {

    /**
     * 上报带类型的事件
     * @param ip 日志上报服务器地址
     * @param port 日志上报服务器端口
     * @param traceIp 跟踪日志上报服务器地址
     * @param tracePort 跟踪日志上报服务器端口
     */
    void reportEventCount(String ip, int port, String traceIp, int tracePort);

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
     * @param requestId 请求ID
     * @param channelInfo 通道信息
     * @param startTime 开始时间
     * @param type 类型
     * @param errorCode 错误码
     */
    void reportTimedEvent(String requestId, Object channelInfo, long startTime, String type, int errorCode);

    /**
     * 上报带时长的事件
     * @param requestId 请求ID
     * @param channelInfo 通道信息
     * @param startTime 开始时间
     * @param type 类型
     * @param errorCode 错误码
     */
    void reportEventWithDuration(String requestId, Object channelInfo, long startTime, int type, String errorCode);

    /**
     * 刷新事件（立即上报）
     */
    void flushEvents();

    /**
     * 设置事件用户ID
     * @param userId 用户ID
     * @param userName 用户名
     */
    void setEventUserId(String userId, String userName);

    /**
     * 构建事件数据
     * @param requestId 请求ID
     * @param channelInfo 通道信息
     * @param talkProtocolOnStart 开始对讲时的协议
     * @param time 时间戳
     * @param isOptHandleOk 是否成功
     * @param talkToChannel 对讲通道
     * @param talkType 对讲类型
     * @param isMultiChannel 是否多通道
     * @return 请求ID
     */
    String buildEventPayload(String requestId, Object channelInfo, String talkProtocolOnStart, long time, boolean isOptHandleOk, String talkToChannel, String talkType, boolean isMultiChannel);

    /**
     * 构建事件键
     * @param requestId 请求ID
     * @param channelInfo 通道信息
     * @param playProtocolOnStart 开始播放时的协议
     * @param startTime 开始时间
     * @return 请求ID
     */
    String buildEventKey(String requestId, Object channelInfo, String playProtocolOnStart, long startTime);

    /**
     * 检查收集是否进行中
     * @return 是否进行中
     */
    boolean isCollectionRunning();

    /**
     * 上报简单事件
     * @param requestId 请求ID
     * @param channelInfo 通道信息
     * @param startTime 开始时间
     */
    void reportSimpleEvent(String requestId, Object channelInfo, long startTime);

    /**
     * 上报自定义事件
     * @param type 事件类型
     * @param name 名称
     * @param content 内容
     */
    void reportCustomEvent(String type, String name, String content);

    boolean isPlainReport();
}
