/*
 * Base for screens whose setting is a single on/off image. Subclasses supply the title and the
 * cloud call, and the presenter takes the intent in initData and supplies the device. Each tap
 * runs save on a new thread. Back on the UI thread, the screen closes the wait dialog and either
 * flips the switch or shows a failure toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.CloudSettingPresenter;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * A setting of a cloud device ("device", "channelNum") that is one switch: a tap asks the cloud
 * to change it and the switch shows what the cloud accepted.
 */
public abstract class CloudSwitchActivity extends BaseMvpActivity<CloudSettingPresenter<CloudSwitchActivity>> {
    /**
     * Its selected state is the value shown, and only a successful save changes it.
     */
    protected ImageView settingSwitch;

    protected abstract int titleRes();

    /** Asks the cloud to switch the setting; true when it did. */
    protected abstract boolean save(String deviceSn, String channel, boolean on) throws BusinessException;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_switch_setting);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new CloudSettingPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(titleRes());
        ((TextView) findViewById(R.id.setting_label)).setText(titleRes());
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        settingSwitch = (ImageView) findViewById(R.id.setting_switch);
        // A tap asks for the opposite of what the switch shows now.
        settingSwitch.setOnClickListener(v -> change(!v.isSelected()));
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    private void change(final boolean on) {
        showProgressDialog(R.string.common_msg_wait, false);
        // A device without a cloud part is addressed by its IP instead of a serial.
        final String sn = mPresenter.getDevice().getCloudDevice() != null ? mPresenter.getDevice().getCloudDevice().getSN()
                : mPresenter.getDevice().getIp();
        // A missing extra gives channel "0", and a negative one is raised to 0, so -1 becomes "0".
        final String channel = String.valueOf(Math.max(0, getIntent().getIntExtra("channelNum", 0)));
        new Thread(() -> {
            boolean ok;
            try {
                ok = save(sn, channel, on);
            } catch (BusinessException e) {
                // A BusinessException counts as a plain failure, so the switch keeps its old
                // state.
                ok = false;
            }
            final boolean done = ok;
            runOnUiThread(() -> {
                hideProgressDialog();
                if (done) {
                    settingSwitch.setSelected(on);
                } else {
                    showToastInfo(R.string.common_msg_save_cfg_failed, 0);
                }
            });
        }).start();
    }
}
