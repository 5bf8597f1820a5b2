package com.mm.android.mobilecommon.entity;

/**
 * A cloud device as the message and device caches know it: its serial number (snCode), its kind
 * (DeviceType), its local id and its share state (4: shared to the account by a company).
 */
public class UniDeviceInfo extends DataInfo {

    private int id;
    private String snCode;
    private String uid;
    private String ip;
    private DeviceType type;
    private int shareState;

    /** Kinds of devices and alarm parts, each with the type string the cloud gives. */
    public enum DeviceType {
        BOX("Box"), WD1("WD1"), MAGNETOMER("Magnetometer"), WM1("WM1"), WM2("WM2"), MOBILESENSOR("MobileSensor"),
        WP2("WP2"), DEFENCE("Defence"), WP3("WP3"), CURTAINSENSOR("CurtainSensor"), WE1("WE1"),
        URGENCYBUTTON("UrgencyButton"), LOCK("Lock"), SMARTLOCK("SmartLock"), WS1("WS1"),
        SMOKEDETECTOR("SmokeDetector"), WL1("WL1"), WATERDETECTOR("WaterDetector");

        private final String deviceTypeStr;

        DeviceType(String deviceTypeStr) {
            this.deviceTypeStr = deviceTypeStr;
        }

        public String getDeviceTypeStr() {
            return deviceTypeStr;
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public DeviceType getType() {
        return type;
    }

    public void setType(DeviceType type) {
        this.type = type;
    }

    public int getShareState() {
        return shareState;
    }

    public void setShareState(int shareState) {
        this.shareState = shareState;
    }
}
