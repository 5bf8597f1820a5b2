/*
 * Defines the main screen's model operations, all with no return value. In CCTVMainModel, each
 * call starts background work and sends any result through the given Handler rather than returning
 * it.
 */
package com.mm.android.base.devicemain.model;

import android.content.Context;
import android.os.Handler;

public interface ICCTVMainModel {
    void queryUpdatePlatform(String mAddress, String mPassword, Handler callback);
    void loadEngineerRank(Context context);
    void checkGreyRelease(final String mAddress, final String mPassword, final String greyCode,final Handler callback);
    void queryBooleanFlag(final String accessAddr, final String appKey, final Handler callback);
    void loadUserInfo(String access_token, String userId, String mAddress, String mPassword,Handler callback);
    void queryUpdateAndAd(Handler callback);
}
