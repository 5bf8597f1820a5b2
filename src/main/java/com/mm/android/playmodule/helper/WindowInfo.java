package com.mm.android.playmodule.helper;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * A play window with the camera it holds and what the app knows about that camera: the device and
 * channel it shows ("deviceInfo" / "channelInfo" of the window's extend attributes, the table the
 * player keeps per window index). Built by PlayHelper.toWindowInfo from the player's
 * WindowChannelInfo; the attribute table is shared, so what is put into it stays with the camera.
 */
public class WindowInfo extends WindowChannelInfo {

    /** Where the stream comes from: a device reached directly, or a cloud record. */
    public enum CameraType {
        local, cloud
    }

    public static final String KEY_DEVICE = "deviceInfo";
    public static final String KEY_CHANNEL = "channelInfo";
    public static final String KEY_OPEN_AUDIO = "openAudio";
    public static final String KEY_HIDE_REFRESH = "hideRefresh";

    private final Hashtable<String, Object> attributes;
    private boolean loading;

    /** A window-less description of a device, for a task that needs only its login. */
    public WindowInfo() {
        this(-1, null, null);
    }

    public WindowInfo(int winIndex, Camera camera, Hashtable<String, Object> attributes) {
        super(winIndex, camera);
        this.attributes = attributes != null ? attributes : new Hashtable<String, Object>();
    }

    /** The window and its camera (this object is the player's window info too). */
    public WindowInfo getChannelInfo() {
        return this;
    }

    public int getWinIndex() {
        return winIndex;
    }

    public Device getDevice() {
        return (Device) attributes.get(KEY_DEVICE);
    }

    public void setDevice(Device device) {
        if (device != null) {
            attributes.put(KEY_DEVICE, device);
        }
    }

    public Channel getChannel() {
        return (Channel) attributes.get(KEY_CHANNEL);
    }

    /** The device id as text (cloud devices from 1000000 up), "" without a device. */
    public String getDeviceId() {
        Device device = getDevice();
        return device == null ? "" : String.valueOf(device.getId());
    }

    /** The serial number: a cloud device's SN, or the address a local device was added with. */
    public String getDeviceSn() {
        Device device = getDevice();
        if (device == null) {
            return "";
        }
        if (device.getCloudDevice() != null) {
            return device.getCloudDevice().getSN();
        }
        return device.getIp();
    }

    public int getChannelId() {
        Channel channel = getChannel();
        return channel == null ? -1 : channel.getId();
    }

    public int getChannelNum() {
        Channel channel = getChannel();
        return channel == null ? 0 : channel.getNum();
    }

    /** The attribute table of this window, keyed by its index, as the player takes it. */
    public HashMap<Integer, Hashtable<String, Object>> getExtendAttributes() {
        HashMap<Integer, Hashtable<String, Object>> map = new HashMap<>();
        map.put(winIndex, attributes);
        return map;
    }

    public CameraType getCameraType() {
        return cameraParam instanceof CloudPBCamera ? CameraType.cloud : CameraType.local;
    }

    public boolean isOpenAudio() {
        return Boolean.TRUE.equals(attributes.get(KEY_OPEN_AUDIO));
    }

    public void setOpenAudio(boolean openAudio) {
        attributes.put(KEY_OPEN_AUDIO, openAudio);
    }

    /** True while the window's stream is being opened. */
    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** A window whose stream cannot be opened again (a finished file) shows no refresh button. */
    public boolean isRefreshHidden() {
        return Boolean.TRUE.equals(attributes.get(KEY_HIDE_REFRESH));
    }
}
