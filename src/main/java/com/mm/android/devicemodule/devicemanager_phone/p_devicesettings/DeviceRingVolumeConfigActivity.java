/*
 * Lets the user set the ring volume through a presenter. initData passes the intent to the
 * presenter and then loads the current level, which comes back through showVolume. Save shows a
 * wait dialog and sends the bar's position to setVolume; success is reported through
 * onVolumeSaved. The bar and the number beside it always show the same value.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.SeekBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceRingVolumeConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceRingVolumeConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * How loud a cloud doorbell rings; Save sets the volume chosen.
 */
public class DeviceRingVolumeConfigActivity extends BaseMvpActivity<DeviceRingVolumeConfigPresenter<DeviceRingVolumeConfigActivity>> implements DeviceRingVolumeConfigConstract.View {
    private SeekBar volumeBar;
    private TextView volumeText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_volume_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new DeviceRingVolumeConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_ring_volume);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        volumeBar = (SeekBar) findViewById(R.id.volume_bar);
        volumeText = (TextView) findViewById(R.id.volume_value);
        // The volume scale is 0 to 100; SeekBar clamps setProgress to this range, so a loaded
        // level outside it appears as 0 or 100.
        volumeBar.setMax(100);
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the number in step with the bar, whether the user drags it or showVolume
                // sets it.
                volumeText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.title_right_text).setOnClickListener(v -> {
            showProgressDialog(R.string.common_msg_wait, false);
            // Sends the bar's current position, an int from 0 to 100, not the number in the text
            // label.
            mPresenter.setVolume(volumeBar.getProgress());
        });
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter first, then the load starts; both calls stay in this
        // order.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadVolume();
    }

    @Override
    public void showVolume(int volumeLevel) {
        volumeBar.setProgress(volumeLevel);
        // Set directly because setProgress with the bar's current value does not call
        // onProgressChanged, and the label would stay stale.
        volumeText.setText(String.valueOf(volumeLevel));
    }

    @Override
    public void onVolumeSaved() {
        showToastInfo(R.string.common_msg_save_cfg_success, 20000);
    }
}
