package com.mm.android.mobilecommon.mvp;

/**
 * Host of the play pages. It keeps a PSK or password that changed for a device while a page was
 * covered, with a flag each, so the page applies the new value once when it comes back.
 */
public abstract class BasePlayActivity<T extends IBasePresenter> extends BaseMvpFragmentActivity<T> {

    private int deviceId;
    private String psk;
    private String pwd;
    private boolean changePsk;
    private boolean changePwd;

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getPsk() {
        return psk;
    }

    public void setPsk(String psk) {
        this.psk = psk;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isChangePsk() {
        return changePsk;
    }

    public void setChangePsk(boolean changePsk) {
        this.changePsk = changePsk;
    }

    public boolean isChangePwd() {
        return changePwd;
    }

    public void setChangePwd(boolean changePwd) {
        this.changePwd = changePwd;
    }
}
