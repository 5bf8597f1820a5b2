/*
 * Declares the push configuration provider: getters for the push service, activity, receiver and
 * notification classes, requests that take an Android Handler named callback, and setters keyed by
 * an int push type.
 */
package com.mm.android.unifiedapimodule.message;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;

/**
 * 推送配置模块对外提供的接口
 */
public interface IPushConfig extends IBaseProvider {
    Class getPushServiceClass();
    Class getPushActivityClass();
    Class getPushReceiverClass();
    Class getPushNotifyClass();

    void requestPushConfig(Handler callback);
    void requestPushSetting(int pushType, String deviceId, Handler callback);

    /**
     * Unlike setPushAlarm, this variant also takes a device ID.
     */
    void updatePushAlarm(final int pushType, IN_PushAlarm params, String deviceId);

    void clearPushSetting(int pushType);

    void setPushAlarm(final int pushType, IN_PushAlarm params);

    void setPushGlobalEnabled(boolean enable);

    void setPushEnabled(int pushType, boolean isEnabled);

    void enablePushType(int pushType);
    void disablePushType(int pushType);

    void removePushAlarm(int pushType);
}
