/*
 * Sends device configuration reads and writes to CommonConfigServer, either straight away on the
 * caller's thread or queued on one background thread. Each queued request first gets a login
 * handle for the device, then runs the device call and posts its result code (0 or an error) to
 * the main looper. The callback is read only when that posted runnable runs, so an answer goes to
 * whatever callback is set at delivery time, not the one set when the request was made.
 */
package com.mm.android.mobilecommon.mm.commonconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads and writes device configurations for the settings screens: directly, or in the
 * background with the answer given to the one callback set last, on the UI thread.
 */
public class ConfigManager {

    /** Answers of the background reads and writes. */
    public interface ConfigCallback {

        /** A read finished: result 0 or the SDK's error, and the struct the request filled. */
        void onGetNewDevConfigResult(int result, int channel, Object config);

        /** A write finished: 0 or the SDK's error. */
        void OnSetNewDevConfigResult(int result);

        /** A system information query finished. */
        void OnQueryNewSystemInfoResult(int result, int channel, Object info);
    }

    private static final int WAIT_MS = 5000;
    private static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * A single worker thread runs the queued requests one at a time in the order they were
     * submitted, so a write queued after a read reaches the device after it, and one slow request
     * delays every later one.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so every callback runs on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because it may be written from any thread and is read on the main thread; a null
     * value at delivery time means the answer is dropped.
     */
    private volatile ConfigCallback callback;

    public static ConfigManager instance() {
        return INSTANCE;
    }

    /** The callback of the next answers; null for none. */
    public void setCallback(ConfigCallback callback) {
        // Answers already posted but not yet run go to this new callback, not to the previous one.
        this.callback = callback;
    }

    /**
     * Runs on the calling thread and blocks it until the SDK call returns or its wait runs out.
     */
    public boolean getNewDevConfig(long handle, IN_GetNewDevConfig in, OUT_GetNewDevConfig out) {
        return CommonConfigServer.instance().getNewDevConfig(handle, in, out);
    }

    public boolean setNewDevConfig(long handle, IN_SetNewDevConfig in, OUT_SetNewDevConfig out) {
        return CommonConfigServer.instance().setNewDevConfig(handle, in, out);
    }

    /** Reads the named configuration of the device's channel into config. */
    public void getNewDevConfigAsync(final Device device, final int channel, final String name, final Object config) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int result;
                // The login is looked up on the worker thread; a handle of 0 means there is no
                // session, and its errorCode becomes the result without any device call.
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                if (handle.handle == 0) {
                    result = handle.errorCode;
                } else {
                    IN_GetNewDevConfig in = new IN_GetNewDevConfig();
                    in.nStrCommand = name;
                    in.nChannelID = channel;
                    OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
                    // The caller's struct becomes the output, so CommonConfigServer fills it in
                    // place and the same object is handed to the callback.
                    out.outData = config;
                    // Success gives 0; failure gives the error code that CommonConfigServer stored
                    // in out.
                    result = getNewDevConfig(handle.handle, in, out) ? 0 : out.nErrorCode;
                }
                deliverGet(result, channel, config);
            }
        });
    }

    /** Reads the configuration with the command number cfgType of the device's channel into config. */
    public void getNewDevConfigAsync3(Context context, final Device device, final int channel, final int cfgType,
                                      final Object config) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int result;
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                if (handle.handle == 0) {
                    result = handle.errorCode;
                } else {
                    // The SDK fills config directly from the numeric command cfgType, so no JSON
                    // parsing step happens here; on failure the result is the SDK's last error.
                    result = INetSDK.GetConfig(handle.handle, cfgType, channel, config, WAIT_MS, null) ? 0 : INetSDK.GetLastError();
                }
                deliverGet(result, channel, config);
            }
        });
    }

    /** Writes config as the named configuration of the device's channel. */
    public void setNewDevConfigAsync(final Device device, final int channel, final String name, final Object config) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                int result;
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                if (handle.handle == 0) {
                    result = handle.errorCode;
                } else {
                    IN_SetNewDevConfig in = new IN_SetNewDevConfig();
                    in.nCommand = name;
                    in.nChannelID = channel;
                    in.nCommandObject = config;
                    OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
                    result = setNewDevConfig(handle.handle, in, out) ? 0 : out.nErrorCode;
                }
                // Copied into a final local so the posted runnable can capture it.
                final int answer = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read once into a local, so a setCallback(null) from another
                        // thread between the null check and the call cannot make the call fail.
                        ConfigCallback target = callback;
                        if (target != null) {
                            target.OnSetNewDevConfigResult(answer);
                        }
                    }
                });
            }
        });
    }

    /**
     * Used by both async reads. config is passed back whatever the result is, so receivers should
     * look at result before trusting its contents.
     */
    private void deliverGet(final int result, final int channel, final Object config) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ConfigCallback target = callback;
                if (target != null) {
                    target.onGetNewDevConfigResult(result, channel, config);
                }
            }
        });
    }
}
