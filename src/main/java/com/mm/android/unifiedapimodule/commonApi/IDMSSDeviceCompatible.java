/*
 * Device-page contract resolved by getDMSSDeviceCompatibleProvider and its alias
 * getDeviceShareProvider, returning device fragments, raw activity classes, a device count and a
 * String-keyed map of Integer lists.
 */
package com.mm.android.unifiedapimodule.commonApi;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.IBaseProvider;

import java.util.ArrayList;
import java.util.HashMap;

public interface IDMSSDeviceCompatible extends IBaseProvider {
    Fragment getDeviceMapFragment();

    Fragment getDeviceGroupFragment();

    /**
     * One factory serves both layouts, chosen by the isGrid flag.
     */
    Fragment getDeviceFragment(boolean isGrid);

    Fragment getDeviceStatusFragment();

    int getDeviceCount();

    HashMap<String, ArrayList<Integer>> getDeviceChannelMap();

    boolean isDeviceFragment(Fragment fragment);

    Class getDeviceAddActivityClass();

    Class getDeviceDetailActivityClass();

    Class getDeviceListActivityClass();

    Class getDeviceHomeActivityClass();

    Class getDeviceSettingsActivityClass();

    Class getArc3000GateActivityClass();

    Class getShareDeviceActivityClass();
}
