/*
 * Passes home-screen device search requests to a HomeDeviceSearchModel and hands the results to
 * the view. filterDevices and searchDeviceByName get a list back from the model and push it to the
 * view on the calling thread. getSearchTypes returns the model's answer, while item clicks and the
 * history calls go to the model and show nothing from here.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceSearchConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeDeviceSearchModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IHomeDeviceSearchModel;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceSearchResultTypeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeSearchBean;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class HomeDeviceSearchPresenter<T extends HomeDeviceSearchConstract.View, M extends IHomeDeviceSearchModel> extends BasePresenter<T> implements HomeDeviceSearchConstract.Presenter {

    /**
     * Always a HomeDeviceSearchModel, assigned in the constructor through an unchecked cast to M.
     */
    private M model;

    public HomeDeviceSearchPresenter(T view) {
        super(view);
        model = (M) new HomeDeviceSearchModel();
    }

    @Override
    public void filterDevices(Context context, ArrayList<Device> allDevices) {
        List<HomeSearchBean> filterList = model.filterDevices(context, allDevices);
        // The model's list goes to the view unchanged, so whatever it returns for a null or empty
        // allDevices is what the view shows.
        mView.get().showSearchResults(filterList);
    }

    @Override
    public ArrayList<Integer> getSearchTypes(int showType) {
        return model.getSearchTypes(showType);
    }

    @Override
    public void onSearchItemClick(Context context, int showType, HomeSearchBean item) {
        model.onSearchItemClick(context, showType, item);
    }

    @Override
    public void searchDeviceByName(ArrayList<Device> allDevices, String keyword) {
        List<HomeDeviceSearchResultTypeBean> result = model.searchDeviceByName(allDevices, keyword);
        mView.get().showSearchResultTypes(result);
    }

    @Override
    public void loadSearchHistory(Context context, int deviceType) {
        // Nothing is passed to the view here; the loaded history stays with the model.
        model.loadSearchHistory(context, deviceType);
    }

    @Override
    public void clearSearchHistory(Context context) {
        model.clearSearchHistory(context);
    }

}
