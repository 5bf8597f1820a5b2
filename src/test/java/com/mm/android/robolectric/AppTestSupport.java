package com.mm.android.robolectric;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.provider.AccountManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of the parts do alike: the app's settings, local store and router opened as
 * MyApplication.onCreate opens them, the cloud stand-in's seeded account signed in, a device of
 * the device SDK stand-in added on the phone (or through the LAN search), and waits for the work the app does on its own
 * threads.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The OEM settings, the phone's local store and the router, as the app opens them. */
    public static Context openStores() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigParser.parseConfigXml(context);
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        ARouter.init(RuntimeEnvironment.getApplication());
        return context;
    }

    /** The seeded account (stubs/com/mm/android/saas/cloud_seed.json) signed in afresh. */
    public static void signInSeededAccount() throws Exception {
        CloudStore.reset();
        AccountManager.getInstance().login("demo@example.com", "Demo1234", 0, 0, true, false);
    }

    /**
     * A device of the device SDK stand-in (stubs/com/company/NetSDK/devices.json: on this machine,
     * user admin) added on the phone with its kind and push UID (null: none); it has its id.
     */
    public static Device addStandInDevice(String name, String port, String password, int type, String uid) {
        Device device = standIn(name, port, password);
        device.setType(type);
        device.setUid(uid);
        device.setId(DeviceManager.instance().addDevice(device));
        return device;
    }

    /** A device of the device SDK stand-in stored as adding it by its address stores it: with its named channels. */
    public static Device addStandInDevice(String name, String port, String password, String... channels) {
        Device device = standIn(name, port, password);
        device.setChannelCount(channels.length);
        device.setId(DeviceManager.instance().addDevice(device));
        ChannelManager.instance().updateChannelNames(device.getId(), channels);
        return device;
    }

    private static Device standIn(String name, String port, String password) {
        Device device = new Device();
        device.setDeviceName(name);
        device.setIp("127.0.0.1");
        device.setPort(port);
        device.setUserName("admin");
        device.setPassWord(password);
        return device;
    }

    /**
     * A device of the device SDK stand-in added as the home page's LAN search adds it, the phone on
     * the LAN's Wi-Fi: its row picked, its name, port, user admin and password typed, saved.
     */
    public static void addFromLanSearch(String serial, String name, String port, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ProviderManager.getDeviceAddProvider().openDeviceAddPage(app, 102);
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        searchedDevicePicked(add, serial);
        detailTyped(add, name, port, password);
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        // the pages the add opened are not the test's
        shadowOf(app).clearNextStartedActivities();
    }

    /** The device with that serial picked in the LAN search list of the add page. */
    public static void searchedDevicePicked(Activity add, String serial) throws InterruptedException {
        ListView list = add.findViewById(R.id.device_listview);
        runClockUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (serial.equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The detail page's name, port, user admin and password typed. */
    public static void detailTyped(Activity add, String name, String port, String password) {
        ((EditText) add.findViewById(R.id.device_edit_name)).setText(name);
        ((EditText) add.findViewById(R.id.device_edit_port)).setText(port);
        ((EditText) add.findViewById(R.id.device_edit_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.device_edit_password)).setText(password);
    }

    /** The screens ignore a click within their double-click window of the one before. */
    public static void forgetLastClick() {
        ReflectionHelpers.setStaticField(UIUtils.class, "lastClickTime", 0L);
    }

    /** Runs what the main looper has due until done, while the app's threads work. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The same with the main looper's clock 100 ms on each round, for delayed messages. */
    public static void runClockUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }
}
