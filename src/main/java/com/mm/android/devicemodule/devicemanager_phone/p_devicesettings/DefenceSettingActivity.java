/*
 * Shows one switch for the arm state of the intent's device. The presenter reads the intent and
 * loads the state in initData, and showDefenceSwitch sets the switch's selected state. A tap shows
 * a wait dialog and asks the presenter to save the opposite of the state it holds. The mode,
 * delay, volume and channel callbacks of the view contract do nothing here.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DefenceSettingConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DefenceSettingPresenter;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Arms or disarms the zones of a cloud alarm device ("device").
 */
public class DefenceSettingActivity extends BaseMvpActivity<DefenceSettingPresenter<DefenceSettingActivity>> implements DefenceSettingConstract.View {
    private ImageView defenceSwitch;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_switch_setting);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DefenceSettingPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_defence);
        ((TextView) findViewById(R.id.setting_label)).setText(R.string.devset_defence);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        defenceSwitch = (ImageView) findViewById(R.id.setting_switch);
        defenceSwitch.setOnClickListener(v -> {
            showProgressDialog(R.string.common_msg_wait, false);
            // The new value comes from the presenter's state, not from how the switch looks, so
            // the two can differ until showDefenceSwitch is called.
            mPresenter.saveDefenceSwitch(!mPresenter.isDefenceEnabled());
        });
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadDefenceSetting();
    }

    @Override
    public void showDefenceSwitch(boolean isEnable) {
        defenceSwitch.setSelected(isEnable);
    }

    @Override
    public int getDefenceMode() {
        // Reported as 1 when the presenter holds the state as enabled, and 0 otherwise.
        return mPresenter.isDefenceEnabled() ? 1 : 0;
    }

    @Override
    public void showSelectedMode(int modeIndex) {
    }

    @Override
    public void showDelayTime(int entMin) {
    }

    @Override
    public void showSirenVolume(int sirenVolumeIndex) {
    }

    @Override
    public ChannelEntity getChannel() {
        // Always null, so the presenter gets no channel from this screen.
        return null;
    }

    @Override
    public void showChannelIndex(int arrayIndex) {
    }

    @Override
    public DeviceEntity getDevice() {
        Device device = (Device) getIntent().getSerializableExtra("device");
        // The extra is a db Device, and only its cloud part is returned. The result is null when
        // the extra is missing or the device has no cloud part.
        return device == null ? null : device.getCloudDevice();
    }
}
