/*
 * Holds the state gathered while a device is added: account and password, serial number, type, IP,
 * room data, SoftAP Wi-Fi scan and login results, Wi-Fi name and password, and a related gateway
 * entity. Values go in through setters and come out through getters, with no checks. Apart from
 * toString, the logic lies in five methods that test deviceType by substring against
 * AddDeviceModel constants: getDeviceCategory, getDeviceSeries, isP2pDevice, isDoorbellDevice and
 * isNvrDevice. These recompute on every call, so a later setDeviceType changes their answers at
 * once.
 */
package com.mm.android.deviceaddbase.bean;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.company.NetSDK.NET_WLAN_ACCESSPOINT_INFO;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.buss.commonmodule.device.WlanInfo;

import java.util.List;

/**
 * Mutable and without synchronization, so one instance shared across threads needs outside
 * coordination.
 */
public class AddDeviceInfo {

    /**
     * Ints default to 0, booleans to false and objects to null until their setter runs. This class
     * never reads addWay, addMode, settingNetConfigWay or addToCloud itself, so their meaning lies
     * with callers.
     */
    private int addWay;

    private int addMode;


    private int settingNetConfigWay;

    private int addToCloud;

    /**
     * 设备账号
     */
    private String userName;

    /**
     * 设备密码
     */
    private String pwd;

    /**
     * 设备 SN
     */
    private String sn;

    /**
     * 设备类型
     */
    private String deviceType;

    /**
     * 设备是否是 云设备
     */
    private boolean cloud;

    /**
     * P2P type.
     */
    private String p2pType;


    /**
     * 设备 IP
     */
    private String ip;

    private String sc;

    /**
     * 是否是手动输入的sn
     */
    private boolean inputSn;

    /**
     * 是否是初始化设备
     */
    private boolean init;

    /**
     * room number
     */
    private String roomNum;
    /**
     * Stored apart from roomNum, and no method here derives one from the other, so callers that
     * need both must set both.
     */
    private String roomNumShow;
    private int roomMode;

    // 以下为AP方式配网使用的数据

    private String softapIp;
    /**
     * 扫描出来的wifi列表
     */
    private NET_OUT_WLAN_ACCESSPOINT softapSsids;

    /**
     * 当前设备连接的wifi信息
     */
    private NET_WLAN_ACCESSPOINT_INFO softapSsidInfo;


    /**
     * The setter stores the caller's list by reference and the getter returns that same reference,
     * so changes made to the list outside show up here too.
     */
    private List<WlanInfo> softapWlanInfos;

    /**
     * Set independently of softapWlanInfos, and nothing here checks that this entry belongs to
     * that list.
     */
    private WlanInfo softapWlanInfo;

    /**
     * 登录句柄
     */
    private long softapLoginHandle;

    /**
     * Separate from init: setting one flag leaves the other unchanged.
     */
    private boolean softapInit;

    private boolean softapIsDb;


    /**
     * 模块Ap的名称 ESSID
     */
    private String ssidName;

    /**
     * Masked in toString like pwd, but getSsidPwd returns it in clear.
     */
    private String ssidPwd;

    /**
     * Not consulted by any classifier method, which look only at deviceType.
     */
    private String deviceModel;


    /**
     * Kept until setAboutGateDevice is called again, since no method here clears it.
     */
    private DeviceEntity aboutGateDevice;


    public List<WlanInfo> getSoftapWlanInfos() {
        return softapWlanInfos;
    }

    public String getSsidName() {
        return ssidName;
    }

