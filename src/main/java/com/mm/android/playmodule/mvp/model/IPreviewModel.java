package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;

import java.util.List;

/**
 * Live preview operations layered on IBasePlayModel: PTZ control, talk, lights, wiper, door,
 * stream and the motion regions of a channel. Each works on the window described by a WindowInfo
 * and answers through the handler (what 1 with the result, what 2 with the error code). The
 * max-window and split settings these screens restore come from the base methods
 * setPreviewMaxWindow, isPreviewMaxWindow, getPreviewMaxWindowChannel,
 * getSavedPreviewMaxWindowChannel, saveSplitNumber and getSplitNumber.
 */
public interface IPreviewModel extends IBasePlayModel {
    /**
     * 保存通道的动检区域（云端）
     */
    void connectDevice(String deviceId, String channel, String region, Handler handler);

    /**
     * 获取通道的动检区域（云端），what 1 带 MotionRegionInfo
     */
    void loadDeviceInfo(String deviceId, String channel, Handler handler);

    /**
     * 开始/停止云台控制
     *
     * @param operateType
     * @param isStart
     * @param horSpeed
     * @param verSpeed
     * @param windowInfo
     */
    void controlPtzDirection(int operateType, boolean isStart, byte horSpeed, byte verSpeed, WindowInfo windowInfo);

    /**
     * 获取个人分组
     *
     * @return
     */
    List<Group> getGroups(int type);

    /**
     * 获取当前分组状态
     *
     * @return
     */
    Group getGroup(int id);

    /**
     * 对讲前查询通道是否支持通道对讲，what 1 带 Boolean
     */
    void prepareTalk(WindowInfo windowInfo, boolean canAccess, Handler handler);

    /**
     * 播放信息是否可查（6001 可以，6002 不支持）
     */
    void playAudio(WindowInfo windowInfo, boolean isPaasStream, Handler handler);

    /**
     * 雨刷是否支持，what 1 带 Boolean
     */
    void closeTalk(WindowInfo windowInfo, Handler handler);

    /**
     * 开关智能跟踪，what 1 带状态码（4004 开，4005 关）
     */
    void openTalk(WindowInfo windowInfo, Handler handler);

    /**
     * 灯光状态，what 1 带 9001（开）或 9002（关）
     */
    void stopPreview(WindowInfo windowInfo, Handler handler);

    /**
     * 开门，what 1 成功
     */
    void setStreamType(WindowInfo windowInfo, int door, Handler handler);

    /**
     * 声光相机状态，what 1 带 SoundCameraStatusInfo
     */
    void captureSnapshot(WindowInfo windowInfo, String time, Handler handler);

    /**
     * 网络自适应模式，what 1 带 Long 错误码（0 成功）
     */
    void switchStream(int winIndex, DMSSPlayManager playManager, int mode, Handler handler);
}
