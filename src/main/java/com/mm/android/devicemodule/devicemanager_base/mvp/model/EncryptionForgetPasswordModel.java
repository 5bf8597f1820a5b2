/*
 * A forgotten-password flow in three steps the caller runs in order: requestValidCode asks the
 * cloud to send a code, checkValidCode trades the code for an access token, and commitPassword
 * stores the new device password with that token. Each step calls handler.onStart on the calling
 * thread, then runs its cloud call on an RxThread worker and posts the result as what 1.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Over the cloud: ISaasService.getVerifyCode sends the code, getAccountToken exchanges the code
 * for the access token, modifyDevicePassword stores the new password with it.
 */
public class EncryptionForgetPasswordModel implements IEncryptionForgetPassword {

    private final RxThread rxThread = new RxThread();

    @Override
    public void requestValidCode(final UniAccountUniversalInfo accountInfo, VideoEncryHandler<?> handler) {
        // onStart is called directly, so the handler must be non-null here even though the task
        // itself checks getHander for null.
        handler.onStart();
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The String returned by getVerifyCode is passed on unchanged as obj.
                String sentTo = ProviderManager.getSaasService().getVerifyCode(accountInfo, EncryptionPasswordModel.TIMEOUT);
                if (getHander() != null) {
                    getHander().obtainMessage(1, sentTo).sendToTarget();
                }
            }
        });
    }

    @Override
    public void checkValidCode(final UniAccountUniversalInfo accountInfo, VideoEncryHandler<?> handler) {
        handler.onStart();
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The token posted here is what commitPassword later expects as accessToken.
                String accessToken = ProviderManager.getSaasService().getAccountToken(accountInfo, EncryptionPasswordModel.TIMEOUT);
                if (getHander() != null) {
                    getHander().obtainMessage(1, accessToken).sendToTarget();
                }
            }
        });
    }

    @Override
    public void commitPassword(String devSN, String password, String accessToken, VideoEncryHandler<?> handler) {
        // Reuses the shared store step with this instance's own worker thread.
        EncryptionPasswordModel.commit(rxThread, devSN, password, accessToken, handler);
    }
}
