/*
 * Shows and edits the addressing of the device's first network interface. The network config and
 * link state come in as serialized extras. A DHCP switch decides whether the address, mask and
 * gateway fields can be edited. Save writes the switch into the config and, for a fixed address,
 * checks all three fields and copies them into the config's byte buffers. The whole "Network"
 * config is then sent through ConfigManager, whose result arrives in OnSetNewDevConfigResult.
 * finish clears the callback.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.ipsetting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_NETWORK_INFO;
import com.company.NetSDK.CFG_NETWORK_INTERFACE;
import com.company.NetSDK.NET_OUT_NETAPP_LINK_STATUS;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.regex.Pattern;

/**
 * The address of the device's first network interface: by DHCP, or a fixed IP address, subnet
 * mask and gateway. Save writes the "Network" config back.
 */
public class IPSettingsActivity extends BaseActivity implements View.OnClickListener, ConfigManager.ConfigCallback {
    private static final Pattern IPV4 = Pattern.compile("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
    private Device device;
    private CFG_NETWORK_INFO networkInfo;
    private ImageView dhcpSwitch;
    private EditText ipEdit;
    private EditText maskEdit;
    private EditText gatewayEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_ip_settings);
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        networkInfo = (CFG_NETWORK_INFO) getIntent().getSerializableExtra("networkInfo");
        NET_OUT_NETAPP_LINK_STATUS linkState = (NET_OUT_NETAPP_LINK_STATUS) getIntent().getSerializableExtra("netLinkState");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_ip);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.ip_link_state)).setText(linkState.bWlanState && !linkState.bEthState
                ? R.string.devset_link_wifi : R.string.devset_link_wired);
        dhcpSwitch = (ImageView) findViewById(R.id.ip_dhcp_switch);
        dhcpSwitch.setOnClickListener(this);
        ipEdit = (EditText) findViewById(R.id.ip_address);
        maskEdit = (EditText) findViewById(R.id.ip_mask);
        gatewayEdit = (EditText) findViewById(R.id.ip_gateway);
        // Only the first interface is shown and written back.
        CFG_NETWORK_INTERFACE first = networkInfo.stuInterfaces[0];
        dhcpSwitch.setSelected(first.bDhcpEnable);
        ipEdit.setText(StringUtility.byteArray2String(first.szIP));
        maskEdit.setText(StringUtility.byteArray2String(first.szSubnetMask));
        gatewayEdit.setText(StringUtility.byteArray2String(first.szDefGateway));
        refreshEditable();
    }

    private void refreshEditable() {
        // The address fields are editable only while DHCP is off.
        boolean fixed = !dhcpSwitch.isSelected();
        ipEdit.setEnabled(fixed);
        maskEdit.setEnabled(fixed);
        gatewayEdit.setEnabled(fixed);
    }

    /**
     * Clears the whole buffer, then copies at most length − 1 bytes, so the last byte stays zero
     * as a terminator; for a 16-byte field, text longer than 15 bytes is cut to 15. The bytes come
     * from the platform's default charset.
     */
    private static void put(byte[] field, String text) {
        java.util.Arrays.fill(field, (byte) 0);
        byte[] bytes = text.getBytes();
        System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, field.length - 1));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.ip_dhcp_switch) {
            // Only the view changes here; the config takes the switch state when saving.
            v.setSelected(!v.isSelected());
            refreshEditable();
        } else if (id == R.id.title_right_text) {
            CFG_NETWORK_INTERFACE first = networkInfo.stuInterfaces[0];
            first.bDhcpEnable = dhcpSwitch.isSelected();
            // With DHCP on, the stored addresses are left as they were read.
            if (!first.bDhcpEnable) {
                String ip = ipEdit.getText().toString().trim();
                String mask = maskEdit.getText().toString().trim();
                String gateway = gatewayEdit.getText().toString().trim();
                // All three values must pass before any buffer is written, so one bad entry leaves
                // the config untouched.
                if (!IPV4.matcher(ip).matches() || !IPV4.matcher(mask).matches() || !IPV4.matcher(gateway).matches()) {
                    showToast(R.string.devset_ip_invalid);
                    return;
                }
                put(first.szIP, ip);
                put(first.szSubnetMask, mask);
                put(first.szDefGateway, gateway);
            }
            showProgressDialog(R.string.common_msg_save_cfg, false);
            // The callback is registered before the asynchronous call so its result reaches this
            // screen.
            ConfigManager.instance().setCallback(this);
            // Channel -1 is passed with the "Network" name, and the whole config object is sent.
            ConfigManager.instance().setNewDevConfigAsync(device, -1, "Network", networkInfo);
        }
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        hindProgressDialog();
        // 0 means success; any other code is shown as the text from the main provider's error
        // lookup.
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ProviderManager.getDMSSMainProvider().getErrorDescription(this, result, ""), 0);
        }
    }

    @Override
    public void onGetNewDevConfigResult(int result, int channel, Object config) {
    }

    @Override
    public void finish() {
        // Released on leaving, before the screen below registers its own callback on resume.
        ConfigManager.instance().setCallback(null);
        super.finish();
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int channel, Object info) {
    }
}
