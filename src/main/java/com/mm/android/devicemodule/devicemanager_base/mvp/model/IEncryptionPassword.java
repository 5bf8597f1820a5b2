package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;

/**
 * A cloud device's video encryption password set for the first time. Each call tells the handler
 * onStart, then what 1 with its answer, or what 2 with arg1 the error code and obj the
 * BusinessException.
 */
public interface IEncryptionPassword {

    /** Checks password against the device's (none set yet: ""); what 1 obj VerifyEncryptInfo with the access token. */
    void setPassword(String devSN, String password, VideoEncryHandler<?> handler);

    /** Stores the new password with the access token the check gave; what 1 obj Boolean. */
    void modifyPassword(String devSN, String password, String accessToken, VideoEncryHandler<?> handler);
}
