/*
 * Shows one channel's blind detection config, passed in as a serialized extra, and lets the user
 * switch detection and its actions on or off and pick the channels to record. Each click asks
 * BlindDetectManager to change shelterInfo and then redraws every switch from the config, so the
 * views always follow the object rather than their own state. Record channels are picked in
 * ChannelChooseActivity, and its result is written back as a mask. Save sends shelterInfo to the
 * device, and the result arrives in onSetBlindDetectResult, which closes the screen on success.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.blinddetect.SetBlindDetectTask;

/**
 * A channel's blind (cover) detection: on or off, and what it sets off (recording on chosen
 * channels, the alarm outputs, a snapshot). Save writes it to the device through
 * BlindDetectManager. The config comes with the screen ("motionDetect", read by the list).
 */
public class BlindDetectConfigActivity extends BaseActivity implements View.OnClickListener,
        SetBlindDetectTask.OnSetBlindDetectResultListener {
    /**
     * Request code that onActivityResult checks to recognise the channel chooser's answer.
     */
    private static final int REQUEST_RECORD_CHANNELS = 101;
    private CFG_SHELTER_INFO shelterInfo;
    private Device device;
    /**
     * Indexed by channel number when the record channels are turned into text.
     */
    private String[] channelNames;
    private ImageView enableSwitch;
    private ImageView recordSwitch;
    private ImageView alarmOutSwitch;
    private ImageView snapshotSwitch;
    private TextView recordChannelText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_blind_detect_config);
        // -1 is used when no id was passed, so the lookups below get -1.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        device = DeviceManager.instance().getDeviceByID(deviceId);
        shelterInfo = (CFG_SHELTER_INFO) getIntent().getSerializableExtra("motionDetect");
        // Normal channel names of the device, used both for the summary text and for the chooser.
        channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_blind_detect);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        enableSwitch = (ImageView) findViewById(R.id.blind_enable_switch);
        recordSwitch = (ImageView) findViewById(R.id.blind_record_switch);
        alarmOutSwitch = (ImageView) findViewById(R.id.blind_alarmout_switch);
        snapshotSwitch = (ImageView) findViewById(R.id.blind_snapshot_switch);
        recordChannelText = (TextView) findViewById(R.id.blind_record_channels);
        enableSwitch.setOnClickListener(this);
        recordSwitch.setOnClickListener(this);
        alarmOutSwitch.setOnClickListener(this);
        snapshotSwitch.setOnClickListener(this);
        findViewById(R.id.blind_record_channel_layout).setOnClickListener(this);
        // The alarm output switch is enabled only when the caller reports at least one alarm
        // output; a missing extra counts as 0, which disables it.
        alarmOutSwitch.setEnabled(getIntent().getIntExtra("alarmout_channel", 0) > 0);
        refreshViews();
    }

    /**
     * Copies the config into all four switches and rebuilds the record-channel text from the
     * record mask.
     */
    private void refreshViews() {
        enableSwitch.setSelected(shelterInfo.bEnable);
        recordSwitch.setSelected(shelterInfo.stuEventHandler.bRecordEnable);
        alarmOutSwitch.setSelected(shelterInfo.stuEventHandler.bAlarmOutEn);
        snapshotSwitch.setSelected(shelterInfo.stuEventHandler.bSnapshotEn);
        StringBuilder names = new StringBuilder();
        // Channel numbers with no matching name are skipped; for example, numbers 0 and 2 with
        // names [A, B, C] give "A,C", while number 5 with the same names is dropped.
        for (int channel : StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwRecordMask)) {
            if (channel < channelNames.length) {
                names.append(names.length() > 0 ? "," : "").append(channelNames[channel]);
            }
        }
        recordChannelText.setText(names.toString());
    }

    /**
     * Each switch passes the opposite of its current selected state to the manager, and
     * refreshViews at the end redraws from shelterInfo instead of toggling the view directly.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        BlindDetectManager manager = BlindDetectManager.getInstance();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            // The dialog is not cancelable and is hidden in onSetBlindDetectResult.
            showProgressDialog(R.string.common_msg_save_cfg, false);
            manager.setBlindDetect(device, shelterInfo.nChannelID, shelterInfo, this);
        } else if (id == R.id.blind_enable_switch) {
            manager.setEnable(shelterInfo, !v.isSelected());
        } else if (id == R.id.blind_record_switch) {
            manager.setRecordEnable(shelterInfo, !v.isSelected());
        } else if (id == R.id.blind_alarmout_switch) {
            manager.setAlarmOutEnable(shelterInfo, !v.isSelected());
        } else if (id == R.id.blind_snapshot_switch) {
            manager.setSnapshotEnable(shelterInfo, !v.isSelected());
        } else if (id == R.id.blind_record_channel_layout) {
            Intent intent = new Intent(this, ChannelChooseActivity.class);
            intent.putExtra("channelNames", channelNames);
            // The current channels are passed so the chooser can start from the existing
            // selection.
            intent.putExtra("usefulChannel", StringUtility.getUseFulChns(shelterInfo.stuEventHandler.dwRecordMask));
            goToActivityForResult(intent, REQUEST_RECORD_CHANNELS);
        }
        refreshViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel or a missing result leaves the mask unchanged.
        if (requestCode == REQUEST_RECORD_CHANNELS && resultCode == RESULT_OK && data != null) {
            BlindDetectManager.getInstance().setRecordMask(shelterInfo, data.getIntArrayExtra("usefulChannel"));
            refreshViews();
        }
    }

    @Override
    public void onSetBlindDetectResult(int result) {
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
}
