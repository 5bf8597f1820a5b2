package com.mm.android.playmodule.base;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.helper.WindowInfo;

/**
 * A background task on a window's device that needs the device's login session: the session is
 * opened (or reused) first; when the device cannot be logged in to, the handler gets what 2 with
 * the device SDK's error code.
 */
public abstract class BaseRxOnSubscribeWithLogin extends BaseRxOnSubscribe {

    private final WindowInfo windowInfo;

    public BaseRxOnSubscribeWithLogin(Handler handler, WindowInfo windowInfo) {
        super(handler);
        this.windowInfo = windowInfo;
    }

    /**
     * @param handle  the session handle as an int, for the SDK calls that take one
     * @param lHandle the session handle
     */
    public abstract void doTaskWithLogin(int handle, long lHandle) throws BusinessException;

    @Override
    public void doTask() throws BusinessException {
        Device device = windowInfo == null ? null : windowInfo.getDevice();
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0) {
            throw new BusinessException(loginHandle.errorCode, "login failed");
        }
        doTaskWithLogin((int) loginHandle.handle, loginHandle.handle);
    }
}
