/*
 * Edits the on/off flag of a channel's light and saves it to the device. onCreate reads the
 * device, channel, isCVI and "LightPara" from the intent, and the switch's selected state starts
 * from the flag in that config. Each tap on the switch writes the new state straight into the held
 * config object. Save goes down one of two paths. In the CVI path, the shared AlarmPirModule is
 * given this activity as its callback. Otherwise a SetIPCLightInfoTask runs. Both paths end in
 * onSetLightInfoResult, which closes the progress dialog and either finishes or reports the error.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.pir;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_COAXIAL_LIGHT_INFO;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_PIR_ALARM_PARAM;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.alarmpir.AlarmPirModule;
import com.mm.buss.cctv.alarmpir.SetIPCLightInfoTask;

/**
 * The light of a channel's camera: a coaxial light ("isCVI", NET_CFG_COAXIAL_LIGHT_INFO) switched
 * on or off, or the light that follows the camera's PIR alarm (NET_OUT_GET_PIR_ALARM_PARAM). The
 * config comes as "LightPara"; Save writes it to the device.
 */
public class LightConfigActivity extends BaseActivity implements View.OnClickListener,
        AlarmPirModule.AlarmPirGetCallback, SetIPCLightInfoTask.OnSetIPCLightInfoCallback {
    private Device device;
    private int channel;
    /**
     * Chooses which config object the screen works on. onCreate sets only one of coaxialLight and
     * pirParam and leaves the other null, so every branch tests isCVI before touching either.
     */
    private boolean isCVI;
    private NET_CFG_COAXIAL_LIGHT_INFO coaxialLight;
    private NET_OUT_GET_PIR_ALARM_PARAM pirParam;
    private ImageView enableSwitch;
    /**
     * Becomes true only after the CVI save path has registered this activity with the
     * AlarmPirModule singleton, so finish clears that callback only when this screen set it.
     */
    private boolean callbackSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_light_config);
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        channel = getIntent().getIntExtra("channelID", 0);
        isCVI = getIntent().getBooleanExtra("isCVI", false);
        if (isCVI) {
            coaxialLight = (NET_CFG_COAXIAL_LIGHT_INFO) getIntent().getSerializableExtra("LightPara");
        } else {
            pirParam = (NET_OUT_GET_PIR_ALARM_PARAM) getIntent().getSerializableExtra("LightPara");
        }
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_pir_light);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        enableSwitch = (ImageView) findViewById(R.id.light_enable_switch);
        enableSwitch.setOnClickListener(this);
        // For the PIR case, only the first entry of stPirAlarmInfoEx is read here and edited in
        // onClick; any other entries are left as they came.
        enableSwitch.setSelected(isCVI ? coaxialLight.bEnable : pirParam.stPirAlarmInfoEx[0].bEnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.light_enable_switch) {
            // Toggling only changes the in-memory config; nothing reaches the device until Save is
            // tapped.
            v.setSelected(!v.isSelected());
            if (isCVI) {
                coaxialLight.bEnable = v.isSelected();
            } else {
                pirParam.stPirAlarmInfoEx[0].bEnable = v.isSelected();
            }
        } else if (id == R.id.title_right_text) {
            // The dialog is not cancelable and stays up until a save result reaches
            // onSetLightInfoResult.
            showProgressDialog(R.string.common_msg_save_cfg, false);
            if (isCVI) {
                // The callback is registered before the request is sent, so that the module's
                // answer reaches onAlarmPirSet.
                AlarmPirModule.getInstance().setCallback(this);
                callbackSet = true;
                AlarmPirModule.getInstance().setCoaxialLightInfo(device, channel, coaxialLight);
            } else {
                // The PIR path reports through the task's own callback, so the module callback is
                // not touched and callbackSet stays false.
                new SetIPCLightInfoTask(device, channel, pirParam, this).execute();
            }
        }
    }

    @Override
    public void finish() {
        // Released on leaving, before the screen below registers its own callback on resume.
        if (callbackSet) {
            AlarmPirModule.getInstance().setCallback(null);
        }
        super.finish();
    }

    @Override
    public void onAlarmPirSet(int result) {
        // Sends the CVI result into the same handler the PIR task uses, so both paths behave
        // alike.
        onSetLightInfoResult(result);
    }

    @Override
    public void onSetLightInfoResult(int ret) {
        hindProgressDialog();
        // Result 0 means saved: the screen shows a toast and finishes, which also releases the
        // module callback. Any other code shows the provider's text for it and keeps the screen
        // open, so the user can save again.
        if (ret == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ProviderManager.getDMSSMainProvider().getErrorDescription(this, ret, ""), 0);
        }
    }

    /**
     * The remaining AlarmPirModule callbacks are left empty because this screen only writes the
     * light config and never reads it.
     */
    @Override
    public void onCoaxialControlCaps(int result, NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps) {
    }

    @Override
    public void onPirLightStateResult(int result, int mode) {
    }

    @Override
    public void onPirAlarmParamResult(int result, NET_OUT_GET_PIR_ALARM_PARAM params) {
    }

    @Override
    public void onCoaxialLightInfoResult(int result, NET_CFG_COAXIAL_LIGHT_INFO lightInfo) {
    }
}
