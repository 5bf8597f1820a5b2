/*
 * Implements the IDMSSDeviceCompatible interface and is registered with ARouter under the route
 * path above, so other modules reach it by that path and get fragments, Activity classes and data
 * of this phone device module. Most methods build a new fragment or return a fixed Activity class
 * on each call; only the home fragment is kept in a field and reused. init and uninit do nothing,
 * so no setup call has to come before the getters.
 */
package com.mm.android.devicemodule.devicemanager_phone;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.activity.AlarmBoxArcHomeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.SummerTimeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devlist.DeviceListFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.HomeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_home.MultiDepositActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_leaveword.LeaveWordActivity;
import com.mm.android.unifiedapimodule.commonApi.IDMSSDeviceCompatible;

import java.util.ArrayList;
import java.util.HashMap;

@Route(path = "/DMSSDeviceModule/provider/DMSSDeviceCompatibleProvider")
public class PhoneCompatible implements IDMSSDeviceCompatible {
    /**
     * Shared across getDeviceFragment calls: null until the first call, then the same instance
     * until a re-create is requested.
     */
    private HomeFragment homeFragment;

    @Override
    public void init(Context context) {

    }

    @Override
    public void uninit() {

    }

    @Override
    public Fragment getDeviceFragment(boolean isNeedReCreate) {
        // Example: a first call with false creates a HomeFragment, a second call with false
        // returns that same object, and a call with true replaces it with a new one that later
        // false calls return.
        if (homeFragment == null || isNeedReCreate) homeFragment = new HomeFragment();
        return homeFragment;
    }

    @Override
    public Fragment getDeviceMapFragment() {
        // No caching here, unlike getDeviceFragment: every call returns a new fragment, so two
        // calls never yield the same object.
        return new AccessControlFragment();
    }

    @Override
    public Fragment getDeviceGroupFragment() {
        return new AlarmBoxFragment();
    }

    @Override
    public Fragment getDeviceStatusFragment() {
        return new DeviceListFragment();
    }

    @Override
    public Class getDeviceListActivityClass() {
        return MultiDepositActivity.class;
    }

    @Override
    public Class getDeviceHomeActivityClass() {
        return LeaveWordActivity.class;
    }

    @Override
    public Class getDeviceAddActivityClass() {
        return SummerTimeActivity.class;
    }

    @Override
    public HashMap<String, ArrayList<Integer>> getDeviceChannelMap() {
        // The returned map comes straight from AlarmBoxHelper; it is passed on as is.
        return AlarmBoxHelper.getDeviceChannelMap();
    }

    @Override
    public Class getDeviceSettingsActivityClass() {
        return ArcPartActivity.class;
    }

    @Override
    public Class getDeviceDetailActivityClass() {
        return AlarmBoxArcHomeActivity.class;
    }

    @Override
    public int getDeviceCount() {
        return R.layout.device_module_device_settings_timezone_item;
    }

    @Override
    public boolean isDeviceFragment(Fragment fragment) {
        // True only for AlarmBoxFragment, the type getDeviceGroupFragment creates; the
        // HomeFragment from getDeviceFragment gives false.
        return fragment instanceof AlarmBoxFragment;
    }

    @Override
    public Class getArc3000GateActivityClass() {
        // Returns the same class as getDeviceDetailActivityClass.
        return AlarmBoxArcHomeActivity.class;
    }

    @Override
    public Class getShareDeviceActivityClass() {
        // Returns the same class as getDeviceListActivityClass.
        return MultiDepositActivity.class;
    }
}
