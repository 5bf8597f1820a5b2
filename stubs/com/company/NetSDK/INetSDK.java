// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The device SDK's calls, answered by the devices that devices.json lists (each at an address on
 * this machine) instead of by devices on the network. A login needs a listed device's address,
 * user and password; what a Set call writes, the next Get call reads back.
 */
public class INetSDK {
    private static final int NET_NETWORK_ERROR = 0x80000002;
    private static final int NET_INVALID_HANDLE = 0x80000004;
    private static final int NET_ILLEGAL_PARAM = 0x80000007;
    private static final int NET_INSUFFICIENT_BUFFER = 0x80000016;
    private static final int NET_UNSUPPORTED = 0x8000004F;
    private static final int NET_LOGIN_ERROR_PASSWORD = 0x80000064;
    private static final int NET_LOGIN_ERROR_USER = 0x80000065;
    private static final int LOGIN_ATTEMPTS = 5;
    /** a login through the cloud's relay, by the device's serial instead of its address */
    private static final int EM_LOGIN_SPEC_CAP_P2P = 19;

    private static final ThreadLocal<Integer> lastError = ThreadLocal.withInitial(() -> 0);
    private static final AtomicLong nextHandle = new AtomicLong(1000);
    private static final Map<Long, StandInDevice> sessions = new ConcurrentHashMap<>();
    /** searches, downloads and record finds that have not been stopped */
    private static final Map<Long, Object> jobs = new ConcurrentHashMap<>();
    private static final Map<Long, Map<Integer, Integer>> deviceModes = new ConcurrentHashMap<>();

    private static CB_fDisConnect disConnect;
    private static LOG_SET_PRINT_INFO logInfo;
    private static NET_PARAM networkParam = new NET_PARAM();
    private static int optimizeMode;

    public static int GetLastError() {
        return lastError.get();
    }

    private static boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private static StandInDevice device(long lLoginID) {
        StandInDevice device = sessions.get(lLoginID);
        if (device == null) {
            fail(NET_INVALID_HANDLE);
        }
        return device;
    }

