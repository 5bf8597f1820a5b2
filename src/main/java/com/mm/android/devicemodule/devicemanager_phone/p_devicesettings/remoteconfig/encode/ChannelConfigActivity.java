/*
 * Edits the first main-stream encode entry of one channel: the video and audio switches and the
 * bit rate. The config comes from EncodeManager's cached copy and is replaced whenever
 * onEncodeConfigResult reports a successful read. The switches write straight into the manager's
 * config. Save first checks the typed bit rate against the device's capabilities, then sets it and
 * writes the whole config for the channel. The save result comes back through
 * onEncodeCapabilitiesResult, which closes the screen on success.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.encode;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ENCODE_INFO;
import com.company.NetSDK.CFG_VIDEOENC_OPT;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.params.EncodeCapabilities;
import com.mm.android.mobilecommon.mm.params.VideoStandar;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * The encoding of a channel's main stream as EncodeManager read it: video and audio on or off and
 * the bit rate (kbit/s, within the device's range). Save writes the whole encode config back.
 */
public class ChannelConfigActivity extends BaseActivity implements View.OnClickListener, EncodeManager.EncodeCallback {
    private Device device;
    private int channel;
    private String channelName = "";
    private CFG_ENCODE_INFO encodeInfo;
    private ImageView videoSwitch;
    private ImageView audioSwitch;
    private EditText bitRateEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_channel_config);
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        // "chooseChannel" is preferred, then "channelNum", and 0 when neither is present.
        channel = getIntent().getIntExtra("chooseChannel", getIntent().getIntExtra("channelNum", 0));
        ArrayList<String> names = getIntent().getStringArrayListExtra("channelNames");
        // The name stays "" when there is no name list or the list is too short for the channel.
        if (names != null && channel < names.size()) {
            channelName = names.get(channel);
        }
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_encode);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        videoSwitch = (ImageView) findViewById(R.id.encode_video_switch);
        audioSwitch = (ImageView) findViewById(R.id.encode_audio_switch);
        bitRateEdit = (EditText) findViewById(R.id.encode_bitrate);
        videoSwitch.setOnClickListener(this);
        audioSwitch.setOnClickListener(this);
        // This may be null, in which case the views stay empty and clicks other than back are
        // ignored until a read result arrives.
        encodeInfo = EncodeManager.getInstance().getEncodeInfo();
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume so manager results go to this screen while it is in front.
        EncodeManager.getInstance().setCallback(this);
    }

    private void refreshViews() {
        if (encodeInfo == null) {
            return;
        }
        // Only the first main-stream entry is shown and edited.
        CFG_VIDEOENC_OPT main = encodeInfo.stuMainStream[0];
        videoSwitch.setSelected(main.bVideoEnable);
        audioSwitch.setSelected(main.bAudioEnable);
        bitRateEdit.setText(String.valueOf(main.stuVideoFormat.nBitRate));
    }

    @Override
    public void onClick(View v) {
        // Until a config is loaded, only the back button does anything.
        if (encodeInfo == null && v.getId() != R.id.title_left_image) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.encode_video_switch) {
            EncodeManager.getInstance().setVideoEnable(true, !v.isSelected());
            v.setSelected(!v.isSelected());
            // The audio switch is read back from the config after the video change, so it shows
            // whatever bAudioEnable the manager left.
            audioSwitch.setSelected(encodeInfo.stuMainStream[0].bAudioEnable);
        } else if (id == R.id.encode_audio_switch) {
            EncodeManager.getInstance().setAudioEnable(true, !v.isSelected());
            v.setSelected(!v.isSelected());
        } else if (id == R.id.title_right_text) {
            int bitRate;
            try {
                bitRate = Integer.parseInt(bitRateEdit.getText().toString().trim());
            } catch (NumberFormatException e) {
                bitRate = -1;
            }
            EncodeCapabilities caps = EncodeManager.getInstance().getCapabilities();
            // The range is checked only when capabilities are known and BitRateMax > 0; for
            // example, with min 32 and max 6144, 8192 is rejected and 2048 passes, and without
            // capabilities any positive value passes.
            if (bitRate <= 0 || (caps != null && caps.mainFormat[0].BitRateMax > 0
                    && (bitRate < caps.mainFormat[0].BitRateMin || bitRate > caps.mainFormat[0].BitRateMax))) {
                showToast(R.string.devset_bitrate_invalid);
                return;
            }
            // The bit rate is written into the config before saveConfig sends it.
            EncodeManager.getInstance().setBitRate(true, bitRate);
            showProgressDialog(R.string.common_msg_save_cfg, false);
            EncodeManager.getInstance().saveConfig(device, channel, channelName, encodeInfo);
        }
    }

    @Override
    public void onEncodeCapabilitiesResult(int result) {
        // Serves as the save result on this screen: it hides the save dialog, then either finishes
        // or shows the error text.
        hindProgressDialog();
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ProviderManager.getDMSSMainProvider().getErrorDescription(this, result, ""), 0);
        }
    }

    @Override
    public void onEncodeConfigResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar) {
        // A failed read leaves the current config and views as they were.
        if (result == 0) {
            this.encodeInfo = encodeInfo;
            refreshViews();
        }
    }

    @Override
    public void onEncodeConfigListResult(int result, CFG_ENCODE_INFO encodeInfo, EncodeCapabilities capabilities, VideoStandar videoStandar, ArrayList<String> aiIrFilterList) {
        // The list variant is handled like a single read; the filter list is not used here.
        onEncodeConfigResult(result, encodeInfo, capabilities, videoStandar);
    }

    @Override
    public void onEncodeStateChanged(int result) {
    }
}
