/*
 * Collects a new password twice and, on a matching submit, has the presenter encrypt it, store the
 * result and turn protection on. The presenter is created in initPresenter and is called only from
 * submitPassword. All view wiring happens in initData, and initView is left empty. Both text
 * fields call updateConfirmButton through watchers, which gates the title-bar confirm text. That
 * text and the hidden confirm button both lead to submitPassword.
 */
package com.mm.android.phone.more;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.PasswordSettingConstract;
import com.mm.android.base.mvp.presenter.PasswordSettingPresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.logic.R;

/**
 * The password entry and confirmation step. It finishes with result -1 after a matching submit that is stored, or
 * with 0 on back or cancel.
 */
public class PasswordConfirmActivity<T extends PasswordSettingConstract.Presenter> extends BaseMvpActivity<T>
        implements PasswordSettingConstract.View, View.OnClickListener {
    /**
     * The title-bar confirm text is the submit control the user sees, since confirmButton is
     * hidden in initData.
     */
    private TextView rightTitleText;
    private Button confirmButton;
    private PasswordEditTextEasy4Ip newPasswordEdit;
    private PasswordEditTextEasy4Ip confirmPasswordEdit;
    protected PasswordSettingConstract.Presenter presenter;

    /**
     * Result 0 is the platform's cancelled code. The reverse slide matches the one used after a
     * successful submit.
     */
    private void finishWithCancel() {
        setResult(0);
        finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    /**
     * The checks run in order and stop at the first failure: empty new field, empty confirm field,
     * then mismatch. Each failure leaves the screen open with focus on the field to correct.
     * Emptiness is judged on trimmed text, but the match compares the raw strings, so "ab" and "ab
     * " count as different.
     */
    private void submitPassword() {
        String passwordStr;
        if (newPasswordEdit.getText().toString().trim().length() <= 0) {
            showToastInfo(R.string.RC_account_enter_password, 0);
            newPasswordEdit.requestFocus();
        } else if (confirmPasswordEdit.getText().toString().trim().length() <= 0) {
            showToastInfo(R.string.RC_account_enter_password, 0);
            confirmPasswordEdit.requestFocus();
        } else if (newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            // If encryption returns null, nothing is stored and protection is not enabled. The
            // screen then finishes with result 0.
            passwordStr = presenter.encryptPassword(confirmPasswordEdit.getText().toString());
            if (passwordStr != null) {
                presenter.setPassword(passwordStr);
                presenter.setPasswordEnabled(true);
            }
            setResult(passwordStr != null ? -1 : 0);
            finish();
            overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        } else {
            confirmPasswordEdit.requestFocus();
            showToastInfo(R.string.common_msg_pwd_modify_dif_pwd, 0);
        }
    }

    /**
     * The confirm text is enabled at full opacity only when both fields hold something other than
     * whitespace. Otherwise it is disabled and drawn at half opacity, so it cannot submit. For
     * example, "abc" with "  " leaves it disabled.
     */
    protected void updateConfirmButton() {
        if (this.newPasswordEdit.getText().toString().trim().length() <= 0 ||
                this.confirmPasswordEdit.getText().toString().trim().length() <= 0) {
            this.rightTitleText.setEnabled(false);
            this.rightTitleText.setAlpha(0.5f);
        } else {
            this.rightTitleText.setEnabled(true);
            this.rightTitleText.setAlpha(1f);
        }
    }

    /**
     * Does here the view wiring that the empty initView below leaves out.
     */
    protected void initData() {
        ImageView backView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        backView.setBackgroundResource(R.drawable.title_back_btn_s);
        backView.setOnClickListener(this);
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(R.string.local_cfg_pwd_protect);
        rightTitleText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_right_text);
        rightTitleText.setText(R.string.common_confirm);
        rightTitleText.setVisibility(View.VISIBLE);
        rightTitleText.setOnClickListener(this);
        confirmButton = (Button) findViewById(com.mm.android.AMCREST2.R.id.password_confirm);
        newPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.AMCREST2.R.id.new_password_edit);
        showSoftInputFromWindow(newPasswordEdit);
        confirmPasswordEdit = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.AMCREST2.R.id.password_confirm_edit);
        // Both fields get the same filter so they accept identical input.
        newPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        confirmPasswordEdit.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        // Both watchers re-run the check after every edit, so the confirm text's state follows the
        // current contents of the two fields.
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                PasswordConfirmActivity.this.updateConfirmButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        confirmPasswordEdit.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                PasswordConfirmActivity.this.updateConfirmButton();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        // The button is still wired to submitPassword, although it is hidden on the next line.
        this.confirmButton.setOnClickListener(this);

        this.confirmButton.setVisibility(View.GONE);
    }

    protected void initLayout() {
        setContentView(com.mm.android.AMCREST2.R.layout.pwd_setting_step2);
    }

    @Override
    protected void initPresenter() {
        this.presenter = new PasswordSettingPresenter<>(this);
    }

    @Override
    protected void initView() {

    }

    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.AMCREST2.R.id.password_confirm:
            case com.mm.android.AMCREST2.R.id.title_right_text:
                submitPassword();
                return;
            case com.mm.android.AMCREST2.R.id.title_left_image:
                finishWithCancel();
                return;
            default:
                return;
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back (key code 4) cancels the same way the title back image does and consumes the event.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        finishWithCancel();
        return true;
    }
}
