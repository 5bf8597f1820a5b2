package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;

/**
 * A cloud device's video encryption password changed: the old one checked, then the new one
 * committed with the access token of that check. Handler answers as in IEncryptionPassword.
 */
public interface IEncryptionModifyPassword {

    /** Checks oldPassword against the device's; what 1 obj VerifyEncryptInfo (valid, access token). */
    void changePassword(String devSN, String oldPassword, String newPassword, VideoEncryHandler<?> handler);

    /** Stores password with the access token; what 1 obj Boolean. */
    void commitPassword(String devSN, String password, String accessToken, VideoEncryHandler<?> handler);
}