    public String getSsidPwd() {
        return ssidPwd;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isCloud() {
        return cloud;
    }

    public boolean isInit() {
        return init;
    }

    public boolean isInputSn() {
        return inputSn;
    }

    public void setAboutGateDevice(DeviceEntity aboutGateDevice) {
        this.aboutGateDevice = aboutGateDevice;
    }

    public void setAddMode(int addMode) {
        this.addMode = addMode;
    }

    public void setAddToCloud(int addToCloud) {
        this.addToCloud = addToCloud;
    }

    public void setAddWay(int addWay) {
        this.addWay = addWay;
    }

    public void setCloud(boolean cloud) {
        this.cloud = cloud;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    public void setInputSn(boolean inputSn) {
        this.inputSn = inputSn;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setP2pType(String p2pType) {
        this.p2pType = p2pType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public void setRoomNumShow(String roomNumShow) {
        this.roomNumShow = roomNumShow;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public void setSettingNetConfigWay(int settingNetConfigWay) {
        this.settingNetConfigWay = settingNetConfigWay;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSoftapInit(boolean softapInit) {
        this.softapInit = softapInit;
    }

    public DeviceEntity getAboutGateDevice() {
        return aboutGateDevice;
    }

    public void setSoftapIp(String softapIp) {
        this.softapIp = softapIp;
    }

    public int getAddMode() {
        return addMode;
    }

    public void setSoftapIsDb(boolean softapIsDb) {
        this.softapIsDb = softapIsDb;
    }

    public int getAddToCloud() {
        return addToCloud;
    }

    public void setSoftapLoginHandle(long softapLoginHandle) {
        this.softapLoginHandle = softapLoginHandle;
    }

    public int getAddWay() {
        return addWay;
    }

    public void setSoftapSsidInfo(NET_WLAN_ACCESSPOINT_INFO softapSsidInfo) {
        this.softapSsidInfo = softapSsidInfo;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setSoftapSsids(NET_OUT_WLAN_ACCESSPOINT softapSsids) {
        this.softapSsids = softapSsids;
    }

    // 根据设备类型返回设备分类，无法识别时返回 -1
    public int getDeviceCategory() {
        // A null type has no category, so -1 is returned before any contains call, which would
        // otherwise throw.
        if (deviceType == null) {
            return -1;
        }
        // Branches are tried in order and the first match wins. Because contains is a substring
        // test, a type holding constants from two groups gets the earlier group's number. Example:
        // a type containing both the FHD and the DS constant returns 1, not 2.
        if (deviceType.contains(AddDeviceModel.DK) ||
                deviceType.contains(AddDeviceModel.DKD) ||
                deviceType.contains(AddDeviceModel.DSK) ||
                deviceType.contains(AddDeviceModel.WP) ||
                deviceType.contains(AddDeviceModel.DC) ||
                deviceType.contains(AddDeviceModel.DI) ||
                deviceType.contains(AddDeviceModel.MW)) {
            return 0;
        } else if (deviceType.contains(AddDeviceModel.FHD) ||
                deviceType.contains(AddDeviceModel.SDD) ||
                deviceType.contains(AddDeviceModel.ZSD)) {
            return 1;
        } else if (deviceType.contains(AddDeviceModel.DS)) {
            return 2;
        } else if (deviceType.contains(AddDeviceModel.DVR)) {
            return 3;
        } else if (deviceType.contains(AddDeviceModel.PBD)) {
            return 4;
        } else if (deviceType.contains(AddDeviceModel.AS) || deviceType.contains(AddDeviceModel.ASD)
                || deviceType.contains(AddDeviceModel.CS) || deviceType.contains(AddDeviceModel.DC)
                || deviceType.contains(AddDeviceModel.DI) || deviceType.contains(AddDeviceModel._4G)
                || deviceType.contains(AddDeviceModel._3G) || deviceType.contains(AddDeviceModel.ASA)) {
            return 0;
        } else if (deviceType.contains(AddDeviceModel.ARC) || deviceType.contains(AddDeviceModel.APP_VIDEO) ||
                deviceType.contains(AddDeviceModel.VD) || deviceType.contains(AddDeviceModel.PR) ||
                deviceType.contains(AddDeviceModel.DR) || deviceType.contains(AddDeviceModel.MR) ||
                deviceType.contains(AddDeviceModel.RR)) {
            // The later groups reuse the numbers 0 to 4, so the result alone doesn't tell which
            // constant matched. For example, an FHD type and an ARC type both give 1.
            return 1;
        } else if (deviceType.contains(AddDeviceModel.DD) || deviceType.contains(AddDeviceModel.DDD)
                || deviceType.contains(AddDeviceModel.CB) || deviceType.contains(AddDeviceModel.MK)) {
            return 2;
        } else if (deviceType.contains(AddDeviceModel.MDD)) {
            return 3;
        } else if (deviceType.contains(AddDeviceModel.VTVC) || deviceType.contains(AddDeviceModel.INDOOR)) {
            return 4;
        }
        // Reached only when none of the listed constants occurs anywhere in deviceType.
        return -1;
    }


    public void setSoftapWlanInfo(WlanInfo softapWlanInfo) {
        this.softapWlanInfo = softapWlanInfo;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setSoftapWlanInfos(List<WlanInfo> softapWlanInfos) {
        this.softapWlanInfos = softapWlanInfos;
    }

    public String getIp() {
        return ip;
    }

    public void setSsidName(String ssidName) {
        this.ssidName = ssidName;
    }

    /**
     * There is no null check here, so deviceType must be set first or the first contains call
     * throws NullPointerException. The set overlaps getDeviceCategory's groups only in part: SDD
     * counts as P2P, while FHD from the same category-1 group does not.
     */
    public boolean isP2pDevice() {
        return
                deviceType.contains(AddDeviceModel.SDD) || deviceType.contains(AddDeviceModel.ZSD) ||
                        deviceType.contains(AddDeviceModel.DC) || deviceType.contains(AddDeviceModel.DI) ||
                        deviceType.contains(AddDeviceModel.ARC) || deviceType.contains(AddDeviceModel.APP_VIDEO) ||
                        deviceType.contains(AddDeviceModel._3G) || deviceType.contains(AddDeviceModel.ASA) ||
                        deviceType.contains(AddDeviceModel.CB) || deviceType.contains(AddDeviceModel.ASD) ||
                        deviceType.contains(AddDeviceModel.AS) || deviceType.contains(AddDeviceModel.RR);
    }

    public void setSsidPwd(String ssidPwd) {
        this.ssidPwd = ssidPwd;
    }

    public boolean isDoorbellDevice() {
        // A null type counts as not a doorbell instead of throwing.
        if (deviceType == null) {
            return false;
        }
        return
                deviceType.contains(AddDeviceModel.DOORBELL_DD) ||
                        deviceType.contains(AddDeviceModel.DOORBELL_DDR) ||
                        deviceType.contains(AddDeviceModel.DOORBELL_DDD) ||
                        deviceType.contains(AddDeviceModel.DOORBELL_MDD) ||
                        deviceType.contains(AddDeviceModel.DOORBELL_DS) ||
                        deviceType.contains(AddDeviceModel.DOORBELL_DSR) ||
                        deviceType.contains(AddDeviceModel.DOORBELL_DT);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public boolean isNvrDevice() {
        // Like isDoorbellDevice, a null type returns false.
        if (deviceType == null) {
            return false;
        }
        return
                deviceType.contains(AddDeviceModel.FHD) ||
                        deviceType.contains(AddDeviceModel.VD) ||
                        deviceType.contains(AddDeviceModel.PR) ||
                        deviceType.contains(AddDeviceModel.DR) ||
                        deviceType.contains(AddDeviceModel.MR)
                ;
    }

    /**
     * Needs a non-null deviceType, since contains is called without a check. The primary list is
     * tested first, so a type matching both lists, such as one containing DS and DVR, gets
     * SERIES_PRIMARY. A type matching neither list gets SERIES_DEFAULT.
     */
    public int getDeviceSeries() {
        if (deviceType.contains(AddDeviceModel.ARC) ||
                deviceType.contains(AddDeviceModel.APP_VIDEO) ||
                deviceType.contains(AddDeviceModel.RR) ||
                deviceType.contains(AddDeviceModel.DD) ||
                deviceType.contains(AddDeviceModel.DDD) ||
                deviceType.contains(AddDeviceModel.CB) ||
                deviceType.contains(AddDeviceModel._3G) ||
                deviceType.contains(AddDeviceModel.DI) ||
                deviceType.contains(AddDeviceModel._4G) ||
                deviceType.contains(AddDeviceModel.ASA) ||
                deviceType.contains(AddDeviceModel.DC) ||
                deviceType.contains(AddDeviceModel.DS) ||
                deviceType.contains(AddDeviceModel.SDD) ||
                deviceType.contains(AddDeviceModel.ZSD)
                ) {
            return AddDeviceModel.SERIES_PRIMARY;
        } else if (

                deviceType.contains(AddDeviceModel.CS) ||
                        deviceType.contains(AddDeviceModel.MDD) ||
                        deviceType.contains(AddDeviceModel.MK) ||
                        deviceType.contains(AddDeviceModel.VD) ||
                        deviceType.contains(AddDeviceModel.PR) ||
                        deviceType.contains(AddDeviceModel.DR) ||
                        deviceType.contains(AddDeviceModel.MR) ||
                        deviceType.contains(AddDeviceModel.MW) ||
                        deviceType.contains(AddDeviceModel.DKD) ||
                        deviceType.contains(AddDeviceModel.DSK) ||
                        deviceType.contains(AddDeviceModel.WP) ||
                        deviceType.contains(AddDeviceModel.FHD) ||
                        deviceType.contains(AddDeviceModel.DVR) ||
                        deviceType.contains(AddDeviceModel.PBD) ||
                        deviceType.contains(AddDeviceModel.VTVC) ||
                        deviceType.contains(AddDeviceModel.INDOOR)
                ) {
            return AddDeviceModel.SERIES_SECONDARY;
        } else {
            return AddDeviceModel.SERIES_DEFAULT;
        }
    }

    public String getP2pType() {
        return p2pType;
    }

    public String getPwd() {
        return pwd;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public String getRoomNumShow() {
        return roomNumShow;
    }

    public String getSc() {
        return sc;
    }

    public int getSettingNetConfigWay() {
        return settingNetConfigWay;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Prints every field's value as it is, except pwd and ssidPwd, which are masked, and nested
     * objects through their own toString. Some
     * labels differ from the field names, such as isCloud, softap_ip and softap_isDB.
     */
    @Override
    public String toString() {
        // String concatenation prints a null field as the text null, even inside quotes, e.g.
        // userName='null'. An unset pwd therefore shows as pwd='null' and a set one as pwd='***'.
        // The long handle and the flags print as plain numbers and true or false.
        return "AddDeviceInfo{" +
                "addWay=" + addWay +
                ", addMode=" + addMode +
                ", settingNetConfigWay=" + settingNetConfigWay +
                ", addToCloud=" + addToCloud +
                ", userName='" + userName + '\'' +
                ", pwd='" + (pwd == null ? null : "***") + '\'' +
                ", sn='" + sn + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", isCloud=" + cloud +
                ", p2pType='" + p2pType + '\'' +
                ", ip='" + ip + '\'' +
                ", sc='" + sc + '\'' +
                ", isInputSN=" + inputSn +
                ", isInit=" + init +
                ", roomNum='" + roomNum + '\'' +
                ", roomNumShow='" + roomNumShow + '\'' +
                ", roomMode=" + roomMode +
                ", softap_ip='" + softapIp + '\'' +
                ", softap_ssids=" + softapSsids +
                ", softap_ssidinfo=" + softapSsidInfo +
                ", softap_wlaninfos=" + softapWlanInfos +
                ", softap_wlaninfo=" + softapWlanInfo +
                ", softap_loginhandle=" + softapLoginHandle +
                ", softap_init=" + softapInit +
                ", softap_isDB=" + softapIsDb +
                ", ssidName='" + ssidName + '\'' +
                ", ssidPwd='" + (ssidPwd == null ? null : "***") + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", aboutGateDevice=" + aboutGateDevice +
                '}';
    }

    public boolean isSoftapInit() {
        return softapInit;
    }

    public String getSoftapIp() {
        return softapIp;
    }

    /**
     * Returns 0 until setSoftapLoginHandle has been called.
     */
    public long getSoftapLoginHandle() {
        return softapLoginHandle;
    }

    public NET_WLAN_ACCESSPOINT_INFO getSoftapSsidInfo() {
        return softapSsidInfo;
    }

    public NET_OUT_WLAN_ACCESSPOINT getSoftapSsids() {
        return softapSsids;
    }

    public WlanInfo getSoftapWlanInfo() {
        return softapWlanInfo;
    }
}
