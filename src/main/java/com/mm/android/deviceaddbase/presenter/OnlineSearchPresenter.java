package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddbase.constract.OnlineSearchConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the LAN for devices and lists those not added yet; picking one fills the add model
 * with its serial, address and kind and opens the detail page (the add by IP), or the
 * initialisation page for a device that has no password yet.
 */
public class OnlineSearchPresenter<T extends OnlineSearchConstract.View> extends BasePresenter<T> implements OnlineSearchConstract.Presenter {

    private static final int SEARCH_TIME = 3000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DeviceSearchInfo> devices = new ArrayList<>();
    private long searchHandle;

    private final Runnable searchDone = new Runnable() {
        @Override
        public void run() {
            stopSearch();
            T view = mView.get();
            if (view == null || !view.isViewActive()) {
                return;
            }
            view.stopSearching();
            if (devices.isEmpty()) {
                view.showSearchEmpty();
                return;
            }
            view.showDeviceCount(devices.size());
            view.showDeviceList(new ArrayList<>(devices));
        }
    };

    public OnlineSearchPresenter(T view) {
        super(view);
    }

    @Override
    public void startSearch() {
        devices.clear();
        searchHandle = INetSDK.StartSearchDevices(new CB_fSearchDevicesCB() {
            @Override
            public void invoke(final DEVICE_NET_INFO_EX info) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceSearchInfo found = new DeviceSearchInfo(info);
                        for (DeviceSearchInfo known : devices) {
                            if (known.getSn().equals(found.getSn())) {
                                return;
                            }
                        }
                        if (!isAdded(found)) {
                            devices.add(found);
                        }
                    }
                });
            }
        });
        handler.postDelayed(searchDone, SEARCH_TIME);
    }

    /** Already in the list: added by its serial, or by its address and port (of any kind). */
    private static boolean isAdded(DeviceSearchInfo found) {
        boolean added = DeviceManager.instance().isDevExistBySN(found.getSn());
        for (int type = 0; type <= 4 && !added; type++) {
            added = DeviceManager.instance().isDevExist(found.getIp(), String.valueOf(found.getPort()), type);
        }
        return added;
    }

    @Override
    public void stopSearch() {
        handler.removeCallbacks(searchDone);
        if (searchHandle != 0) {
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public void selectDevice(DeviceSearchInfo deviceSearchInfo) {
        AddDeviceModel model = AddDeviceModel.getInstance();
        model.setSn(deviceSearchInfo.getSn());
        model.setIp(deviceSearchInfo.getIp());
        model.setAddWay(AddDeviceModel.ADD_WAY_IP);
        model.setInit(!deviceSearchInfo.isInitialized());
        // the kind the save takes is the one the device's type names
        model.setDeviceType(deviceSearchInfo.getDeviceType());
        // a door station is stored as a door device, whatever its model code's category
        model.setDoorDevice(deviceSearchInfo.getDeviceType().startsWith(AddDeviceModel.MODEL_PREFIX_4));
        mView.get().startEditDevice();
    }
}
