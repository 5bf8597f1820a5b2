package com.mm.android.phone.cloudstorage;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.EncryptionForgetPasswordConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.EncryptionForgetPasswordPresenter;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.logic.R;

/**
 * A cloud device's forgotten video encryption password ("devSN", "deviceId"), replaced through the
 * account ("ACCOUNT_INFO"): a code is sent to it, the code and the new password are given, the
 * cloud checks the code and sets the device's new password; then the page closes with RESULT_OK.
 */
public class EncryptionForgetPwdActivity extends BaseMvpActivity<EncryptionForgetPasswordPresenter> implements EncryptionForgetPasswordConstract.View {
    private TextView sendButton;
    private EditText codeEdit;
    private EditText passwordEdit;
    private CountDownTimer timer;

    @Override
    protected void initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.encryption_forget_pwd_activity);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new EncryptionForgetPasswordPresenter(this);
    }

    @Override
    protected void initView() {
        sendButton = findViewById(com.mm.android.AMCREST2.R.id.encryption_send_code);
        codeEdit = findViewById(com.mm.android.AMCREST2.R.id.encryption_code);
        passwordEdit = findViewById(com.mm.android.AMCREST2.R.id.encryption_new_password);
        sendButton.setOnClickListener(v -> mPresenter.requestResetCode());
        findViewById(com.mm.android.AMCREST2.R.id.encryption_confirm).setOnClickListener(v -> resetPassword());
        findViewById(com.mm.android.AMCREST2.R.id.title_left_image).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        UniAccountUniversalInfo info = (UniAccountUniversalInfo) getIntent().getSerializableExtra("ACCOUNT_INFO");
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.encryption_account)).setText(info == null ? "" : info.getAccount());
    }

    private void resetPassword() {
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
            return;
        }
        mPresenter.resetPassword(code, password);
    }

    /** The access token of the checked code; the page has nothing to show for it. */
    @Override
    public void showEmailAddress(String emailAddress) {
    }

    /** The code is sent: its field and the new password's show, and sending waits a minute. */
    @Override
    public void showVerifyPage() {
        findViewById(com.mm.android.AMCREST2.R.id.encryption_code_layout).setVisibility(android.view.View.VISIBLE);
        if (timer != null) {
            timer.cancel();
        }
        sendButton.setEnabled(false);
        timer = new CountDownTimer(60 * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendButton.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                sendButton.setEnabled(true);
                sendButton.setText(com.mm.android.usermodule.R.string.user_module_send_code_again);
            }
        }.start();
    }

    /** No code could be sent to the account (phone or email). */
    @Override
    public void showCodeError(String errorMsg) {
        showToastInfo(R.string.mobile_common_bec_user_valid_send_failed);
    }

    @Override
    public void onPasswordReset() {
        showToastInfo(R.string.common_msg_pwd_modify_success, 20000);
        setResult(RESULT_OK);
        finish();
    }

    /** The password had been reset already. */
    @Override
    public void showResetSuccess() {
        onPasswordReset();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
