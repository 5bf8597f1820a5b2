package com.mm.android.deviceaddphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.nosaas.oem.ConfigParser;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The add-device flow as the home page's add menu opens it (DeviceAddProvider.openDeviceAddPage),
 * against the device SDK stand-in's devices (stubs/com/company/NetSDK/devices.json).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddDeviceFlowTest {

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigParser.parseConfigXml(context);
        DBHelper.instance().init(context);
        DBHelper.instance().open();
        DBHelper.instance().initDataBase(context, DBHelper.DB_TYPE.PHONE);
        ARouter.init(RuntimeEnvironment.getApplication());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    /** The add page as the home page's add menu opens it for that add way. */
    private static Activity openFromHome(int addWay) {
        Application app = RuntimeEnvironment.getApplication();
        ProviderManager.getDeviceAddProvider().openDeviceAddPage(app, addWay);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(AddDeviceActivity.class, started).setup().get();
    }

    /** The LAN search (add way 102) lists every device the SDK's search reports. */
    @Test
    public void lanSearchListsTheStandInDevices() throws Exception {
        Activity add = openFromHome(102);
        ListView list = add.findViewById(R.id.device_listview);
        idleUntil(() -> list.getAdapter() != null);
        List<String> serials = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            serials.add(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn());
        }
        serials.sort(null);
        assertEquals(Arrays.asList("4L0ARC0004", "4L0CAM0001", "4L0CAM0005", "4L0NVR0002", "4L0VTO0003"), serials);
    }
}
