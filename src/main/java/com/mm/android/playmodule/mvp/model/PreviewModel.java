/*
 * Carries the live preview's requests to a window's device through the device SDK and to the cloud
 * service, each wrapped as a Task and run on a worker thread by run(), whose result reaches the
 * caller's handler as message what 1. Device requests first get a session with login();
 * configuration changes read the named JSON configuration whole, change one key and write the
 * whole object back, so keys the page never touches are kept. Most methods are named for other
 * features than the request they send, so go by each task's body.
 */
package com.mm.android.playmodule.mvp.model;

import android.os.Handler;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mm.db.GroupManager;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The live preview's requests to the devices (through the device SDK, on a worker thread) and to
 * the cloud platform. Named device configurations are JSON objects read and written whole.
 */
public class PreviewModel extends BasePlayModel implements IPreviewModel {

    /**
     * Every SDK and cloud call here waits at most 15 seconds.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final String CFG_AUTO_TRACK = "PtzAutoMovement";
    private static final String CFG_RAIN_BRUSH = "RainBrush";
    private static final String CFG_NET_ADAPT = "NetAdapt";
    private static final String CFG_ACCESS = "AccessControl";
    private static final String CFG_VIDEO_IN = "VideoInOptions";

    /** The device session of a window's device; a failure is the handler's what 2. */
    private static long login(WindowInfo windowInfo) throws BusinessException {
        // A null window gives a null device, which is still handed to the login module.
        Device device = windowInfo == null ? null : windowInfo.getDevice();
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        // A handle of 0 means no session; the login module's error code travels in the exception.
        if (handle.handle == 0) {
            throw new BusinessException(handle.errorCode, "login failed");
        }
        return handle.handle;
    }

    private static JSONObject readConfig(long handle, String name, int channel) throws BusinessException {
        // 4096 chars is the most configuration text read back; the SDK fills the buffer and leaves
        // the rest as zero chars.
        char[] buffer = new char[4096];
        if (!INetSDK.GetNewDevConfig(handle, name, channel, buffer, buffer.length, new Integer(0), TIMEOUT)) {
            throw new BusinessException(INetSDK.GetLastError(), name);
        }
        try {
            // trim() drops the trailing zero chars too, since it removes every char up to U+0020,
            // so only the JSON text is parsed.
            return new JSONObject(new String(buffer).trim());
        } catch (JSONException e) {
            // Text that is not JSON fails with code -1 and the parser's message.
            throw new BusinessException(-1, e.getMessage());
        }
    }

    private static void writeConfig(long handle, String name, int channel, JSONObject config) throws BusinessException {
        // The buffer is exactly the serialized object, so its length tells the SDK how much to
        // take.
        char[] buffer = config.toString().toCharArray();
        if (!INetSDK.SetNewDevConfig(handle, name, channel, buffer, buffer.length, new Integer(0), new Integer(0), TIMEOUT)) {
            throw new BusinessException(INetSDK.GetLastError(), name);
        }
    }

