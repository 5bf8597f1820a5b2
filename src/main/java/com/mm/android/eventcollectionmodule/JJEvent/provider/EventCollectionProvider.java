/*
 * Connects app callers to the JJEvent collector: play and talk lifecycle calls fill PlayStart,
 * PlayStreamBegin, PlayResult, TalkStart or TalkResult beans, serialize them with toString and
 * pass them to JJEvent.addEvent keyed by event type. Whether collection runs is a timestamp stored
 * in preferences under "user_debug_mode" and mirrored in EConstant, lapsing after
 * EConstant.EXPIRE_TIME. initEventCollection configures JJEventManager, flushEvents supplies
 * report server addresses, and init must set the context before getCollectionSessionId reads
 * preferences through it.
 */
package com.mm.android.eventcollectionmodule.JJEvent.provider;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.eventcollectionmodule.JJEvent.EConstant;
import com.mm.android.eventcollectionmodule.JJEvent.JJEvent;
import com.mm.android.eventcollectionmodule.JJEvent.JJEventManager;
import com.mm.android.eventcollectionmodule.JJEvent.Utils.EDeviceUtils;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStart;
import com.mm.android.eventcollectionmodule.JJEvent.bean.PlayStreamBegin;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkResult;
import com.mm.android.eventcollectionmodule.JJEvent.bean.TalkStart;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.HexUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.IEventCollection;

@Route(path = "/EventCollectionModule/provider/EventCollectionProvider")
public class EventCollectionProvider implements IEventCollection {