    /** Writes value into a boxed out parameter, as the SDK fills the Integer it is handed. */
    private static void setOut(Integer box, int value) {
        // the shared instances Integer.valueOf keeps must stay as they are
        if (box == null || box == Integer.valueOf(box.intValue())) {
            // A small boxed value is left as it was, since Integer.valueOf keeps shared instances
            // of those (by default -128 to 127). So an out parameter made as Integer error = 0
            // still holds 0 after the call here, while the device SDK writes into whichever
            // Integer it is handed.
            return;
        }
        try {
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            Object offset = unsafeClass.getMethod("objectFieldOffset", Field.class)
                    .invoke(unsafe, Integer.class.getDeclaredField("value"));
            unsafeClass.getMethod("putInt", Object.class, long.class, int.class).invoke(unsafe, box, offset, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- process set-up ----

    /** Keeps the callback for sessions lost without Logout; the stand-in's devices never drop one. */
    public static boolean Init(CB_fDisConnect cbDisConnect) {
        disConnect = cbDisConnect;
        return true;
    }

    /**
     * Only keeps info, and LogClose only drops it. No call here writes a log, unlike the device
     * SDK, which starts writing its own log as info sets out.
     */
    public static boolean LogOpen(LOG_SET_PRINT_INFO info) {
        logInfo = info;
        return true;
    }

    public static boolean LogClose() {
        logInfo = null;
        return true;
    }

    /**
     * Kept but read by no call here, and every waittime or nWaitTime argument is ignored too. The
     * device SDK uses these for how long it waits on a device, while each call here answers at
     * once.
     */
    public static void SetNetworkParam(NET_PARAM param) {
        networkParam = param;
    }

    public static void SetOptimizeMode(int mode, Object reserved) {
        optimizeMode = mode;
    }

    // ---- sessions and search ----

    /** With specCap 19 (through the cloud's relay) ip holds the device's serial and port is not used. */
    public static long LoginEx2(String ip, int port, String user, String password, int specCap,
                                Object capParam, NET_DEVICEINFO_Ex deviceInfo, Integer error) {
        // An address or serial that devices.json does not list fails at once with
        // NET_NETWORK_ERROR, and nothing on the network is tried; the device SDK would try to
        // reach the address.
        StandInDevice device = specCap == EM_LOGIN_SPEC_CAP_P2P ? StandInDevice.bySerial(ip) : StandInDevice.find(ip, port);
        int code = 0;
        if (device == null) {
            code = NET_NETWORK_ERROR;
        } else if (!device.initialized) {
            code = NET_LOGIN_ERROR_PASSWORD;
        } else if (!device.user.equals(user)) {
            code = NET_LOGIN_ERROR_USER;
        } else if (!device.password.equals(password)) {
            // Wrong passwords only lower nLeftLogTimes (5, 4, and so on down to 0). Unlike a
            // device that locks the account once that count runs out, here a right password still
            // logs in at 0 and resets the count.
            device.failedLogins++;
            code = NET_LOGIN_ERROR_PASSWORD;
        }
        if (deviceInfo != null && device != null) {
            Structs.setText(deviceInfo.sSerialNumber, device.serial);
            deviceInfo.nDVRType = device.type;
            deviceInfo.nChanNum = device.channels;
            deviceInfo.nAlarmInPortNum = device.alarmIn;
            deviceInfo.nAlarmOutPortNum = device.alarmOut;
            deviceInfo.nDiskNum = device.disks.size();
            deviceInfo.nLeftLogTimes = Math.max(0, LOGIN_ATTEMPTS - device.failedLogins);
        }
        setOut(error, code);
        if (code != 0) {
            fail(code);
            return 0;
        }
        device.failedLogins = 0;
        long handle = nextHandle.incrementAndGet();
        sessions.put(handle, device);
        return handle;
    }

    /** Gives the not yet initialised device with that MAC its user and password. */
    public static boolean InitDevAccount(NET_IN_INIT_DEVICE_ACCOUNT pInitAccountIn,
                                         NET_OUT_INIT_DEVICE_ACCOUNT pInitAccountOut, int nWaitTime, String szLocalIp) {
        String mac = Structs.text(pInitAccountIn.szMac);
        for (StandInDevice device : StandInDevice.ALL) {
            if (mac.equalsIgnoreCase(device.mac) && !device.initialized) {
                device.user = Structs.text(pInitAccountIn.szUserName);
                device.password = Structs.text(pInitAccountIn.szPwd);
                device.initialized = true;
                return true;
            }
        }
        return fail(NET_ILLEGAL_PARAM);
    }

    public static boolean Logout(long lLoginID) {
        deviceModes.remove(lLoginID);
        return sessions.remove(lLoginID) != null || fail(NET_INVALID_HANDLE);
    }

    /**
     * Reports each listed device to the callback on a search thread, until stopped; on a device's
     * own hotspot only that device.
     */
    public static long StartSearchDevices(final CB_fSearchDevicesCB callback) {
        final long handle = nextHandle.incrementAndGet();
        jobs.put(handle, callback);
        final StandInDevice hotspot = StandInDevice.onHotspot();
        // The thread walks the list once, reports each device one time and then ends, while the
        // handle stays in jobs until StopSearchDevices. The device SDK instead keeps reporting
        // devices as their answers arrive from the network.
        Thread search = new Thread(() -> {
            for (StandInDevice device : StandInDevice.ALL) {
                if (!jobs.containsKey(handle)) {
                    return;
                }
                if (hotspot != null && device != hotspot) {
                    continue;
                }
                DEVICE_NET_INFO_EX info = new DEVICE_NET_INFO_EX();
                Structs.setText(info.szIP, device.ip);
                info.nPort = device.port;
                Structs.setText(info.szSerialNo, device.serial);
                Structs.setText(info.szMac, device.mac);
                Structs.setText(info.szDeviceType, device.model);
                // bits 0-1: 1 not initialised (no password yet), 2 initialised
                info.byInitStatus = (byte) (device.initialized ? 2 : 1);
                callback.invoke(info);
            }
        }, "NetSDK search");
        search.setDaemon(true);
        search.start();
        return handle;
    }

    public static boolean StopSearchDevices(long lSearchHandle) {
        return jobs.remove(lSearchHandle) != null || fail(NET_INVALID_HANDLE);
    }

    public static boolean SetDeviceMode(long lLoginID, int emType, int value) {
        if (device(lLoginID) == null) {
            return false;
        }
        deviceModes.computeIfAbsent(lLoginID, k -> new ConcurrentHashMap<>()).put(emType, value);
        return true;
    }

    // ---- named JSON configurations ----

    private static String configKey(String name, int channel) {
        return name + "#" + channel;
    }

    public static boolean GetNewDevConfig(long lLoginID, String szCommand, int nChannelID, char[] szOutBuffer,
                                          int dwOutBufferSize, Integer error, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        // A name never set answers "{}" and true, and the error out parameter is never written; a
        // device answers with its own config for the name.
        String json = device.configs.get(configKey(szCommand, nChannelID));
        return writeText(json == null ? "{}" : json, szOutBuffer, dwOutBufferSize);
    }

    public static boolean SetNewDevConfig(long lLoginID, String szCommand, int nChannelID, char[] szInBuffer,
                                          long dwInBufferSize, Integer error, Integer restart, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        String json = readText(szInBuffer, dwInBufferSize);
        try {
            JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.configs.put(configKey(szCommand, nChannelID), json);
        setOut(restart, 0);
        return true;
    }

    /** Turns the JSON text of a named config (or of a system query) into the caller's struct. */
    public static boolean ParseData(String szCommand, char[] szInBuffer, Object lpOutBuffer, Integer reserved) {
        String json = readText(szInBuffer, szInBuffer.length);
        try {
            if ("WLan".equals(szCommand)) {
                json = Wlan.fromDeviceJson(json);
            }
        } catch (RuntimeException e) {
            return fail(NET_ILLEGAL_PARAM);
        }
        return Structs.parseInto(json, lpOutBuffer) || fail(NET_ILLEGAL_PARAM);
    }

    /** Turns the caller's struct into the JSON text of a named config. */
    public static boolean PacketData(String szCommand, Object lpInBuffer, char[] szOutBuffer, int dwOutBufferSize) {
        String json = Structs.toJson(lpInBuffer);
        if ("WLan".equals(szCommand)) {
            json = Wlan.toDeviceJson((CFG_NETAPP_WLAN) lpInBuffer);
        }
        return writeText(json, szOutBuffer, dwOutBufferSize);
    }

    /** Answers a system query ("eventManager.getCaps", ...) with the JSON the device lists for it. */
    public static boolean QueryNewSystemInfo(long lLoginID, String szCommand, int nChannelID, char[] szOutBuffer,
                                             Integer error, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        JsonElement info = device.caps.get(szCommand);
        if (info != null && info.isJsonArray()) {
            info = nChannelID >= 0 && nChannelID < info.getAsJsonArray().size()
                    ? info.getAsJsonArray().get(nChannelID) : null;
        }
        if (info == null) {
            setOut(error, NET_UNSUPPORTED);
            return fail(NET_UNSUPPORTED);
        }
        return writeText(info.toString(), szOutBuffer, szOutBuffer.length);
    }

    private static boolean writeText(String text, char[] buffer, long size) {
        if (buffer == null || text.length() >= Math.min(size, buffer.length)) {
            return fail(NET_INSUFFICIENT_BUFFER);
        }
        text.getChars(0, text.length(), buffer, 0);
        buffer[text.length()] = 0;
        return true;
    }

    private static String readText(char[] buffer, long size) {
        int end = 0;
        while (end < Math.min(size, buffer.length) && buffer[end] != 0) {
            end++;
        }
        return new String(buffer, 0, end);
    }

    // ---- numbered configurations ----

    /** Reads the config of a command number into the caller's struct; plain defaults until set. */
    public static boolean GetConfig(long lLoginID, int emCfgOpType, int nChannelID, Object szOutBuffer,
                                    int waittime, Object reserve) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        String json = device.configs.get(configKey("#" + emCfgOpType, nChannelID));
        return Structs.parseInto(json == null ? "{}" : json, szOutBuffer) || fail(NET_ILLEGAL_PARAM);
    }

    public static boolean SetConfig(long lLoginID, int emCfgOpType, int nChannelID, Object szInBuffer,
                                    int waittime, Integer restart, Object reserve) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        device.configs.put(configKey("#" + emCfgOpType, nChannelID), Structs.toJson(szInBuffer));
        setOut(restart, 0);
        return true;
    }

    /** Command 1 gives the system attributes, 88 the Wi-Fi networks the device sees. */
    public static boolean GetDevConfig(long lLoginID, int dwCommand, int lChannel, Object[] lpOutBuffer,
                                       Integer lpBytesReturned, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (dwCommand == 1) {
            // Only byAlarmOutNum and byVideoStandard are filled, and every other field of the
            // struct keeps what the caller put there; the device SDK fills the whole struct from
            // the device.
            SDKDEV_SYSTEM_ATTR_CFG attr = (SDKDEV_SYSTEM_ATTR_CFG) lpOutBuffer[0];
            attr.byAlarmOutNum = (byte) device.alarmOut;
            attr.byVideoStandard = (byte) device.videoStandard;
        } else if (dwCommand == 88) {
            SDKDEV_WLAN_DEVICE_LIST_EX list = (SDKDEV_WLAN_DEVICE_LIST_EX) lpOutBuffer[0];
            list.bWlanDevCount = Math.min(device.wifi.size(), list.lstWlanDev.length);
            for (int i = 0; i < list.bWlanDevCount; i++) {
                StandInDevice.Wifi wifi = device.wifi.get(i);
                Structs.setText(list.lstWlanDev[i].szSSID, wifi.ssid);
                list.lstWlanDev[i].nRSSIQuality = wifi.strength - 100;
                list.lstWlanDev[i].byAuthMode = (byte) wifi.auth;
                list.lstWlanDev[i].byEncrAlgr = (byte) wifi.encr;
            }
        } else {
            return fail(NET_UNSUPPORTED);
        }
        setOut(lpBytesReturned, 1);
        return true;
    }

    /** Command 21 joins the device to a Wi-Fi network: it becomes the first entry of "WLan". */
    public static boolean SetDevConfig(long lLoginID, int dwCommand, int lChannel, Object[] lpInBuffer, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (dwCommand != 21) {
            return fail(NET_UNSUPPORTED);
        }
        SDKDEV_WLAN_INFO wlan = (SDKDEV_WLAN_INFO) lpInBuffer[0];
        CFG_NETAPP_WLAN config = new CFG_NETAPP_WLAN();
        String json = device.configs.get(configKey("WLan", -1));
        if (json != null) {
            Structs.parseInto(Wlan.fromDeviceJson(json), config);
        }
        CFG_WLAN_INFO first = config.stuWlanInfo[0];
        first.szSSID = wlan.szSSID.clone();
        first.szKeys[0] = wlan.szKeys[0].clone();
        first.nEncryption = wlan.nEncryption;
        first.bEnable = true;
        first.bConnectEnable = wlan.byConnectedFlag != 0;
        device.configs.put(configKey("WLan", -1), Wlan.toDeviceJson(config));
        return true;
    }

    // ---- alarm inputs and outputs ----

    /** Type 1: alarm inputs, 2: alarm outputs and their states, 7: the outputs' trigger modes. */
    public static boolean QueryIOControlState(long lLoginID, int emType, Object pState, Integer nIOCount, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (emType == 1) {
            setOut(nIOCount, device.alarmIn);
        } else if (emType == 2) {
            short[] states = device.outputStates();
            if (pState != null) {
                ALARM_CONTROL[] controls = (ALARM_CONTROL[]) pState;
                for (int i = 0; i < controls.length && i < states.length; i++) {
                    controls[i].index = (short) i;
                    controls[i].state = states[i];
                }
            }
            setOut(nIOCount, states.length);
        } else if (emType == 7) {
            short[] modes = device.triggerModes();
            if (pState != null) {
                TRIGGER_MODE_CONTROL[] controls = (TRIGGER_MODE_CONTROL[]) pState;
                for (int i = 0; i < controls.length && i < modes.length; i++) {
                    controls[i].index = (short) i;
                    controls[i].mode = modes[i];
                }
            }
            setOut(nIOCount, modes.length);
        } else {
            return fail(NET_UNSUPPORTED);
        }
        return true;
    }

    /** Type 2 switches alarm outputs on or off, type 7 sets their trigger modes. */
    public static boolean IOControl(long lLoginID, int emType, Object pState) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (emType == 2) {
            short[] states = device.outputStates();
            for (ALARM_CONTROL control : (ALARM_CONTROL[]) pState) {
                if (control.index < 0 || control.index >= states.length) {
                    return fail(NET_ILLEGAL_PARAM);
                }
            }
            for (ALARM_CONTROL control : (ALARM_CONTROL[]) pState) {
                states[control.index] = control.state;
            }
            return true;
        }
        if (emType == 7) {
            short[] modes = device.triggerModes();
            for (TRIGGER_MODE_CONTROL control : (TRIGGER_MODE_CONTROL[]) pState) {
                if (control.index < 0 || control.index >= modes.length) {
                    return fail(NET_ILLEGAL_PARAM);
                }
            }
            for (TRIGGER_MODE_CONTROL control : (TRIGGER_MODE_CONTROL[]) pState) {
                modes[control.index] = control.mode;
            }
            return true;
        }
        return fail(NET_UNSUPPORTED);
    }

    // ---- state, information and capabilities ----

    /** Fills out with what the device lists under key; unsupported if it lists nothing. */
    private static boolean fromCaps(StandInDevice device, String key, Object out) {
        JsonElement caps = device.caps.get(key);
        if (caps == null) {
            return fail(NET_UNSUPPORTED);
        }
        return Structs.parseInto(caps.toString(), out) || fail(NET_ILLEGAL_PARAM);
    }

    /** Type 4: disks, 15: version, 5497: wireless parts of an alarm hub, a page at a time. */
    public static boolean QueryDevState(long lLoginID, int nType, Object pBuf, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (nType == 4) {
            SDK_HARDDISK_STATE state = (SDK_HARDDISK_STATE) pBuf;
            state.dwDiskNum = Math.min(device.disks.size(), state.stDisks.length);
            for (int i = 0; i < state.dwDiskNum; i++) {
                StandInDevice.Disk disk = device.disks.get(i);
                state.stDisks[i].bDiskNum = (byte) i;
                // Every disk reports status 1 whatever its space, and types 15 and 5497 below fill
                // just szDevType and szSerialNumber. The device SDK fills these structs from the
                // device's own state.
                state.stDisks[i].dwStatus = 1;
                state.stDisks[i].dwVolume = disk.volume;
                state.stDisks[i].dwFreeSpace = disk.free;
            }
            return true;
        }
        if (nType == 15) {
            Structs.setText(((SDKDEV_VERSION_INFO) pBuf).szDevType, device.model);
            return true;
        }
        if (nType == 5497) {
            NET_GET_WIRELESS_DEVICE_STATE query = (NET_GET_WIRELESS_DEVICE_STATE) pBuf;
            int count = 0;
            for (int i = query.nStartIndex; i < device.parts.size() && count < query.nQueryNum
                    && count < query.pstuDeviceInfo.length; i++, count++) {
                StandInDevice.Part part = device.parts.get(i);
                NET_WIRELESS_DEVICE_INFO info = query.pstuDeviceInfo[count];
                Structs.setText(info.szSerialNumber, part.serial);
            }
            query.nRetQueryNum = count;
            return true;
        }
        return fromCaps(device, "QueryDevState." + nType, pBuf);
    }

    /** Type 69: the device's network interfaces. */
    public static boolean QueryDevStateEx(long lLoginID, int nType, Object[] pBuf, int waittime, Integer pRetLen) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (nType != 69) {
            return fail(NET_UNSUPPORTED);
        }
        int count = 0;
        // Only interface names are filled: eth0 always, and wlan0 where the device lists Wi-Fi
        // networks. The device SDK fills each interface's details from the device.
        Structs.setText(((SDKDEV_NETINTERFACE_INFO) pBuf[count++]).szName, "eth0");
        if (!device.wifi.isEmpty() && pBuf.length > 1) {
            Structs.setText(((SDKDEV_NETINTERFACE_INFO) pBuf[count++]).szName, "wlan0");
        }
        setOut(pRetLen, count);
        return true;
    }

