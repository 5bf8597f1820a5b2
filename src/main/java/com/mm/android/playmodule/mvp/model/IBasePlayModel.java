package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.db.MemoryChannel;

import java.util.List;

/**
 * Settings and lookups shared by all play models. In BasePlayModel, the split count, memory switch
 * and max-window state live in the "dss_config" preferences. Ids from 1000000 upwards are treated
 * as cloud ids by updateDevicePassword() and updateCloudChannelStreamType(), which subtract that offset. Lookups may return null when nothing
 * matches, and getChannelListBySn() and getChannelBySnAndNum() return null when the SN has no cloud device.
 */
public interface IBasePlayModel {
    /**
     * 设置预览通道数
     *
     * @param splitNum
     */
    void saveSplitNumber(int splitNum);

    /**
     * 通过通道ID获取设备
     *
     * @param id
     * @return
     */
    Device getDeviceByChannel(int id);


    /**
     * 获取记忆开关状态
     *
     * @return
     */
    boolean isMemorySwitchOn();

    /**
     * 通过设备ID和通道号获取通道
     *
     * @param id
     * @param channelNumber
     * @return
     */
    Channel getChannelByDidAndNum(int id, int channelNumber);

    /**
     * 获取单窗口全屏通道（默认0）
     *
     * @return
     */
    int getPreviewMaxWindowChannel();

    /**
     * 通过通道ID获取IPC设备云存储通道
     *
     * @param id
     * @return
     */
    ChannelEntity getCloudChannel(int id);


    /**
     * 获取单窗口全屏通道数
     *
     * @return
     */
    int getSavedPreviewMaxWindowChannel();

    /**
     * 设置记忆开关状态
     *
     * @param isOn
     */
    void setMemorySwitchOn(boolean isOn);

    /**
     * 修改设备密码
     * @param deviceSN
     * @param password
     * @param verifyCode
     * @param handler
     */
    void verifyDevicePassword(String deviceSN, String password, String verifyCode, Handler handler);

    /**
     * 设置回放单窗口记忆
     * @param isMax 记住是否最大化
     * @param index 窗口位置
     */
    void setRecordingState(boolean isMax,int index);

    /**
     * 获取记忆云存储通道列表
     * @return
     */
    List<MemoryPreviewEntity> getMemoryPreviews();

    /**
     * 更改本地通道码流类型
     *
     * @param id
     * @param streamType
     */
    void updateChannelStreamType(int id, int streamType);

    /**
     * 通过通道ID获取通道
     *
     * @param id
     * @return
     */
    Channel getChannelById(int id);

    /**
     * 通过设备ID获取IPC设备
     *
     * @param deviceId
     * @return
     */
    DeviceEntity getCloudDeviceById(int deviceId);

    /**
     * 更新设备密码
     *
     * @param cameraId
     * @param newPwd
     */
    void updateDevicePassword(int cameraId, String newPwd);

    /**
     * 抓图连拍设置（1：3张，2：5张，其他：单张）
     */
    int getCaptureCycle();

    /**
     * 云台步长
     */
    int getPlatformStatus();

    /**
     * 获取单窗口回放是否全屏
     * @return
     */
    boolean isPlaybackMaxWindow();


    /**
     * 通过设备ID获取设备
     *
     * @param id
     * @return
     */
    DoorDevice getDoorDevice(int id);

    /**
     * 获取预览通道数
     *
     * @return
     */
    int getSplitNumber();

    /**
     * 设置单窗口预览记忆
     * @param isMax 记住是否最大化
     * @param channelNum 通道数
     */
    void setPreviewMaxWindow(boolean isMax, int channelNum);

    /**
     * 获取云存储IPC设备通道列表
     *
     * @param deviceId
     * @return
     */
    List<ChannelEntity> getChannelListBySn(String deviceId);

    /**
     * 获取本地设备
     *
     * @param id
     * @return
     */
    Device getDeviceById(int id);

    /**
     * 修改本地设备登录方式
     *
     * @param id
     * @param loginMode
     */
    void updateDeviceLogin(int id, int loginMode);

    /**
     * 更改云存储通道码流类型
     *
     * @param id
     * @param streamType
     */
    void updateCloudChannelStreamType(int id, int streamType);

    /**
     * 通过设备SN和通道号，获取云存储IPC相应的通道
     *
     * @param deviceSN
     * @param channelNumber
     * @return
     */
    ChannelEntity getChannelBySnAndNum(String deviceSN, int channelNumber);

    /**
     * 获取预览单窗口是否全屏状态
     *
     * @return
     */
    boolean isPreviewMaxWindow();

    /**
     * 获取记忆本地通道列表
     * @param isDoor
     * @return
     */
    MemoryChannel getMemoryChannel(boolean isDoor);

    /**
     * 获取云存储IPC设备
     *
     * @param deviceSN
     * @return
     */
    DeviceEntity getCloudDeviceBySn(String deviceSN);
}
