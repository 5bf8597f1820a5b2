/*
 * Defines the home device-search contract. The presenter loads and clears search history per
 * Context, searches or filters a device list, handles clicks on results and maps a device type to
 * its search types. The view shows the result-type headers and the matching HomeSearchBean
 * results.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface HomeDeviceSearchConstract {
    public interface Presenter extends IBasePresenter {

        /**
         * The int type tells the presenter which kind of result was clicked, alongside the clicked
         * bean.
         */
        void onSearchItemClick(Context context, int type, HomeSearchBean homeSearchBean);

        /**
         * The index selects which history to load.
         */
        void loadSearchHistory(Context context, int index);

        /**
         * Matches devices from the given list against the keyword; the list is passed in, not held
         * by the presenter through this contract.
         */
        void searchDeviceByName(ArrayList<Device> deviceList, String keyword);

        void filterDevices(Context context, ArrayList<Device> deviceList);

        /**
         * Returns the search type ids for one device type as a list of Integer.
         */
        ArrayList<Integer> getSearchTypes(int deviceType);

        void clearSearchHistory(Context context);

    }
    public interface View extends IBaseView {
        void showSearchResultTypes(List<HomeDeviceSearchResultTypeBean> typeBeans);
        void showSearchResults(List<HomeSearchBean> searchBeans);
    }
}
