/*
 * Lets the user pick one of six detection sensitivity levels for the device passed in the
 * launching intent, save it to that device, and hand the saved level back to the caller. onCreate
 * reads the device, the starting level and two capability flags from the intent, hides the sixth
 * level for some device types and marks the starting level. Each level click writes the shared
 * `sensitivity` field, enables saving and tags the title views as modified. Saving starts one of
 * three background tasks, chosen by the flags, that post their outcome to `handler`. `handler`
 * either finishes with RESULT_OK and a "value" extra or shows a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 检测灵敏度
 * <p>
 * Detection sensitivity
 */

public class DetectionSensitivityActivity extends BaseMvpActivity implements View.OnClickListener {

    private ImageView level1Icon;
    private ImageView level2Icon;
    private ImageView level3Icon;
    private ImageView level4Icon;
    private ImageView level5Icon;
    private ImageView level6Icon;
    private TextView saveButton;
    /**
     * Level that will be saved; the background tasks and the handler read it. It starts as the
     * intent value and each level click overwrites it.
     */
    private int sensitivity;
    /**
     * -1 when the "sensitivity" extra is absent; then no icon is selected and saving returns early
     * until a level is clicked.
     */
    private int initialSensitivity;
    /**
     * From the "ability" extra; it selects saveSensitivityByIpWithComSen, but only when
     * supportsComSen is false.
     */
    private boolean supportsAbility;
    /**
     * From the "abilityCOMSEN" extra; it takes priority over supportsAbility and sends the save
     * through sendSensitivityBySn.
     */
    private boolean supportsComSen;

    private Device device;

    private void initTitleBar() {
        ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);

