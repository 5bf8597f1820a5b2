/*
 * Keeps one picker's state: the loaded devices, a name filter, the checked channel ids and the
 * expanded device ids. dispatchBundleData reads the arguments and calls refreshList. refreshList
 * loads devices on a worker thread, posts them back to the main thread and hands the filtered list
 * to the view. buildListElements turns a device list into flat rows, which setDisplayMode indexes
 * and changeSelectState acts on. The checked set is kept apart from the rows, so picks survive
 * filtering, expanding and reloading.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceShowListConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.HomeModel;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The device picker of the play and message screens (DeviceListActivity's fragment): the devices
 * of one kind ("data_type": preview, playback, door, access, alarm, arc) with their channels as
 * children, or only the channels of one device ("deviceId" not -1). Picking: in single mode a row
 * is handed back at once (view.showItem); in multiple mode channels are checked (a device row
 * checks all its channels, up to MAX_CHANNELS) and "gIds" gives the checked channel ids. The
 * channels already open ("openChannels") start checked. A name filter narrows the devices.
 */
public class DeviceShowListPresenter<T extends DeviceShowListConstract.View> extends BasePresenter<T> implements DeviceShowListConstract.Presenter {

    /** How many channels the play screen can open at once. */
    public static final int MAX_CHANNELS = 16;
    /** parent of a cloud device's row (its owner or sharer is shown under its name). */
    private static final int CLOUD_PARENT = -5;
    /**
     * Added to cloud channel ids in rows and in the checked set, so cloud channel 5 is tracked and
     * handed back as 1000005.
     */
    private static final int CLOUD_OFFSET = 1000000;

    private final Context context;
    /**
     * Carries load results from the worker thread back to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Defaults used when the bundle is null or lacks the key: preview devices, multiple choice.
     */
    private int dataType = ConstantHelper.DeviceListDataType.preview.ordinal();
    private int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();
    /**
     * -1 lists every device; any other value limits the picker to that device's channels.
     */
    private int deviceId = -1;
    /**
     * Checked channel ids, with cloud ones shifted by CLOUD_OFFSET; kept across list rebuilds and
     * returned by getSelectedPositions and getDevices.
     */
    private final Set<Integer> checked = new HashSet<>();
    /**
     * Ids of device rows whose channel rows are shown beneath them.
     */
    private final Set<Integer> expanded = new HashSet<>();
    /**
     * Replaced only inside the runnable that refreshList posts to the main thread.
     */
    private List<Device> devices = new ArrayList<>();
    /**
     * Trimmed and never null; empty means no filtering.
     */
    private String keyword = "";
    /**
     * Set by setShowFavorite; only its false case acts, by clearing the filter.
     */
    private boolean searching;
    /**
     * The rows last built by buildListElements; a position passed to setDisplayMode indexes this
     * list.
     */
    private final List<ListElement> rows = new ArrayList<>();

    public DeviceShowListPresenter(T view) {
        super(view);
        // A Fragment view supplies its context through requireContext, which throws if the
        // fragment is not attached; any other view must itself be a Context or the cast fails.
        // Only the application context is kept.
        Context own = view instanceof Fragment ? ((Fragment) view).requireContext() : (Context) view;
        this.context = own.getApplicationContext();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // A null bundle keeps every default. A bundle without "deviceId" resets it to -1 rather
        // than keeping the field.
        if (bundle != null) {
            dataType = bundle.getInt("data_type", dataType);
            chooseMode = bundle.getInt("chooseMode", chooseMode);
            deviceId = bundle.getInt("deviceId", -1);
            ArrayList<Integer> open = bundle.getIntegerArrayList("openChannels");
            if (open != null) {
                // Open channels start checked without the MAX_CHANNELS limit, which only
                // changeSelectState applies.
                checked.addAll(open);
            }
        }
        T view = mView.get();
        if (view != null) {
            view.showFilterCount(chooseMode);
            view.showSelectMode(hasDevices());
        }
        refreshList();
    }

    /**
     * Maps the data type to the category HomeModel filters on; preview, playback and every other
     * type fall to all_common.
     */
    private DeviceConstantHelper.DeviceType kind() {
        if (dataType == ConstantHelper.DeviceListDataType.door.ordinal()) {
            return DeviceConstantHelper.DeviceType.all_door;
        } else if (dataType == ConstantHelper.DeviceListDataType.access.ordinal()) {
            return DeviceConstantHelper.DeviceType.local_door_access;
        } else if (dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()) {
            return DeviceConstantHelper.DeviceType.all_alarm;
        }
        return DeviceConstantHelper.DeviceType.all_common;
    }

    /** Devices whose rows open no channels: the door access, alarm and hub pickers. */
    private boolean devicesOnly() {
        return dataType == ConstantHelper.DeviceListDataType.access.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.arc.ordinal();
    }

