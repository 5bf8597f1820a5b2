package com.mm.android.deviceaddphone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutDSActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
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
        Context context = openStores();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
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
        runClockUntil(() -> list.getAdapter() != null);
        List<String> serials = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            serials.add(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn());
        }
        serials.sort(null);
        assertEquals(Arrays.asList("4L0ARC0004", "4L0CAM0001", "4L0CAM0005", "4L0NVR0002", "4L0VTO0003"), serials);
    }

    /** The detail page of the searched device, with its name, port, user and password typed. */
    private static Activity searchedDeviceTyped(String serial, String port, String password) throws Exception {
        Activity add = openFromHome(102);
        ListView list = add.findViewById(R.id.device_listview);
        runClockUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (serial.equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.device_edit_name)).setText("Shop");
        ((EditText) add.findViewById(R.id.device_edit_port)).setText(port);
        ((EditText) add.findViewById(R.id.device_edit_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.device_edit_password)).setText(password);
        return add;
    }

    /** Added by IP from the search, the recorder is stored with its four channels. */
    @Test
    public void addingByIpStoresTheDeviceWithItsChannels() throws Exception {
        Activity add = searchedDeviceTyped("4L0NVR0002", "37778", "nvr12345");
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        List<Device> devices = DeviceManager.instance().getAllDevice(0);
        assertEquals(1, devices.size());
        assertEquals("127.0.0.1", devices.get(0).getIp());
        assertEquals("37778", devices.get(0).getPort());
        assertEquals(Arrays.asList("Shop-1", "Shop-2", "Shop-3", "Shop-4"), ChannelManager.instance().getNormalChannelNamesByDid(devices.get(0).getId()));
    }

    /** A wrong password shows the SDK's error for it and stores nothing. */
    @Test
    public void aWrongPasswordShowsTheSdkError() throws Exception {
        Activity add = searchedDeviceTyped("4L0NVR0002", "37778", "wrong123");
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        // the SDK's code for a wrong password, with the attempts the device has left
        assertEquals(add.getString(R.string.device_add_login_error_count, 4, 4), message.getText().toString());
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());
    }

    /** The serial page as the scan page's "enter the serial number" opens it, with a serial typed. */
    private static Activity serialTyped(String serial) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = openFromHome(100);
        add.findViewById(R.id.input_sn_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.enter_code)).setText(serial);
        add.findViewById(R.id.ll_wifi).performClick();
        return add;
    }

    private static Fragment page(Activity add) {
        return ((FragmentActivity) add).getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    /** A typed serial of a device not added yet leads to the detail page of that serial. */
    @Test
    public void aTypedSerialGoesToTheDetailPage() throws Exception {
        Activity add = serialTyped("4L0CAM0001");
        runClockUntil(() -> page(add) instanceof DeviceDetailFragment);
        assertEquals("4L0CAM0001", ((TextView) add.findViewById(R.id.device_edit_sn)).getText().toString());
    }

    /** Signed in, a typed serial that no account holds is bound to the account. */
    @Test
    public void cloudBindingAddsTheDeviceToTheAccount() throws Exception {
        signInSeededAccount();
        Activity add = serialTyped("4L0CAM0001");
        runClockUntil(() -> page(add) instanceof DeviceDetailFragment);
        ((EditText) add.findViewById(R.id.device_edit_name)).setText("Front door");
        ((EditText) add.findViewById(R.id.device_edit_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.device_edit_password)).setText("cam12345");
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        String account = ProviderManager.getAccountProvider().getUsername(3);
        DeviceEntity bound = DeviceDao.getInstance(add, account).getDeviceBySN("4L0CAM0001");
        assertEquals("admin", bound.getUserName());
    }

    /** A scanned door station bound to the account is linked (its chime saved) before its preview opens. */
    @Test
    public void aBoundDoorStationIsLinkedBeforeItsPreview() throws Exception {
        signInSeededAccount();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity add = openFromHome(100);
        // the station's label: its serial and its type
        ((AddScanFragment) page(add)).handleDecodeResult("{SN:4L0VTO0003;DT:VTO2000A}", null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.ll_wifi).performClick();
        runClockUntil(() -> page(add) instanceof DeviceDetailFragment);
        ((EditText) add.findViewById(R.id.device_edit_name)).setText("Gate");
        ((EditText) add.findViewById(R.id.device_edit_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.device_edit_password)).setText("door1234");
        add.findViewById(R.id.title_right_text).performClick();
        Intent[] linking = new Intent[1];
        // (the signed-in account's system message may pop up on its own meanwhile)
        runClockUntil(() -> {
            Intent next = linking[0] == null ? shadowOf(add).getNextStartedActivity() : null;
            if (next != null && AddAboutDSActivity.class.getName().equals(next.getComponent().getClassName())) {
                linking[0] = next;
            }
            return linking[0] != null;
        });
        assertEquals(AddAboutDSActivity.class.getName(), linking[0].getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AddAboutDSActivity.class, linking[0]).setup().get();
        about.findViewById(R.id.mechanical_check).performClick();
        about.findViewById(R.id.add_about_ds_save).performClick();
        runClockUntil(() -> about.isFinishing() && add.isFinishing());
        assertEquals("1", CloudStore.get().settingValue("4L0VTO0003", "chimeType"));
    }
}
