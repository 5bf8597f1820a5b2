package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.thread.RxThread;

/**
 * Over the cloud, as EncryptionPasswordModel: the old password's check, then the new one stored
 * with its access token.
 */
public class EncryptionModifyPasswordModel implements IEncryptionModifyPassword {

    private final RxThread rxThread = new RxThread();
    private final EncryptionPasswordModel check = new EncryptionPasswordModel();

    @Override
    public void changePassword(String devSN, String oldPassword, String newPassword, VideoEncryHandler<?> handler) {
        check.setPassword(devSN, oldPassword, handler);
    }

    @Override
    public void commitPassword(String devSN, String password, String accessToken, VideoEncryHandler<?> handler) {
        EncryptionPasswordModel.commit(rxThread, devSN, password, accessToken, handler);
    }
}
