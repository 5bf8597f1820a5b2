package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;

/**
 * A forgotten video encryption password replaced: a verification code sent to the account, the
 * code the user typed exchanged for an access token, the new password committed with it. Handler
 * answers as in IEncryptionPassword.
 */
public interface IEncryptionForgetPassword {

    /** Sends a code to the account (phone or email); what 1. */
    void requestValidCode(UniAccountUniversalInfo accountInfo, VideoEncryHandler<?> handler);

    /** Checks the code held in accountInfo; what 1 obj String, the access token. */
    void checkValidCode(UniAccountUniversalInfo accountInfo, VideoEncryHandler<?> handler);

    /** Stores password with the access token; what 1 obj Boolean. */
    void commitPassword(String devSN, String password, String accessToken, VideoEncryHandler<?> handler);
}
