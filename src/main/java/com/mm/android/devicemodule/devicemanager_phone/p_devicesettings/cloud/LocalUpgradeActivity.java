/*
 * Runs the firmware upgrade page as the passive view of LocalUpgradePresenter. The presenter reads
 * the intent in initData, fills the versions and notes, and drives the state text, progress bar
 * and button through the show callbacks. The button's clicks go back to the presenter. The button
 * is enabled by a ready result or by new button text, and leaving the page notifies the presenter
 * before the activity is torn down.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.LocalUpgradeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.LocalUpgradePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

/**
 * Upgrades a device the phone reaches directly to the firmware its cloud check found: the
 * current and new version, the notes, then the download and upgrade as the device reports them.
 * (The presenter's names differ from their jobs: selectUpgradeFile starts the upgrade,
 * startUpgrade stops watching it, showUpgradeError shows the new version, showUpgradeFile the
 * state, showUpgradeState the percent, showUpgradeProgress the button, showUpgradeResult 0 ready /
 * 2 running.)
 */
public class LocalUpgradeActivity extends BaseMvpActivity<LocalUpgradeConstract.Presenter> implements LocalUpgradeConstract.View {
    private TextView currentVersionText;
    private TextView newVersionText;
    private TextView messageText;
    private TextView stateText;
    private ProgressBar progressBar;
    private TextView upgradeButton;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_local_upgrade);
    }

    @Override
    protected void initPresenter() {
        // The activity is passed in both constructor positions.
        mPresenter = new LocalUpgradePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_device_upgrade);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        currentVersionText = (TextView) findViewById(R.id.upgrade_current_version);
        newVersionText = (TextView) findViewById(R.id.upgrade_new_version);
        messageText = (TextView) findViewById(R.id.upgrade_message);
        stateText = (TextView) findViewById(R.id.upgrade_state);
        progressBar = (ProgressBar) findViewById(R.id.upgrade_progress);
        upgradeButton = (TextView) findViewById(R.id.upgrade_button);
        upgradeButton.setOnClickListener(v -> mPresenter.selectUpgradeFile());
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Called before super.onDestroy, so the presenter is told while the activity is still
        // alive.
        mPresenter.startUpgrade();
        super.onDestroy();
    }

    @Override
    public void showUpgradeVersion(String version) {
        currentVersionText.setText(getString(R.string.devset_upgrade_current, version));
    }

    @Override
    public void showUpgradeError(String newVersion) {
        newVersionText.setText(getString(R.string.devset_upgrade_new, newVersion));
    }

    @Override
    public void showUpgradeMessage(String message) {
        messageText.setText(message);
    }

    @Override
    public void showUpgradeFile(String state) {
        stateText.setText(state);
    }

    @Override
    public void showUpgradeState(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void showUpgradeProgress(String buttonText, int progress) {
        upgradeButton.setText(buttonText);
        // Every button-text update re-enables the button, whatever the last result disabled it.
        upgradeButton.setEnabled(true);
        // This call and showUpgradeState set the same progress bar; whichever comes last wins.
        progressBar.setProgress(progress);
    }

    @Override
    public void showUpgradeResult(int result) {
        // Any result other than 0 disables the button and keeps its current text, so 2 leaves the
        // last text on a greyed button.
        upgradeButton.setEnabled(result == 0);
        if (result == 0) {
            upgradeButton.setText(R.string.devset_upgrade_start);
        }
    }
}
