// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.inner;

/**
 * A channel of a device that the player reaches through the device SDK: the device's address and
 * user, the channel and stream. With a login handle the player uses that session; without one it
 * logs in itself with the address, user and password.
 */
public class DirectCameraParam extends CameraParam {
    private String deviceIp = "";
    private int port;
    private String userName = "";
    private int channel;
    private int streamType;
    private long loginHandle;
    private final LoginExtInfo loginExtInfo = new LoginExtInfo();

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStreamType() {
        return streamType;
    }

    /** 0 for the main stream, 1 for the sub stream. */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public LoginExtInfo getLoginExtInfo() {
        return loginExtInfo;
    }
}
