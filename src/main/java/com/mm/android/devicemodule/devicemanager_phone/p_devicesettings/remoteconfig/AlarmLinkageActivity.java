/*
 * Shows four toggle images, each drawn from the subclass's config: the input enable flag and the
 * record, alarm-output and snapshot flags of its event handler. A tap on a toggle writes the
 * inverse of its drawn state into that config and redraws all four, so the images mirror the
 * config. Save shows a progress dialog and calls the subclass's save, which has to end in onSaved
 * to hide it. The back arrow closes without writing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The screens of one alarm input of a device (local input, camera input, camera offline): the
 * input on or off and what it sets off (recording, the alarm outputs, a snapshot). The subclass
 * holds the config the list read ("deviceId" names the device) and writes it back on Save.
 */
public abstract class AlarmLinkageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Looked up in onCreate from the "deviceId" extra; subclasses use it when they save.
     */
    protected Device device;
    private ImageView enableSwitch;
    private ImageView recordSwitch;
    private ImageView alarmOutSwitch;
    private ImageView snapshotSwitch;

    protected abstract int titleRes();

    protected abstract boolean isInputEnabled();

    protected abstract void setInputEnabled(boolean enable);

    /**
     * Called on every draw and every tap, so it has to return the same object each time for
     * toggles to last until save.
     */
    protected abstract CFG_ALARM_MSG_HANDLE eventHandler();

    /** Writes the config; the result comes to onSaved. */
    protected abstract void save();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_alarm_linkage);
        // The id is -1 when none was passed.
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        ((TextView) findViewById(R.id.title_center)).setText(titleRes());
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        enableSwitch = (ImageView) findViewById(R.id.alarm_enable_switch);
        recordSwitch = (ImageView) findViewById(R.id.alarm_record_switch);
        alarmOutSwitch = (ImageView) findViewById(R.id.alarm_alarmout_switch);
        snapshotSwitch = (ImageView) findViewById(R.id.alarm_snapshot_switch);
        enableSwitch.setOnClickListener(this);
        recordSwitch.setOnClickListener(this);
        alarmOutSwitch.setOnClickListener(this);
        snapshotSwitch.setOnClickListener(this);
        // The alarm-output toggle is disabled only when the caller passes a count of 0 or less;
        // without the extra it stays enabled.
        alarmOutSwitch.setEnabled(getIntent().getIntExtra("alarmOutCount", 1) > 0);
        refreshViews();
    }

    protected void refreshViews() {
        enableSwitch.setSelected(isInputEnabled());
        recordSwitch.setSelected(eventHandler().bRecordEnable);
        alarmOutSwitch.setSelected(eventHandler().bAlarmOutEn);
        snapshotSwitch.setSelected(eventHandler().bSnapshotEn);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
            return;
        } else if (id == R.id.title_right_text) {
            showProgressDialog(R.string.common_msg_save_cfg, false);
            save();
            return;
        } else if (id == R.id.alarm_enable_switch) {
            setInputEnabled(!v.isSelected());
        } else if (id == R.id.alarm_record_switch) {
            eventHandler().bRecordEnable = !v.isSelected();
        } else if (id == R.id.alarm_alarmout_switch) {
            eventHandler().bAlarmOutEn = !v.isSelected();
        } else if (id == R.id.alarm_snapshot_switch) {
            eventHandler().bSnapshotEn = !v.isSelected();
        }
        // Redraws from the config instead of flipping the image, so the shown state is whatever
        // the setter stored.
        refreshViews();
    }

    /**
     * Called by the subclass with the device's result code. A code of 0 shows a success toast and
     * closes the screen. Any other code shows its error text and leaves the screen open with the
     * edited config.
     */
    protected void onSaved(int result) {
        hindProgressDialog();
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ProviderManager.getDMSSMainProvider().getErrorDescription(this, result, ""), 0);
        }
    }
}