    /** Type 25: the Wi-Fi networks the device sees; other types as the device lists them. */
    public static boolean QueryDevInfo(long lLoginID, int nQueryType, Object pInBuf, Object pOutBuf,
                                       Object pReserved, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (nQueryType == 25) {
            NET_OUT_WLAN_ACCESSPOINT out = (NET_OUT_WLAN_ACCESSPOINT) pOutBuf;
            String ssid = Structs.text(((NET_IN_WLAN_ACCESSPOINT) pInBuf).szSSID);
            out.nCount = 0;
            for (StandInDevice.Wifi wifi : device.wifi) {
                if ((ssid.isEmpty() || ssid.equals(wifi.ssid)) && out.nCount < out.stuInfo.length) {
                    NET_WLAN_ACCESSPOINT_INFO info = out.stuInfo[out.nCount++];
                    Structs.setText(info.szSSID, wifi.ssid);
                    info.nStrength = wifi.strength;
                    info.nAuthMode = wifi.auth;
                    info.nEncrAlgr = wifi.encr;
                }
            }
            return true;
        }
        return fromCaps(device, "QueryDevInfo." + nQueryType, pOutBuf);
    }

    public static boolean QuerySystemInfo(long lLoginID, int nSystemType, Object pSysInfoBuffer, int waittime) {
        StandInDevice device = device(lLoginID);
        return device != null && fromCaps(device, "QuerySystemInfo." + nSystemType, pSysInfoBuffer);
    }

