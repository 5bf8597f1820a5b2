package com.mm.android.phone.cloudstorage;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.EncryptionForgetPwdInterface;
import com.mm.android.base.mvp.controller.EncryptionForgetPwdController;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

/**
 * The forgotten encryption password of the account's cloud devices: a code is sent to the
 * account's email and checked by the cloud; a checked code closes the page with RESULT_OK.
 */
public class EncryptionForgetPwdActivity extends BaseFragmentActivity implements EncryptionForgetPwdInterface {
    private EncryptionForgetPwdController controller;
    private UniAccountUniversalInfo info;
    private TextView sendButton;
    private EditText codeEdit;
    private CountDownTimer timer;
    private LCBusinessHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.encryption_forget_pwd_activity);
        controller = new EncryptionForgetPwdController(this, this);
        info = UniAccountUniversalInfo.createChangeEmailInfo(ProviderManager.getUserProvider().getAccountEmail(), null);
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.encryption_account)).setText(info.getAccount());
        sendButton = findViewById(com.mm.android.AMCREST2.R.id.encryption_send_code);
        codeEdit = findViewById(com.mm.android.AMCREST2.R.id.encryption_code);
        sendButton.setOnClickListener(v -> sendCode());
        findViewById(com.mm.android.AMCREST2.R.id.encryption_confirm).setOnClickListener(v -> checkCode());
        findViewById(com.mm.android.AMCREST2.R.id.title_left_image).setOnClickListener(v -> finish());
    }

    private void sendCode() {
        showProgressDialog(R.layout.common_progressdialog_layout);
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1) {
                    setStep(60);
                    showForgetPwdPage();
                } else {
                    showToastInfo(R.string.text_get_failed, 0);
                }
            }
        };
        controller.requestValidCode(info, handler);
    }

    private void checkCode() {
        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            return;
        }
        info.setValideCode(code);
        showProgressDialog(R.layout.common_progressdialog_layout);
        handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                hideProgressDialog();
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    setResult(RESULT_OK);
                    finish();
                } else if (msg.obj instanceof BusinessException) {
                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, EncryptionForgetPwdActivity.this));
                }
            }
        };
        controller.checkValidCode(info, handler);
    }

    /**
     * The send button waits the given seconds before it can send again.
     */
    @Override
    public void setStep(int step) {
        if (timer != null) {
            timer.cancel();
        }
        sendButton.setEnabled(false);
        timer = new CountDownTimer(step * 1000L, 1000) {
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

    @Override
    public void hideProgressDialog() {
        dismissProgressDialog();
    }

    @Override
    public void showToastInfo(int infoRes, int error) {
        toast(infoRes, error);
    }

    @Override
    public void showForgetPwdPage() {
        findViewById(com.mm.android.AMCREST2.R.id.encryption_code_layout).setVisibility(android.view.View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
