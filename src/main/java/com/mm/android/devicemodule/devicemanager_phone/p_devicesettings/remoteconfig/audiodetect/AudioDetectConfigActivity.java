/*
 * Lets the user edit a device's audio-detection settings. onCreate reads the device ID and the
 * new/old flag from the intent, builds the views, binds the listeners and starts
 * GetAudioDetectTask. That task's result becomes the shared detectInfo and fills the enable switch
 * and three value labels. Tapping a value row fills a wheel picker for one of three modes, and
 * wheel moves or the confirm button write the chosen index back into detectInfo through fixed
 * formulas. Saving passes detectInfo to SetAudioDetectTask and closes the screen when the task
 * answers.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.audiodetect;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.company.NetSDK.CFG_AUDIO_DETECT_INFO;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.wheel.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.List;

public class AudioDetectConfigActivity extends BaseActivity {

    private ImageView leftImage, rightImage;
    private TextView sensibilityText, thresholdText, soundText, titleText;
    private RelativeLayout sensibilityLayout, thresholdLayout, newConfigLayout, wheelLayout;
    private LinearLayout oldConfigLayout;
    private TextView cancelText, confirmText;
    private ImageView enableButton, moreConfigButton;

    private Device device;
    /**
     * Taken from the "is_new" extra; true makes the switch drive bIntensityDetect and the advanced
     * toggle show the new-device section, false uses bMutationDetect and the old section.
     */
    private boolean isNew = false;
    private WheelView wheelView;
    private ArrayWheelAdapter wheelAdapter;
    /**
     * Labels now in the wheel, rebuilt by loadWheelItems; an item's index, not its text, is what
     * gets converted back into detectInfo.
     */
    private List<String> wheelItems;

    /**
     * Stays -1 when the intent has no "deviceId" extra, and is still passed to getDeviceByID.
     */
    private int deviceId = -1;
    /**
     * Mirrors enableButton's selected state; which detectInfo flag it is copied into depends on
     * isNew.
     */
    private boolean detectEnabled = false;
    /**
     * Null until GetAudioDetectTask answers; the wheel and switch handlers write straight into it,
     * so they rely on that load having finished.
     */
    public CFG_AUDIO_DETECT_INFO detectInfo;
    /**
     * Set only by loadWheelItems and read by the wheel and confirm handlers to choose which
     * detectInfo field to write.
     */
    private int mode = 0;       // 音频异常检测灵敏度0、音频突变检测阈值1、音频强度检测声音敏感度2

    private void initData() {
        wheelItems = new ArrayList<>();
        if (getIntent().hasExtra("is_new")) {
            isNew = getIntent().getBooleanExtra("is_new", false);
        }
        if (getIntent().hasExtra("deviceId")) {
            deviceId = getIntent().getIntExtra("deviceId", -1);
        }
        // The looked-up device is the login target for both the get and the set task.
        device = DeviceManager.instance().getDeviceByID(deviceId);
    }

    private void initView() {
        leftImage = (ImageView) findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_btn_back);
        rightImage = (ImageView) findViewById(R.id.title_right_image);
        // The save icon is hidden and nothing here shows it again, so saving is reached only
        // through the exit dialog.
        rightImage.setVisibility(View.GONE);
        rightImage.setBackgroundResource(R.drawable.common_nav_keep_h);
        oldConfigLayout = (LinearLayout) findViewById(R.id.ll_old);
        newConfigLayout = (RelativeLayout) findViewById(R.id.rl_new);
        sensibilityLayout = (RelativeLayout) findViewById(R.id.rl_sensibility);
        thresholdLayout = (RelativeLayout) findViewById(R.id.rl_threshold);
        sensibilityText = (TextView) findViewById(R.id.tv_sensibility);
        thresholdText = (TextView) findViewById(R.id.tv_threshold);
        soundText = (TextView) findViewById(R.id.tv_sound);
        titleText = (TextView) findViewById(R.id.tv_title);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        enableButton = (ImageView) findViewById(R.id.enable_btn);
        wheelLayout = (RelativeLayout) findViewById(R.id.rl_wheel);
        wheelView = (WheelView) findViewById(R.id.wheel);
        wheelView.setTextSize(96);
        moreConfigButton = (ImageView) findViewById(R.id.more_config_btn);
    }

    /**
     * Set only after SetAudioDetectTask reports 0; once true, showExitConfirm finishes without
     * asking.
     */
    private boolean saved = false;

    private void showExitConfirm() {
        // Unsaved changes get a choice: save (which finishes after the task answers) or leave
        // without saving.
        if (!saved) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.common_msg_title)
                    .setMessage(R.string.remote_save_reminder)
                    .setPositiveButton(R.string.remote_email_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveConfig();
                        }
                    })
                    .setNegativeButton(R.string.remote_email_no_save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        } else {
            finish();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        wheelView.setChangeListener(new WheelView.ChangeListener() {
            @Override
            public void onChanged(int index) {
                // Turns the wheel index back into a stored value. Modes 0 and 1 list 100 down to
                // 0, so index 30 gives 70. Mode 2 lists 50db to 90db in steps of 10, so index 2
                // gives 70.
                switch (mode) {
                    case 0: {
                        // The label matches the stored number because the item at index i reads
                        // 100 - i.
                        sensibilityText.setText(wheelItems.get(wheelView.getCurrentItem()) + "");
                        detectInfo.nAnomalySensitive = 100 - wheelView.getCurrentItem();
                    }
                    break;
                    case 1: {
                        thresholdText.setText(wheelItems.get(wheelView.getCurrentItem()) + "");
                        detectInfo.nMutationThreold = 100 - wheelView.getCurrentItem();
                    }
                    break;
                    case 2: {
                        soundText.setText(wheelItems.get(wheelView.getCurrentItem()));
                        detectInfo.nIntensityDecibelGate = 50 + wheelView.getCurrentItem() * 10;
                    }
                    break;
                }
            }
        });
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the state and writes it to the flag that onCreate read it from, so load
                // and save use the same field.
                detectEnabled = !detectEnabled;
                if (isNew) {
                    detectInfo.bIntensityDetect = detectEnabled;
                } else {
                    detectInfo.bMutationDetect = detectEnabled;
                }
                enableButton.setSelected(detectEnabled);
            }
        });
        sensibilityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadWheelItems sets mode before the wheel is shown, so later wheel moves and
                // confirm write to this row's field.
                loadWheelItems(0);
                wheelLayout.setVisibility(View.VISIBLE);
            }
        });
        thresholdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWheelItems(1);
                wheelLayout.setVisibility(View.VISIBLE);
            }
        });
        newConfigLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWheelItems(2);
                wheelLayout.setVisibility(View.VISIBLE);
            }
        });
        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirm();
            }
        });
        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveConfig();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the wheel; values that onChanged already wrote while the wheel moved
                // stay in detectInfo.
                wheelLayout.setVisibility(View.GONE);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the onChanged conversion so the current item is applied even when the
                // wheel was never moved.
                switch (mode) {
                    case 0: {
                        sensibilityText.setText(wheelItems.get(wheelView.getCurrentItem()) + "");
                        detectInfo.nAnomalySensitive = 100 - wheelView.getCurrentItem();
                    }
                    break;
                    case 1: {
                        thresholdText.setText(wheelItems.get(wheelView.getCurrentItem()) + "");
                        detectInfo.nMutationThreold = 100 - wheelView.getCurrentItem();
                    }
                    break;
                    case 2: {
                        soundText.setText(wheelItems.get(wheelView.getCurrentItem()));
                        detectInfo.nIntensityDecibelGate = 50 + wheelView.getCurrentItem() * 10;
                    }
                    break;
                }
                wheelLayout.setVisibility(View.GONE);
            }
        });
        moreConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMoreConfig();
            }
        });

    }

    /**
     * The parameter shadows the mode field, which is assigned from it just below.
     */
    private void loadWheelItems(int mode) {
        wheelItems.clear();
        this.mode = mode;
        switch (mode) {
            case 0: {
                titleText.setText(getString(R.string.remote_audio_sensibility_text));
                // 101 items from "100" down to "0", so index = 100 - value.
                for (int i = 0; i <= 100; i++) {
                    wheelItems.add(100 - i + "");
                }
            }
            break;
            case 1: {
                titleText.setText(getString(R.string.remote_audio_threshold_text));
                for (int i = 0; i <= 100; i++) {
                    wheelItems.add(100 - i + "");
                }
            }
            break;
            case 2: {
                titleText.setText(getString(R.string.remote_audio_sound_threshold_text));
                // Five items, 50db to 90db, so index = (value - 50) / 10.
                for (int i = 0; i < 5; i++) {
                    wheelItems.add(50 + i * 10 + "db");
                }
            }
            break;
        }
        wheelAdapter = new ArrayWheelAdapter(wheelItems);
        wheelView.setAdapter(wheelAdapter);
        // Starts at the item matching the device's stored value, using the inverse of the index
        // formulas; the middle item is used only when the config has not loaded.
        int current = wheelItems.size() / 2;
        if (detectInfo != null) {
            if (mode == 0) {
                current = 100 - detectInfo.nAnomalySensitive;
            } else if (mode == 1) {
                current = 100 - detectInfo.nMutationThreold;
            } else if (mode == 2) {
                // Integer division maps a gate of 75 to index 2, the same as 70.
                current = (detectInfo.nIntensityDecibelGate - 50) / 10;
            }
        }
        // Clamps values the list cannot show: a sensitivity of 120 gives -20 and a gate of 30
        // gives -2, and both become 0.
        wheelView.setCurrentItem(Math.max(0, Math.min(wheelItems.size() - 1, current)));
    }

    private void saveConfig() {
        showProgressDialog(R.string.common_msg_save_cfg, false);
        new SetAudioDetectTask(device, detectInfo, new SetAudioDetectTask.OnSetAudioDetectResultListener() {
            @Override
            public void onResult(int errorCode) {
                hindProgressDialog();
                // The tasks return 0 on success and an SDK error code otherwise.
                if (errorCode == 0) {
                    saved = true;
                    showToast(R.string.common_msg_save_cfg_success);
                } else {
                    showToast(R.string.common_msg_save_cfg_failed);
                }
                // Finishes after success and after failure alike, so a failed save also closes the
                // screen.
                finish();
            }
        }).execute();
    }

    private void toggleMoreConfig() {
        // Before the config loads, the advanced sections stay hidden.
        if (detectInfo == null) {
            return;
        }
        if (moreConfigButton.isSelected()) {
            // 收起高级配置
            moreConfigButton.setSelected(false);
            oldConfigLayout.setVisibility(View.GONE);
            newConfigLayout.setVisibility(View.GONE);
        } else {
            moreConfigButton.setSelected(true);
            // 展开高级配置
            // 根据isNew判断高级配置项显示的是老设备的还是新设备的
            if (isNew) {
                oldConfigLayout.setVisibility(View.GONE);
                newConfigLayout.setVisibility(View.VISIBLE);
            } else {
                oldConfigLayout.setVisibility(View.VISIBLE);
                newConfigLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must be found before bindListeners attaches handlers to them; initData only
        // reads the intent, so it can run before setContentView.
        initData();
        setContentView(R.layout.activity_audio_detect);
        initView();
        bindListeners();
        // The listener is invoked from the task's onPostExecute, which passes the result code and
        // the config object.
        new GetAudioDetectTask(device, new GetAudioDetectTask.OnGetAudioDetectResultListener() {
            @Override
            public void onResult(int errorCode, CFG_AUDIO_DETECT_INFO detectInfo) {
                // Becomes the shared state that the wheel, the switch and saveConfig all use; the
                // labels show the raw values, which match the wheel's item text.
                AudioDetectConfigActivity.this.detectInfo = detectInfo;
                if (isNew) {
                    detectEnabled = detectInfo.bIntensityDetect;
                } else {
                    detectEnabled = detectInfo.bMutationDetect;
                }
                enableButton.setSelected(detectEnabled);
                sensibilityText.setText(detectInfo.nAnomalySensitive + "");
                thresholdText.setText(detectInfo.nMutationThreold + "");
                soundText.setText(detectInfo.nIntensityDecibelGate + "db");
                hindProgressDialog();
            }
        }).execute();
        // The result callback hides this dialog.
        showProgressDialog(R.string.common_msg_wait, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
