package com.mm.android.unifiedapimodule.record;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * 录像模块对外提供的接口
 */
public interface IRecord<T> extends IBaseProvider {

    /**
     * 请求录像列表
     * @param params 请求参数
     * @param callback 回调处理器
     */
    void requestRecordList(RecReqParams params, Handler callback);

    /**
     * 请求录像汇总信息
     * @param params 请求参数
     * @param callback 回调处理器
     */
    void requestRecordSummary(RecReqParams params, Handler callback);

    /**
     * 保存录像信息到缓存
     * @param records 录像信息列表
     * @param deviceId 设备ID
     * @param channelId 通道ID
     * @param eventType 事件类型
     * @param callback 回调处理器
     */
    void saveRecordsToCache(List<RecordInfo> records, String deviceId, String channelId, RecordInfo.RecordEventType eventType, Handler callback);

    /**
     * 按页请求录像数据
     * @param record 录像记录
     * @param pageIndex 页码
     * @param callback 回调处理器
     */
    void requestRecordPage(RecReqParams record, int pageIndex, Handler callback);

    /**
     * 按时间段请求录像列表
     * @param deviceId 设备ID
     * @param channelId 通道ID
     * @param eventType 事件类型
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param callback 回调处理器
     */
    void deleteRecordsByTime(String deviceId, String channelId, RecordInfo.RecordEventType eventType, long startTime, long endTime, Handler callback);

    /**
     * 按录像类型请求录像列表
     * @param deviceId 设备ID
     * @param channelId 通道ID
     * @param year 年
     * @param month 月
     * @param eventType 事件类型
     * @param callback 回调处理器
     */
    void requestRecordsByType(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, Handler callback);

    /**
     * 删除录像
     * @param params 录像查询参数
     * @param callback 回调处理器
     */
    void deleteRecords(RecReqParams params, Handler callback);

    /**
     * 请求本地通道的录像数据
     * @param channelId 通道ID
     * @param pageSize 页大小
     * @param pageNum 页码
     * @param callback 回调处理器
     */
    void requestRecordsByChannel(String channelId, int pageSize, int pageNum, Handler callback);

    /**
     * 按日期请求录像列表
     * @param deviceId 设备ID
     * @param channelId 通道ID
     * @param year 年
     * @param month 月
     * @param callback 回调处理器
     */
    void requestRecordsByDate(String deviceId, String channelId, int year, int month, Handler callback);

    /**
     * 获取录像记录数量
     * @return 录像记录数量
     */
    int getRecordCount();

    void queryCloudRecords(RecReqParams params, Handler callback);

    void queryDeviceRecords(RecReqParams params, Handler callback);

    void queryPrivateCloudRecords(RecReqParams params, Handler callback);

    void queryPublicCloudRecords(RecReqParams params, Handler callback);

    boolean[] queryRecordStatus(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException;
}