    /**
     * Every public request goes through here; the worker thread comes from the base model's
     * rxThread.
     */
    private void run(Handler handler, final Task task) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A BusinessException thrown by the task leaves doTask before any message is sent,
                // so what 1 is only ever a success.
                Object result = task.run();
                Handler target = getHander();
                // The message goes out only when getHander() returns a handler;
                // controlPtzDirection passes a null one.
                if (target != null) {
                    target.obtainMessage(1, result).sendToTarget();
                }
            }
        });
    }

    private interface Task {
        Object run() throws BusinessException;
    }

    @Override
    public void connectDevice(final String deviceId, final String channel, final String region, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                // Turns motion detection on for the device's channel with the given region through
                // the cloud service; the result object is the message payload.
                return ProviderManager.getSaasService().setDeviceMotionDetect(deviceId, channel, region, "", true, TIMEOUT);
            }
        });
    }

    @Override
    public void loadDeviceInfo(final String deviceId, final String channel, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                // Reads the channel's motion region from the cloud service.
                return ProviderManager.getSaasService().queryMotionRegion(deviceId, channel, TIMEOUT);
            }
        });
    }

    @Override
    public void controlPtzDirection(final int operateType, final boolean isStart, final byte horSpeed, final byte verSpeed, final WindowInfo windowInfo) {
        run(null, new Task() {
            @Override
            public Object run() throws BusinessException {
                long handle = login(windowInfo);
                // The last argument is the SDK's stop flag, so isStart true starts the move and
                // false stops it; the channel number, not the channel id, addresses the channel.
                return INetSDK.SDKPTZControl(handle, windowInfo.getChannelNum(), operateType, horSpeed, verSpeed, (byte) 0, !isStart);
            }
        });
    }

    @Override
    public List<Group> getGroups(int type) {
        List<Group> groups = new ArrayList<>();
        // All groups of the current account are loaded and filtered in memory, keeping their
        // order; a type with no group gives an empty list.
        for (Group group : GroupManager.instance().getAllGroups(context, ProviderManager.getApiAccountCustomProvider().getUsername(3))) {
            if (group.getDevType() == type) {
                groups.add(group);
            }
        }
        return groups;
    }

    @Override
    public Group getGroup(int id) {
        return GroupManager.instance().getGroupById(id, context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
    }

    /** A channel talks on its own when its device (or the channel) lists the talk ability. */
    @Override
    public void prepareTalk(final WindowInfo windowInfo, final boolean canAccess, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                // The session is required even though its handle is unused: a failed login ends
                // the task with no what 1 message.
                login(windowInfo);
                // canAccess true short-circuits, so the ability lookup only runs when access is
                // not already granted.
                return canAccess || PlayHelper.isAbilitySupported(context, windowInfo.getChannelInfo().cameraParam, "AudioTalk");
            }
        });
    }

    @Override
    public void playAudio(final WindowInfo windowInfo, final boolean isPaasStream, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                // A cloud-platform stream answers 6002 without logging in to the device; a local
                // one must log in first and answers 6001.
                if (isPaasStream) {
                    return 6002;
                }
                login(windowInfo);
                return 6001;
            }
        });
    }

    @Override
    public void closeTalk(final WindowInfo windowInfo, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                long handle = login(windowInfo);
                char[] buffer = new char[1024];
                // The device's "RainBrush" configuration is read and discarded; the payload is
                // only whether the read succeeded.
                return INetSDK.GetNewDevConfig(handle, CFG_RAIN_BRUSH, windowInfo.getChannelNum(), buffer, buffer.length, new Integer(0), TIMEOUT);
            }
        });
    }

    @Override
    public void openTalk(final WindowInfo windowInfo, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                long handle = login(windowInfo);
                JSONObject config = readConfig(handle, CFG_AUTO_TRACK, windowInfo.getChannelNum());
                // A missing "Enable" counts as false, so the first call turns auto-movement on;
                // each call flips it.
                boolean enable = !config.optBoolean("Enable", false);
                try {
                    config.put("Enable", enable);
                } catch (JSONException e) {
                    throw new BusinessException(4003, e.getMessage());
                }
                writeConfig(handle, CFG_AUTO_TRACK, windowInfo.getChannelNum(), config);
                // 4004 is sent when auto-movement is now on and 4005 when it is now off; a JSON
                // error fails with 4003.
                return enable ? 4004 : 4005;
            }
        });
    }

    @Override
    public void stopPreview(final WindowInfo windowInfo, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                SoundCameraStatusInfo info = ProviderManager.getSaasService().queryDeviceSoundCameraStatus(
                        windowInfo.getDeviceSn(), String.valueOf(windowInfo.getChannelNum()), TIMEOUT);
                // A null status counts as light off, giving 9002; 9001 only when the status says
                // the white light is on.
                return info != null && info.isWhiteLightOn() ? 9001 : 9002;
            }
        });
    }

    /** Opens a door of the window's door station or access device (door is its index). */
    @Override
    public void setStreamType(final WindowInfo windowInfo, final int door, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                long handle = login(windowInfo);
                JSONObject config = readConfig(handle, CFG_ACCESS, door);
                try {
                    config.put("State", "Open");
                    config.put("OpenTime", System.currentTimeMillis());
                } catch (JSONException e) {
                    throw new BusinessException(-1, e.getMessage());
                }
                writeConfig(handle, CFG_ACCESS, door, config);
                return true;
            }
        });
    }

    @Override
    public void captureSnapshot(final WindowInfo windowInfo, String time, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                // The status object itself is the payload; the time argument plays no part in the
                // request.
                return ProviderManager.getSaasService().queryDeviceSoundCameraStatus(
                        windowInfo.getDeviceSn(), String.valueOf(windowInfo.getChannelNum()), TIMEOUT);
            }
        });
    }

    /** Flips or rotates the picture of a window's channel on the device ("VideoInOptions"). */
    public void setPictureFlip(final WindowInfo windowInfo, final int flipType, Handler handler) {
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                long handle = login(windowInfo);
                JSONObject config = readConfig(handle, CFG_VIDEO_IN, windowInfo.getChannelNum());
                try {
                    config.put("Flip", flipType);
                } catch (JSONException e) {
                    throw new BusinessException(-1, e.getMessage());
                }
                writeConfig(handle, CFG_VIDEO_IN, windowInfo.getChannelNum(), config);
                return true;
            }
        });
    }

    /** The network adaptation mode of a window's channel (0 clear first, 1 fluent first). */
    @Override
    public void switchStream(final int winIndex, final DMSSPlayManager playManager, final int mode, Handler handler) {
        // The window is resolved on the calling thread, so the task works on the window as it was
        // at call time even if it changes before the task runs.
        final WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(winIndex));
        run(handler, new Task() {
            @Override
            public Object run() throws BusinessException {
                long handle = login(windowInfo);
                JSONObject config = readConfig(handle, CFG_NET_ADAPT, windowInfo.getChannelNum());
                try {
                    config.put("Mode", mode);
                } catch (JSONException e) {
                    throw new BusinessException(-1, e.getMessage());
                }
                writeConfig(handle, CFG_NET_ADAPT, windowInfo.getChannelNum(), config);
                // Success sends 0L.
                return 0L;
            }
        });
    }
}
