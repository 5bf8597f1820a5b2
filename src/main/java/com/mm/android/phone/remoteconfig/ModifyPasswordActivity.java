/*
 * Lets the user change a device's password. The Device is looked up by the "deviceId" intent
 * extra, and the save button stays disabled until both the old and new fields hold non-blank text.
 * Saving validates the new password locally, then sends an asynchronous request through
 * AccountModule while a wait dialog is shown. The reply comes back through onModifyPasswordResult,
 * because the activity registers itself as the AccountModule callback in onResume and clears it in
 * onDestroy. On success the new password is written to the stored device, the device session is
 * logged out and the screen closes.
 */
package com.mm.android.phone.remoteconfig;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.base.utils.ErrorHelper;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.buss.cctv.account.AccountModule;
import com.mm.logic.R;

public class ModifyPasswordActivity extends BaseActivity implements AccountModule.AccountCallBack {
    private PasswordEditTextEasy4Ip oldPasswordText;
    private PasswordEditTextEasy4Ip newPasswordText;
    /**
     * Null when no stored device matches deviceId; submitNewPassword then shows the timeout dialog
     * instead of sending a request.
     */
    private Device device;
    /**
     * Defaults to -1 when the intent has no "deviceId" extra; kept so the device can be reloaded
     * after a successful change.
     */
    private int deviceId;
    private PwdStrengthBar newPwdStrengthBar;
    private ImageView rightSaveButton;
    /**
     * Created when the activity is constructed, so it is bound to that thread's looper; only
     * clearPasswordFields posts to it.
     */
    private Handler handler = new Handler();

    /**
     * Shared by the back arrow, the back key and the alert's confirm button; the progress dialog
     * is dismissed before finishing.
     */
    void exitActivity() {
        hideProgress();
        finish();
    }

    private void hideProgress() {
        hindProgressDialog();
    }

    private void loadDevice(final int deviceId) {
        this.device = DeviceManager.instance().getDeviceByID(deviceId);
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center);
        textView.setText(R.string.remote_type_account_pwd_modify);

