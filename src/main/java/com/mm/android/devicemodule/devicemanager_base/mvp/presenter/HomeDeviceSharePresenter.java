/*
 * Builds the list of devices that can be shared from the local device store of the current
 * account, and shows it on the view. cancelShare reads every stored device on each call.
 * refreshDevices reads nothing and only shows the empty state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeDeviceShareConstract;
import com.mm.android.devicemodule.devicemanager_phone.p_home.bean.HomeDeviceShareBean;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class HomeDeviceSharePresenter<T extends HomeDeviceShareConstract.View> extends BasePresenter<T> implements HomeDeviceShareConstract.Presenter {

    public HomeDeviceSharePresenter(T view) {
        super(view);
    }

    @Override
    public void cancelShare() {
        // The DAO is opened for the app context and the username from getUsername(3), so only that
        // account's devices are listed.
        DeviceDao deviceDao = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getApiAccountCustomProvider().getUsername(3));
        List<DeviceEntity> deviceList = deviceDao.getALLDeviceList();
        List<HomeDeviceShareBean> beanList = new ArrayList<>();
        for (DeviceEntity device : deviceList) {
            // Devices whose isShared flag is 1 are left out, as are those with platform 2 and
            // device type 6; every bean starts unselected.
            if (device.getIsShared() != 1) {
                if (device.getDevPlatform() == 2 && device.getDeviceType() == 6) {
                    continue;
                }
                HomeDeviceShareBean bean = new HomeDeviceShareBean();
                bean.setDeviceName(device.getDeviceName());
                bean.setDeviceSN(device.getSN());
                bean.setSelected(false);
                // Counts as online only when getIsOnline is exactly the string "true"; null or any
                // other text counts as offline.
                bean.setOnline("true".equals(device.getIsOnline()));
                beanList.add(bean);
            }
        }
        mView.get().showShareList(beanList);
    }

    public void refreshDevices() {
        mView.get().showShareEmpty();
    }

}
