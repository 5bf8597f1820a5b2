package com.mm.android.base.devicemain;

import android.content.Context;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.VKEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the video key (VK) that an encrypted stream of a device needs and posts it as a
 * VKEvent, which the live preview plays the device's windows with. A device that cannot give one
 * is reported with "getcapsbutclosed", the preview's mark for a stream without encryption.
 * MyApplication starts it and stops it.
 */
public class VKManager {

    private static final int WAIT_TIME = 5000;
    private static VKManager instance;

    private Context context;
    private ExecutorService worker;

    public static synchronized VKManager getInstance() {
        if (instance == null) {
            instance = new VKManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context;
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public synchronized void release() {
        if (worker != null) {
            worker.shutdownNow();
            worker = null;
        }
    }

    /** Asks the device with this serial for its key, off the caller's thread. */
    public synchronized void requestVK(final String deviceSn) {
        if (worker == null) {
            return;
        }
        worker.execute(() -> {
            String vk = "getcapsbutclosed";
            Device device = DeviceManager.instance().getDeviceBySN(deviceSn);
            LoginHandle handle = device == null ? null : LoginModule.instance().getLoginHandle(device);
            if (handle != null && handle.handle != 0) {
                NET_IN_GET_VKINFO in = new NET_IN_GET_VKINFO();
                NET_OUT_GET_VKINFO out = new NET_OUT_GET_VKINFO();
                if (INetSDK.GetVK(handle.handle, in, out, WAIT_TIME)) {
                    vk = StringUtility.getVk(out.stuVKInfo.szVKID, out.stuVKInfo.szVK);
                }
            }
            LogHelper.d("VKManager", "vk of " + deviceSn + (vk.isEmpty() ? " empty" : " received"), null);
            EventBus.getDefault().post(new VKEvent(deviceSn, vk));
        });
    }
}
