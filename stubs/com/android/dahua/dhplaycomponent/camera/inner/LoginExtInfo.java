// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * How the player logs in to a device it reaches directly.
 */
public class LoginExtInfo {
    private boolean isTcpRelay;
    private int loginType;

    public boolean isTcpRelay() {
        return isTcpRelay;
    }

    public void setIsTcpRelay(boolean isTcpRelay) {
        this.isTcpRelay = isTcpRelay;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
