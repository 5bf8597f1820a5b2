/*
 * Lets the user choose how to add a device, with two tabs: new devices (smart config and ethernet)
 * and connected devices (P2P and IP). The starting tab comes from the host activity's
 * "device_type" intent extra. After that, the tab buttons only switch item visibility. Each item
 * resets the static flags in AddDeviceHelper, sets the one for its mode and then navigates through
 * the helper. DeviceDisconnectFragment later reads those flags. The two connected-device items
 * also check the isOnline argument and show the offline tip when the device is offline.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.base.BaseFragment;

public class DeviceTypeFragment extends BaseFragment implements View.OnClickListener {
    private View quickDdnsItem;
    private View p2pItem;
    private View dahuaDdnsItem;
    private View ipItem;
    private View smartConfigItem;
    private View audioConfigItem;
    private View ethernetConfigItem;

    private Button newDeviceButton;
    private Button connectedDeviceButton;

    private View rootView;
    /**
     * The default true is replaced in onActivityCreated by the "isOnline" argument that
     * newInstance stores.
     */
    private boolean isOnline = true;
    private TextView p2pTipText;

    /**
     * This needs rootView to be inflated already. onCreateView assigns rootView before calling it.
     */
    private void initViews(){
        initTitle();
        p2pItem = rootView.findViewById(R.id.device_type_p2p);
        p2pItem.setOnClickListener(this);
        quickDdnsItem = rootView.findViewById(R.id.device_type_quick_ddns);
        quickDdnsItem.setOnClickListener(this);
        dahuaDdnsItem = rootView.findViewById(R.id.device_type_dahua_ddns);
        dahuaDdnsItem.setOnClickListener(this);
        ipItem = rootView.findViewById(R.id.device_type_ip);
        ipItem.setOnClickListener(this);
        smartConfigItem = rootView.findViewById(R.id.device_type_smart_config);
        smartConfigItem.setOnClickListener(this);
        ethernetConfigItem = rootView.findViewById(R.id.device_type_enthernet_config);
        ethernetConfigItem.setOnClickListener(this);
        audioConfigItem = rootView.findViewById(R.id.device_type_audio_config);

        //根据不同类型的设备设置Item的visibility
        newDeviceButton = (Button) rootView.findViewById(R.id.new_device);
        newDeviceButton.setSelected(true);
        newDeviceButton.setOnClickListener(this);

        connectedDeviceButton = (Button) rootView.findViewById(R.id.connected_device);
        connectedDeviceButton.setOnClickListener(this);

        // Both DDNS items are hidden here, and nothing in this class shows them again.
        dahuaDdnsItem.setVisibility(View.GONE);
        quickDdnsItem.setVisibility(View.GONE);

        p2pTipText = (TextView) rootView.findViewById(R.id.p2p_config_tip);
        // A missing extra reads as 0 and opens the new-device tab. Any other value opens the
        // connected-device tab.
        if (getActivity().getIntent().getIntExtra("device_type", 0) == 0) {
            newDeviceButton.setSelected(true);
            connectedDeviceButton.setSelected(false);
            updateItemVisibility(true);
        } else {
            newDeviceButton.setSelected(false);
            connectedDeviceButton.setSelected(true);
            updateItemVisibility(false);
        }
    }

    /**
     * The online state is stored in the fragment arguments, which the framework keeps across
     * recreation. Creating the fragment any other way leaves getArguments() null, and
     * onActivityCreated then throws.
     */
    public static DeviceTypeFragment newInstance(boolean isOnline) {
        DeviceTypeFragment fragment = new DeviceTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isOnline", isOnline);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The parameter picks the tab: true for the new-device tab, false for the connected-device tab.
     */
    private void updateItemVisibility(boolean isNewDevice) {
        // The P2P item changes its background too: table_first_item when it is shown as the first
        // row of the connected list, and table_center_item when it is hidden.
        if (isNewDevice) {
            smartConfigItem.setVisibility(View.VISIBLE);
            ethernetConfigItem.setVisibility(View.VISIBLE);
            audioConfigItem.setVisibility(View.GONE);

            p2pItem.setVisibility(View.GONE);
            p2pItem.setBackgroundResource(R.drawable.table_center_item);
            ipItem.setVisibility(View.GONE);
            p2pTipText.setVisibility(View.GONE);
        } else {
            smartConfigItem.setVisibility(View.GONE);
            ethernetConfigItem.setVisibility(View.GONE);
            audioConfigItem.setVisibility(View.GONE);

            p2pItem.setBackgroundResource(R.drawable.table_first_item);
            p2pItem.setVisibility(View.VISIBLE);
            ipItem.setVisibility(View.VISIBLE);
            p2pTipText.setVisibility(View.VISIBLE);
        }
    }

    private void goBack() {
        getFragmentManager().popBackStack();
    }

    private void initTitle() {
        ImageView titleLeftImage = (ImageView) rootView.findViewById(R.id.title_left_image);
        titleLeftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);

        TextView titleTextView = (TextView) rootView.findViewById(R.id.title_center);
        titleTextView.setText(R.string.dev_add_device);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle data = getArguments();
        isOnline = data.getBoolean("isOnline");
    }

    /**
     * Each setup item resets the shared flags before it sets its own, so only one add mode is ever
     * active when navigation starts.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        Intent i = new Intent();
        if (viewId == R.id.title_left_image) {
            goBack();
        } else if (viewId == R.id.device_type_p2p) {
            AddDeviceHelper.resetAddFlowFlags();
            // The flag is set before the online check, so it stays set even when the offline tip
            // is shown instead.
            AddDeviceHelper.isConnectedDeviceAdd = true;
            if (isOnlineOrPrompt()) {
                hideSoftKeyBoard();
                AddDeviceHelper.showDeviceDetailByManager(this.getFragmentManager());
            }
        } else if(viewId==R.id.device_type_ip) {
            AddDeviceHelper.resetAddFlowFlags();
            AddDeviceHelper.isConnectedDeviceAdd = true;
            if (isOnlineOrPrompt()) {
                hideSoftKeyBoard();
                // Only the IP item sets add mode 101. The P2P item leaves the mode as it was.
                AddDeviceModel.getInstance().setAddMode(101);
                AddDeviceHelper.showDeviceDetailByManager(this.getFragmentManager());
            }
        }else if(viewId==R.id.device_type_smart_config){
            hideSoftKeyBoard();
            // Example: a model string starting "AMC503" contains "AMC5", so it takes the soft-AP
            // guide with isApConfig set. On the disconnect screen, the same model also matches
            // modelCode there and has its tryAgainButton hidden. Any other model uses smart config
            // with isWifiConfig set.
            if (AddDeviceModel.getInstance().getDeviceModel().contains("AMC5")) {
                AddDeviceHelper.resetAddFlowFlags();
                AddDeviceHelper.isApConfig = true;
                AddDeviceHelper.toggleSoftApStep1Guide(getFragmentManager());
            } else {
                AddDeviceHelper.resetAddFlowFlags();
                AddDeviceHelper.isWifiConfig = true;
                AddDeviceHelper.toggleSmartConfigStep0(getFragmentManager());
            }

        }else if(viewId==R.id.device_type_enthernet_config){
            AddDeviceHelper.resetAddFlowFlags();
            // isWiredConfig is what sends DeviceDisconnectFragment into its single-button wired
            // branch.
            AddDeviceHelper.isWiredConfig = true;
            hideSoftKeyBoard();
            AddDeviceHelper.toggleWiredStep1PowerTip(getFragmentManager());
        }else if(viewId == R.id.new_device){
            // Switching tabs changes only which items are visible. The flags in AddDeviceHelper
            // are left unchanged.
            newDeviceButton.setSelected(true);
            connectedDeviceButton.setSelected(false);
            updateItemVisibility(true);
        }else if(viewId == R.id.connected_device){
            newDeviceButton.setSelected(false);
            connectedDeviceButton.setSelected(true);
            updateItemVisibility(false);
        }
    }

    /**
     * Returns the stored online state. When the device is offline, it also closes the keyboard and
     * shows the offline tip as a side effect.
     */
    private boolean isOnlineOrPrompt() {
        if (!isOnline) {
            hideSoftKeyBoard();
            AddDeviceHelper.showOfflineTip(this);
        }
        return isOnline;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.device_type_list_layout, container, false);
        initViews();
        return rootView;
    }
}
