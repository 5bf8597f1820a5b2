package com.mm.android.deviceaddphone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.deviceaddphone.p_aboutDS.AddAboutDSActivity;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep1GuideFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep4PairingFragment;
import com.mm.android.deviceaddphone.p_detector.AddDetectorStep5PairSuccessFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_scan.DeviceDisconnectFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep1Fragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep1GuideFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep2ManualWifiFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep3EditInfoFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep5ShowWifiListFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep6EditSSIDFragment;
import com.mm.android.deviceaddphone.p_softap.SoftAPStep7ConfirmNetFragment;
import com.mm.android.deviceaddphone.p_timezone.TimeZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.ArcAreaDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter.DeviceArcSensorAdapter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.saas.CloudStore;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;
import com.mm.android.robolectric.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.mm.android.robolectric.AppTestSupport.addFromLanSearch;
import static com.mm.android.robolectric.AppTestSupport.detailTyped;
import static com.mm.android.robolectric.AppTestSupport.forgetLastClick;
import static com.mm.android.robolectric.AppTestSupport.openStores;
import static com.mm.android.robolectric.AppTestSupport.runClockUntil;
import static com.mm.android.robolectric.AppTestSupport.signInSeededAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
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
        // the P2P service address, as MyApplication takes it from the OEM settings
        LoginModule.instance().initLoginAddr();
    }

    /** The page on top of the add flow. */
    private static Fragment page(Activity add) {
        return ((FragmentActivity) add).getSupportFragmentManager().findFragmentById(R.id.adddevice_framelayout);
    }

    private static Intent nextStarted(Activity from, Class<? extends Activity> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        runClockUntil(() -> {
            Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }

    /** Where the grid shows that type. */
    private static int position(GridView grid, String type) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (type.equals(grid.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError(type);
    }

    private static String latestDialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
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
        assertEquals(Arrays.asList("4L0ARC0004", "4L0ARC0006", "4L0CAM0001", "4L0CAM0005", "4L0NVR0002", "4L0VTO0003"), serials);
    }

    /** The add page after picking the searched device with that serial. */
    private static Activity searchedDevicePicked(String serial) throws Exception {
        Activity add = openFromHome(102);
        AppTestSupport.searchedDevicePicked(add, serial);
        return add;
    }

    /** The detail page of the searched device, with its name, port, user and password typed. */
    private static Activity searchedDeviceTyped(String serial, String port, String password) throws Exception {
        Activity add = searchedDevicePicked(serial);
        detailTyped(add, "Shop", port, password);
        return add;
    }

    /** Added by IP from the search, the recorder is stored with its four channels; a new search no longer lists it. */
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

        ListView list = openFromHome(102).findViewById(R.id.device_listview);
        runClockUntil(() -> list.getAdapter() != null);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertNotEquals("4L0NVR0002", ((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn());
        }
    }

    /** A door station picked in the search is stored as a door device (type 1), not as a camera. */
    @Test
    public void aSearchedDoorStationIsStoredAsADoorDevice() throws Exception {
        Activity add = searchedDeviceTyped("4L0VTO0003", "37779", "door1234");
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());
        Device door = DeviceManager.instance().getAllDevice(1).get(0);
        assertTrue(door instanceof DoorDevice);
        assertEquals("37779", door.getPort());
    }

    /** A device typed by its address (127.0.0.1) after that type is picked in the type list, saved. */
    private static Activity savedByAddress(String type, String name, String port, String password) throws Exception {
        Activity add = openFromHome(101);
        GridView types = add.findViewById(R.id.add_select_type_grid);
        types.performItemClick(null, position(types, type), 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.device_edit_address)).setText("127.0.0.1");
        detailTyped(add, name, port, password);
        add.findViewById(R.id.title_right_text).performClick();
        return add;
    }

    /** The same, until the add page closes. */
    private static void addedByAddress(String type, String name, String port, String password) throws Exception {
        runClockUntil(savedByAddress(type, name, port, password)::isFinishing);
    }

    /** The alarm hub from the search is stored as an alarm box (type 2) with its zones as parts, the wired alarm host added by its address as a wired host (type 3). */
    @Test
    public void alarmHubsAreStoredAsTheKindsTheirTypesName() throws Exception {
        addFromLanSearch("4L0ARC0004", "Home hub", "37780", "hub12345");
        Device box = DeviceManager.instance().getAllDevice(2).get(0);
        assertEquals("Home hub", box.getDeviceName());
        assertEquals(8, AlarmPartManager.getInstance().getAlarmParts(box.getIp()).size());

        // by its address, through the type list: the type its login answers decides
        addedByAddress(AddDeviceModel.TYPE_CENTER, "Office host", "37782", "host1234");
        assertEquals("Office host", DeviceManager.instance().getAllDevice(3).get(0).getDeviceName());
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());
    }

    /** A door station added by its address through the type list is stored as a door device (type 1), as its login answers. */
    @Test
    public void aDoorStationAddedByItsAddressIsStoredAsADoorDevice() throws Exception {
        addedByAddress(AddDeviceModel.TYPE_DOOR_STATION, "Gate", "37779", "door1234");
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());
        assertTrue(DeviceManager.instance().getAllDevice(1).get(0) instanceof DoorDevice);
    }

    /** The door station added by its address a second time is refused, as a camera is; the next device typed on that page is stored as its own kind. */
    @Test
    public void aDoorStationAddedByItsAddressAgainIsRefused() throws Exception {
        addedByAddress(AddDeviceModel.TYPE_DOOR_STATION, "Gate", "37779", "door1234");
        Activity again = savedByAddress(AddDeviceModel.TYPE_DOOR_STATION, "Gate2", "37779", "door1234");
        runClockUntil(() -> again.getString(R.string.dev_msg_dev_exsit).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, DeviceManager.instance().getAllDevice(1).size());

        // the camera typed next on that page is stored as the camera its own answer names
        detailTyped(again, "Hall", "37777", "cam12345");
        forgetLastClick();
        again.findViewById(R.id.title_right_text).performClick();
        runClockUntil(again::isFinishing);
        assertEquals("Hall", DeviceManager.instance().getAllDevice(0).get(0).getDeviceName());
        assertEquals(1, DeviceManager.instance().getAllDevice(1).size());
    }

    /** The new camera from the search is initialised first (a weak password refused), then added with it. */
    @Test
    public void anUninitialisedCameraIsInitialisedBeforeItIsAdded() throws Exception {
        Activity add = searchedDevicePicked("4L0CAM0005");
        assertTrue(page(add) instanceof InitPwdFragment);
        ((EditText) add.findViewById(R.id.device_init_password)).setText("abcdefgh");
        forgetLastClick();
        add.findViewById(R.id.device_init_sure).performClick();
        assertEquals(add.getString(R.string.device_password_rule), ShadowToast.getTextOfLatestToast());
        assertTrue(page(add) instanceof InitPwdFragment);

        ((EditText) add.findViewById(R.id.device_init_password)).setText("Camera2024");
        forgetLastClick();
        add.findViewById(R.id.device_init_sure).performClick();
        runClockUntil(() -> page(add) instanceof DeviceDetailFragment);
        detailTyped(add, "Garden", "37781", "Camera2024");
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        assertEquals("Garden", DeviceManager.instance().getAllDevice(0).get(0).getDeviceName());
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

    /** A typed serial of a device not added yet leads to the detail page of that serial. */
    @Test
    public void aTypedSerialGoesToTheDetailPage() throws Exception {
        Activity add = serialTyped("4L0CAM0001");
        runClockUntil(() -> page(add) instanceof DeviceDetailFragment);
        assertEquals("4L0CAM0001", ((TextView) add.findViewById(R.id.device_edit_sn)).getText().toString());
    }

    /** The smart config Wi-Fi password at its 64-byte most, wholly replaced by a shorter one: the new one is taken. */
    @Test
    public void aFullLengthWifiPasswordCanBeReplaced() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity add = openFromHome(101);
        AddDeviceHelper.showSmartConfigStep1FromManager(((FragmentActivity) add).getSupportFragmentManager());
        runClockUntil(() -> page(add) instanceof SmartConfigStep1Fragment && add.findViewById(R.id.wifi_pwd) != null);
        EditText password = add.findViewById(R.id.wifi_pwd);
        password.setText(new String(new char[64]).replace('\0', 'a'));
        password.getText().replace(0, 64, "homenet123");
        assertEquals("homenet123", password.getText().toString());
    }

    /** A Wi-Fi device's typed serial that the network does not answer leads to setting up its network. */
    @Test
    public void aTypedSerialNotOnTheNetworkLeadsToItsNetworkSetUp() throws Exception {
        Activity add = serialTyped("4L0CAM0099");
        runClockUntil(() -> page(add) instanceof DeviceDisconnectFragment);
    }

    /** The detail page of the typed serial with its name, user and password typed, saved. */
    private static Activity serialSaved(String serial, String name, String password) throws Exception {
        Activity add = serialTyped(serial);
        runClockUntil(() -> page(add) instanceof DeviceDetailFragment);
        ((EditText) add.findViewById(R.id.device_edit_name)).setText(name);
        ((EditText) add.findViewById(R.id.device_edit_user_name)).setText("admin");
        ((EditText) add.findViewById(R.id.device_edit_password)).setText(password);
        add.findViewById(R.id.title_right_text).performClick();
        return add;
    }

    /** Signed out, a device added by its serial logs in by P2P: a wrong password gets the SDK's refusal, the right one stores it. */
    @Test
    public void aDeviceAddedByItsSerialLogsInByP2p() throws Exception {
        Activity add = serialSaved("4L0CAM0001", "Porch", "wrong123");
        runClockUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
        assertEquals(add.getString(R.string.device_add_login_error_count, 4, 4), latestDialogText());
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());

        ShadowDialog.getLatestDialog().dismiss();
        ((EditText) add.findViewById(R.id.device_edit_password)).setText("cam12345");
        forgetLastClick();
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        assertEquals("4L0CAM0001", DeviceManager.instance().getAllDevice(0).get(0).getIp());
    }

    /** The time-zone page the bind opened, a city picked and saved, its result back on the add page. */
    private static void timeZoneSaved(Activity add) throws Exception {
        Intent asked = nextStarted(add, TimeZoneConfigActivity.class);
        Activity zones = Robolectric.buildActivity(TimeZoneConfigActivity.class, asked).setup().get();
        ListView cities = zones.findViewById(R.id.device_add_timezone_list);
        cities.performItemClick(null, 3, 3);
        zones.findViewById(R.id.device_add_timezone_save).performClick();
        runClockUntil(zones::isFinishing);
        shadowOf(add).receiveResult(asked, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
    }

    /** Signed in, a typed serial that no account holds is bound to the account; its time zone is set before its preview. */
    @Test
    public void cloudBindingAddsTheDeviceToTheAccount() throws Exception {
        signInSeededAccount();
        Activity add = serialSaved("4L0CAM0001", "Front door", "cam12345");
        timeZoneSaved(add);
        runClockUntil(add::isFinishing);
        String account = ProviderManager.getAccountProvider().getUsername(3);
        DeviceEntity bound = DeviceDao.getInstance(add, account).getDeviceBySN("4L0CAM0001");
        assertEquals("admin", bound.getUserName());
        assertEquals("3", ProviderManager.getSaasService().querySummerTimeInfo("4L0CAM0001", 15000).getAreaIndex());
    }

    /** Signed in with country Canada, Save binds the device as with other countries. */
    @Test
    public void inCanadaSaveBindsTheDevice() throws Exception {
        SharedPreferUtility.setCountry(RuntimeEnvironment.getApplication(), "CA");
        signInSeededAccount();
        Activity add = serialSaved("4L0CAM0001", "Front door", "cam12345");
        nextStarted(add, TimeZoneConfigActivity.class);
        String account = ProviderManager.getAccountProvider().getUsername(3);
        assertEquals("Front door", DeviceDao.getInstance(add, account).getDeviceBySN("4L0CAM0001").getDeviceName());
    }

    /** A serial bound to another account opens the bound-by-other page naming that account. */
    @Test
    public void aSerialBoundToAnotherAccountNamesThatAccount() throws Exception {
        signInSeededAccount();
        Activity add = serialTyped("4M0GH56PAZ00009");
        runClockUntil(() -> page(add) instanceof BindByOtherFragment);
        assertEquals(add.getString(R.string.cloud_add_device_bind_by_others_new, "neighbour@example.com"),
                ((TextView) add.findViewById(R.id.bind_text)).getText().toString());
    }

    /** A scanned door station bound to the account gets its time zone, then is linked (its chime saved) before its preview opens. */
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
        timeZoneSaved(add);
        // (the signed-in account's system message may pop up on its own meanwhile)
        Intent linking = nextStarted(add, AddAboutDSActivity.class);
        Activity about = Robolectric.buildActivity(AddAboutDSActivity.class, linking).setup().get();
        about.findViewById(R.id.mechanical_check).performClick();
        about.findViewById(R.id.add_about_ds_save).performClick();
        runClockUntil(() -> about.isFinishing() && add.isFinishing());
        assertEquals("1", CloudStore.get().settingValue("4L0VTO0003", "chimeType"));
    }

    /** The import signs in to the chosen service: a wrong password is refused with its tip, the right one brings the account's devices. */
    @Test
    public void cloudImportBringsTheAccountsDevicesIntoTheList() throws Exception {
        CloudStore.reset();
        Activity add = openFromHome(103);
        View refused = add.findViewById(R.id.ddns_login_error_tip);
        ((EditText) add.findViewById(R.id.ddns_username)).setText("demo@example.com");
        ((EditText) add.findViewById(R.id.ddns_password)).setText("Demo9999");
        add.findViewById(R.id.ddns_login).performClick();
        runClockUntil(() -> refused.getVisibility() == View.VISIBLE);
        assertTrue(DeviceManager.instance().getAllDevice(0).isEmpty());

        ((EditText) add.findViewById(R.id.ddns_password)).setText("Demo1234");
        add.findViewById(R.id.ddns_login).performClick();
        runClockUntil(add::isFinishing);
        List<String> serials = new ArrayList<>();
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            serials.add(device.getIp());
        }
        serials.sort(null);
        assertEquals(Arrays.asList("4M0AB12PAZ00001", "6K0CD34PAZ00002", "ARC0000000001"), serials);
    }

    /** A Wi-Fi camera from the type list: its guide, then its hotspot joined by hand (Android names it in quotes). */
    private static Activity softApJoinedByHand(String serial) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity add = openFromHome(101);
        GridView types = add.findViewById(R.id.add_select_type_grid);
        int wifiCamera = position(types, AddDeviceModel.TYPE_WIFI_IPC);
        types.performItemClick(null, wifiCamera, wifiCamera);
        runClockUntil(() -> page(add) instanceof SoftAPStep1GuideFragment);
        add.findViewById(R.id.deivce_soft_ap_step_prepare_next).performClick();
        runClockUntil(() -> page(add) instanceof SoftAPStep2ManualWifiFragment);

        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID("DAP-" + serial);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(hotspot);
        add.findViewById(R.id.device_add_step_next).performClick();
        return add;
    }

    /** The device's Wi-Fi list: the first Wi-Fi with its password, the wait for the device, then the add with these, stored as that kind. */
    private static void softApWifiGivenAndAdded(Activity add, String name, String port, String password, int kind) throws Exception {
        softApWifiGivenAndAdded(add, "homenet123", name, port, password, kind);
    }

    /** The same, with that Wi-Fi password typed for the Wi-Fi. */
    private static void softApWifiGivenAndAdded(Activity add, String wifiPassword, String name, String port, String password, int kind) throws Exception {
        softApWifiGiven(add, wifiPassword);
        runClockUntil(() -> page(add) instanceof DeviceDetailFragment);
        detailTyped(add, name, port, password);
        add.findViewById(R.id.title_right_text).performClick();
        runClockUntil(add::isFinishing);
        assertEquals(name, DeviceManager.instance().getAllDevice(kind).get(0).getDeviceName());
    }

    /** The device's Wi-Fi list: the first Wi-Fi with that password, then the wait for the device. */
    private static void softApWifiGiven(Activity add, String wifiPassword) throws Exception {
        runClockUntil(() -> page(add) instanceof SoftAPStep5ShowWifiListFragment
                && ((ListView) add.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list)).getAdapter() != null);
        ((ListView) add.findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list)).performItemClick(null, 0, 0);
        runClockUntil(() -> page(add) instanceof SoftAPStep6EditSSIDFragment);
        ((EditText) add.findViewById(R.id.device_add_step_edit)).setText(wifiPassword);
        add.findViewById(R.id.device_add_step_next).performClick();
        runClockUntil(() -> page(add) instanceof SoftAPStep7ConfirmNetFragment);
    }

    /** Left by back once the camera joined its Wi-Fi, the wait page's move on two seconds later finds it gone: the flow stays restarted. */
    @Test
    public void softApWaitLeftBeforeItMovesOnStaysLeft() throws Exception {
        Activity add = softApCameraGivenItsPassword();
        softApWifiGiven(add, "homenet123");
        View joined = add.findViewById(R.id.connect_net_success_tip);
        runClockUntil(joined::isShown);
        add.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        runClockUntil(() -> !(page(add) instanceof SoftAPStep7ConfirmNetFragment));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(page(add) instanceof DeviceDetailFragment);
    }

    /** The camera on its hotspot takes its password: its login, its Wi-Fi list and that Wi-Fi's password, the wait for it, then the add. */
    @Test
    public void softApSetUpRunsToAStoredDevice() throws Exception {
        softApWifiGivenAndAdded(softApCameraGivenItsPassword(), "Hall", "37777", "cam12345", 0);
    }

    /** A 40-character Wi-Fi password (WPA2 allows 63), longer than the device's 32-byte key slot, still sets the camera's Wi-Fi and the camera is stored. */
    @Test
    public void softApSetUpWithA40CharacterWifiPasswordRunsToAStoredDevice() throws Exception {
        softApWifiGivenAndAdded(softApCameraGivenItsPassword(), "homenet123-homenet123-homenet123-homenet", "Hall", "37777", "cam12345", 0);
    }

    /** The camera 4L0CAM0001 on its hotspot, given its password on step 3. */
    private static Activity softApCameraGivenItsPassword() throws Exception {
        Activity add = softApJoinedByHand("4L0CAM0001");
        runClockUntil(() -> page(add) instanceof SoftAPStep3EditInfoFragment);
        ((EditText) add.findViewById(R.id.deivce_soft_ap_step3_editinfo_edit_password)).setText("cam12345");
        forgetLastClick();
        add.findViewById(R.id.deivce_soft_ap_step3_editinfo_next_btn).performClick();
        return add;
    }

    /** A doorbell (its type DB11) on its hotspot is marked as a door device as it answers, and stored as one. */
    @Test
    public void softApDoorbellIsStoredAsADoorDevice() throws Exception {
        // the stand-in's first device, the camera 4L0CAM0001, answers as a doorbell
        List<?> standIns = ReflectionHelpers.getStaticField(Class.forName("com.company.NetSDK.StandInDevice"), "ALL");
        ReflectionHelpers.setField(standIns.get(0), "model", "DB11");
        softApWifiGivenAndAdded(softApCameraGivenItsPassword(), "Hall", "37777", "cam12345", 1);
    }

    /** On the new camera's own hotspot that camera is the one found: it is given its password before its Wi-Fi and the add. */
    @Test
    public void softApOnANewCamerasHotspotInitialisesIt() throws Exception {
        Activity add = softApJoinedByHand("4L0CAM0005");
        runClockUntil(() -> page(add) instanceof InitPwdFragment);
        ((EditText) add.findViewById(R.id.device_init_password)).setText("Camera2024");
        forgetLastClick();
        add.findViewById(R.id.device_init_sure).performClick();
        softApWifiGivenAndAdded(add, "Garden", "37781", "Camera2024", 0);
    }

    /** The signed-in account's cloud devices in the cache, as the device tab loads them. */
    private static DeviceEntity cloudDevice(String serial) throws Exception {
        signInSeededAccount();
        String account = ProviderManager.getAccountProvider().getUsername(3);
        new DeviceListTask(RuntimeEnvironment.getApplication(), account, ProviderManager.getUserProvider().getToken(), r -> {
        }).executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        return DeviceDao.getInstance(RuntimeEnvironment.getApplication(), account).getDeviceBySN(serial);
    }

    /** The seeded account's alarm hub's page. */
    private static FragmentActivity hubPage() throws Exception {
        Bundle args = new Bundle();
        args.putSerializable(AppConstant.DEVICE, cloudDevice("ARC0000000001"));
        return Robolectric.buildActivity(AlarmBoxArcHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AlarmBoxArcHomeActivity.class).putExtra(AppConstant.BUNDLE_KEY, args)).setup().get();
    }

    /** The door contact picked from the add page's detector list, up to its guide. */
    private static void doorContactGuide(Activity add) throws InterruptedException {
        GridView detectors = add.findViewById(R.id.add_select_detector_type_grid);
        int doorContact = position(detectors, AddDeviceModel.MODEL_DOOR_MAGNET);
        detectors.performItemClick(null, doorContact, doorContact);
        runClockUntil(() -> page(add) instanceof AddDetectorStep1GuideFragment);
    }

    /** A device's Wi-Fi set-up from its settings (entry 104) starts the way its kind takes: an alarm hub on its hotspot. */
    @Test
    public void wifiSetUpFromTheDeviceSettingsStartsTheWayItsKindTakes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class)
                .putExtra("addWay", 104).putExtra("deviceEntity", cloudDevice("ARC0000000001"));
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        runClockUntil(() -> page(add) instanceof SoftAPStep1GuideFragment);
    }

    /** The alarm hub's Sensors tab +: the detector list, the detector's guide, pairing; the tab then lists the part. */
    @Test
    public void aHubPartIsPairedFromTheDetectorList() throws Exception {
        FragmentActivity hubPage = hubPage();
        ((ViewGroup) hubPage.findViewById(R.id.stv_switch)).getChildAt(1).performClick();
        hubPage.findViewById(R.id.ll_add_operation).performClick();
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, nextStarted(hubPage, AddDeviceActivity.class)).setup().get();
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_select_detector_type_grid).getVisibility());
        doorContactGuide(add);
        add.findViewById(R.id.device_add_step_next).performClick();
        runClockUntil(() -> page(add) instanceof AddDetectorStep5PairSuccessFragment);
        add.findViewById(R.id.device_add_step_next).performClick();
        RecyclerView sensors = hubPage.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(R.id.rv);
        runClockUntil(() -> ((DeviceArcSensorAdapter) sensors.getAdapter()).getDataSize() == 4);
        assertEquals("ARD323-W2", ((DeviceArcSensorAdapter) sensors.getAdapter()).getData(3).getName());
    }

    /** The hub's Sensors tab +, the door contact (no serial): its pairing page takes none of the hub's old parts as paired; once the hub lists the detector, Next finds it. */
    @Test
    public void aDetectorWithoutASerialIsPairedOnlyOnceTheHubListsIt() throws Exception {
        FragmentActivity hubPage = hubPage();
        ((ViewGroup) hubPage.findViewById(R.id.stv_switch)).getChildAt(1).performClick();
        runClockUntil(() -> AlarmPartManager.getInstance().getAlarmPartsByDeviceSn(hubPage, "ARC0000000001").size() == 3);
        hubPage.findViewById(R.id.ll_add_operation).performClick();
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, nextStarted(hubPage, AddDeviceActivity.class)).setup().get();
        doorContactGuide(add);
        // the pairing page as the guide's Next leaves it with a hub that has not yet heard the detector
        AddDeviceHelper.showDetectorStep4Pairing(page(add));
        shadowOf(Looper.getMainLooper()).idle();
        // until its look at the hub's parts has ended
        runClockUntil(() -> !(page(add) instanceof AddDetectorStep4PairingFragment) || !(Boolean) ReflectionHelpers.getField(page(add), "checking"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page(add) instanceof AddDetectorStep4PairingFragment);

        // the hub hears the detector: it lists it as its next part
        ProviderManager.getSaasService().addDetector("ARC0000000001", "admin", "arc12345", null, "Magnetomer", "DoorMagnetism", "ARD323-W2", 15000);
        add.findViewById(R.id.device_add_step_next).performClick();
        runClockUntil(() -> page(add) instanceof AddDetectorStep5PairSuccessFragment);
        assertTrue(((TextView) add.findViewById(R.id.device_add_step_tip)).getText().toString().endsWith("ARD323-W2"));
    }

    /** The hub's Garage page, Add a sensor: ARD323 paired, its page left by the back arrow; the page it returns to lists it, the Living room does not. */
    @Test
    public void aSensorPairedFromItsAreaIsListedOnTheAreasPage() throws Exception {
        FragmentActivity hubPage = hubPage();
        RecyclerView areas = hubPage.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView().findViewById(R.id.rv);
        runClockUntil(() -> areas.findViewHolderForAdapterPosition(1) != null);
        areas.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.root_view).performClick();
        Activity garage = Robolectric.buildActivity(ArcAreaDetailActivity.class, nextStarted(hubPage, ArcAreaDetailActivity.class)).setup().get();
        RecyclerView sensors = garage.findViewById(R.id.rv);
        runClockUntil(() -> ((DeviceArcSensorAdapter) sensors.getAdapter()).getDataSize() == 1);
        garage.findViewById(R.id.ll_add_fitting).performClick();
        Activity add = Robolectric.buildActivity(AddDeviceActivity.class, nextStarted(garage, AddDeviceActivity.class)).setup().get();
        doorContactGuide(add);
        add.findViewById(R.id.device_add_step_next).performClick();
        runClockUntil(() -> page(add) instanceof AddDetectorStep5PairSuccessFragment);
        // left by its back arrow rather than Next
        add.findViewById(R.id.title_left_image).performClick();
        runClockUntil(() -> ((DeviceArcSensorAdapter) sensors.getAdapter()).getDataSize() == 2);
        assertEquals("ARD323-W2", ((DeviceArcSensorAdapter) sensors.getAdapter()).getData(1).getName());
        assertEquals(2, ProviderManager.getSaasService().queryAlarmPartList("ARC0000000001", "admin", "arc12345", 1, 15000).size());
    }
}