        saveButton = (TextView) findViewById(R.id.title_right_text);
        saveButton.setText(R.string.common_save);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);
        // Tag 0 means unmodified; the back handler treats a tag of 1 on this view or on
        // title_right_image as unsaved changes.
        saveButton.setTag(0);
        // Stays disabled and dimmed to half opacity until a level icon is clicked.
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);

        TextView titleText = (TextView) this.findViewById(R.id.title_center);
        titleText.setText(getResources().getString(R.string.device_function_stall_value));

    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_detection_sensitivity);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "device" extra is required, because the type checks below call getCloudDevice() on
        // it without a null check.
        device = (Device) getIntent().getSerializableExtra("device");
        initialSensitivity = getIntent().getIntExtra("sensitivity", -1);
        supportsAbility = getIntent().getBooleanExtra("ability", false);
        supportsComSen = getIntent().getBooleanExtra("abilityCOMSEN", false);

        initTitleBar();

        level1Icon = (ImageView) findViewById(R.id.device_manager_sensitivity_1);
        level2Icon = (ImageView) findViewById(R.id.device_manager_sensitivity_2);
        level3Icon = (ImageView) findViewById(R.id.device_manager_sensitivity_3);
        level4Icon = (ImageView) findViewById(R.id.device_manager_sensitivity_4);
        level5Icon = (ImageView) findViewById(R.id.device_manager_sensitivity_5);
        level6Icon = (ImageView) findViewById(R.id.device_manager_sensitivity_6);

        // Cloud device types 9, 13 and 14 get only five levels: the sixth icon and its label are
        // hidden and the fifth label is marked as the maximum.
        if (device.getCloudDevice().getDeviceType() == 9 || device.getCloudDevice().getDeviceType() == 14 || device.getCloudDevice().getDeviceType() == 13) {
            findViewById(R.id.device_manager_sensitivity_6_layout).setVisibility(View.GONE);
            findViewById(R.id.device_manager_sensitivity_text_6_layout).setVisibility(View.GONE);
            TextView maxText = (TextView) findViewById(R.id.device_manager_sensitivity_text_5);
            maxText.setText("5(MAX)");
        }

        // Type 15 gets five levels too unless the device's own ability list has "COMSEN". This
        // checks the device object, not the supportsComSen extra.
        if (device.getCloudDevice().getDeviceType() == 15 && !device.getCloudDevice().hasAbility("COMSEN")) {
            findViewById(R.id.device_manager_sensitivity_6_layout).setVisibility(View.GONE);
            findViewById(R.id.device_manager_sensitivity_text_6_layout).setVisibility(View.GONE);
            TextView maxText = (TextView) findViewById(R.id.device_manager_sensitivity_text_5);
            maxText.setText("5(MAX)");
        }

        level1Icon.setOnClickListener(this);
        level2Icon.setOnClickListener(this);
        level3Icon.setOnClickListener(this);
        level4Icon.setOnClickListener(this);
        level5Icon.setOnClickListener(this);
        level6Icon.setOnClickListener(this);

        // An out-of-range start such as -1 leaves every icon unselected, and `sensitivity` keeps
        // that value.
        updateSensitivitySelection(initialSensitivity);
        sensitivity = initialSensitivity;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
    }

    /**
     * Values outside 1..6 are ignored and the current selection is kept. Otherwise all six icons
     * are cleared and only the matching one is selected; for example, 4 selects level4Icon alone.
     * The final else covers only 6, thanks to the range check.
     */
    private void updateSensitivitySelection(int sensitivity) {
        if (sensitivity < 1 || sensitivity > 6) {
            return;
        }
        level1Icon.setSelected(false);
        level2Icon.setSelected(false);
        level3Icon.setSelected(false);
        level4Icon.setSelected(false);
        level5Icon.setSelected(false);
        level6Icon.setSelected(false);
        if (sensitivity == 1) {
            level1Icon.setSelected(true);
        } else if (sensitivity == 2) {
            level2Icon.setSelected(true);
        } else if (sensitivity == 3) {
            level3Icon.setSelected(true);
        } else if (sensitivity == 4) {
            level4Icon.setSelected(true);
        } else if (sensitivity == 5) {
            level5Icon.setSelected(true);
        } else {
            level6Icon.setSelected(true);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views and finish the activity. The progress dialog shown by save is hidden
     * first, whatever the outcome.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            // what 1 carries a Boolean result in obj. Any other what, including the 2 posted when
            // the device is missing from the local cache, shows the error tip looked up from arg1.
            if (msg.what == 1) {
                Boolean result = (Boolean) msg.obj;
                if (result) {
                    showToastInfo(getString(R.string.common_msg_save_cfg_success));
                    Intent data = new Intent();
                    data.putExtra("value", sensitivity);
                    DetectionSensitivityActivity.this.setResult(RESULT_OK, data);
                    DetectionSensitivityActivity.this.finish();
                } else {
                    showToastInfo(getString(R.string.emap_save_failed));
                }
            } else {
                showToastInfo(UniBusinessErrorTip.getErrorTip(msg.arg1, getBaseContext()));
            }

        }
    };

    //通过sn发送灵敏度
    //Send sensitivity through SN
    private void sendSensitivityBySn() {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The DAO is opened for the account user name returned by getUsername(3), and the
                // cached entry is looked up using device.getIp() as the SN key.
                DeviceDao deviceDao = DeviceDao.getInstance(DetectionSensitivityActivity.this, ProviderManager.getApiAccountCustomProvider().getUsername(3));
                DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
                if (deviceEntity != null) {
                    String devSn = deviceEntity.getSN();
                    String username = deviceEntity.getUserName();
                    String password = deviceEntity.getRealPwd();

                    // Sends the cached SN, user name and real password with the chosen level and a
                    // 15000 timeout argument; the boolean result goes to the handler as what 1.
                    boolean result = ProviderManager.getSaasService().setDeviceDetectSensitivity(devSn, username, password, sensitivity, 15000);

                    handler.obtainMessage(1, result).sendToTarget();
                } else {
                    //本地没缓存不存在该设备
                    //There is no device in the local cache
                    handler.obtainMessage(2).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * 通过IP保存灵敏度<BR/>
     * Save sensitivity through IP
     */
    public void saveSensitivityByIp() {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Sends the device IP, "0" and the level. The result goes through the handler
                // returned by getHander() and is posted only when that is non-null.
                boolean isSuccess = ProviderManager.getSaasService().setSensitivity(device.getIp(), "0", sensitivity, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    /**
     * 设备支持该能力时通过IP保存灵敏度<BR/>
     * Save sensitivity through IP when the device has the ability
     */
    public void saveSensitivityByIpWithComSen() {
        // Same flow as saveSensitivityByIp, but calls setSensitivityWithAbility; onClick uses it
        // when supportsAbility is set and supportsComSen is not.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean isSuccess = ProviderManager.getSaasService().setSensitivityWithAbility(device.getIp(), "0", sensitivity, 15000);
                Handler handler = getHander();
                if (handler != null) {
                    handler.obtainMessage(1, isSuccess).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // The page counts as modified when either title view carries tag 1, and both are
            // tagged on any level click. The (int) casts assume the tag is an Integer.
            if ((findViewById(R.id.title_right_image).getTag() != null && (int) findViewById(R.id.title_right_image).getTag() == 1)
                    || (findViewById(R.id.title_right_text).getTag() != null && (int) findViewById(R.id.title_right_text).getTag() == 1)) {
                //数据已修改，弹框提醒用户是否返回
                //The data has been modified, the pop-up box reminds the user to return or not
                new CommonAlertDialog.Builder(this)
                        .setMessage(R.string.device_function_back_tips)
                        .setPositiveButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                setResult(RESULT_CANCELED);
                                DetectionSensitivityActivity.this.finish();
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                setResult(RESULT_CANCELED);
                DetectionSensitivityActivity.this.finish();
            }
        } else if (v.getId() == R.id.title_right_image || v.getId() == R.id.title_right_text) {
            // Guards against saving an unset start value such as -1 when no level was clicked.
            if (sensitivity < 1 || sensitivity > 6) {
                return;
            }
            showProgressDialog(R.string.common_msg_wait, false);
            // supportsComSen is checked first, so when both flags are true the SN path wins.
            if (supportsComSen) {
                sendSensitivityBySn();
            } else if (supportsAbility) {
                saveSensitivityByIpWithComSen();
            } else {
                saveSensitivityByIp();
            }
        } else {
            // Each level id sets its number and enables the save button at full opacity.
            if (v.getId() == R.id.device_manager_sensitivity_1) {
                sensitivity = 1;
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            } else if (v.getId() == R.id.device_manager_sensitivity_2) {
                sensitivity = 2;
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            } else if (v.getId() == R.id.device_manager_sensitivity_3) {
                sensitivity = 3;
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            } else if (v.getId() == R.id.device_manager_sensitivity_4) {
                sensitivity = 4;
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            } else if (v.getId() == R.id.device_manager_sensitivity_5) {
                sensitivity = 5;
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            } else if (v.getId() == R.id.device_manager_sensitivity_6) {
                sensitivity = 6;
                saveButton.setEnabled(true);
                saveButton.setAlpha(1f);
            }
            // Marks the page modified even when the clicked level equals the current one, so back
            // will then ask for confirmation.
            findViewById(R.id.title_right_image).setTag(1);
            findViewById(R.id.title_right_text).setTag(1);
            updateSensitivitySelection(sensitivity);
        }

    }
}
