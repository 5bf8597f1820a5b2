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
 * as cloud ids by a0() and q(), which subtract that offset. Lookups may return null when nothing
 * matches, and l() and r() return null when the SN has no cloud device.
 */
public interface IBasePlayModel {
    /**
     * 设置预览通道数
     *
     * @param splitNum
     */
    void B(int splitNum);

    /**
     * 通过通道ID获取设备
     *
     * @param id
     * @return
     */
    Device E(int id);


    /**
     * 获取记忆开关状态
     *
     * @return
     */
    boolean G();

    /**
     * 通过设备ID和通道号获取通道
     *
     * @param id
     * @param channelNumber
     * @return
     */
    Channel I(int id, int channelNumber);

    /**
     * 获取单窗口全屏通道（默认0）
     *
     * @return
     */
    int J();

    /**
     * 通过通道ID获取IPC设备云存储通道
     *
     * @param id
     * @return
     */
    ChannelEntity K(int id);

    /**
     * 获取云存储设备最大通道数
     *
     * @return
     */
    int L();

    /**
     * 获取单窗口全屏通道数
     *
     * @return
     */
    int N();

    /**
     * 设置记忆开关状态
     *
     * @param isOn
     */
    void O(boolean isOn);

    /**
     * 修改设备密码
     * @param deviceSN
     * @param password
     * @param verifyCode
     * @param handler
     */
    void P(String deviceSN, String password, String verifyCode, Handler handler);

    /**
     * 设置回放单窗口记忆
     * @param isMax 记住是否最大化
     * @param index 窗口位置
     */
    void R(boolean isMax,int index);

    /**
     * 获取记忆云存储通道列表
     * @return
     */
    List<MemoryPreviewEntity> T();

    /**
     * 更改本地通道码流类型
     *
     * @param id
     * @param streamType
     */
    void V(int id, int streamType);

    /**
     * 通过通道ID获取通道
     *
     * @param id
     * @return
     */
    Channel X(int id);

    /**
     * 通过设备ID获取IPC设备
     *
     * @param deviceId
     * @return
     */
    DeviceEntity Y(int deviceId);

    /**
     * 更新设备密码
     *
     * @param cameraId
     * @param newPwd
     */
    void a0(int cameraId, String newPwd);

    /**
     * 获取单窗口回放是否全屏
     * @return
     */
    boolean c0();

    /**
     * 获取本地设备最大通道数
     *
     * @return
     */
    int h();

    /**
     * 通过设备ID获取设备
     *
     * @param id
     * @return
     */
    DoorDevice i(int id);

    /**
     * 获取预览通道数
     *
     * @return
     */
    int j();

    /**
     * 设置单窗口预览记忆
     * @param isMax 记住是否最大化
     * @param channelNum 通道数
     */
    void k(boolean isMax, int channelNum);

    /**
     * 获取云存储IPC设备通道列表
     *
     * @param deviceId
     * @return
     */
    List<ChannelEntity> l(String deviceId);

    /**
     * 获取本地设备
     *
     * @param id
     * @return
     */
    Device m(int id);

    /**
     * 修改本地设备登录方式
     *
     * @param id
     * @param loginMode
     */
    void p(int id, int loginMode);

    /**
     * 更改云存储通道码流类型
     *
     * @param id
     * @param streamType
     */
    void q(int id, int streamType);

    /**
     * 通过设备SN和通道号，获取云存储IPC相应的通道
     *
     * @param deviceSN
     * @param channelNumber
     * @return
     */
    ChannelEntity r(String deviceSN, int channelNumber);

    /**
     * 获取预览单窗口是否全屏状态
     *
     * @return
     */
    boolean t();

    /**
     * 获取记忆本地通道列表
     * @param isDoor
     * @return
     */
    MemoryChannel u(boolean isDoor);

    /**
     * 获取云存储IPC设备
     *
     * @param deviceSN
     * @return
     */
    DeviceEntity w(String deviceSN);
}
