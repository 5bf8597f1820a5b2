package com.mm.android.playphone;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.mm.android.robolectric.AppTestSupport.addStandInDevice;
import static org.robolectric.Shadows.shadowOf;

/**
 * The phone the app (MyApplication) runs on, and the devices of the device SDK stand-in, added to
 * the phone's device list as the user adds them.
 */
final class PlayTestSupport {

    private PlayTestSupport() {
    }

    /** On mobile data the play pages ask before they play; snapshots need the storage. */
    static void onWifiWithStorage() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    static Device addCamera() {
        return addStandInDevice("Front door camera", "37777", "cam12345", "Gate");
    }

    static int firstChannelId(Device device) {
        return ChannelManager.instance().getChannelsByDid(device.getId()).get(0).getId();
    }

    /** A configuration as the device (the SDK stand-in) keeps it, as JSON. */
    static String deviceConfig(Device device, String name, int channel) {
        long handle = LoginModule.instance().getLoginHandle(device).handle;
        char[] buffer = new char[16 * 1024];
        INetSDK.GetNewDevConfig(handle, name, channel, buffer, buffer.length, new Integer(0), 3000);
        return new String(buffer).trim();
    }
}
