/*
 * Shared single instance for reading a channel's coaxial control capabilities, light mode, PIR
 * alarm parameters and coaxial light config, and for writing the coaxial light config. Each public
 * method builds an anonymous PirTask. Its call runs the SDK request against the login handle, and
 * its report passes the result and the filled output object to one callback method. The callback
 * is read when a task finishes, not when it starts.
 */
package com.mm.buss.cctv.alarmpir;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_IN_GET_PIR_ALARM_PARAM;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * The PIR light of a channel: a camera on the coaxial cable of a recorder that can switch a light
 * (its coaxial light config), or a camera with a PIR sensor (its PIR alarm parameters). Each call
 * runs off the UI thread and reports to the one registered callback.
 */
public class AlarmPirModule {
    public interface AlarmPirGetCallback {
        void onCoaxialControlCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps);

        /** mode 1: the light follows the camera's PIR alarm; 2: a coaxial light. */
        void onPirLightStateResult(int result, int mode);

        void onPirAlarmParamResult(int result, NET_OUT_GET_PIR_ALARM_PARAM params);

        void onCoaxialLightInfoResult(int result, NET_CFG_COAXIAL_LIGHT_INFO lightInfo);

        void onAlarmPirSet(int result);
    }

    /** GetDevCaps type of the coaxial control capabilities of a channel. */
    public static final int DEV_CAP_COAXIAL_CONTROL_IO = 0x2B;
    /** GetConfig / SetConfig number of a channel's coaxial light. */
    public static final int CFG_COAXIAL_LIGHT = 0x0D10;
    /** The device's answer to a call it does not support. */
    private static final int NOT_SUPPORTED = -2147483569;

    private static final AlarmPirModule instance = new AlarmPirModule();
    /**
     * Shared by every task of the singleton: setting a new callback redirects the results of tasks
     * still running, and a null callback drops them.
     */
    private AlarmPirGetCallback callback;

    public static AlarmPirModule getInstance() {
        return instance;
    }

    public void setCallback(AlarmPirGetCallback callback) {
        this.callback = callback;
    }

    public void queryCoaxialControlCaps(Device device, final int channel) {
        // Created outside the task so that call, which fills it, and report, which passes it on,
        // use the same object.
        final NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
        new PirTask(device) {
            @Override
            int call(long handle) {
                NET_IN_GET_COAXIAL_CONTROL_IO_CAPS in = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
                in.nChannel = channel;
                return INetSDK.GetDevCaps(handle, DEV_CAP_COAXIAL_CONTROL_IO, in, caps, 5000) ? 0 : INetSDK.GetLastError();
            }

            @Override
            void report(AlarmPirGetCallback callback, int result) {
                callback.onCoaxialControlCaps(result, caps);
            }
        }.execute();
    }

    /**
     * A channel whose camera has PIR alarm parameters has a PIR light (mode 1); one that does not
     * support them has a coaxial light (mode 2).
     */
    public void queryLightMode(Device device, final int channel) {
        new PirTask(device) {
            // Stays 0 when call returns an error, so mode is only meaningful together with result
            // 0.
            int mode;

            @Override
            int call(long handle) {
                // Only whether the read succeeds matters here; the parameters go into a throwaway
                // object.
                if (readPirAlarmParam(handle, channel, new NET_OUT_GET_PIR_ALARM_PARAM())) {
                    mode = 1;
                    return 0;
                }
                int error = INetSDK.GetLastError();
                // Example: an unsupported-call error gives result 0 and mode 2, while any other
                // error is returned as the result with mode left at 0.
                if (error == NOT_SUPPORTED) {
                    mode = 2;
                    return 0;
                }
                return error;
            }

            @Override
            void report(AlarmPirGetCallback callback, int result) {
                callback.onPirLightStateResult(result, mode);
            }
        }.execute();
    }

    public void fetchPirAlarmParam(Device device, final int channel) {
        final NET_OUT_GET_PIR_ALARM_PARAM params = new NET_OUT_GET_PIR_ALARM_PARAM();
        new PirTask(device) {
            @Override
            int call(long handle) {
                return readPirAlarmParam(handle, channel, params) ? 0 : INetSDK.GetLastError();
            }

            @Override
            void report(AlarmPirGetCallback callback, int result) {
                callback.onPirAlarmParamResult(result, params);
            }
        }.execute();
    }

    public void fetchCoaxialLightInfo(Device device, final int channel) {
        final NET_CFG_COAXIAL_LIGHT_INFO lightInfo = new NET_CFG_COAXIAL_LIGHT_INFO();
        new PirTask(device) {
            @Override
            int call(long handle) {
                return INetSDK.GetConfig(handle, CFG_COAXIAL_LIGHT, channel, lightInfo, 5000, null) ? 0 : INetSDK.GetLastError();
            }

            @Override
            void report(AlarmPirGetCallback callback, int result) {
                callback.onCoaxialLightInfoResult(result, lightInfo);
            }
        }.execute();
    }

    public void setCoaxialLightInfo(Device device, final int channel, final NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
        new PirTask(device) {
            @Override
            int call(long handle) {
                // Reports success or failure only; the written config is not read back.
                return INetSDK.SetConfig(handle, CFG_COAXIAL_LIGHT, channel, lightInfo, 5000, null, null) ? 0 : INetSDK.GetLastError();
            }

            @Override
            void report(AlarmPirGetCallback callback, int result) {
                callback.onAlarmPirSet(result);
            }
        }.execute();
    }

    /**
     * Shared by queryLightMode, which only tests the return value, and fetchPirAlarmParam, which
     * keeps the filled output. On false, the caller reads GetLastError for the code.
     */
    private static boolean readPirAlarmParam(long handle, int channel, NET_OUT_GET_PIR_ALARM_PARAM out) {
        NET_IN_GET_PIR_ALARM_PARAM in = new NET_IN_GET_PIR_ALARM_PARAM();
        in.nChannel = channel;
        return INetSDK.GetPirAlarmParam(handle, in, out, 5000);
    }

    /**
     * Inner rather than static, so onPostExecute can read the module's current callback.
     * Subclasses supply call, which returns 0 or an error code, and report, which picks the
     * callback method.
     */
    private abstract class PirTask extends BaseTask {
        PirTask(Device device) {
            this.mLoginDevice = device;
        }

        abstract int call(long handle);

        abstract void report(AlarmPirGetCallback callback, int result);

        @Override
        protected Integer doTask(LoginHandle loginHandle, String... params) {
            // Only the handle field of the LoginHandle that BaseTask supplies reaches call.
            return call(loginHandle.handle);
        }

        @Override
        protected void onPostExecute(Integer result) {
            // report is never invoked with a null callback, so the report methods need no check of
            // their own.
            if (callback != null) {
                report(callback, result);
            }
        }
    }
}
