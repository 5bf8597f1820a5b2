/*
 * Edits a white light through a presenter that holds the on/off state and the mode. initData
 * passes the intent and loads, and the results come back through setWhitelightEnabled,
 * showWhitelightMode or showWhitelightEmpty. Taps on the switch and on the mode label call the
 * presenter, and Save sends the config. A successful save closes the screen; an error shows a
 * toast and leaves it open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.WhitelightConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.WhitelightConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * The white light of a cloud camera ("device", "channelNum"): on or off, steady or flashing.
 */
public class WhitelightConfigActivity extends BaseMvpActivity<WhitelightConfigPresenter<WhitelightConfigActivity>> implements WhitelightConfigConstract.View {
    private ImageView lightSwitch;
    private TextView modeText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_light_mode_setting);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new WhitelightConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_white_light);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        findViewById(R.id.title_right_text).setOnClickListener(v -> mPresenter.saveWhitelightConfig());
        lightSwitch = (ImageView) findViewById(R.id.light_switch);
        modeText = (TextView) findViewById(R.id.light_mode);
        // Asks for the opposite of the switch's shown state; the switch changes only when
        // setWhitelightEnabled is called.
        lightSwitch.setOnClickListener(v -> mPresenter.setWhitelightSwitch(!v.isSelected()));
        // Toggles using the presenter's mode, not the label: 0 asks for 1, and any other value
        // asks for 0.
        modeText.setOnClickListener(v -> mPresenter.setWhitelightMode(mPresenter.getWhitelightMode() == 0 ? 1 : 0));
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadWhitelightConfig();
    }

    @Override
    public void showWhitelightLoading() {
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    public void setWhitelightEnabled(boolean enable) {
        lightSwitch.setSelected(enable);
    }

    @Override
    public void showWhitelightMode(int mode) {
        // Mode 0 shows steady, and any other value shows flashing.
        modeText.setText(mode == 0 ? R.string.devset_light_steady : R.string.devset_light_flashing);
    }

    @Override
    public void showWhitelightEmpty() {
        // When there is no config, the mode label is cleared.
        modeText.setText("");
    }

    @Override
    public void onWhitelightSaved() {
        showToastInfo(R.string.common_msg_save_cfg_success, 20000);
        finish();
    }

    @Override
    public void onWhitelightError() {
        showToastInfo(R.string.common_msg_save_cfg_failed, 0);
    }
}
