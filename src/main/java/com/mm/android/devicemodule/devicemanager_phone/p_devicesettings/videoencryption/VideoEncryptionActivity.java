/*
 * Shows and switches a device's video encryption and changes its password, with every action going
 * to VideoEncryptionPresenter. initData gives the presenter the intent before asking for the
 * current state. The presenter then drives the state text, whether the switch can be used, and its
 * selected state. The switch is never flipped locally; it changes only when the presenter calls
 * setEncryptionEnabled or showEncryptionDisabled.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.VideoEncryptionConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.VideoEncryptionPresenter;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Switches the video encryption of a cloud device ("device") and changes its password.
 */
public class VideoEncryptionActivity extends BaseMvpActivity<VideoEncryptionPresenter<VideoEncryptionActivity>> implements VideoEncryptionConstract.View {
    /**
     * The selected state mirrors encryption as the presenter last reported it, and the enabled
     * state says whether the switch may be used at all.
     */
    private ImageView encryptionSwitch;
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private TextView stateText;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_video_encryption);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new VideoEncryptionPresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_video_encryption);
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        encryptionSwitch = (ImageView) findViewById(R.id.encryption_switch);
        oldPasswordEdit = (EditText) findViewById(R.id.encryption_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.encryption_new_password);
        stateText = (TextView) findViewById(R.id.encryption_state);
        encryptionSwitch.setOnClickListener(v -> {
            showProgressDialog(R.string.common_msg_wait, false);
            // The current selected state decides the request: when the switch is selected (on),
            // the request is to disable.
            if (v.isSelected()) {
                mPresenter.disableEncryption();
            } else {
                mPresenter.enableEncryption();
            }
        });
        findViewById(R.id.encryption_change_password).setOnClickListener(v -> {
            showProgressDialog(R.string.common_msg_wait, false);
            // Both fields are passed as typed, with no trimming or checks in this class.
            mPresenter.modifyEncryptionPassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString());
        });
        // a forgotten password is replaced through the account (a code sent to its email)
        findViewById(R.id.encryption_forget_password).setOnClickListener(v -> {
            // "Forgot password" opens the settings screen supplied by the compatible provider. It
            // passes the device's SN and id and an account info object built from the account
            // email.
            Intent intent = new Intent(this, ProviderManager.getDMSSCompatibleProvider().getSettingsActivityClass());
            intent.putExtra("devSN", mPresenter.getDevice().getCloudDevice().getSN());
            intent.putExtra("deviceId", mPresenter.getDevice().getId());
            intent.putExtra("ACCOUNT_INFO", UniAccountUniversalInfo.createChangeEmailInfo(ProviderManager.getUserProvider().getAccountEmail(), null));
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter first, so it knows the device before the state is
        // requested.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshEncryptionState();
    }

    @Override
    public void showEncryptionState(Bundle bundle) {
        // Only encryptMode 1 shows "open". Any other value shows "close", including a missing key,
        // because Bundle.getInt then returns 0.
        stateText.setText(bundle.getInt("encryptMode") == 1 ? R.string.common_button_open : R.string.common_button_close);
    }

    @Override
    public void showEncryptionSwitch(boolean containsKey) {
        encryptionSwitch.setEnabled(containsKey);
    }

    @Override
    public void showEncryptionParams(Bundle bundle) {
    }

    @Override
    public void showEncryptionDetail(Bundle bundle) {
    }

    @Override
    public void setEncryptionEnabled(boolean enabled) {
        encryptionSwitch.setSelected(enabled);
    }

    @Override
    public void showPasswordError(String errorString) {
        showToastInfo(errorString, 0);
    }

    @Override
    public void showEncryptionError(String errorString) {
        showToastInfo(errorString, 0);
    }

    @Override
    public void showEncryptionDisabled() {
        setEncryptionEnabled(false);
    }

    @Override
    public void showEncryptionResult(boolean succeed, String error) {
        if (succeed) {
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
            // RESULT_OK is recorded, but the screen stays open; the caller sees the result only
            // when the user leaves.
            setResult(RESULT_OK);
        } else {
            showToastInfo(error, 0);
        }
    }
}