    /**
     * Runs on refreshList's worker thread.
     */
    private List<Device> load() {
        List<Device> found = new ArrayList<>();
        // Hubs come from the account's DeviceDao and are converted to Device; every other kind
        // comes from HomeModel, dropping negative ids.
        if (dataType == ConstantHelper.DeviceListDataType.arc.ordinal()) {
            DeviceDao dao = DeviceDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            for (DeviceEntity hub : dao.getARCDeviceList()) {
                found.add(hub.toDevice());
            }
        } else {
            for (Device device : new HomeModel().getDevicesByType(kind(), false)) {
                if (device.getId() >= 0) {
                    found.add(device);
                }
            }
        }
        // A one-device picker keeps only that id; if none matches, the list is empty and
        // refreshList shows the empty view.
        if (deviceId != -1) {
            List<Device> one = new ArrayList<>();
            for (Device device : found) {
                if (device.getId() == deviceId) {
                    one.add(device);
                }
            }
            return one;
        }
        return found;
    }

    @Override
    public void refreshList() {
        T view = mView.get();
        if (view != null) {
            view.showLoading(true);
        }
        // Each call starts its own worker thread. The loading state is set before it starts and
        // cleared in the posted runnable.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Device> found = load();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        devices = found;
                        T view = mView.get();
                        // A view gone by now drops the result, but devices has already been
                        // replaced.
                        if (view == null) {
                            return;
                        }
                        view.showLoading(false);
                        view.setRefreshing(false);
                        if (devices.isEmpty()) {
                            view.showEmptyView();
                        } else {
                            // Only the devices that pass the filter are shown, but the total
                            // counts every checked id, shown or not.
                            view.showDevices(filtered(), true, chooseMode);
                            view.showTotalCount(checked.size());
                        }
                    }
                });
            }
        }).start();
    }

    private List<Device> filtered() {
        List<Device> shown = new ArrayList<>();
        // Case-insensitive substring match under Locale.ROOT, so the keyword "cam" keeps "Front
        // Camera". A device without a name is kept only while the keyword is empty.
        String key = keyword.toLowerCase(Locale.ROOT);
        for (Device device : devices) {
            String name = device.getDeviceName() == null ? "" : device.getDeviceName().toLowerCase(Locale.ROOT);
            if (key.isEmpty() || name.contains(key)) {
                shown.add(device);
            }
        }
        return shown;
    }

    private List<ListElement> channels(Device device) {
        List<ListElement> children = new ArrayList<>();
        // Cloud devices read their channels from ChannelDao by serial number; others read them
        // from ChannelManager by device id.
        if (device.getCloudDevice() != null) {
            ChannelDao dao = ChannelDao.getInstance(context, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            for (ChannelEntity channel : dao.getChannelListBySN(device.getCloudDevice().getSN())) {
                children.add(new ListElement(channel.getId() + CLOUD_OFFSET, channel.getNum(), channel.getName(), true, false,
                        device.getId(), device.getDeviceName(), 1, false, 1, 0, 0, device.getDeviceType()));
            }
        } else {
            for (Channel channel : ChannelManager.instance().getNormalChannelsByDid(device.getId())) {
                children.add(new ListElement(channel.getId(), channel.getNum(), channel.getName(), true, false,
                        device.getId(), device.getDeviceName(), 1, false, 1, 0, 0, device.getDeviceType()));
            }
        }
        // Each child's tick comes from the checked set, so rebuilt rows show earlier picks.
        for (ListElement child : children) {
            child.setDevice(device);
            child.setSelectState(checked.contains(child.getId()) ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.NO_SELECTED);
        }
        return children;
    }

    /**
     * The rows for the devices (the last list when null): a device row, then, when it is open,
     * its channels; only the channels when the picker is for one device.
     */
    @Override
    public List<ListElement> buildListElements(List<Device> deviceList) {
        // Null returns a copy of the last rows without rebuilding. Otherwise rows is rebuilt and a
        // copy is returned, so callers cannot change rows.
        if (deviceList == null) {
            return new ArrayList<>(rows);
        }
        rows.clear();
        for (Device device : deviceList) {
            // Access, alarm and hub pickers build no channel rows, so their device rows have
            // nothing to expand.
            List<ListElement> children = devicesOnly() ? new ArrayList<ListElement>() : channels(device);
            // A one-device picker gets only channel rows and no device row.
            if (!hasDevices()) {
                rows.addAll(children);
                continue;
            }
            boolean cloud = device.getCloudDevice() != null;
            // The children flag is set only when channels exist. The parent is CLOUD_PARENT for
            // cloud devices and -1 otherwise, and expansion comes from the expanded set.
            ListElement row = new ListElement(device.getId(), 0, device.getDeviceName(), false, !children.isEmpty(),
                    cloud ? CLOUD_PARENT : -1, "", 0, expanded.contains(device.getId()), 1, 0, 0, device.getDeviceType());
            row.setDevice(device);
            row.setShared(cloud && device.getCloudDevice().getIsShared() == 1);
            row.setSelectState(state(children));
            rows.add(row);
            if (row.isExpanded()) {
                rows.addAll(children);
            }
        }
        return new ArrayList<>(rows);
    }

    /**
     * Derives a device's tick from its children. No children or none checked gives NO_SELECTED,
     * all checked gives ALL_SELECTED, and any other count gives HALF_SELECTED: 2 of 3 gives
     * HALF_SELECTED.
     */
    private static ListElement.SELECT_STATE state(List<ListElement> children) {
        int on = 0;
        for (ListElement child : children) {
            if (child.getSelectState() == ListElement.SELECT_STATE.ALL_SELECTED) {
                on++;
            }
        }
        if (on == 0) {
            return ListElement.SELECT_STATE.NO_SELECTED;
        }
        return on == children.size() ? ListElement.SELECT_STATE.ALL_SELECTED : ListElement.SELECT_STATE.HALF_SELECTED;
    }

    /** The checked channel ids, handed back as "gIds". */
    @Override
    public ArrayList<Integer> getSelectedPositions() {
        // A copy of a HashSet, so the order is not the order of picking.
        return new ArrayList<>(checked);
    }

    /** The device the picker was opened for (-1: all). */
    @Override
    public int getDisplayMode() {
        return deviceId;
    }

    /** A tap on the row at position. */
    @Override
    public void setDisplayMode(int position) {
        T view = mView.get();
        // Taps outside the last built rows are ignored.
        if (view == null || position < 0 || position >= rows.size()) {
            return;
        }
        ListElement row = rows.get(position);
        boolean single = chooseMode == ConstantHelper.DeviceListChooseMode.single.ordinal();
        // Channel rows, and device rows in device-only pickers, are picks. Single mode and
        // device-only pickers hand the row back; multiple mode toggles its tick.
        if (row.isMhasParent() || devicesOnly()) {
            if (single || devicesOnly()) {
                view.showItem(row, dataType);
            } else {
                changeSelectState(row);
            }
            return;
        }
        // Any other device row toggles expansion in every mode. The list is then redisplayed,
        // keeping the tapped row in view.
        if (expanded.contains(row.getId())) {
            expanded.remove(row.getId());
        } else {
            expanded.add(row.getId());
        }
        view.showDevices(filtered(), false, chooseMode);
        view.setSelection(position);
    }

    /** Checks or unchecks a channel, or all channels of a device row. */
    public void changeSelectState(ListElement element) {
        T view = mView.get();
        List<ListElement> targets = new ArrayList<>();
        if (element.isMhasParent()) {
            targets.add(element);
        } else if (element.getDevice() != null) {
            // A device row acts on freshly read channel rows, so all its channels change,
            // including those hidden while collapsed.
            targets.addAll(channels(element.getDevice()));
        }
        // Anything not fully checked, HALF_SELECTED included, gets checked; a fully checked row
        // gets unchecked. With 14 ids checked, a device with 4 unchecked channels gets 2 added;
        // then the limit message shows and the loop stops, leaving 2 of 4 checked.
        boolean check = element.getSelectState() != ListElement.SELECT_STATE.ALL_SELECTED;
        for (ListElement target : targets) {
            if (check && !checked.contains(target.getId())) {
                if (checked.size() >= MAX_CHANNELS) {
                    if (view != null) {
                        view.showSelectedCount(R.string.device_module_select_max);
                    }
                    break;
                }
                checked.add(target.getId());
            } else if (!check) {
                checked.remove(target.getId());
            }
        }
        if (view != null) {
            view.showDevices(filtered(), false, chooseMode);
            view.showTotalCount(checked.size());
        }
    }

    @Override
    public void filterDevices(String keyword) {
        // Null becomes an empty keyword, and surrounding spaces are trimmed.
        this.keyword = keyword == null ? "" : keyword.trim();
        T view = mView.get();
        // With no devices loaded, only the keyword is stored and the empty view stays.
        if (view != null && !devices.isEmpty()) {
            view.showDevices(filtered(), false, chooseMode);
        }
    }

    /** Whether the picker lists devices (false: the channels of one device). */
    @Override
    public boolean hasDevices() {
        return deviceId == -1;
    }

    /** Playback pickers ("start playing" instead of "start preview"). */
    @Override
    public boolean isSelectMode() {
        return dataType == ConstantHelper.DeviceListDataType.playback.ordinal()
                || dataType == ConstantHelper.DeviceListDataType.playback_only_camera.ordinal();
    }

    /** Search mode of the picker (the name field shown). */
    @Override
    public void setShowFavorite(boolean showFavorite) {
        // Leaving search mode clears the filter, so every loaded device shows again.
        searching = showFavorite;
        if (!searching) {
            filterDevices("");
        }
    }

    public boolean isExpandArrowHidden() {
        // No expand arrow when rows are only channels, or when device rows have no channels.
        return !hasDevices() || devicesOnly();
    }

    /** The checked channels (the count on the start button). */
    public List<Integer> getDevices() {
        return new ArrayList<>(checked);
    }
}