    public static boolean QueryProductionDefinition(long lLoginID, SDK_PRODUCTION_DEFNITION pstuInfo, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        return device != null && fromCaps(device, "QueryProductionDefinition", pstuInfo);
    }

    public static boolean GetDevCaps(long lLoginID, int nType, Object pInBuf, Object pOutBuf, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        return device != null && fromCaps(device, "GetDevCaps." + nType, pOutBuf);
    }

    public static boolean GetMobilePusherCaps(long lLoginID, NET_IN_GET_MOBILE_PUSHER_CAPS pInParam,
                                              NET_OUT_GET_MOBILE_PUSHER_CAPS pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        return device != null && fromCaps(device, "GetMobilePusherCaps", pOutParam);
    }

    /** The upgrade the device lists; once upgraded, its new version is the latest (state 1). */
    public static boolean CheckCloudUpgrader(long lLoginID, NET_IN_CHECK_CLOUD_UPGRADER pInParam,
                                             NET_OUT_CHECK_CLOUD_UPGRADER pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null || !fromCaps(device, "CheckCloudUpgrader", pOutParam)) {
            return false;
        }
        if (device.upgradedTo != null) {
            pOutParam.emState = 1;
            Structs.setText(pOutParam.szOldVersion, device.upgradedTo);
            Structs.setText(pOutParam.szNewVersion, "");
        }
        return true;
    }

    public static boolean ExecuteCloudUpgrader(long lLoginID, NET_IN_EXECUTE_CLOUD_UPGRADER pInParam,
                                               NET_OUT_EXECUTE_CLOUD_UPGRADER pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        NET_OUT_CHECK_CLOUD_UPGRADER offered = new NET_OUT_CHECK_CLOUD_UPGRADER();
        if (device == null || !fromCaps(device, "CheckCloudUpgrader", offered)) {
            return false;
        }
        String version = Structs.text(pInParam.szNewVersion);
        // The upgrade counts as done as soon as this returns, with nothing downloaded or
        // installed, so GetCloudUpgraderState reports done at 100 % straight away, where a real
        // device works through its upgrade over time.
        device.upgradedTo = version.isEmpty() ? Structs.text(offered.szNewVersion) : version;
        return true;
    }

    /** Idle (1) until an upgrade ran, then done (8) at 100 %. */
    public static boolean GetCloudUpgraderState(long lLoginID, NET_IN_GET_CLOUD_UPGRADER_STATE pInParam,
                                                NET_OUT_GET_CLOUD_UPGRADER_STATE pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        pOutParam.emState = device.upgradedTo == null ? 1 : 8;
        pOutParam.nProgress = device.upgradedTo == null ? 0 : 100;
        return true;
    }

    /** The PIR alarm of a camera channel, where the device lists "PirAlarm"; plain defaults until set. */
    public static boolean GetPirAlarmParam(long lLoginID, NET_IN_GET_PIR_ALARM_PARAM pInParam,
                                           NET_OUT_GET_PIR_ALARM_PARAM pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (!device.caps.containsKey("PirAlarm")) {
            return fail(NET_UNSUPPORTED);
        }
        String json = device.configs.get(configKey("PirAlarm", pInParam.nChannel));
        return Structs.parseInto(json == null ? "{}" : json, pOutParam) || fail(NET_ILLEGAL_PARAM);
    }

    public static boolean SetPirAlarmParam(long lLoginID, NET_IN_SET_PIR_ALARM_PARAM pInParam,
                                           NET_OUT_SET_PIR_ALARM_PARAM pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (!device.caps.containsKey("PirAlarm")) {
            return fail(NET_UNSUPPORTED);
        }
        if (pInParam.nChannel < 0 || pInParam.nChannel >= device.channels) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.configs.put(configKey("PirAlarm", pInParam.nChannel), Structs.toJson(pInParam));
        return true;
    }

    /** Type 6 changes a user's password: opParam holds the new one, subParam the old one. */
    public static boolean OperateUserInfoNew(long lLoginID, int nOperateType, Object opParam, Object subParam,
                                             int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (nOperateType != 6) {
            return fail(NET_UNSUPPORTED);
        }
        USER_INFO_NEW changed = (USER_INFO_NEW) opParam;
        USER_INFO_NEW old = (USER_INFO_NEW) subParam;
        if (!device.user.equals(Structs.text(old.name)) || !device.user.equals(Structs.text(changed.name))) {
            return fail(NET_LOGIN_ERROR_USER);
        }
        if (!device.password.equals(Structs.text(old.passWord))) {
            return fail(NET_LOGIN_ERROR_PASSWORD);
        }
        device.password = Structs.text(changed.passWord);
        return true;
    }

    // ---- controls ----

    /**
     * Type 2 formats a disk (all its space is free again); 0x1A4 removes a part of an alarm hub;
     * 0x1A5 clears the device's alarm, switching its alarm outputs off.
     */
    public static boolean ControlDevice(long lLoginID, int type, Object param, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (type == 2) {
            int index = ((DISKCTRL_PARAM) param).nIndex;
            if (index < 0 || index >= device.disks.size()) {
                return fail(NET_ILLEGAL_PARAM);
            }
            device.disks.get(index).free = device.disks.get(index).volume;
            return true;
        }
        if (type == 0x1A4) {
            String serial = Structs.text(((NET_CTRL_LOWRATEWPAN_REMOVE) param).szSerialNumber);
            for (StandInDevice.Part part : device.parts) {
                if (part.serial.equals(serial)) {
                    device.parts.remove(part);
                    return true;
                }
            }
            return fail(NET_ILLEGAL_PARAM);
        }
        if (type == 0x1A5) {
            Arrays.fill(device.outputStates(), (short) 0);
            return true;
        }
        return fail(NET_UNSUPPORTED);
    }

    /**
     * 0x10014 sends a test mail through the "Email" config, which needs a server and a receiver;
     * other controls (65559, a camera's coaxial light) are kept where the device lists them.
     */
    public static boolean ControlDeviceEx(long lLoginID, int emType, Object pInBuf, Object pOutBuf, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (emType == 0x10014) {
            // No mail is sent. The call succeeds only when the "Email" config has an address and
            // at least one receiver, where the device SDK has the device send the test mail.
            CFG_EMAIL_INFO email = new CFG_EMAIL_INFO();
            String json = device.configs.get(configKey("Email", -1));
            Structs.parseInto(json == null ? "{}" : json, email);
            return !Structs.text(email.szAddress).isEmpty() && email.nRetReciversNum > 0 || fail(NET_ILLEGAL_PARAM);
        }
        if (device.caps.containsKey("ControlDeviceEx." + emType)) {
            device.configs.put(configKey("ControlDeviceEx." + emType, -1), Structs.toJson(pInBuf));
            return true;
        }
        return fail(NET_UNSUPPORTED);
    }

    /**
     * Moves (or stops) a channel's pan, tilt, zoom, focus or iris; no picture moves here. The
     * channel keeps its last command as "PTZControl" (GetNewDevConfig reads it back).
     */
    public static boolean SDKPTZControl(long lLoginID, int nChannelID, int dwPTZCommand, byte param1, byte param2,
                                        byte param3, boolean dwStop) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (nChannelID < 0 || nChannelID >= device.channels) {
            return fail(NET_ILLEGAL_PARAM);
        }
        device.configs.put(configKey("PTZControl", nChannelID), String.format("{\"nCommand\":%d,\"nParam1\":%d,\"nParam2\":%d,\"nParam3\":%d,\"bStop\":%b}",
                dwPTZCommand, param1, param2, param3, dwStop));
        return true;
    }

    public static boolean MakeKeyFrame(long lLoginID, int nChannelID, int nSubChannel) {
        StandInDevice device = device(lLoginID);
        // Only the channel number is checked: no stream exists here, so no key frame follows,
        // unlike on a device.
        return device != null && (nChannelID >= 0 && nChannelID < device.channels || fail(NET_ILLEGAL_PARAM));
    }

    // ---- device time ----

    public static boolean QueryDeviceTimeEx(long lLoginID, NET_TIME_EX pDeviceTime, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis() + device.clockOffset);
        pDeviceTime.dwYear = now.get(Calendar.YEAR);
        pDeviceTime.dwMonth = now.get(Calendar.MONTH) + 1;
        pDeviceTime.dwDay = now.get(Calendar.DAY_OF_MONTH);
        pDeviceTime.dwHour = now.get(Calendar.HOUR_OF_DAY);
        pDeviceTime.dwMinute = now.get(Calendar.MINUTE);
        pDeviceTime.dwSecond = now.get(Calendar.SECOND);
        return true;
    }

    public static boolean SetupDeviceTimeEx(long lLoginID, NET_TIME_EX pDeviceTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        Calendar time = Calendar.getInstance();
        time.clear();
        time.set(pDeviceTime.dwYear, pDeviceTime.dwMonth - 1, pDeviceTime.dwDay,
                pDeviceTime.dwHour, pDeviceTime.dwMinute, pDeviceTime.dwSecond);
        device.clockOffset = time.getTimeInMillis() - System.currentTimeMillis();
        return true;
    }

    // ---- smart locks of an alarm hub ----

    public static boolean GetSmartLockRegisterInfo(long lLoginID, NET_IN_GET_SMART_LOCK_REGISTER_INFO pInParam,
                                                   NET_OUT_GET_SMART_LOCK_REGISTER_INFO pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        List<StandInDevice.LockUser> users = device.locks.get(Structs.text(pInParam.szSerialNumber));
        if (users == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        int count = Math.max(0, users.size() - pInParam.nOffset);
        pOutParam.nTotalCount = users.size();
        pOutParam.nReturnCount = count;
        pOutParam.stuRegisterInfo = new NET_SMART_LOCK_REGISTER_INFO[count];
        for (int i = 0; i < count; i++) {
            StandInDevice.LockUser user = users.get(pInParam.nOffset + i);
            NET_SMART_LOCK_REGISTER_INFO info = new NET_SMART_LOCK_REGISTER_INFO();
            Structs.setText(info.szUserID, user.id);
            Structs.setText(info.szName, user.name);
            info.emType = user.type;
            pOutParam.stuRegisterInfo[i] = info;
        }
        return true;
    }

    public static boolean SetSmartLockUsername(long lLoginID, NET_IN_SET_SMART_LOCK_USERNAME pInParam,
                                               NET_OUT_SET_SMART_LOCK_USERNAME pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        List<StandInDevice.LockUser> users = device.locks.get(Structs.text(pInParam.szSerialNumber));
        String id = Structs.text(pInParam.szUserID);
        for (StandInDevice.LockUser user : users == null ? new ArrayList<StandInDevice.LockUser>() : users) {
            if (user.id.equals(id)) {
                user.name = Structs.text(pInParam.szName);
                return true;
            }
        }
        return fail(NET_ILLEGAL_PARAM);
    }

    // ---- recordings ----

    /** The records of a channel that overlap [start, end]; type 0 all videos, 9 pictures, else that type. */
    private static List<NET_RECORDFILE_INFO> findRecords(StandInDevice device, int channel, int type,
                                                         NET_TIME start, NET_TIME end) {
        List<NET_RECORDFILE_INFO> found = new ArrayList<>();
        long from = millis(start);
        long to = Math.min(millis(end), System.currentTimeMillis() + device.clockOffset);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Each record the device lists comes back on every day from the start's day to the end,
        // cut at the device's current time. So a query over seven whole past days finds a listed
        // video record seven times, while a device returns only what it really recorded.
        for (; day.getTimeInMillis() <= to; day.add(Calendar.DAY_OF_MONTH, 1)) {
            for (StandInDevice.Record record : device.records(channel)) {
                boolean wanted = type == 9 ? record.picture : !record.picture && (type == 0 || type == record.type);
                long recordStart = day.getTimeInMillis() + secondOfDay(record.start) * 1000L;
                long recordEnd = day.getTimeInMillis() + secondOfDay(record.end) * 1000L;
                if (wanted && recordStart <= to && recordEnd >= from) {
                    NET_RECORDFILE_INFO info = new NET_RECORDFILE_INFO();
                    info.ch = channel;
                    info.size = record.size;
                    info.nRecordFileType = (byte) record.type;
                    info.starttime = netTime(recordStart);
                    info.endtime = netTime(recordEnd);
                    info.startcluster = found.size();
                    String name = String.format("/mnt/dvr/%04d-%02d-%02d/%03d/%s.%s", info.starttime.dwYear,
                            info.starttime.dwMonth, info.starttime.dwDay, channel,
                            record.start.replace(":", "."), record.picture ? "jpg" : "dav");
                    name.getChars(0, Math.min(name.length(), info.filename.length - 1), info.filename, 0);
                    found.add(info);
                }
            }
        }
        return found;
    }

    private static int secondOfDay(String time) {
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    private static long millis(NET_TIME time) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
        return calendar.getTimeInMillis();
    }

    private static NET_TIME netTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        NET_TIME time = new NET_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    public static boolean QueryRecordFile(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME tmStart,
                                          NET_TIME tmEnd, String pchCardid, NET_RECORDFILE_INFO[] stFileInfo,
                                          Integer nFileCount, int waittime, boolean bTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (nChannelId < 0 || nChannelId >= device.channels) {
            return fail(NET_ILLEGAL_PARAM);
        }
        List<NET_RECORDFILE_INFO> found = findRecords(device, nChannelId, nRecordFileType, tmStart, tmEnd);
        int count = Math.min(found.size(), stFileInfo.length);
        for (int i = 0; i < count; i++) {
            Structs.copy(found.get(i), stFileInfo[i]);
        }
        setOut(nFileCount, count);
        return true;
    }

    /** flag[d] is 1 where the channel has a record on day d + 1 of the month. */
    public static boolean QueryRecordStatus(long lLoginID, int nChannelId, int nRecordFileType, NET_TIME tmMonth,
                                            Object pchCardid, NET_RECORD_STATUS pRecordStatus, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(tmMonth.dwYear, tmMonth.dwMonth - 1, 1);
        for (int day = 0; day < pRecordStatus.flag.length; day++) {
            pRecordStatus.flag[day] = 0;
            if (day < month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                NET_TIME start = netTime(month.getTimeInMillis() + day * 86400000L);
                NET_TIME end = netTime(month.getTimeInMillis() + day * 86400000L + 86399000L);
                if (!findRecords(device, nChannelId, nRecordFileType, start, end).isEmpty()) {
                    pRecordStatus.flag[day] = 1;
                }
            }
        }
        return true;
    }

    /** Record finds of other kinds: this stand-in keeps no push results, so a find has none. */
    public static boolean FindRecord(long lLoginID, NET_IN_FIND_RECORD_PARAM pInParam,
                                     NET_OUT_FIND_RECORD_PARAM pOutParam, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        pOutParam.lFindeHandle = nextHandle.incrementAndGet();
        jobs.put(pOutParam.lFindeHandle, new ArrayList<Object>());
        return true;
    }

    public static boolean QueryRecordCount(NET_IN_QUEYT_RECORD_COUNT_PARAM pInParam,
                                           NET_OUT_QUEYT_RECORD_COUNT_PARAM pOutParam, int waittime) {
        Object found = jobs.get(pInParam.lFindeHandle);
        if (!(found instanceof List)) {
            return fail(NET_INVALID_HANDLE);
        }
        pOutParam.nRecordCount = ((List<?>) found).size();
        return true;
    }

    public static int FindNextRecord(NET_IN_FIND_NEXT_RECORD_PARAM pInParam,
                                     NET_OUT_FIND_NEXT_RECORD_PARAM pOutParam, int waittime) {
        Object found = jobs.get(pInParam.lFindeHandle);
        if (!(found instanceof List)) {
            fail(NET_INVALID_HANDLE);
            return 0;
        }
        pOutParam.nRetRecordNum = 0;
        return 1;
    }

    public static boolean FindRecordClose(long lFindHandle) {
        return jobs.remove(lFindHandle) != null || fail(NET_INVALID_HANDLE);
    }

    // ---- downloads ----

    /** Copies a file of the device (a picture of an event) to pszFileDst. */
    public static boolean DownloadRemoteFile(long lLoginID, SDK_IN_DOWNLOAD_REMOTE_FILE pInParam,
                                             SDK_OUT_DOWNLOAD_REMOTE_FILE pOutParam, int waittime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        if (pInParam.pszFileName == null || pInParam.pszFileName.isEmpty() || pInParam.pszFileDst == null) {
            return fail(NET_ILLEGAL_PARAM);
        }
        // The file written is a generated 16 x 16 one-colour PNG, not the device's own file; the
        // same device serial and file name always give the same colour.
        return writePicture(pInParam.pszFileDst, device.serial + pInParam.pszFileName) || fail(NET_ILLEGAL_PARAM);
    }

    /** Downloads a record to sSavedFileName on a thread, reporting progress, then -1 at the end. */
    public static long DownloadByRecordFile(long lLoginID, final NET_RECORDFILE_INFO lpRecordFile,
                                            final String sSavedFileName, final CB_fDownLoadPosCallBack cbDownLoadPos) {
        final StandInDevice device = device(lLoginID);
        if (device == null) {
            return 0;
        }
        final long handle = nextHandle.incrementAndGet();
        jobs.put(handle, lpRecordFile);
        onThread(handle, () -> {
            // Video records also come out as such a PNG, and progress is reported only as one full
            // step and then -1, where the device SDK streams the record and reports progress as
            // data arrives. StopDownload cannot cut this write short.
            boolean written = writePicture(sSavedFileName, device.serial + String.valueOf(lpRecordFile.filename));
            if (cbDownLoadPos != null && written) {
                cbDownLoadPos.invoke(handle, lpRecordFile.size, lpRecordFile.size);
                cbDownLoadPos.invoke(handle, lpRecordFile.size, -1);
            }
        });
        return handle;
    }

    /** Downloads the records of [tmStart, tmEnd] into sSavedFileName on a thread, reporting progress. */
    public static long DownloadByTimeEx2(long lLoginID, final int nChannelId, int nRecordFileType, NET_TIME tmStart,
                                         NET_TIME tmEnd, final String sSavedFileName,
                                         final CB_fTimeDownLoadPosCallBack cbTimeDownLoadPos,
                                         final CB_fDataCallBack fDownLoadDataCallBack, int scType, Object pReserved) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return 0;
        }
        final List<NET_RECORDFILE_INFO> records = findRecords(device, nChannelId, nRecordFileType, tmStart, tmEnd);
        if (records.isEmpty()) {
            fail(NET_ILLEGAL_PARAM);
            return 0;
        }
        final long handle = nextHandle.incrementAndGet();
        jobs.put(handle, records);
        onThread(handle, () -> {
            int total = 0;
            for (NET_RECORDFILE_INFO record : records) {
                total += record.size;
            }
            try (OutputStream out = new FileOutputStream(sSavedFileName)) {
                int done = 0;
                for (int i = 0; i < records.size() && jobs.containsKey(handle); i++) {
                    // Each record's data is just its file name and a newline, not the recorded
                    // video the device SDK would write. StopDownload takes effect only between
                    // records, through the loop's jobs check.
                    byte[] data = (String.valueOf(records.get(i).filename).trim() + "\n").getBytes(StandardCharsets.UTF_8);
                    out.write(data);
                    if (fDownLoadDataCallBack != null) {
                        fDownLoadDataCallBack.invoke(handle, 0, data, data.length);
                    }
                    done += records.get(i).size;
                    if (cbTimeDownLoadPos != null) {
                        cbTimeDownLoadPos.invoke(handle, total, done, i, records.get(i));
                    }
                }
            } catch (IOException e) {
                return;
            }
            if (cbTimeDownLoadPos != null) {
                cbTimeDownLoadPos.invoke(handle, total, -1, records.size() - 1, records.get(records.size() - 1));
            }
        });
        return handle;
    }

    private static void onThread(long handle, Runnable work) {
        Thread thread = new Thread(work, "NetSDK " + handle);
        thread.setDaemon(true);
        thread.start();
    }

    public static boolean StopDownload(long lFileHandle) {
        return jobs.remove(lFileHandle) != null || fail(NET_INVALID_HANDLE);
    }

    /** Writes a small one-colour PNG whose colour follows the file's name. */
    private static boolean writePicture(String path, String name) {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path))) {
            int size = 16;
            int rgb = name.hashCode() & 0xFFFFFF;
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflate = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    deflate.write(0);
                    for (int x = 0; x < size; x++) {
                        deflate.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(size);
            headerData.writeInt(size);
            headerData.write(new byte[]{8, 2, 0, 0, 0});
            writeChunk(out, "IHDR", header.toByteArray());
            writeChunk(out, "IDAT", pixels.toByteArray());
            writeChunk(out, "IEND", new byte[0]);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void writeChunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    // ---- video keys of encrypted channels ----

    /** The channel's video key, made once per device and channel. */
    private static NET_VKINFO videoKey(StandInDevice device, int channel) {
        NET_VKINFO info = new NET_VKINFO();
        String key = configKey("#VK", channel);
        String json = device.configs.get(key);
        if (json == null) {
            Structs.setText(info.szVKID, device.serial + "-" + channel);
            // The key is a random number made here once per device and channel and kept in
            // configs, not a key from a device, so later GetVK and AttachVK calls for that channel
            // get the same one.
            Structs.setText(info.szVK, Long.toHexString(new SecureRandom().nextLong()));
            device.configs.putIfAbsent(key, Structs.toJson(info));
            json = device.configs.get(key);
        }
        Structs.parseInto(json, info);
        return info;
    }

    public static boolean GetVK(long lLoginID, NET_IN_GET_VKINFO pInParam, NET_OUT_GET_VKINFO pOutParam, int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return false;
        }
        Structs.copy(videoKey(device, pInParam.nChannelID), pOutParam.stuVKInfo);
        return true;
    }

    /** Hands the channel's video key to the callback on a thread; DetachVK ends the subscription. */
    public static long AttachVK(final long lLoginID, final NET_IN_ATTACH_VK pInParam, NET_OUT_ATTACH_VK pOutParam,
                                int nWaitTime) {
        StandInDevice device = device(lLoginID);
        if (device == null) {
            return 0;
        }
        final long handle = nextHandle.incrementAndGet();
        final NET_VKINFO info = videoKey(device, pInParam.nChannelID);
        jobs.put(handle, info);
        if (pInParam.cbAttachVK != null) {
            onThread(handle, () -> pInParam.cbAttachVK.invoke(lLoginID, handle, pInParam.nChannelID, info));
        }
        return handle;
    }

    public static boolean DetachVK(long lAttachHandle, int nWaitTime) {
        return jobs.remove(lAttachHandle) != null || fail(NET_INVALID_HANDLE);
    }

    /** The "WLan" config travels as the device writes it: an object per interface, "Encryption" as text. */
    private static final class Wlan {
        private static final String[] ENCRYPTIONS = {"Off", "On", "WEP-OPEN", "WEP-SHARED", "WPA-PSK-TKIP",
                "WPA2-PSK-TKIP", "WPA-TKIP", "WPA2-TKIP", "WPA-PSK-AES", "WPA2-PSK-AES", "WPA-AES", "WPA2-AES"};

        static String toDeviceJson(CFG_NETAPP_WLAN config) {
            JsonObject device = new JsonObject();
            for (int i = 0; i < config.stuWlanInfo.length; i++) {
                CFG_WLAN_INFO info = config.stuWlanInfo[i];
                JsonObject entry = Structs.GSON.toJsonTree(info).getAsJsonObject();
                entry.remove("nEncryption");
                entry.addProperty("Encryption", info.nEncryption >= 0 && info.nEncryption < ENCRYPTIONS.length
                        ? ENCRYPTIONS[info.nEncryption] : "");
                String name = Structs.text(info.szWlanName);
                device.add(name.isEmpty() ? "wlan" + i : name, entry);
            }
            return device.toString();
        }

        static String fromDeviceJson(String json) {
            JsonObject device = JsonParser.parseString(json).getAsJsonObject();
            JsonArray entries = new JsonArray();
            for (Map.Entry<String, JsonElement> item : device.entrySet()) {
                JsonObject entry = item.getValue().getAsJsonObject().deepCopy();
                String encryption = entry.has("Encryption") ? entry.remove("Encryption").getAsString() : "";
                int code = Arrays.asList(ENCRYPTIONS).indexOf(encryption);
                entry.addProperty("nEncryption", code < 0 ? 12 : code);
                entries.add(entry);
            }
            JsonObject config = new JsonObject();
            if (entries.size() > 0) {
                config.add("stuWlanInfo", entries);
            }
            return config.toString();
        }
    }
}
