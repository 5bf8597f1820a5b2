/*
 * Feeds the device-type selection page from fixed lists and records the user's pick in the shared
 * AddDeviceModel singleton. loadTypes gives the view the kind list and the detector model list,
 * and toggles two views by whether a gateway target is set. selectType stores the pick as both the
 * type and the model, then tells the view which of three outcomes applies by list membership.
 * filterTypes stores a part type as part, model and type at once.
 */
package com.mm.android.deviceaddbase.presenter;

import android.view.View;

import com.mm.android.deviceaddbase.constract.AddDeviceTypeSelectConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.Arrays;
import java.util.List;

/**
 * The type grids: device kinds, and detector models when a gateway is the target. Wi-Fi cameras
 * go on to the SoftAP guide, recorders and door stations to the detail page, detectors to the
 * detector guide.
 */
public class AddDeviceTypeSelectPresenter<T extends AddDeviceTypeSelectConstract.View> extends BasePresenter<T> implements AddDeviceTypeSelectConstract.Presenter {

    /**
     * The kinds offered on the grid; being in this list does not decide where a pick goes,
     * WIFI_TYPES and DETAIL_TYPES do.
     */
    private static final List<String> DEVICE_TYPES = Arrays.asList(AddDeviceModel.TYPE_WIFI_IPC, AddDeviceModel.TYPE_MONOCULAR_IPC,
            AddDeviceModel.TYPE_WIFI_IPC_P2P, AddDeviceModel.TYPE_NVR, AddDeviceModel.TYPE_HCVR, AddDeviceModel.TYPE_HDCVI,
            AddDeviceModel.TYPE_DOOR_STATION, AddDeviceModel.TYPE_MAINBOARD, AddDeviceModel.TYPE_BRACKET, AddDeviceModel.TYPE_CENTER,
            AddDeviceModel.TYPE_PASSWORD_LOCK);
    /**
     * Checked first in selectType, so a kind in both lists would take the Wi-Fi branch.
     * TYPE_WIFI_IPC_P2P is only in DETAIL_TYPES, so it goes to the detail branch.
     */
    private static final List<String> WIFI_TYPES = Arrays.asList(AddDeviceModel.TYPE_WIFI_IPC, AddDeviceModel.TYPE_WIFI_IPC_ALT,
            AddDeviceModel.TYPE_MONOCULAR_IPC, AddDeviceModel.TYPE_L26, AddDeviceModel.TYPE_C26, AddDeviceModel.TYPE_F2646);
    private static final List<String> DETAIL_TYPES = Arrays.asList(AddDeviceModel.TYPE_NVR, AddDeviceModel.TYPE_HCVR,
            AddDeviceModel.TYPE_HDCVI, AddDeviceModel.TYPE_WIFI_IPC_P2P, AddDeviceModel.TYPE_DOOR_STATION, AddDeviceModel.TYPE_CENTER);
    private static final List<String> DETECTOR_TYPES = Arrays.asList(AddDeviceModel.FIRST_SENSOR_MODEL, AddDeviceModel.SECOND_SENSOR_MODEL,
            AddDeviceModel.THIRD_SENSOR_MODEL, AddDeviceModel.FOURTH_SENSOR_MODEL, AddDeviceModel.FIFTH_SENSOR_MODEL,
            AddDeviceModel.SIXTH_SENSOR_MODEL, AddDeviceModel.SEVENTH_SENSOR_MODEL);

    public AddDeviceTypeSelectPresenter(T view) {
        super(view);
    }

    @Override
    public void loadTypes() {
        boolean gateway = AddDeviceModel.getInstance().getAboutGateDevice() != null;
        mView.get().showSubTypes(DEVICE_TYPES);
        mView.get().showTypeNames(DETECTOR_TYPES);
        // With a gateway target, showSelected gets VISIBLE and showTypeIcon gets GONE; without
        // one, the reverse.
        mView.get().showSelected(gateway ? View.VISIBLE : View.GONE);
        mView.get().showTypeIcon(gateway ? View.GONE : View.VISIBLE);
    }

    @Override
    public void selectType(String device) {
        AddDeviceModel.getInstance().setDeviceType(device);
        // the set-up pages show the guide of the kind picked
        AddDeviceModel.getInstance().setDeviceModel(device);
        if (WIFI_TYPES.contains(device)) {
            mView.get().hideLoading();
        } else if (DETAIL_TYPES.contains(device)) {
            mView.get().showTypeList();
        } else {
            // Any kind in neither list lands here; for example, TYPE_MAINBOARD is offered in
            // DEVICE_TYPES but is in neither routing list.
            mView.get().showEmpty();
        }
    }

    @Override
    public void filterTypes(String s) {
        AddDeviceModel.getInstance().setPartType(s);
        AddDeviceModel.getInstance().setDeviceModel(s);
        AddDeviceModel.getInstance().setDeviceType(s);
        mView.get().showRefresh();
    }

    @Override
    public int getSelectedIndex() {
        // Returns the add way stored on the model, e.g. 104 once
        // AddDeviceActivityPresenter.parseIntent has run; no index is computed here.
        return AddDeviceModel.getInstance().getAddWay();
    }
}
