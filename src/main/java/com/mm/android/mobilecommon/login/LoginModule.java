package com.mm.android.mobilecommon.login;

import android.content.Context;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEVICEINFO_Ex;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.nosaas.oem.P2PInfo;
import com.mm.android.mobilecommon.utils.LogHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs in to devices through the device SDK and keeps one session per device, so that every task
 * and screen of a device works on the same login handle. Local devices are reached at their
 * address; cloud devices, and local devices added by serial number, by their serial number
 * through the P2P service of the OEM configuration. Listeners hear when a session ends.
 */
public class LoginModule {

    /** Login type of a device reached directly at its address. */
    public static final int LOGIN_COMMON_TYPE = 0;
    /** Relay strategy of the P2P component: relay over TCP. */
    public static final int P2P_STRATEGY = 1;

    /** Ids and keys the app identifies itself with to the cloud platform (its stand-in here). */
    public static final String APP_ID = "gdmss-phone";
    public static final String OPENAPI_APPID = "openapi-app";
    public static final String OPENAPI_APPID_TEST = "openapi-app-test";
    public static final String OPENAPI_APPID_DEV = "openapi-app-dev";
    public static final String OPENAPI_APPID_E2E = "openapi-app-e2e";
    public static final String OPENAPI_APPSECRET = "openapi-secret";
    public static final String OPENAPI_APPSECRET_TEST = "openapi-secret-test";
    public static final String OPENAPI_APPSECRET_DEV = "openapi-secret-dev";
    public static final String OPENAPI_APPSECRET_E2E = "openapi-secret-e2e";
    public static final String REQUEST_AK = "request-access-key";
    public static final String REQUEST_SK = "request-secret-key";

    /** The SDK's port of a device whose port is not set. */
    private static final int DEFAULT_PORT = 37777;
    /** The SDK's login capability that reaches a device by serial number over P2P. */
    private static final int SPEC_CAP_P2P = 19;
    /** Cloud devices have their id plus this as device id. */
    private static final int CLOUD_ID_OFFSET = 1000000;
    /** The SDK's errors: no connection, illegal parameter. */
    private static final int NET_NETWORK_ERROR = 0x80000002;
    private static final int NET_ILLEGAL_PARAM = 0x80000007;
    private static final String TAG = "LoginModule";

    private static final LoginModule INSTANCE = new LoginModule();

    /** The open sessions by device id. */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** The channel count each open login id reported. */
    private final Map<Long, Integer> channelCounts = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<ILoginStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private volatile String p2pServer = "";

    private static final class Session {
        final LoginHandle handle;
        final String address;
        final String user;
        final String password;

        Session(LoginHandle handle, String address, String user, String password) {
            this.handle = handle;
            this.address = address;
            this.user = user;
            this.password = password;
        }

        boolean sameLogin(String address, String user, String password) {
            return TextUtils.equals(this.address, address) && TextUtils.equals(this.user, user)
                    && TextUtils.equals(this.password, password);
        }
    }

    public static LoginModule instance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Takes the P2P server that cloud devices are reached through from the OEM configuration. */
    public void initLoginAddr() {
        P2PInfo info = OEMMoudle.instance().getP2pInfo();
        p2pServer = info.getP2PServer() == null ? "" : info.getP2PServer();
        LogHelper.d(TAG, "p2p server: " + p2pServer + ":" + info.getPort(), null);
    }

