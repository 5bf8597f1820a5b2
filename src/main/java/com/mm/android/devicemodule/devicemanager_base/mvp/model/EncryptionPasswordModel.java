/*
 * Checks and stores a device password over the cloud. setPassword verifies the given password and
 * posts the returned info as what 1. modifyPassword and the static commit store a password with an
 * access token and post the boolean result. commit is shared with the forget-password and
 * modify-password models, which pass their own RxThread.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Over the cloud: the check is ISaasService.queryVerifyEncryptInfo, the store is
 * modifyDevicePassword with the check's access token.
 */
public class EncryptionPasswordModel implements IEncryptionPassword {

    /**
     * Package-visible so that EncryptionForgetPasswordModel uses the same timeout for its cloud
     * calls.
     */
    static final int TIMEOUT = 15000;

    private final RxThread rxThread = new RxThread();

    @Override
    public void setPassword(final String devSN, final String password, VideoEncryHandler<?> handler) {
        handler.onStart();
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The result is kept as Object and posted unchanged, so the receiving handler
                // decides how to read it.
                Object info = ProviderManager.getSaasService().queryVerifyEncryptInfo(devSN, password, TIMEOUT);
                if (getHander() != null) {
                    getHander().obtainMessage(1, info).sendToTarget();
                }
            }
        });
    }

    @Override
    public void modifyPassword(String devSN, String password, String accessToken, VideoEncryHandler<?> handler) {
        commit(rxThread, devSN, password, accessToken, handler);
    }

    /** The store step the three password flows share. */
    static void commit(RxThread rxThread, final String devSN, final String password, final String accessToken, VideoEncryHandler<?> handler) {
        // onStart runs on the caller's thread before the worker starts, so the handler must not be
        // null.
        handler.onStart();
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean saved = ProviderManager.getSaasService().modifyDevicePassword(devSN, password, accessToken, TIMEOUT);
                if (getHander() != null) {
                    getHander().obtainMessage(1, saved).sendToTarget();
                }
            }
        });
    }
}
