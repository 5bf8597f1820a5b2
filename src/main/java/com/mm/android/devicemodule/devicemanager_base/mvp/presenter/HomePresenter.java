/*
 * Runs the home device list by loading devices from the model, enriching them, grouping them, and
 * pushing each stage to the view through DHBaseHandler callbacks. loadDeviceList and
 * switchDeviceType fill deviceList and allDeviceList, then showDeviceList asks the model for
 * device info. That result is grouped through showGroups and also sent to
 * updateXvrAlarmboxDevices. removeDevice rebuilds deviceList from allDeviceList. refreshPage runs
 * a DeviceListTask whose deviceListResult callback goes into applyDeviceFlag and skips
 * setDeviceFlag's double-click check.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.HomeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.IHomeModel;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.stream.DeviceStreamConfig;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class HomePresenter<T extends HomeConstract.View, M extends IHomeModel> extends BasePresenter<T> implements HomeConstract.Presenter, DeviceListTask.DeviceListCallBack {
    /**
     * Always a HomeModel, assigned in the constructor through an unchecked cast to M.
     */
    private M model;

    /**
     * The devices the view currently shows; showDeviceList replaces this reference with the
     * model's list on success.
     */
    private List<Device> deviceList = new ArrayList<>();

    /**
     * The full loaded set; refreshDevices swaps in the caller's list, so a later clear in
     * loadDeviceList or switchDeviceType empties that caller's list too.
     */
    private List<Device> allDeviceList = new ArrayList<>();

    public HomePresenter(T view) {
        super(view);
        model = (M) new HomeModel();
    }

    @Override
    public void updateOnlineState(String deviceSn, String isOnline) {
        // Matches the serial case-insensitively against each device's cloud device and updates
        // only the first match. Devices without a cloud device are skipped, and no match does
        // nothing.
        if (deviceSn == null || isOnline == null || deviceList == null) return;
        for (Device device : deviceList) {
            if (device.getCloudDevice() == null) continue;
            if (deviceSn.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                device.getCloudDevice().setIsOnline(isOnline);
                mView.get().updateDevice(deviceSn);
                return;
            }
        }
    }

    @Override
    public void saveStreamConfigs(Context context, List<DeviceStreamConfig> items) {
        model.saveStreamConfigs(context, items);
    }

    /** The list the start page loaded: shown under its groups' headers, then its parts read again. */
    @Override
    public void deleteDevices(List<Device> devices) {
        showGroups(devices);
        // A separate copy goes to updateXvrAlarmboxDevices while showGroups keeps the caller's
        // list, so the two asynchronous requests do not share one list object.
        List<Device> dev = new ArrayList<>();
        dev.addAll(devices);

        updateXvrAlarmboxDevices(dev);
    }

    @Override
    public void removeDevice(final Device target) {
        // On success, the top flag is cleared on every device in allDeviceList and deviceList is
        // rebuilt from it. If target was already top, the list is regrouped and refreshing starts.
        // Otherwise target is marked top and moved to index 0, so [A, B, target] becomes [target,
        // A, B] before grouping. Failures change nothing.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    // This is read before the loop below clears the flags, so it reflects target's
                    // state when the model replied.
                    if (target.isTopDevice()) {
                        for (Device device : allDeviceList) {
                            device.setTopDevice(false);
                        }
                        deviceList.clear();
                        deviceList.addAll(allDeviceList);
                        showGroups(deviceList);
                        mView.get().setRefreshing(true);
                    } else {
                        for (Device device : allDeviceList) {
                            device.setTopDevice(false);
                        }
                        deviceList.clear();
                        deviceList.addAll(allDeviceList);
                        target.setTopDevice(true);
                        mView.get().showEmptyView(true);
                        deviceList.remove(target);
                        deviceList.add(0, target);
                        showGroups(deviceList);
                    }
                }
            }
        };
        model.removeDevice(target, handler);
    }

    @Override
    public void setDeviceFlag(int flag, boolean showLoading) {
        // A call that arrives inside the double-click window is dropped. deviceListResult
        // callbacks do not go through this check.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        applyDeviceFlag(flag, showLoading);
    }

    /**
     * Does nothing once the view is inactive. Only flag 20000 reloads the list, and also the
     * stream size config when logged in with app type 101. Any other flag stops the progress
     * indicator and, when showLoading is true, hides the edit button.
     */
    private void applyDeviceFlag(int flag, boolean showLoading) {
        if (!mView.get().isViewActive()) return;
        if (flag == 20000) {
            loadDeviceList(showLoading);
            if (ProviderManager.getAppProvider().isLogin() && ProviderManager.getAppProvider().getAppType() == 101) {
                LogUtil.i("getVideoPlaySizeConfig");
                loadVideoPlaySizeConfig();
            }
        } else {
            mView.get().showProgress(false);
            if (showLoading) {
                mView.get().showEditButton(false);
            }
        }
    }

    @Override
    public void refreshDevices(List<Device> devices) {
        this.allDeviceList = devices;
    }

    @Override
    public void deviceListResult(int resultCode) {
        // Task results always pass showLoading as true.
        applyDeviceFlag(resultCode, true);
    }

    /**
     * Static, and reaches the view only through the presenter's WeakReference; showGroups sets
     * viewRef and devices before the model can reply.
     */
    static class HomeHandler<T extends HomeConstract.View> extends DHBaseHandler {
        WeakReference<T> viewRef;

        List<Device> devices;

        @Override
        protected void handleBussiness(Message msg) {
            if (msg.what == 1) {
                // The model's map holds the groups under key 1 and the xvr list under key 0; a
                // missing key passes null to showDeviceList.
                Map<Integer, List<ListElement>> map = (Map<Integer, List<ListElement>>) msg.obj;
                List<ListElement> groups = map.get(1);
                List<ListElement> xvrDevices = map.get(0);
                viewRef.get().showDeviceList(devices, xvrDevices, groups, false, true);
            }
        }
    }

    public void updateXvrAlarmboxDevices(List<Device> list) {
        // A reply with what 1 replaces the view's devices with msg.obj; any other reply is only
        // logged.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    List<Device> devices = (List<Device>) msg.obj;
                    mView.get().showDevices(devices);
                } else {
                    LogUtil.d("yizhou", "updateXvrAndAlarmboxDevice error");
                }
            }
        };
        model.updateXvrAlarmboxDevices(list, handler);
    }

    /** The list under the headers of its groups, which HomeHandler hands to the view once the model has them. */
    private void showGroups(List<Device> devices) {
        // A new handler is made per call, so overlapping queries each answer with the list they
        // were given.
        HomeHandler<T> handler = new HomeHandler<>();
        handler.viewRef = mView;
        handler.devices = devices;
        model.queryDeviceGroups(devices, handler);
    }

    public void showDeviceList(List<Device> list) {
        // The search bar is shown before the query and hidden when the handler runs, whatever the
        // outcome. On failure, the unchanged deviceList goes to showDeviceGroups.
        mView.get().showSearchBar(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().showSearchBar(false);
                if (msg.what == 1) {
                    List<Device> devices = (List<Device>) msg.obj;
                    deviceList = devices;
                    showGroups(deviceList);
                    List<Device> needUpdateDevulist = new ArrayList<>();
                    needUpdateDevulist.addAll(deviceList);
                    updateXvrAlarmboxDevices(needUpdateDevulist);
                } else {
                    mView.get().showDeviceGroups(deviceList, false, true);
                }
            }
        };
        model.queryDevicesInfo(list, handler);
    }

    private void loadDeviceList(final boolean showLoading) {
        mView.get().showSearchBar(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().showSearchBar(false);
                // Both lists are cleared before the result is checked, so a failed load leaves
                // them empty and nothing is sent to the view.
                deviceList.clear();
                allDeviceList.clear();
                if (msg.what == 1) {
                    List<Device> devices = (List<Device>) msg.obj;
                    allDeviceList.addAll(devices);
                    deviceList.addAll(devices);
                    // deviceList itself is passed, but on success showDeviceList replaces the
                    // field rather than changing this list.
                    showDeviceList(deviceList);
                }
            }
        };
        model.getDeviceDataByType(DeviceConstantHelper.DeviceType.all, false, handler);
    }

    private void loadVideoPlaySizeConfig() {
        // Returns early when there is no view to deliver to.
        if (mView == null || mView.get() == null) return;
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    List<DeviceStreamConfig> items = (List<DeviceStreamConfig>) msg.obj;
                    mView.get().showStreamConfigs(items);
                }
            }
        };
        model.loadVideoPlaySizeConfig(handler);
    }

    @Override
    public List<NewMenuItem> getMenuItems(String[] titles) {
        return model.getMenuItems(titles);
    }

    @Override
    public boolean hasPendingChanges() {
        boolean ret = false;
        String mName = ProviderManager.getApiAccountCustomProvider().getAccountEmail();
        String currentDate = ProviderManager.getAppProvider().getDateFormat().format(Long.valueOf(System.currentTimeMillis()));

        String key = ProviderManager.getDMSSLocalDataProvider().getSavedDate(mName);
        // True only when the date saved for the account email equals today's date in the app's
        // date format.
        if (key.equals(currentDate)) {
            ret = true;
        }

        return ret;
    }

    @Override
    public void refreshPage() {
        String userid = ProviderManager.getApiAccountCustomProvider().getUsername(3);
        String accessToken = ProviderManager.getUserProvider().getAccessToken();
        // This presenter is the callback, so the result comes back through deviceListResult; each
        // call creates a new cached thread pool.
        DeviceListTask task = new DeviceListTask(ProviderManager.getAppProvider().getAppContext(), userid, accessToken, this);
        task.setIsManualRefresh(true);
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    @Override
    public void switchDeviceType(DeviceConstantHelper.DeviceType type) {
        mView.get().showSearchBar(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().showSearchBar(false);
                deviceList.clear();
                allDeviceList.clear();
                if (msg.what == 1) {
                    List<Device> devices = (List<Device>) msg.obj;
                    allDeviceList.addAll(devices);
                    deviceList.addAll(devices);
                    showDeviceList(deviceList);
                } else {
                    mView.get().showDeviceGroups(deviceList, false, true);
                }
            }
        };
        model.getDeviceDataByType(type, false, handler);
    }
}
