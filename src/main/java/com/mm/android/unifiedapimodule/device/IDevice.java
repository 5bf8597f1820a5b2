package com.mm.android.unifiedapimodule.device;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * 设备模块对外提供的接口
 */
public interface IDevice<T extends UniDeviceInfo> extends IBaseProvider {

    /**
     * 检查指定设备是否兼容当前客户端
     * @param deviceInfo 设备信息
     * @return true表示兼容，false表示不兼容
     */
    boolean checkDeviceCompatible(UniDeviceInfo deviceInfo);

    /**
     * 保存设备别名
     * @param deviceId 设备ID
     * @param alias 设备别名
     */
    void saveDeviceAlias(String deviceId, String alias);

    /**
     * 更新设备备注信息
     * @param deviceId 设备ID
     * @param remark 设备备注
     */
    void updateDeviceRemark(String deviceId, String remark);

    /**
     * 根据设备ID查询设备名称
     * @param deviceId 设备ID
     * @return 设备名称
     */
    String queryDeviceName(String deviceId);

    /**
     * 检查设备列表是否已加载
     * @return true表示已加载，false表示未加载
     * @throws BusinessException 业务异常
     */
    boolean isDeviceListLoaded() throws BusinessException;

    /**
     * 获取指定设备的类型
     * @param deviceId 设备ID
     * @return 设备类型
     */
    int getDeviceType(String deviceId);

    /**
     * 检查设备是否为分享设备
     * @param deviceId 设备ID
     * @return true表示是分享设备，false表示不是
     */
    boolean isDeviceShared(String deviceId);

    /**
     * 检查设备是否已绑定
     * @param deviceId 设备ID
     * @return true表示已绑定，false表示未绑定
     */
    boolean isDeviceBound(String deviceId);

    /**
     * 设置设备收藏状态
     * @param deviceId 设备ID
     * @param isFavorite 是否收藏：true表示收藏，false表示取消收藏
     * @param callback 回调处理器
     */
    void setDeviceFavorite(String deviceId, boolean isFavorite, Handler callback);

    /**
     * 设置设备隐藏状态
     * @param deviceId 设备ID
     * @param isHidden 是否隐藏：true表示隐藏，false表示显示
     * @param callback 回调处理器
     */
    void setDeviceHidden(String deviceId, boolean isHidden, Handler callback);

    /**
     * 根据设备ID获取设备实体
     * @param deviceId 设备ID
     * @return 设备实体
     */
    DeviceEntity getDeviceEntity(String deviceId);
}
