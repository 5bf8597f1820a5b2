/*
 * Loads the device by the intent's "id" (-1 when absent) and fills the five fields. Save checks
 * the name, address and port, writes the fields back through DeviceManager, logs the device out
 * with LoginModule and ends with RESULT_OK. When no device is found, the fields stay empty and
 * save only shows the invalid toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * Edits a device the phone reaches directly ("id"): its name, address, port, user and password.
 * Save stores it and drops the device's session, so the next call logs in with what was saved.
 */
public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {
    private Device device;
    private EditText nameEdit;
    private EditText ipEdit;
    private EditText portEdit;
    private EditText userEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_device_detail);
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("id", -1));
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_edit_device);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.device_detail_name);
        ipEdit = (EditText) findViewById(R.id.device_detail_ip);
        portEdit = (EditText) findViewById(R.id.device_detail_port);
        userEdit = (EditText) findViewById(R.id.device_detail_user);
        passwordEdit = (EditText) findViewById(R.id.device_detail_password);
        if (device != null) {
            nameEdit.setText(device.getDeviceName());
            ipEdit.setText(device.getIp());
            portEdit.setText(device.getPort());
            userEdit.setText(device.getUserName());
            passwordEdit.setText(device.getPassWord());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
            return;
        }
        // Any click other than back is treated as save.
        String name = nameEdit.getText().toString().trim();
        String ip = ipEdit.getText().toString().trim();
        String port = portEdit.getText().toString().trim();
        // The port must be 1 to 5 digits and at most 65535: "8080" passes, while "70000" and "80a"
        // fail. Limiting it to five digits keeps parseInt within int range.
        if (device == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(ip) || !port.matches("\\d{1,5}")
                || Integer.parseInt(port) > 65535) {
            showToast(R.string.devset_device_detail_invalid);
            return;
        }
        device.setDeviceName(name);
        device.setIp(ip);
        device.setPort(port);
        // The user name is trimmed, but the password is kept exactly as typed, spaces included.
        device.setUserName(userEdit.getText().toString().trim());
        device.setPassWord(passwordEdit.getText().toString());
        DeviceManager.instance().updateDevice(device);
        // Logging out after the update drops any session that was opened with the old address or
        // credentials.
        LoginModule.instance().logOut(device.getId());
        setResult(RESULT_OK);
        finish();
    }
}