    public void attachLoginStateChangeListener(ILoginStateChangeListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void detachLoginStateChangeListener(ILoginStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** The device's session, logging in when it has none (or its address or account changed). */
    public LoginHandle getLoginHandle(Device device) {
        return getLoginHandle(device, false);
    }

    /** As getLoginHandle(device); with relogin, an open session is ended and a new one made. */
    public LoginHandle getLoginHandle(Device device, boolean relogin) {
        if (device == null) {
            return failed(null, NET_ILLEGAL_PARAM, 0);
        }
        if (device.getCloudDevice() != null) {
            if (relogin) {
                logOut(String.valueOf(device.getId()));
            }
            return getLoginCloudHandle(device.getCloudDevice(), null);
        }
        String deviceId = String.valueOf(device.getId());
        String address = device.getIp() + ":" + port(device.getPort());
        synchronized (this) {
            Session session = sessions.get(deviceId);
            if (session != null && !relogin && session.sameLogin(address, device.getUserName(), device.getPassWord())) {
                return session.handle;
            }
            if (session != null) {
                logOut(deviceId);
            }
            LoginHandle handle = login(deviceId, device.getIp(), port(device.getPort()), device.getUserName(),
                    device.getPassWord(), 0, null);
            if (handle.handle != 0) {
                sessions.put(deviceId, new Session(handle, address, device.getUserName(), device.getPassWord()));
            }
            return handle;
        }
    }

    /**
     * A new session of its own for the device, which the caller ends with INetSDK.Logout; used
     * where a device is tried before it is saved.
     */
    public LoginHandle getLoginHandleByINetSDK(Device device) {
        if (device == null) {
            return failed(null, NET_ILLEGAL_PARAM, 0);
        }
        return login(String.valueOf(device.getId()), device.getIp(), port(device.getPort()), device.getUserName(),
                device.getPassWord(), 0, null);
    }

    /**
     * The session of a cloud device, reached by serial number through the P2P service; p2pParam
     * is the account's token for it.
     */
    public LoginHandle getLoginCloudHandle(DeviceEntity device, String p2pParam) {
        if (device == null) {
            return failed(null, NET_ILLEGAL_PARAM, 0);
        }
        String deviceId = String.valueOf(device.getId() + CLOUD_ID_OFFSET);
        if (TextUtils.isEmpty(p2pServer)) {
            return failed(deviceId, NET_NETWORK_ERROR, 0);
        }
        String password = device.getRealPwd();
        synchronized (this) {
            Session session = sessions.get(deviceId);
            if (session != null && session.sameLogin(device.getSN(), device.getUserName(), password)) {
                return session.handle;
            }
            if (session != null) {
                logOut(deviceId);
            }
            LoginHandle handle = login(deviceId, device.getSN(), 0, device.getUserName(), password, SPEC_CAP_P2P, p2pParam);
            if (handle.handle != 0) {
                sessions.put(deviceId, new Session(handle, device.getSN(), device.getUserName(), password));
            }
            return handle;
        }
    }

    public void logOut(int deviceId) {
        logOut(String.valueOf(deviceId));
    }

    void logOut(String deviceId) {
        Session session = sessions.remove(deviceId);
        if (session == null) {
            return;
        }
        for (ILoginStateChangeListener listener : listeners) {
            listener.onBeforeLogout(deviceId);
        }
        channelCounts.remove(session.handle.handle);
        INetSDK.Logout(session.handle.handle);
    }

    public void logOutAll() {
        for (String deviceId : sessions.keySet()) {
            logOut(deviceId);
        }
    }

    /** The user the open session with this login id was made for, or null when there is none. */
    public String getUserName(long loginId) {
        for (Session session : sessions.values()) {
            if (session.handle.handle == loginId) {
                return session.user;
            }
        }
        return null;
    }

    /** The number of channels the device of this login id has (0 when unknown). */
    public int getChannelCount(long loginId) {
        Integer count = channelCounts.get(loginId);
        return count == null ? 0 : count;
    }

    /** The SDK lost the session with this login id: it is dropped and the listeners are told. */
    public void onDisconnect(long loginId) {
        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            if (entry.getValue().handle.handle == loginId && sessions.remove(entry.getKey(), entry.getValue())) {
                channelCounts.remove(loginId);
                for (ILoginStateChangeListener listener : listeners) {
                    listener.onDisconnect("device disconnected", NET_NETWORK_ERROR, entry.getKey());
                }
            }
        }
    }

    private LoginHandle login(String deviceId, String address, int port, String user, String password, int specCap,
                              Object capParam) {
        // a device added by its serial number has the serial as its address: it is reached by P2P
        if (specCap == 0 && !TextUtils.isEmpty(p2pServer) && address != null && address.matches("(?=.*[0-9])[0-9A-Z]{8,}")) {
            specCap = SPEC_CAP_P2P;
        }
        NET_DEVICEINFO_Ex info = new NET_DEVICEINFO_Ex();
        Integer error = new Integer(0);
        long loginId = INetSDK.LoginEx2(address, port, user, password, specCap, capParam, info, error);
        if (loginId == 0) {
            int code = error != 0 ? error : INetSDK.GetLastError();
            LogHelper.d(TAG, "login to device " + deviceId + " failed: " + code, null);
            return failed(deviceId, code, info.nLeftLogTimes);
        }
        channelCounts.put(loginId, info.nChanNum);
        LoginHandle handle = new LoginHandle();
        handle.handle = loginId;
        handle.dvrType = info.nDVRType;
        handle.deviceId = deviceId;
        handle.leftLogTimes = info.nLeftLogTimes;
        return handle;
    }

    private static LoginHandle failed(String deviceId, int errorCode, int leftLogTimes) {
        LoginHandle handle = new LoginHandle();
        handle.deviceId = deviceId;
        handle.errorCode = errorCode;
        handle.leftLogTimes = leftLogTimes;
        return handle;
    }

    private static int port(String port) {
        try {
            return Integer.parseInt(port.trim());
        } catch (RuntimeException e) {
            return DEFAULT_PORT;
        }
    }
}
