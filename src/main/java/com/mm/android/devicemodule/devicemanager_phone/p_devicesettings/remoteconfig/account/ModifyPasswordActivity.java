/*
 * Lets the user change the stored login password of one device, and pushes the phone's current
 * time to that device when the screen opens. onCreate reads the device id and loads its record,
 * builds three password fields whose contents gate the Save button, and starts the time sync. Save
 * validates the new and confirm values, then calls AccountModule.modifyPassword. The result comes
 * back through onModifyPasswordResult, which is reachable because this activity registers itself
 * as the AccountModule callback in onResume and clears it in onDestroy. On success the new
 * password is written into the device record and the screen closes along a wired or non-wired
 * path.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.account;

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

import com.alibaba.android.arouter.facade.annotation.Route;
import com.company.NetSDK.NET_TIME_EX;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting.TimeSyncTask;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.WiredModifyEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.PasswordEditTextEasy4Ip;
import com.mm.android.mobilecommon.widget.PwdStrengthBar;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.account.AccountModule;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/DeviceModule/activity/ ModifyPasswordActivity")
public class ModifyPasswordActivity extends BaseMvpActivity implements AccountModule.AccountCallBack {
    /**
     * Read from the "deviceId" extra and defaults to -1 when absent; both loadDevice and
     * syncDeviceTime look the device up by this id.
     */
    private int deviceId;
    /**
     * Stays null when DeviceManager has no record for deviceId; submitPasswordChange checks for
     * that before calling AccountModule.
     */
    private Device device;
    private PasswordEditTextEasy4Ip newPasswordText;
    private PasswordEditTextEasy4Ip oldPasswordText;
    private PwdStrengthBar pwdStrengthBar;
    private TextView saveButton;
    /**
     * Set only when the intent carries a "seria_param" bundle; on success it picks between posting
     * WiredModifyEvent and the DMSS notify/preview path.
     */
    private boolean isWired = false;
    private PasswordEditTextEasy4Ip confirmPasswordText;
    /**
     * Handler bound to the looper of the thread that builds the activity; clearInputs queues its
     * field resets through it.
     */
    private Handler handler = new Handler();
    /**
     * Hides any progress dialog before finishing so none stays over a closing window; the title
     * back button, the hardware back key and a closing error dialog all come here.
     */
    final void closeActivity() {
        dismissProgress();
        finish();
    }

    private void dismissProgress() {
        hideProgressDialog();
    }

    private void loadDevice(int id) {
        device = DeviceManager.instance().getDeviceByID(id);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_force_change_pwd_title);
        ImageView btnBack = (ImageView) findViewById(R.id.title_left_image);
        btnBack.setBackgroundResource(R.drawable.title_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        saveButton = (TextView) findViewById(R.id.title_right_text);
        saveButton.setText(getResources().getString(R.string.common_save));
        saveButton.setVisibility(View.VISIBLE);
        // Save starts disabled and half transparent; updateSaveButtonState enables it once all
        // three fields hold non-blank text.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.50F);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                submitPasswordChange();
            }
        });
        oldPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_old_text);
        // Focuses the old-password field when the screen opens.
        showSoftInputFromWindow(oldPasswordText);
        oldPasswordText.setFilters(new InputFilter[]{new WordInputFilter(" ")});
        oldPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        newPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_new_text);
        // The new and confirm fields get the same filter set, so they accept the same input; the
        // LengthFilter caps each at 32 characters.
        newPasswordText.setFilters(new InputFilter[]{new WordInputFilter(" "), new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        pwdStrengthBar = (PwdStrengthBar) findViewById(R.id.device_new_pwd_strength);
        newPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Strength is recomputed on every edit, even though the bar is hidden when view
                // setup ends.
                pwdStrengthBar.updateBar(StringHelper.getPwdStrength(s.toString()));
                updateSaveButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        confirmPasswordText = (PasswordEditTextEasy4Ip) findViewById(R.id.password_confirm_text);
        confirmPasswordText.setFilters(new InputFilter[]{new WordInputFilter(" "), new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"), new InputFilter.LengthFilter(32)});
        confirmPasswordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButtonState();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        pwdStrengthBar.setVisibility(View.GONE);
    }

    /**
     * Runs local checks before any device call: checkDevPwd compares the new and confirm values,
     * and each of the codes 60001, 60002 and 60003 shows its own toast and stops. Any other code
     * goes on. A missing device record shows an error dialog that closes the screen. Otherwise a
     * progress dialog is shown and the request is sent, and its answer arrives in
     * onModifyPasswordResult.
     */
    private void submitPasswordChange() {
        String newPwd = newPasswordText.getText().toString().trim();
        int behavio = StringHelper.checkDevPwd(newPwd, confirmPasswordText.getText().toString().trim());
        if (behavio == 60001) {
            showToastInfo(getResources().getString(R.string.common_msg_pwd_modify_dif_pwd), 0);
            return;
        } else if (behavio == 60002) {
            showToastInfo(getResources().getString(R.string.device_password_rule), 0);
            return;
        } else if (behavio == 60003) {
            showToastInfo(getResources().getString(R.string.common_password_inconformity_rules), 0);
            return;
        }

        // Clears any progress dialog already showing before either the error dialog or a new
        // progress dialog appears.
        hideProgressDialog();
        if (device == null) {
            showErrorDialog(R.string.common_msg_connect_timeout, true);
            return;
        }
        showProgressDialog(R.string.common_msg_wait, false);
        AccountModule.instance().modifyPassword(device,
                oldPasswordText.getText().toString().trim(),
                newPasswordText.getText().toString().trim());
    }

    /**
     * Only the old and new fields are reset; the confirm field keeps its text. The reset runs
     * later from the handler queue, and the emptied fields fire their watchers, which disable Save
     * again.
     */
    private void clearInputs() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                oldPasswordText.setText("");
                newPasswordText.setText("");
            }
        });
    }

    /**
     * The four init hooks are left empty; layout and views are set up directly in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    /**
     * Posts to the UI thread so it can be called from any thread, and does nothing once the
     * activity is finishing. With isClose true, pressing confirm closes the activity. Exceptions
     * thrown while building or showing the dialog are caught and printed.
     */
    private void showErrorDialog(final int errorId, final boolean isClose) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                try {
                    new CommonAlertDialog.Builder(ModifyPasswordActivity.this).
                            setMessage(errorId).
                            setCancelable(false).
                            setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    if (isClose) closeActivity();

                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run before initViews and syncDeviceTime, because it sets deviceId and device. is_wired
     * is read only when the "seria_param" extra exists, so isWired otherwise stays false.
     */
    private void readIntentParams() {
        ProviderManager.getDMSSMainProvider().onModuleEnter();
        deviceId = getIntent().getIntExtra("deviceId", -1);
        if (getIntent().hasExtra("seria_param")) {
            isWired = getIntent().getBundleExtra("seria_param")
                    .getBoolean("is_wired");
        }
        loadDevice(deviceId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentParams();
        setContentView(R.layout.device_module_modify_password);
        initViews();
        IntentFilter iFilter = new IntentFilter();
        // Starts the time sync once per creation, after the device id has been read.
        syncDeviceTime();
        iFilter.addAction("disconnect");
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onResume: the callback is cleared only here, so it also
        // stays set while the activity is paused.
        dismissProgress();
        AccountModule.instance().setAccountCallBack(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The event is consumed so back goes through closeActivity,
        // which also hides the progress dialog.
        if (keyCode == 4) {
            closeActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        AccountModule.instance().setAccountCallBack(this);
        super.onResume();
    }

    /**
     * Fills NET_TIME_EX from the phone's local clock. Calendar months run from zero, so March
     * gives 2 and is sent as 3. The device is looked up again by id and may be null. A non-zero
     * result from TimeSyncTask shows a save-failed toast; a zero result shows nothing.
     */
    public void syncDeviceTime() {
        LogHelper.d("354101", " Start synchronizing time", null);
        Calendar calendar = Calendar.getInstance();
        final NET_TIME_EX time = new NET_TIME_EX();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        Device dev = DeviceManager.instance().getDeviceByID(deviceId);
        // only the id is logged, the device record holds its password
        LogHelper.d("blue", " add device ==> " + (dev == null ? "null" : String.valueOf(dev.getId())), null);
        new TimeSyncTask(dev, new TimeSyncTask.TimeSyncResult() {
            @Override
            public void onResult(int result) {
                if (result != 0){
                    showToastInfo(R.string.common_msg_save_cfg_failed);
                }
            }
        }, time).execute(new String[0]);
    }

    protected void updateSaveButtonState() {
        // All three fields must be non-empty after trimming; a confirmation that differs from the
        // new password is told on Save.
        if (this.oldPasswordText.getText().toString().trim().length() > 0 && newPasswordText.getText().toString().trim().length() > 0 && confirmPasswordText.getText().toString().trim().length() > 0) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1.0F);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5F);
        }
    }

    /**
     * A retCode of 0 means success. The new password is stored in the device record and saved, the
     * record is reloaded, the inputs are cleared and the device is logged out before the success
     * toast. Both branches end in finish. Any non-zero code only shows a toast and leaves the
     * screen open for another try.
     */
    @Override
    public void onModifyPasswordResult(int retCode) {
        hideProgressDialog();
        if (retCode == 0) {
            // Reading the field here is reliable, because clearInputs only queues the reset and
            // the text is still present.
            String password = this.newPasswordText.getText().toString().trim();
            this.device.setPassWord(password);
            DeviceManager.instance().updateDevice(this.device);
            // Reloads the record from DeviceManager so this.device matches what was just stored.
            this.loadDevice(this.deviceId);
            this.clearInputs();
            LoginModule.instance().logOut(this.device.getId());
            this.showToastInfo(R.string.common_msg_pwd_modify_success, 20000);
            if (this.isWired) {
                EventBus.getDefault().post(new WiredModifyEvent(""));
                this.finish();
            } else {
                // On the non-wired path, the device id and new password are broadcast as
                // DEVICE_PWD_MODIFY. Preview and the device-list refresh start only when
                // "seria_param" was passed.
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", this.device.getId());
                bundle.putString("devPassword", password);
                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_PWD_MODIFY, bundle);
                Bundle seriaParam = this.getIntent().getBundleExtra("seria_param");
                if (seriaParam != null) {
                    ProviderManager.getDMSSPlayCompatibleProvider().startPlaybackWithContext(seriaParam, AppDefine.PlayType.preview.ordinal(), this.getBaseContext());
                    (new DeviceManagerCommonEvent("device_add_over_refresh_action")).notifyEvent();
                }
            }
            this.finish();
        } else if (retCode == -2147483623) {
            String err = ProviderManager.getDMSSMainProvider().getErrorDescription(this, retCode, "");
            this.showToastInfo(this.getString(R.string.common_msg_no_permission) + "," + err, 0);
        } else {
            this.showToastInfo(ProviderManager.getDMSSMainProvider().getErrorDescription(this, retCode, ""), 0);
        }
    }
}
