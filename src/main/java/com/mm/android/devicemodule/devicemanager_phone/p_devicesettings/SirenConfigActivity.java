/*
 * Controls a camera siren through a presenter: initData passes the intent, then loadSiren starts
 * the load. stateText shows the wait text while loading, the error text on failure, and is cleared
 * once the status arrives. The switch shows what showSirenEnabled reports. A tap, or the test
 * button, first shows a wait dialog and then calls the presenter. After a test, the text shows the
 * presenter's siren duration.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.SirenConfigConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SirenConfigPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * The siren of a cloud camera ("device", "channelNum"): on or off, and a test that sounds it for
 * a few seconds.
 */
public class SirenConfigActivity extends BaseMvpActivity<SirenConfigPresenter<SirenConfigActivity>> implements SirenConfigConstract.View {
    private ImageView sirenSwitch;
    private TextView stateText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_siren_config);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new SirenConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_siren);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        sirenSwitch = (ImageView) findViewById(R.id.siren_switch);
        stateText = (TextView) findViewById(R.id.siren_state);
        sirenSwitch.setOnClickListener(v -> {
            showProgressDialog(R.string.common_msg_wait, false);
            // Asks for the opposite of what is displayed; the switch changes only when
            // showSirenEnabled is called.
            mPresenter.setSirenEnabled(!v.isSelected());
        });
        findViewById(R.id.siren_test).setOnClickListener(v -> {
            showProgressDialog(R.string.common_msg_wait, false);
            // The outcome comes back through showSirenTestResult.
            mPresenter.testSiren();
        });
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.loadSiren();
    }

    @Override
    public void showSirenLoading() {
        stateText.setText(R.string.common_msg_wait);
    }

    @Override
    public void showSirenError(String errorInfo) {
        stateText.setText(errorInfo);
    }

    @Override
    public void showSirenStatus() {
        // A normal status leaves the state line blank, which clears any earlier wait or error
        // text.
        stateText.setText("");
    }

    @Override
    public void onSirenSaved() {
        showToastInfo(R.string.common_msg_save_cfg_success, 20000);
    }

    @Override
    public void showSirenTestResult() {
        // The duration is read from the presenter when this callback runs and filled into the
        // testing message.
        stateText.setText(getString(R.string.devset_siren_testing, mPresenter.getSirenDuration()));
    }

    @Override
    public void showSirenEnabled(boolean enabled) {
        sirenSwitch.setSelected(enabled);
    }
}
