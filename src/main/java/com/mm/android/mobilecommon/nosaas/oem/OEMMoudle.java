/*
 * Keeps the OEM settings as a map from setting names to raw text. ConfigParser and the few setters
 * fill it through put, and each typed getter reads one fixed key. text trims the stored value and
 * gives "" for an absent key; number and flag build on text, so a missing or malformed value reads
 * as 0 or false. Reads and writes of the map lock the instance, so values put on one thread are
 * seen on another.
 */
package com.mm.android.mobilecommon.nosaas.oem;

import java.util.HashMap;
import java.util.Map;

/**
 * The OEM configuration of this build: the servers the app talks to (token, open API, push,
 * P2P, log report), push sender and topic, and which features the build offers. ConfigParser
 * fills it from res/raw/oem_config.xml when the app starts; a missing value reads as "" (or 0,
 * or false).
 */
public class OEMMoudle {

    /**
     * A single instance, created when the class loads, shared by the parser and every reader.
     */
    private static final OEMMoudle INSTANCE = new OEMMoudle();

    private final Map<String, String> values = new HashMap<>();

    public static OEMMoudle instance() {
        return INSTANCE;
    }

    /**
     * Package-private, so outside code can write only through the public setters; a second put for
     * the same key replaces the earlier value.
     */
    synchronized void put(String key, String value) {
        values.put(key, value);
    }

    private synchronized String text(String key) {
        String value = values.get(key);
        // Trimming makes XML text such as " true\n" read as "true"; a key put with a null value
        // also reads as "".
        return value == null ? "" : value.trim();
    }

    private int number(String key) {
        try {
            // "443" gives 443, while "", "44x" or a value beyond the int range throws and falls
            // back to 0.
            return Integer.parseInt(text(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean flag(String key) {
        // Only "true", in any letter case, counts as true, so "1" or "yes" reads as false.
        return Boolean.parseBoolean(text(key));
    }

    // features

    public boolean isNeedCloudAccount() {
        return flag("NeedCloudAccount");
    }

    public void setNeedCloudAccount(boolean need) {
        // The setter stores "true" or "false", which flag reads back unchanged.
        put("NeedCloudAccount", String.valueOf(need));
    }

    public boolean isNeedCloudStorage() {
        return flag("NeedCloudStorage");
    }

    public void setNeedCloudStorage(boolean need) {
        put("NeedCloudStorage", String.valueOf(need));
    }

    public boolean isNeedSynchronize() {
        return flag("NeedSynchronize");
    }

    public boolean isEnableDoorAlarm() {
        return flag("EnableDoorAlarm");
    }

    public boolean isCustomVersion() {
        return flag("CustomVersion");
    }

    /** "true" for the build without cloud features. */
    public String getIsOSVersion() {
        return text("IsOSVersion");
    }

    public void setIsOSVersion(String isOSVersion) {
        put("IsOSVersion", isOSVersion);
    }

    // token server (account platform) and open API

    public String getTokenSvrAddr() {
        return text("TokenSvrAddr");
    }

    public String getTokenSvrAddrPortHttp() {
        return text("TokenSvrAddrPortHttp");
    }

    public String getTokenSvrAddrPortHttps() {
        return text("TokenSvrAddrPortHttps");
    }

    /** "true" when the token server is reached over https. */
    public String getHttpsEnable() {
        return text("HttpsEnable");
    }

    public String getTokenSvrAddrDCloud() {
        return text("TokenSvrAddrDCloud");
    }

    public String getTokenSvrAddrDCloudTest() {
        return text("TokenSvrAddrDCloudTest");
    }

    public String getTokenSvrAddrDCloudDev() {
        return text("TokenSvrAddrDCloudDev");
    }

    public String getTokenSvrAddrDCloudE2E() {
        return text("TokenSvrAddrDCloudE2E");
    }

    public String getTokenSvrAddrPortHttpDCloud() {
        return text("TokenSvrAddrPortHttpDCloud");
    }

    public String getTokenSvrAddrPortHttpsDCloud() {
        return text("TokenSvrAddrPortHttpsDCloud");
    }

    public String getHttpsEnableDCloud() {
        return text("HttpsEnableDCloud");
    }

    public String getOpenApiAddr() {
        return text("OpenApiAddr");
    }

    public String getOpenApiAddrE2E() {
        return text("OpenApiAddrE2E");
    }

    public int getOpenPort() {
        return number("OpenPort");
    }

    public String getClientId() {
        return text("ClientId");
    }

    // push

    public String getSenderID() {
        return text("SenderID");
    }

    public String getTopic() {
        return text("Topic");
    }

    public String getAndroidPushServer() {
        return text("AndroidPushServer");
    }

    public String getAndroidPushPort() {
        return text("AndroidPushPort");
    }

    public String getIOSPushServer() {
        return text("IOSPushServer");
    }

    public String getIOSPushPort() {
        return text("IOSPushPort");
    }

    // P2P and log report

    public P2PInfo getP2pInfo() {
        // Each call builds a new P2PInfo from three keys; a missing port comes out as 0.
        return new P2PInfo(text("P2PServer"), number("P2PPort"), text("P2PPassword"));
    }

    public String getReportServerAddr() {
        return text("ReportServerAddr");
    }

    public int getReportServerPort() {
        return number("ReportServerPort");
    }

    public String getTraceReportServerAddr() {
        return text("TraceReportServerAddr");
    }

    public int getTraceReportServerPort() {
        return number("TraceReportServerPort");
    }
}
