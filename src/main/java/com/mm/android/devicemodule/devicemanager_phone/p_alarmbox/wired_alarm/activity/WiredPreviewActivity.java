/*
 * Plays a live preview of one channel of an alarm host. onCreate reads the "preview_key" bundle,
 * which holds the device and its channel. showPreview then builds the arguments for a preview
 * fragment made by the DMSS-compatible provider and places it in R.id.preview. The layout is set
 * before showPreview runs so that the container exists.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * 预览报警主机指定通道
 */
public class WiredPreviewActivity extends BaseFragmentActivity {
    /**
     * Stays null when there is no intent or no "preview_key" bundle, and then no preview is shown.
     */
    private Bundle previewBundle;

    private void initData(){
        if (null != getIntent()){
            previewBundle = getIntent().getBundleExtra("preview_key");
        }
    }

    private void initView(){
        if (null != previewBundle){
            // The "device" entry must be an AlarmBoxDevice, or the cast throws.
            showPreview((AlarmBoxDevice) previewBundle.getSerializable("device"), previewBundle.getInt("ChannelID"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.device_moudle_activity_wired_preview);

        initData();
        initView();
    }

    public void showPreview(Device device, int chnId) {
        // "gIds" always holds exactly one channel, e.g. chnId 5 gives [5].
        ArrayList<Integer> channels = new ArrayList<>();
        channels.add(chnId);

        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm_device", device);
        bundle.putIntegerArrayList("gIds", channels);
        // 如果是有线报警主机
        if (device.getType() == 3){
            bundle.putBoolean("isPushWireAlarm",true);
            // 单点预览
            bundle.putBoolean("isWireAlarmSingle",true);
        }else {
            // Any device type other than 3 gets only the alarm-box flag and not the single-point
            // flag.
            bundle.putBoolean("isPushAlarmBox",true);
        }
        Fragment fragment = ProviderManager.getDMSSCompatibleProvider().createPreviewFragment(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.preview, fragment).commitAllowingStateLoss();
    }
}
