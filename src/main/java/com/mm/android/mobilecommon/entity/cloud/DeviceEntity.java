/*
 * Maps one row of the ORMLite "devices" table for a cloud-bound device and converts it to the
 * screen-side Device model. Besides plain column accessors, it derives two values. getRealPwd()
 * decrypts the stored column with the user provider's key at call time, and hasAbility() matches a
 * name against the ability column. toDevice() builds a new Device from a subset of the columns and
 * keeps a back reference to this entity, so the full cloud record stays reachable from the Device.
 */
package com.mm.android.mobilecommon.entity.cloud;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.Serializable;

/**
 * A device bound to the cloud account, as stored in the account's database (DeviceDao). Its id is
 * the row id; the screens add 1000000 to it to tell cloud devices from local ones. passWord holds
 * the device password AES-256 encrypted with the account's key; getRealPwd() gives it in clear.
 * ability is the device's comma separated list of ability names (see Ability).
 */
@DatabaseTable(tableName = "devices")
public class DeviceEntity implements Serializable {

    /** Ability names that the code checks by name. */
    public enum Ability {
        /**
         * hasAbility compares ignoring case and surrounding spaces, so Ability.PTZ.name() matches
         * an entry stored as "ptz" or " PTZ ".
         */
        PTZ, AudioTalk
    }

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_SN = "sn";
    public static final String COLUMN_DEVICE_TYPE = "deviceType";

    /**
     * Assigned by ORMLite when the row is inserted; before that it is 0, and toDevice() would then
     * give 1000000.
     */
    @DatabaseField(columnName = COLUMN_ID, generatedId = true)
    private int id;
    /**
     * Unique column: a second row with the same SN breaks the constraint, so changes to a known
     * device must update its existing row.
     */
    @DatabaseField(columnName = COLUMN_SN, unique = true)
    private String sn;
    @DatabaseField
    private String deviceName;
    @DatabaseField(columnName = COLUMN_DEVICE_TYPE)
    private int deviceType;
    @DatabaseField
    private String userName;
    /**
     * Setter and getter move the encrypted text unchanged, and nothing here encrypts, so values
     * passed to setPassWord must already be encrypted.
     */
    @DatabaseField
    private String passWord;
    @DatabaseField
    private String cloudFreePwd;
    @DatabaseField
    private int channelCount;
    @DatabaseField
    private int devPlatform;
    @DatabaseField
    private int playbackType;
    @DatabaseField
    private int isShared;
    @DatabaseField
    private String shareState;
    @DatabaseField
    private int encryptMode;
    @DatabaseField
    private int previewType;
    @DatabaseField
    private int videoPlayStreamSize;
    @DatabaseField
    private String isOnline;
    @DatabaseField
    private String ability;
    /**
     * Raw caps JSON text as stored; DeviceCaps is the parsed form.
     */
    @DatabaseField
    private String caps;
    @DatabaseField
    private int allDefence;
    @DatabaseField
    private int areaIndex;
    @DatabaseField
    private int timeZone;
    @DatabaseField
    private String beginSunTime;
    @DatabaseField
    private String endSumTime;

    public int getId() {
        return id;
    }

    public String getSN() {
        return sn;
    }

    public void setSN(String sn) {
        this.sn = sn;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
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

    /** The device password in clear: passWord decrypted with the account's key. */
    public String getRealPwd() {
        // A null or empty password returns "" without calling the decryptor, so such a device
        // never needs the account key.
        if (passWord == null || passWord.isEmpty()) {
            return "";
        }
        // The key is fetched from the user provider on each call, so the result depends on the key
        // that provider holds at that moment.
        return Easy4IpComponentApi.instance().AesDecrypt256(ProviderManager.getUserProvider().getDecryptKey(), passWord);
    }

    public String getCloudFreePwd() {
        return cloudFreePwd;
    }

    public void setCloudFreePwd(String cloudFreePwd) {
        this.cloudFreePwd = cloudFreePwd;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public int getDevPlatform() {
        return devPlatform;
    }

    public void setDevPlatform(int devPlatform) {
        this.devPlatform = devPlatform;
    }

    public int getPlaybackType() {
        return playbackType;
    }

    public void setPlaybackType(int playbackType) {
        this.playbackType = playbackType;
    }

    public int getIsShared() {
        return isShared;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    public void setShareState(String shareState) {
        this.shareState = shareState;
    }

    public int getEncryptMode() {
        return encryptMode;
    }

    public void setEncryptMode(int encryptMode) {
        this.encryptMode = encryptMode;
    }

    public void setPreviewType(int previewType) {
        this.previewType = previewType;
    }

    public void setVideoPlayStreamSize(int videoPlayStreamSize) {
        this.videoPlayStreamSize = videoPlayStreamSize;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    /** True when name is one of the entries of the comma separated ability list. */
    public boolean hasAbility(String name) {
        // A device with no ability column, or a null name, has no abilities.
        if (ability == null || name == null) {
            return false;
        }
        // Each comma separated entry is trimmed and compared whole, ignoring case: with ability
        // "PTZ, AudioTalk", "audiotalk" matches the second entry, while "Audio" matches none.
        for (String item : ability.split(",")) {
            if (item.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    public String getCaps() {
        return caps;
    }

    public void setCaps(String caps) {
        this.caps = caps;
    }

    public int getAllDefence() {
        return allDefence;
    }

    public void setAllDefence(int allDefence) {
        this.allDefence = allDefence;
    }

    public int getAreaIndex() {
        return areaIndex;
    }

    public void setAreaIndex(int areaIndex) {
        this.areaIndex = areaIndex;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    public String getBeginSunTime() {
        return beginSunTime;
    }

    public void setBeginSunTime(String beginSunTime) {
        this.beginSunTime = beginSunTime;
    }

    public String getEndSumTime() {
        return endSumTime;
    }

    public void setEndSumTime(String endSumTime) {
        this.endSumTime = endSumTime;
    }

    /**
     * The device as the screens see it: id offset by 1000000, the SN as uid and ip, the stored
     * (encrypted) password, the preview settings, and this entity reachable through getCloudDevice().
     */
    public Device toDevice() {
        Device device = new Device();
        // Row id 5 becomes Device id 1000005, the same offset ChannelEntity.toChannel() applies to
        // channel ids.
        device.setId(id + 1000000);
        // Both uid and ip get the SN; port stays null and type stays 0.
        device.setUid(sn);
        device.setIp(sn);
        device.setDeviceType(deviceType);
        device.setDeviceName(deviceName);
        device.setUserName(userName);
        // Copied still encrypted, so code holding only the Device must go through
        // getCloudDevice().getRealPwd() for the clear password.
        device.setPassWord(passWord);
        device.setChannelCount(channelCount);
        device.setPlaybackType(playbackType);
        device.setPreviewType(previewType);
        device.setVideoPlayStreamSize(videoPlayStreamSize);
        // This back reference is what makes Device.isFromCloud() return true. Columns not copied
        // here, such as ability, caps or cloudFreePwd, are reachable only through it.
        device.setCloudDevice(this);
        return device;
    }
}