        ImageView imageView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
        imageView.setBackgroundResource(R.drawable.title_btn_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitActivity();
            }
        });

        rightSaveButton = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_right_image);
        rightSaveButton.setBackgroundResource(R.drawable.title_save_btn);
        rightSaveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and half transparent, and only updateSaveButtonState turns it back
        // on.
        rightSaveButton.setEnabled(false);
        rightSaveButton.setAlpha(0.5f);
        rightSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitNewPassword();
            }
        });

        oldPasswordText = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.AMCREST2.R.id.password_old_text);
        oldPasswordText.setFilters(
                new InputFilter[]{new WordInputFilter(" ")});
        oldPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                updateSaveButtonState();
            }
        });

        newPasswordText = (PasswordEditTextEasy4Ip) findViewById(com.mm.android.AMCREST2.R.id.password_new_text);
        newPasswordText.setFilters(
                new InputFilter[]{new WordInputFilter(" ")});
        newPwdStrengthBar = (PwdStrengthBar)findViewById(com.mm.android.AMCREST2.R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                String newPwd = s.toString();
                // The strength is recomputed from the untrimmed text on every edit, before the
                // save button is re-evaluated.
                newPwdStrengthBar.updateBar(StringUtility.getPwdStrength(newPwd));
                updateSaveButtonState();
            }
        });
        newPasswordText.setOnFocusChangeEXListener(new PasswordEditTextEasy4Ip.OnFocusChangeEXListener() {
            @Override
            public void onFocusChangeEX(View v, boolean hasFocus) {
                // The strength bar is visible only while the new-password field has focus.
                if (hasFocus) {

                    newPwdStrengthBar.setVisibility(View.VISIBLE);

                } else {
                    newPwdStrengthBar.setVisibility(View.GONE);
                }
            }
        });

        // Hidden at start, so the bar first appears when the new-password field gains focus.
        newPwdStrengthBar.setVisibility(View.GONE);
    }

    private void submitNewPassword() {
        String newPassword = newPasswordText.getText().toString().trim();
        // Both values are read from the new-password field, so checkDevPwd receives the same
        // trimmed string twice.
        String confirmPassword = newPasswordText.getText().toString().trim();
        int match = StringUtility.checkDevPwd(newPassword, confirmPassword);
        // Each of these three codes shows its own rule message and stops; any other result
        // continues to the request.
        if (match == 60001) {
            showToast(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
            return;
        } else if (match == 60002) {
            showToast(getResources().getString(R.string.device_password_rule), 0);
            return;
        } else if (match == 60003) {
            showToast(getResources().getString(R.string.device_password_rule_length), 0);
            return;
        } else {
            // Any earlier progress dialog is dismissed before the non-cancelable wait dialog is
            // opened.
            hindProgressDialog();

            if (device != null ){
                showProgressDialog(R.string.common_msg_wait, false);
                // The old password is trimmed like the new one; the outcome arrives later in
                // onModifyPasswordResult.
                AccountModule.instance().modifyPassword(device,
                        oldPasswordText.getText().toString().trim(),
                        newPassword);
                return;

            }
            // With no device there is nothing to send, so needFinish is true and confirming the
            // dialog closes the screen.
            showMessageAndMaybeExit(R.string.common_msg_connect_timeout, true);
            return;
        }

    }

    private void clearPasswordFields() {
        // Posting means the fields are emptied after the current message finishes rather than
        // immediately.
        handler.post(new Runnable() {
            @Override
            public void run() {
                oldPasswordText.setText("");
                newPasswordText.setText("");
            }
        });
    }

    private void showMessageAndMaybeExit(final int messageResId, final boolean needFinish) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A dialog cannot be attached to a finishing activity, so the message is dropped.
                if (ModifyPasswordActivity.this.isFinishing())
                    return;
                try {
                    CommonAlertDialog.Builder alertBuilder = new CommonAlertDialog.Builder(ModifyPasswordActivity.this);
                    alertBuilder.setMessage(messageResId).setCancelable(false)
                            .setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

                                @Override
                                public void onClick(CommonAlertDialog dialog,
                                                    int which) {
                                    if (needFinish) exitActivity();
                                }

                            })
                            .show();
                } catch (Exception e) {
                    // Any failure while building or showing the dialog is printed and ignored,
                    // leaving the screen open.
                    e.printStackTrace();
                }
            }
        });

    }

    private void initDeviceFromIntent() {
        UIUtility.initActivityStyle(this);
        this.deviceId = getIntent().getIntExtra("deviceId", -1);
        loadDevice(deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity style and the device are set up before the layout is inflated.
        initDeviceFromIntent();
        setContentView(com.mm.android.AMCREST2.R.layout.modify_password);
        initViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("disconnect");

    }

    @Override
    protected void onDestroy() {
        hideProgress();
        // Clears the callback registered in onResume, so AccountModule no longer reports results
        // to this destroyed activity.
        AccountModule.instance().setAccountCallBack(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            // Routing the back key through exitActivity also dismisses the progress dialog, and
            // returning true consumes the key.
            case KeyEvent.KEYCODE_BACK:
                exitActivity();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        AccountModule.instance().setAccountCallBack(this);
        super.onResume();
    }

    protected void updateSaveButtonState() {
        // Lengths are measured after trimming, so a field holding only spaces, for example "   ",
        // counts as empty.
        if (oldPasswordText.getText().toString().trim().length() > 0 && newPasswordText.getText().toString().trim().length() > 0) {
            rightSaveButton.setEnabled(true);
            rightSaveButton.setAlpha(1.0f);
        } else {
            rightSaveButton.setEnabled(false);
            rightSaveButton.setAlpha(0.5f);
        }
    }

    @Override
    public void onModifyPasswordResult(int error) {
        hindProgressDialog();
        if (error == 0) {
            // The field still holds the typed value here because clearPasswordFields only posts
            // its work; after updateDevice the device is reloaded by id before logOut uses it.
            device.setPassWord(newPasswordText.getText().toString().trim());
            DeviceManager.instance().updateDevice(device);
            loadDevice(deviceId);
            clearPasswordFields();
            LoginModule.instance().logOut(device.getId());
            showToast(R.string.common_msg_pwd_modify_success, 20000);
            finish();
        } else {
            // This code gets the no-permission text joined by a comma to the ErrorHelper message;
            // on any error the screen stays open so the user can retry.
            if (error == -2147483623) {
                showToast(getString(R.string.common_msg_no_permission) + "," + ErrorHelper.getErrorMessage(error, this), 0);
            } else {
                showToast(ErrorHelper.getErrorMessage(error, this), 0);
            }
        }
    }
}
