package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;

import java.util.List;

/**
 * Live preview operations layered on IBasePlayModel: starting preview, PTZ control and reset,
 * talk, recording, light, watermark, fisheye and stream switching. Each works on the window
 * described by a WindowInfo. The max-window and split settings these screens restore come from the
 * base methods k(), t(), J(), N(), B() and j().
 */
public interface IPreviewModel extends IBasePlayModel {
    /**
     * 预览需要更改设备密码的情况
     *
     * @param deviceSN
     * @param previewPassword
     */
    void z(String deviceSN, String previewPassword, String verifyCode, Handler handler);

    /**
     * 批量音频预览开始
     *
     * @param divideMode
     * @param channelInfoList
     * @param handler
     */
    void D(boolean audio, int divideMode, List<WindowInfo> channelInfoList, Handler handler);

    /**
     * 获取最大通道数数据
     *
     * @param windowInfo
     * @param audio
     * @param sn
     * @param handler
     */
    void C(WindowInfo windowInfo, boolean audio, String sn, Handler handler);

    /**
     * 开始云台控制
     *
     * @param operateType
     * @param isStart
     * @param horSpeed
     * @param verSpeed
     * @param windowInfo
     */
    void v(int operateType, boolean isStart, byte horSpeed, byte verSpeed, WindowInfo windowInfo);

    /**
     * 终止PTZ
     *
     * @param operateType
     * @param horSpeed
     * @param verSpeed
     * @param windowInfo
     */
    void U(int operateType, byte horSpeed, byte verSpeed, WindowInfo windowInfo);

    /**
     * 获取个人分组下设备
     *
     * @return
     */
    List<Group> d(int type);

    /**
     * 获取当前分组状态
     *
     * @return
     */
    Group getGroup(int id);

    /**
     * 本地窗口云台点动
     *
     * @param operationType
     * @param isStart
     * @param info
     * @param isPTZ3D
     * @param speed
     */
    void b(PTZDispatcher.PtzOperationType operationType, boolean isStart, WindowInfo info, boolean isPTZ3D, int speed);

    /**
     * 长按PTZ复位
     *
     * @param windowInfo
     * @param handler
     */
    void M(WindowInfo windowInfo, Handler handler);

    /**
     * 更改云台运动的步长
     *
     * @param stepValue
     */
    void W(String address, String stepValue, Handler handler);

    /**
     * PTZ复位命令
     *
     * @param windowInfo
     */
    void F(WindowInfo windowInfo, Handler handler);

    /**
     * 对讲
     *
     * @param windowInfo
     * @param isStart
     * @param handler
     */
    void e(WindowInfo windowInfo, boolean isStart, Handler handler);

    /**
     * 调用摄像头(视频预览窗口)
     *
     * @param windowInfo
     * @param isStart
     * @param handler
     */
    void n(WindowInfo windowInfo, boolean isStart, Handler handler);

    /**
     * 灯光控制
     *
     * @param windowInfo
     * @param isOpen
     * @param handler
     */
    void b0(WindowInfo windowInfo, boolean isOpen, Handler handler);

    /**
     * 获取无通道可用窗口状态显示
     *
     * @param info
     * @param handler
     */
    void H(WindowInfo info, Handler handler);

    /**
     * 开始预览
     *
     * @param windowInfo
     * @param handler
     */
    void f(WindowInfo windowInfo, Handler handler);

    /**
     * 开启本地预览下的水印功能
     *
     * @param windowInfo
     * @param text
     * @param handler
     */
    void g(WindowInfo windowInfo, String text, Handler handler);

    /**
     * 预览Fishey（注：同一套参数，多次调用）
     *
     * @param windowInfo
     * @param isFisheyeCrystal
     * @param handler
     */
    void c(WindowInfo windowInfo, int isFisheyeCrystal, Handler handler);

    /***
     * 录像回调函数
     * @param windowInfo
     * @param isRecord
     * @param handler
     */
    void a(WindowInfo windowInfo, int isRecord, Handler handler);

    /**
     * 语音对讲，设备处于抢占状态下 取消对讲
     *
     * @param windowInfo
     * @param isStopOurTalk
     * @param handler
     */
    void y(WindowInfo windowInfo, boolean isStopOurTalk, Handler handler);

    /**
     * 设置掉线模式
     * @param isAutoMode
     * @param handler
     */
    void x(boolean isAutoMode, Handler handler);

    /**
     * 切换码流
     *
     * @param playManager
     * @param streamType
     * @param handler
     */
    void Z(int type, DMSSPlayManager playManager, int streamType, Handler handler);
}