    Context context;


    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean isCollectionRunning() {
    // The stored value is the enable timestamp, or 0 when disabled.
    long debugModeTime = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).getLong("user_debug_mode");
        if (debugModeTime != 0L) {
            EConstant.debugModeStartTime = debugModeTime;
        }
        // Expiry check: enabled at time T, this stays true until now passes T plus
        // EConstant.EXPIRE_TIME; after that, or with nothing stored, collection is switched off
        // and persisted as off before returning false.
        if (debugModeTime == 0L || System.currentTimeMillis() - debugModeTime > EConstant.EXPIRE_TIME) {
            setCollectionEnabled(false);
            return false;
        }
        return true;
    }

    @Override
    public void setCollectionEnabled(boolean enabled) {
        long currentTimeMillis;
        // Persists now (or 0) and mirrors it in EConstant, so isCollectionRunning measures expiry
        // from this call.
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getAppContext()).set("user_debug_mode", enabled ? System.currentTimeMillis() : 0L);
        EConstant.isDebugMode = enabled;
        if (enabled) {
            currentTimeMillis = System.currentTimeMillis();
        } else {
            currentTimeMillis = 0;
        }
        EConstant.debugModeStartTime = currentTimeMillis;
    }

    @Override
    public void recordEventParam(String key, String value) {
        JJEvent.putParam(key, value);
    }

    @Override
    public void reportEventCount(String ip, int port, String traceIp, int tracePort) {
        // Joins each host and port as "host:port" for JJEvent; an empty host with port 0 gives
        // ":0".
        JJEvent.setServerAddress(ip + ":" + port, traceIp + ":" + tracePort);
    }

    @Override
    public void setEventUserId(String userId, String userName) {
        JJEvent.setUserId(userId, userName);
    }

    @Override
    public void initEventCollection(Application application) {
        // Any non-release environment counts as test.
        EConstant.isTestEnvironment = !ProviderManager.getEnvironmentProvider().isReleaseEnvironment();
        JJEventManager.Builder builder = new JJEventManager.Builder(application);
        builder.setLogEnabled(false);
        builder.setReportInterval(EConstant.REPORT_INTERVAL);
        builder.setMaxCacheCount(EConstant.MAX_CACHE_COUNT);
        builder.setExpireTime(EConstant.EXPIRE_TIME);
        // Debug mode follows the registered provider's current collection state.
        builder.setDebugMode(ProviderManager.getEventCollectionProvider().isCollectionRunning());
        // Track reports use the same interval as normal reports.
        builder.setTrackReportInterval(EConstant.REPORT_INTERVAL);
        builder.build();
    }

    @Override
    public void uninit() {

    }


    /**
     * True when a non-empty value is stored under "USER_PSW_HELP"; reads from the context given to
     * init.
     */
    private boolean hasSavedPassword(Context context) {
        String password = PreferencesHelper.getInstance(context).getString("USER_PSW_HELP");
        if (!TextUtils.isEmpty(password)) {
            return true;
        }
        return false;
    }


    /**
     * Static, so one count is shared by every instance; incremented per session id so ids built in
     * the same millisecond still differ.
     */
    public static int requestCounter;

    @Override
    public String getCollectionSessionId() {
        String macAddress;
        requestCounter++;

        try {
            macAddress = EDeviceUtils.getMacAddress(new String[0]);
        } catch (Exception e) {
            macAddress = "";
            LogUtil.e("blue", "macAddress get fail");
        }

        // The hashed text joins a fixed prefix, the account user id (only when a password is
        // saved, else empty), the MAC string, the current time and the counter; the MD5 bytes are
        // hex-encoded, and an empty string is returned if hashing yields null.
        byte[] encryptMD5 = StringUtils.encryptMD5(("public-cloud-request" +
                String.valueOf(hasSavedPassword(context) ? Long.valueOf(ProviderManager.getAccountProvider().getUserId()) : "") + macAddress + System.currentTimeMillis() + requestCounter).getBytes());
        if (encryptMD5 != null) {
            return HexUtil.bytesToHexString(encryptMD5);
        }
        return "";
    }

    @Override
    public void reportTimedEvent(String requestId, Object channelInfo, long startTime, String type, int errorCode) {
        // Cost is elapsed milliseconds since startTime; for example, start 1000 and now 1600 gives
        // 600. The error code travels as its decimal string.
        long cost = System.currentTimeMillis() - startTime;
        PlayResult playResult = new PlayResult();
        playResult.requestid = requestId;
        playResult.channelInfo = channelInfo;
        playResult.cost = cost;
        playResult.type = type;
        playResult.code = String.valueOf(errorCode);
        reportEvent(EventCollectionType.EventType.PlayResult.type, playResult.toString());
    }

    @Override
    public void reportEventWithDuration(String requestId, Object channelInfo, long startTime, int type, String errorCode) {
        long currentTimeMillis = System.currentTimeMillis();
        TalkResult talkResult = new TalkResult();

        talkResult.requestid = requestId;
        talkResult.channelInfo = channelInfo;
        talkResult.cost = currentTimeMillis - startTime;
        // Unlike the play result, talk results also carry the end time, and the code arrives
        // already as a string.
        talkResult.time = currentTimeMillis;
        talkResult.code = errorCode;
        talkResult.type = type;
        reportEvent(EventCollectionType.EventType.TalkResult.type, talkResult.toString());
    }

    @Override
    public void flushEvents() {
        String ip = "";
        int port = 0;
        String tIp = "";
        int tPort = 0;
        // Scans every backup server; when several share a type, the last one listed wins, and a
        // missing type leaves its empty host and port 0.
        for (ServerInfo serverInfo : ProviderManager.getServerProvider().getBackupServerList()) {
            if (serverInfo.getType().equals("logreport")) {
                ip = serverInfo.getIp();
                port = serverInfo.getPort();
            } else if (serverInfo.getType().equals("tracelogreport")) {
                tIp = serverInfo.getIp();
                tPort = serverInfo.getPort();
            }
        }
        // Goes through the provider registered with ProviderManager rather than calling this
        // instance directly.
        ProviderManager.getEventCollectionProvider().reportEventCount(ip, port, tIp, tPort);
    }


    @Override
    public String buildEventKey(String requestId, Object channelInfo, String playProtocolOnStart, long startTime) {
        PlayStart playStart = new PlayStart();
        playStart.requestid = requestId;
        playStart.playProtocolOnStart = playProtocolOnStart;
        playStart.time = startTime;
        playStart.channelInfo = channelInfo;
        // Any state without Wi-Fi, including no network at all, is labelled "4G".
        String networkType = NetWorkHelper.isWifiNetworkAvailable(ProviderManager.getAppProvider().getAppContext()) ? "WIFI" : "4G";
        playStart.networkType = networkType;
        reportEvent(EventCollectionType.EventType.PlayStart.type, playStart.toString());
        // Reports a PlayStart event and returns the requestId it was given.
        return requestId;
    }

    @Override
    public void reportSimpleEvent(String requestid, Object channelInfo, long startTime) {
        long currentTimeMillis = System.currentTimeMillis();
        PlayStreamBegin playStreamBegin = new PlayStreamBegin();
        playStreamBegin.requestid = requestid;
        playStreamBegin.channelInfo = channelInfo;
        // Cost is now minus startTime, in milliseconds.
        playStreamBegin.cost = currentTimeMillis - startTime;
        reportEvent(EventCollectionType.EventType.PlayStreamBegin.type, playStreamBegin.toString());
    }

    @Override
    public String buildEventPayload(String requestId, Object channelInfo, String talkProtocolOnStart, long time, boolean isOptHandleOk, String talkToChannel, String talkType, boolean isMultiChannel) {
        TalkStart talkStart = new TalkStart();
        talkStart.requestid = requestId;
        talkStart.channelInfo = channelInfo;
        String networkType = NetWorkHelper.isWifiNetworkAvailable(ProviderManager.getAppProvider().getAppContext()) ? "WIFI" : "4G";
        talkStart.networkType = networkType;
        talkStart.time = time;
        talkStart.talkProtocolOnStart = talkProtocolOnStart;
        talkStart.talkToChannel = talkToChannel;
        talkStart.isOptHandleOk = isOptHandleOk;
        talkStart.talkType = talkType;
        talkStart.isMultiChannel = isMultiChannel;
        // Serialized with toString, so the payload is JSON or its Base64Utils form depending on
        // the report config.
        reportEvent(EventCollectionType.EventType.TalkStart.type, talkStart.toString());
        // The built event is sent, not returned; the caller gets the requestId unchanged.
        return requestId;
    }

    /** Reports are kept readable (not Base64) while the user's debug mode runs. */
    @Override
    public boolean isPlainReport() {
        return EConstant.isDebugMode;
    }

    public void reportEvent(String mainKey, String subKey) {
        // Every caller in this class passes an event type key and a bean's toString output.
        JJEvent.addEvent(mainKey, subKey);
    }

    @Override
    public void reportCustomEvent(String type, String name, String content) {
        JJEvent.addCustomEvent(type, name, content);

    }
}
