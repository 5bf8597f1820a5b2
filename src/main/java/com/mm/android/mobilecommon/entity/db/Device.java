/*
 * Most members are plain fields with no checks. The only derived value is isFromCloud(), which
 * depends solely on whether a DeviceEntity is attached. Channel and gateway part lists are held by
 * reference as callers set them, and every list and reference field starts out null.
 */
package com.mm.android.mobilecommon.entity.db;

import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A device as the screens see it: a row of the local "devices" table (see DBHelper), or a cloud
 * device converted from its DeviceEntity, which then stays reachable through getCloudDevice().
 * type tells the kind of local device: 0 camera or recorder, 1 door station (DoorDevice), 2 alarm
 * box (AlarmBoxDevice), 3 wired alarm, 4 door access.
 */
public class Device implements Serializable {

    public enum RelateType {
        device, reply
    }

    /**
     * For devices converted by DeviceEntity.toDevice() this is the cloud row id plus 1000000, e.g.
     * 1000005 for row 5.
     */
    private int id;
    private int type;
    /**
     * For cloud devices toDevice() puts the SN here and in ip as well.
     */
    private String uid;
    private int deviceType;
    private String deviceName;
    private String ip;
    /**
     * Left null by toDevice(), so a cloud device has no port.
     */
    private String port;
    private String userName;
    /**
     * For cloud devices this is the encrypted text from DeviceEntity; DeviceEntity.getRealPwd()
     * gives the clear form.
     */
    private String passWord;
    /**
     * Nothing here checks this count against the size of channelList.
     */
    private int channelCount;
    private int playbackType;
    /**
     * Copied from DeviceEntity by toDevice() together with playbackType and videoPlayStreamSize.
     */
    private int previewType;
    private int videoPlayStreamSize;
    private int sort;
    private boolean supportPreview;
    private int fromCloudLocal;
    private boolean topDevice;
    private boolean check;
    /**
     * A non-null value marks the device as a cloud one for isFromCloud(), regardless of
     * fromCloudLocal.
     */
    private DeviceEntity cloudDevice;
    /**
     * Null until setChannelList() runs; toDevice() does not fill it.
     */
    private List<Channel> channelList;
    /**
     * Camera and USB part lists of a gateway are kept apart; both stay null unless a caller sets
     * them.
     */
    private ArrayList<GatewayInfo> gatewayCameraPartInfos;
    private ArrayList<GatewayInfo> gatewayUsbPartInfos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public int getPreviewType() {
        return previewType;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public int getVideoPlayStreamSize() {
        return videoPlayStreamSize;
    }

    public void setVideoPlayStreamSize(int videoPlayStreamSize) {
        this.videoPlayStreamSize = videoPlayStreamSize;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isSupportPreview() {
        return supportPreview;
    }

    public void setSupportPreview(boolean supportPreview) {
        this.supportPreview = supportPreview;
    }

    public int getFromCloudLocal() {
        return fromCloudLocal;
    }

    public void setFromCloudLocal(int fromCloudLocal) {
        this.fromCloudLocal = fromCloudLocal;
    }

    public boolean isTopDevice() {
        return topDevice;
    }

    public void setTopDevice(boolean topDevice) {
        this.topDevice = topDevice;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isFromCloud() {
        // Looks only at cloudDevice: clearing it with setCloudDevice(null) makes a converted
        // device count as local, even though its id still carries the 1000000 offset.
        return cloudDevice != null;
    }

    public DeviceEntity getCloudDevice() {
        return cloudDevice;
    }

    public void setCloudDevice(DeviceEntity cloudDevice) {
        // Holds the entity itself, so later changes to it show through getCloudDevice().
        this.cloudDevice = cloudDevice;
    }

    public List<Channel> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<Channel> channelList) {
        // Stores the caller's list as is; later changes to that list are seen through
        // getChannelList().
        this.channelList = channelList;
    }

    public ArrayList<GatewayInfo> getGatewayCameraPartInfos() {
        return gatewayCameraPartInfos;
    }

    public void setGatewayCameraPartInfos(ArrayList<GatewayInfo> gatewayCameraPartInfos) {
        this.gatewayCameraPartInfos = gatewayCameraPartInfos;
    }

    public ArrayList<GatewayInfo> getGatewayUsbPartInfos() {
        return gatewayUsbPartInfos;
    }

    public void setGatewayUsbPartInfos(ArrayList<GatewayInfo> gatewayUsbPartInfos) {
        this.gatewayUsbPartInfos = gatewayUsbPartInfos;
    }
}
