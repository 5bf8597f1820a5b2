/*
 * Shows a device type picker with a main type grid, a sensor grid and three fixed type tiles.
 * initData reads the screen width, builds both grid adapters with it, asks the presenter to load
 * types, and can resize the tiles to a height derived from that width. Taps on the main grid or
 * the tiles pass type constants to selectType. Sensor taps are first checked against the sensor
 * models allowed for the gateway device held in the AddDeviceModel singleton. The other View
 * callbacks open guides or dialogs through AddDeviceHelper, or change visibility.
 */
package com.mm.android.deviceaddphone.p_deivceType;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.AddDeviceTypeSelectConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.AddDeviceTypeSelectPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.adapter.AddTypeGridAdapter;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ScrollGridView;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AddDeviceTypeSelectFragment<T extends AddDeviceTypeSelectConstract.Presenter> extends BaseMvpFragment<T> implements AddDeviceTypeSelectConstract.View, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * typeGrid lists main device types and detectorGrid lists sensor types; their adapters are
     * created in initData before loadTypes is called.
     */
    private ScrollGridView typeGrid;
    private AddTypeGridAdapter typeAdapter;
    private ScrollGridView detectorGrid;
    private AddTypeGridAdapter detectorAdapter;

    private TextView otherIpcText;
    private TextView gateSensorText;
    private View lineView;

    /**
     * Fixed tiles for three types; their heights can be rewritten in initData, so initView must
     * assign them first.
     */
    private LinearLayout typeL26Layout;
    private LinearLayout typeC26Layout;
    private LinearLayout typeF2646Layout;

    public static Fragment newInstance() {
        return new AddDeviceTypeSelectFragment();
    }

    @Override
    public void hideLoading() {
        // Opens the soft-AP step-one guide through the fragment manager.
        AddDeviceHelper.showSoftApStep1Guide(getFragmentManager());
    }

    @Override
    public void showEmpty() {
        // A message dialog with a single button that only dismisses it.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(R.string.device_add_type_not_support)
                .setNegativeButton(R.string.device_add_kown_tag, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void showError() {
        AddDeviceHelper.showOfflineTip(this);
    }

    @Override
    public void showSelected(int visibility) {
        // The sensor header and the sensor grid always share the same visibility.
        gateSensorText.setVisibility(visibility);
        detectorGrid.setVisibility(visibility);
    }

    @Override
    public void showTypeIcon(int visibility) {
        // Shows or hides the divider and the other-IPC text together, using a View visibility
        // constant.
        lineView.setVisibility(visibility);
        otherIpcText.setVisibility(visibility);
    }

    @Override
    public void showSubTypes(List<String> types) {
        // The adapter is given new data and then reattached to the grid on every call;
        // showTypeNames does the same for the sensor grid.
        typeAdapter.setData(types);
        typeGrid.setAdapter(typeAdapter);
    }

    @Override
    public void showTypeNames(List<String> types) {
        detectorAdapter.setData(types);
        detectorGrid.setAdapter(detectorAdapter);
    }

    @Override
    public void showTypeList() {
        AddDeviceHelper.showDeviceDetail(this);
    }

    @Override
    public void showNetworkError() {
        // getFragmentManager() returns null once the fragment is detached, so the pop is skipped
        // in that case.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void showRefresh() {
        AddDeviceHelper.showDetectorStep1Guide(this);
    }

    @Override
    protected void initData() {
        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Width in pixels of the default display; both adapters get it for sizing their grid
        // items.
        int width = dm.widthPixels;
        typeAdapter = new AddTypeGridAdapter(getActivity(), R.layout.adddevicetypescrollitem, width);
        detectorAdapter = new AddTypeGridAdapter(getActivity(), R.layout.adddevicetypescrollitem, width);
        mPresenter.loadTypes();

        // When the provider flag is set, each tile's height becomes width * 0.6 / 4, and its
        // margins are zeroed. For example, width 1080 gives 1080 * 0.6 = 648, and 648 / 4 = 162
        // px. The width check skips resizing when no width was read. The casts need each tile's
        // parent to be a LinearLayout.
        if (ProviderManager.getDMSSLocalDataProvider().isAdjustTypeItemHeight()) {
            if (width != 0){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) typeL26Layout.getLayoutParams();
                int height = (int) ((width * 0.6) / 4);
                layoutParams.height = height;
                layoutParams.setMargins(0, 0, 0, 0);
                typeL26Layout.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) typeC26Layout.getLayoutParams();
                layoutParams.height = height;
                layoutParams.setMargins(0, 0, 0, 0);
                typeC26Layout.setLayoutParams(layoutParams);
                layoutParams = (LinearLayout.LayoutParams) typeF2646Layout.getLayoutParams();
                layoutParams.height = height;
                layoutParams.setMargins(0, 0, 0, 0);
                typeF2646Layout.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void initPresenter() {
        // The presenter gets only this view; it is created before initData calls loadTypes.
        mPresenter = (T) new AddDeviceTypeSelectPresenter(this);
    }

    @Override
    protected void initView(View view) {
        ImageView backBtn = view.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_btn_back);
        backBtn.setOnClickListener(this);
        TextView textView = view.findViewById(R.id.title_center);
        textView.setText(R.string.device_add_title);

        typeGrid = view.findViewById(R.id.add_select_type_grid);
        typeGrid.setOnItemClickListener(this);

        detectorGrid = view.findViewById(R.id.add_select_detector_type_grid);
        detectorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String item = detectorAdapter.getItem(position);
                // With no gateway device set, the tap goes straight to filterTypes with no model
                // check.
                DeviceEntity device = AddDeviceModel.getInstance().getAboutGateDevice();
                if (device != null) {
                    List<String> worlessTypes;
                    // The device's caps JSON is parsed into DeviceCaps. If that yields null, only
                    // the four built-in models below are allowed. Otherwise the device's supported
                    // sensor list, or an empty list when that is null, is extended with the same
                    // four.
                    DeviceCaps deviceCaps = Gsoner.getInstance().fromJson(device.getCaps(), DeviceCaps.class);
                    if (deviceCaps != null) {
                        worlessTypes = deviceCaps.getSupSensorType();
                        if (worlessTypes == null) {
                            worlessTypes = new ArrayList<>();
                        }
                        worlessTypes.add("ARD323-W2");
                        worlessTypes.add("ARD1233-W2");
                        worlessTypes.add("ARA12-W2");
                        worlessTypes.add("ARA24-W2");
                    } else {
                        worlessTypes = new ArrayList<>();
                        worlessTypes.add("ARD323-W2");
                        worlessTypes.add("ARD1233-W2");
                        worlessTypes.add("ARA12-W2");
                        worlessTypes.add("ARA24-W2");
                    }
                    boolean flag = false;
                    // Reduce the item to the sensor model key it contains, if any
                    String key = item;
                    if (item.contains(AddDeviceModel.FIRST_SENSOR_MODEL)) {
                        key = AddDeviceModel.FIRST_SENSOR_MODEL;
                    } else if (item.contains(AddDeviceModel.SECOND_SENSOR_MODEL)) {
                        key = AddDeviceModel.SECOND_SENSOR_MODEL;
                    } else if (item.contains(AddDeviceModel.THIRD_SENSOR_MODEL)) {
                        key = AddDeviceModel.THIRD_SENSOR_MODEL;
                    } else if (item.contains(AddDeviceModel.FOURTH_SENSOR_MODEL)) {
                        key = AddDeviceModel.FOURTH_SENSOR_MODEL;
                    } else if (item.contains(AddDeviceModel.FIFTH_SENSOR_MODEL)) {
                        key = AddDeviceModel.FIFTH_SENSOR_MODEL;
                    } else if (item.contains(AddDeviceModel.SIXTH_SENSOR_MODEL)) {
                        key = AddDeviceModel.SIXTH_SENSOR_MODEL;
                    } else if (item.contains(AddDeviceModel.SEVENTH_SENSOR_MODEL)) {
                        key = AddDeviceModel.SEVENTH_SENSOR_MODEL;
                    }
                    // A supported entry matches when the key appears anywhere inside it, so a key
                    // that is part of a longer model name still matches.
                    for (String tempString : worlessTypes) {
                        if (tempString.contains(key)) {
                            flag = true;
                            break;
                        }
                    }
                    // Unsupported sensors show a toast and reset the part type to "", and
                    // filterTypes is not called.
                    if (flag) {
                        mPresenter.filterTypes(item);
                    } else {
                        Toast.makeText(mActivity, R.string.device_add_part_type_error, Toast.LENGTH_SHORT).show();
                        AddDeviceModel.getInstance().setPartType("");
                    }
                }else {
                    mPresenter.filterTypes(item);
                }

            }
        });

        typeL26Layout = view.findViewById(R.id.device_type_l26);
        typeL26Layout.setOnClickListener(this);
        typeC26Layout = view.findViewById(R.id.device_type_c26);
        typeC26Layout.setOnClickListener(this);
        typeF2646Layout = view.findViewById(R.id.device_type_F2646);
        typeF2646Layout.setOnClickListener(this);

        lineView = view.findViewById(R.id.device_type_line20);
        otherIpcText = view.findViewById(R.id.device_other_ipc_text);
        gateSensorText = view.findViewById(R.id.device_gate_sensor_text);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            // Selected index 101 closes the whole activity; any other index resets the part type
            // and returns to the previous back-stack entry.
            if (mPresenter.getSelectedIndex() == 101) {
                getActivity().finish();
            } else {
                AddDeviceModel.getInstance().setPartType("");
                getFragmentManager().popBackStack();
            }
        } else if (i == R.id.device_type_l26) {
            mPresenter.selectType(AddDeviceModel.TYPE_L26);
        } else if (i == R.id.device_type_c26) {
            mPresenter.selectType(AddDeviceModel.TYPE_C26);
        } else if (i == R.id.device_type_F2646){
            mPresenter.selectType(AddDeviceModel.TYPE_F2646);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.adddevicetypescrolllayout, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each grid item is mapped to the matching type constant; items that match none of the
        // listed constants do nothing.
        String type = typeAdapter.getItem(position);

        if (type.equals(AddDeviceModel.TYPE_MAINBOARD)) {
            mPresenter.selectType(AddDeviceModel.TYPE_MAINBOARD);
        } else if (type.equals(AddDeviceModel.TYPE_BRACKET)) {
            mPresenter.selectType(AddDeviceModel.TYPE_BRACKET);
        } else if (type.equals(AddDeviceModel.TYPE_DOOR_STATION)) {
            mPresenter.selectType(AddDeviceModel.TYPE_DOOR_STATION);
        } else if (type.equals(AddDeviceModel.TYPE_CENTER)) {
            mPresenter.selectType(AddDeviceModel.TYPE_CENTER);
        } else if (type.equals(AddDeviceModel.TYPE_NVR)) {
            mPresenter.selectType(AddDeviceModel.TYPE_NVR);
        } else if (type.equals(AddDeviceModel.TYPE_HCVR)) {
            mPresenter.selectType(AddDeviceModel.TYPE_HCVR);
        } else if (type.equals(AddDeviceModel.TYPE_WIFI_IPC_P2P)) {
            mPresenter.selectType(AddDeviceModel.TYPE_WIFI_IPC_P2P);
        } else if (type.equals(AddDeviceModel.TYPE_HDCVI)) {
            mPresenter.selectType(AddDeviceModel.TYPE_HDCVI);
        } else if (type.equals(AddDeviceModel.TYPE_WIFI_IPC)) {
            // The Wi-Fi IPC item sends the alternate constant when the model flag is set, and the
            // standard constant otherwise.
            String id_s = AddDeviceModel.TYPE_WIFI_IPC_ALT;
            if (!AddDeviceModel.getInstance().isAlternateWifiIpcType()) {
                id_s = AddDeviceModel.TYPE_WIFI_IPC;
            }
            mPresenter.selectType(id_s);
        } else if (type.equals(AddDeviceModel.TYPE_MONOCULAR_IPC)) {
            mPresenter.selectType(AddDeviceModel.TYPE_MONOCULAR_IPC);
        } else if (type.equals(AddDeviceModel.TYPE_L26)) {
            mPresenter.selectType(AddDeviceModel.TYPE_L26);
        } else if (type.equals(AddDeviceModel.TYPE_C26)) {
            mPresenter.selectType(AddDeviceModel.TYPE_C26);
        } else if (type.equals(AddDeviceModel.TYPE_PASSWORD_LOCK)) {
            mPresenter.selectType(AddDeviceModel.TYPE_PASSWORD_LOCK);
        }
    }
}
