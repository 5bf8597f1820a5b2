/*
 * Shows the user's devices in a list that can be reordered by dragging, and on save stores each
 * device's list position as its sort value, then broadcasts a refresh event. onCreate sets up the
 * title bar, finds the RecyclerView, fills the shared `devices` list and hands that same list to
 * SortAdapter. Drags reorder that list in place, and the save handler reads it back in its new
 * order. getDevicesByType gathers devices for one category and builds the combined categories by
 * calling itself for narrower ones.
 */
package com.mm.android.devicemodule.devicemanager_phone.sort;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceRuntime;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginParams;
import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.AlarmPartManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the title listener so the back and save taps set up in initTitleBar arrive at
 * onCommonTitleClick.
 */
public class HomeDeviceSortActivity extends AppCompatActivity implements CommonTitle.OnTitleClickListener {
    CommonTitle commonTitle;
    RecyclerView recyclerView;
    SortAdapter adapter;
    /**
     * Shared by reference with SortAdapter, so after dragging, this list's order is the order that
     * save writes out; each device's index becomes its sort value.
     */
    List<Device> devices = new ArrayList<>();
    /**
     * Shows a save label on the right and a back icon on the left, and registers this activity to
     * receive their clicks.
     */
    private void initTitleBar() {
        this.commonTitle = (CommonTitle) this.findViewById(R.id.title);
        int res = R.drawable.title_btn_back;
        this.commonTitle.setVisibleRight(0);
        this.commonTitle.setTitleRight(R.string.common_save);
        this.commonTitle.setIconLeft(res);
        this.commonTitle.setTitleCenter(R.string.sort);
        this.commonTitle.setOnTitleClickListener(this);
    }
    /**
     * Passes needAddCloudDevice as false, so no placeholder entries with id -1 or -2 are added.
     * The list holds cloud devices first, then local devices ordered by their stored sort value.
     */
    private void loadDevices(){
        devices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all,false));

    }
    private void initView() {
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
    }
    /**
     * Returns a new list on each call; for the local categories it is replaced by the list
     * DeviceManager returns. Each cloud category stays empty when the user token is empty or the
     * runtime is in local mode. Unmatched categories return an empty list.
     */
    public List<Device> getDevicesByType(DeviceConstantHelper.DeviceType type, boolean needAddCloudDevice) {
        List<Device> myDevices = new ArrayList<>();
        LogUtil.d("DeviceSort", "getDevicesByType is enter type:" + type + "--size:" + myDevices.size());
        int i = 0;
        int j = 0;
        switch (type){
            case local_door:
                // getAllDevice takes the category number: 0 for local_common, 1 for local_door, 2
                // for local_alarmbox, 3 for local_wired_alarm and 4 for local_door_access.
                myDevices = DeviceManager.instance().getAllDevice(1);
                break;
            case cloud_door:
                // Reads from the per-account cloud store only with a non-empty token and outside
                // local mode, and converts each entity to a Device.
                if ( !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                    String cloudDeviceAccount = ProviderManager.getApiAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().isLocalMode()){
                        DeviceDao dao = DeviceDao.getInstance(this, cloudDeviceAccount);
                        List<DeviceEntity> deviceEntities = dao.getDoorDeviceList();
                        for (DeviceEntity deviceEntity : deviceEntities) {
                            myDevices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case local_common:
                myDevices = DeviceManager.instance().getAllDevice(0);
                // Attaches to each local common device its gateway camera parts and its USB parts,
                // each looked up by the device's IP.
                while (i < myDevices.size()) {
                    ArrayList<GatewayInfo> gatewayCameraPartInfos = (ArrayList)AlarmPartManager.getInstance().getGatewayPartInfos(((Device)myDevices.get(i)).getIp(), AlarmPart.CAMERACAP);
                    ((Device)myDevices.get(i)).setGatewayCameraPartInfos(gatewayCameraPartInfos);
                    gatewayCameraPartInfos = (ArrayList)AlarmPartManager.getInstance().getGatewayPartInfos(((Device)myDevices.get(i)).getIp(), AlarmPart.USBCAP);
                    ((Device)myDevices.get(i)).setGatewayUsbPartInfos(gatewayCameraPartInfos);
                    ++i;
                }
                break;
            case cloud_common:
                if ( !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                    String cloudDeviceAccount = ProviderManager.getApiAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().isLocalMode()){
                        DeviceDao dao = DeviceDao.getInstance(this, cloudDeviceAccount);
                        List<DeviceEntity> deviceEntities = dao.getDeviceList();
                        for (DeviceEntity deviceEntity : deviceEntities) {
                            myDevices.add(deviceEntity.toDevice());
                        }
                    }
                }
                break;
            case local_alarmbox:
                myDevices = DeviceManager.instance().getAllDevice(2);
                while (j < myDevices.size()) {
                    // Casts each entry to AlarmBoxDevice, so category 2 must return that subtype,
                    // or a ClassCastException is thrown. It then attaches the alarm parts found by
                    // the device's IP.
                    ArrayList<AlarmPart> childDevices = (ArrayList)AlarmPartManager.getInstance().getAlarmParts(((Device)myDevices.get(j)).getIp());
                    ((AlarmBoxDevice)myDevices.get(j)).setChildDevices(childDevices);
                    j++;
                }
                break;
            case local_wired_alarm:
                myDevices = DeviceManager.instance().getAllDevice(3);
                break;
            case local_door_access:
                myDevices = DeviceManager.instance().getAllDevice(4);
                break;
            //所有云设备
            case cloud:
                if ( !TextUtils.isEmpty(ProviderManager.getUserProvider().getUserToken())) {
                    String cloudDeviceAccount = ProviderManager.getApiAccountCustomProvider().getUsername(3);
                    if (!DeviceRuntime.getInstance().isLocalMode()){
                        DeviceDao dao = DeviceDao.getInstance(this, cloudDeviceAccount);
                        List<DeviceEntity> deviceEntities = dao.getALLDeviceList();

                        // Registers every cloud device with LoginSAASModule for P2P before the
                        // devices are converted, using the same user token.
                        List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParams(deviceEntities, ProviderManager.getUserProvider().getUserToken());
                        LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                        for (DeviceEntity deviceEntity : deviceEntities) {
                            Device device = deviceEntity.toDevice();
                            // Only cloud devices whose cloud type is 3 get gateway camera and USB
                            // part lists.
                            if (device.getCloudDevice().getDeviceType() == 3) {
                                device.setGatewayCameraPartInfos((ArrayList)AlarmPartManager.getInstance().getGatewayPartInfos(device.getIp(), AlarmPart.CAMERACAP));
                                device.setGatewayUsbPartInfos((ArrayList)AlarmPartManager.getInstance().getGatewayPartInfos(device.getIp(), AlarmPart.USBCAP));
                            }
                            myDevices.add(device);
                        }

                    }
                }

                break;
            case all:
                // Collects the five local categories, sorts them by getSort in ascending order and
                // registers them for P2P. The result is: an optional -1 marker, the cloud devices,
                // an optional -2 marker, then the local devices.
                List<Device> localDevices = new ArrayList<>();
                List<Device> onlineDevice;
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common,needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door,needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox,needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm,needAddCloudDevice));
                localDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door_access,needAddCloudDevice));


                // Ascending by stored sort value; local devices with sort values 2, 0, 1 come out
                // as 0, 1, 2.
                Collections.sort(localDevices, new Comparator<Device>(){
                    public int compare(Device param1Device1, Device param1Device2) {
                        return param1Device1.getSort() - param1Device2.getSort();
                    }
                });

                // P2P registration is skipped when there are no local devices.
                if (localDevices.size() > 0) {
                    List<DeviceLoginParams> deviceLoginParams = LoginSAASModule.instance().getDeviceLoginParamsForLocal(localDevices);
                    LoginSAASModule.instance().addP2PDevices(deviceLoginParams);
                }
                // The markers with id -1 and -2 are added only when the OEM setting needs a cloud
                // account and the caller asked for them. They come right before the cloud group
                // and the local group.
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddCloudDevice) {
                    Device device = new Device();
                    device.setId(-1);
                    myDevices.add(device);
                }
                onlineDevice = getDevicesByType(DeviceConstantHelper.DeviceType.cloud, needAddCloudDevice);

                myDevices.addAll(onlineDevice);
                if (OEMMoudle.instance().isNeedCloudAccount() && needAddCloudDevice) {
                    Device device = new Device();
                    device.setId(-2);
                    myDevices.add(device);
                }
                myDevices.addAll(localDevices);

                break;
            // Alarm box and wired alarm devices only, with no markers and no sorting.
            case all_alarm:
                myDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_alarmbox,needAddCloudDevice));
                myDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_wired_alarm,needAddCloudDevice));

                break;
            // Same marker layout as `all`, but limited to cloud door devices followed by local
            // door devices.
            case all_door:
                if (OEMMoudle.instance().isNeedCloudAccount()  && needAddCloudDevice) {
                    Device device = new Device();
                    device.setId(-1);
                    myDevices.add(device);
                }
                List<Device> onlineDoorDevices = getDevicesByType(DeviceConstantHelper.DeviceType.cloud_door, needAddCloudDevice);
                myDevices.addAll(onlineDoorDevices);
                if (OEMMoudle.instance().isNeedCloudAccount()  && needAddCloudDevice) {
                    Device device = new Device();
                    device.setId(-2);
                    myDevices.add(device);
                }
                myDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_door,needAddCloudDevice));
                break;
            // Same marker layout, using cloud common devices and then local common devices.
            case all_common:
                if (OEMMoudle.instance().isNeedCloudAccount()  && needAddCloudDevice) {
                    Device device = new Device();
                    device.setId(-1);
                    myDevices.add(device);
                }
                myDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.cloud_common, needAddCloudDevice));

                if (OEMMoudle.instance().isNeedCloudAccount()  && needAddCloudDevice) {
                    Device device = new Device();
                    device.setId(-2);
                    myDevices.add(device);
                }
                myDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.local_common, needAddCloudDevice));
                break;
            // Joins all_common and all_door, so when markers are on, each pair of markers can
            // appear twice.
            case common_with_door:
                myDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_common,needAddCloudDevice));
                myDevices.addAll(getDevicesByType(DeviceConstantHelper.DeviceType.all_door,needAddCloudDevice));
                break;
        }
        return myDevices;
    }

    @Override
    public void onCommonTitleClick(int i) {
        // 0: left (back) button, 2: right (save) button
        switch (i){
            case 0:
                finish();
                break;
            case 2:
                // Writes each device's current index as its sort value; for example, a device
                // dragged from third place to the top is saved with sort 0. Local devices are
                // later loaded in this saved order.
                for(int index=0;index<devices.size();index++){
                    DeviceManager.instance().updateDeviceSort(devices.get(index).getId(),index);
                }
                // Sends the refresh action so other screens reload the list after the new order is
                // saved.
                new DeviceManagerCommonEvent("device_add_over_refresh_action").notifyEvent();
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_device_sort);
        initTitleBar();
        initView();
        // Runs before the adapter is built, so the first layout already shows the loaded devices.
        loadDevices();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SortAdapter(devices,this);
        // The callback sends each drag step to the adapter's onItemMove, which reorders `devices`
        // directly.
        ItemTouchHelperCallback callback = new ItemTouchHelperCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);

    }
}
