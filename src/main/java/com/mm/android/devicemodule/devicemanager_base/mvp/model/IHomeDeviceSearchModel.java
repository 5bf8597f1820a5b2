/*
 * Contract for the home page's device search: filterDevices turns an ArrayList of Device into
 * HomeSearchBean items, and searchDeviceByName groups the matches for a keyword into
 * HomeDeviceSearchResultTypeBean lists. The remaining calls return type ids for a device id, act
 * on a tapped item, and load or clear saved history through a Context.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;
import java.util.List;

public interface IHomeDeviceSearchModel {
    List<HomeSearchBean> filterDevices(Context context, ArrayList<Device> devices);

    ArrayList<Integer> getSearchTypes(int deviceId);

    void onSearchItemClick(Context context, int type, HomeSearchBean bean);

    List<HomeDeviceSearchResultTypeBean> searchDeviceByName(ArrayList<Device> devices, String keyword);

    void loadSearchHistory(Context context, int index);

    void clearSearchHistory(Context context);
}
