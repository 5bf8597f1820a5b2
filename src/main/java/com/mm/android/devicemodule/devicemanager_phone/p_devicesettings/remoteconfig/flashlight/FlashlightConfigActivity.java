/*
 * Edits a device's alarm light schedule (whether it is on, which weekdays it runs and one daily
 * time range) and then saves it to channel 0 of the device. The device is found by the id in the
 * launching intent, and the CFG_FLASH_LIGHT to edit arrives in the same intent, so nothing is
 * fetched here. Only the first time section of each of the seven days is used: a mask of 1 marks
 * the day active, and all seven share the same times. Weekday and time choices come back from
 * picker screens through onActivityResult, and the save result arrives through ConfigManager's
 * callback, which is set in initParams and cleared in finish.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_FLASH_LIGHT;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekdayChooseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

public class FlashlightConfigActivity extends BaseMvpActivity implements View.OnClickListener,
        ConfigManager.ConfigCallback {

    private RelativeLayout timeLayout;
    private TextView dateText;
    private TextView timeText;
    private RelativeLayout dateLayout;
    private ImageView enableButton;
    private Device device;
    private String[] weekNames;//星期
    /**
     * Blocks a second save request while one is pending, and is cleared only when the save result
     * arrives.
     */
    private boolean isSaving = false;
    /**
     * Edited in place by every control; if the intent carried none it stays null, and refreshViews
     * then leaves the views unfilled.
     */
    private CFG_FLASH_LIGHT flashLightInfo;

    /**
     * Lists the days whose first time section has mask 1. The comma goes between listed days.
     */
    private String getWeekdaysText() {
        StringBuffer stringBuffer = new StringBuffer();
        if (flashLightInfo == null) {
            return stringBuffer.toString();
        }
        for (int i = 0; i < 7; i++) {
            if (flashLightInfo.stuTimeSection[i][0].dwRecordMask == 1) {
                if (stringBuffer.length() > 0) {
                    stringBuffer.append(getString(R.string.common_title_comma));
                }
                stringBuffer.append(weekNames[i]);
            }
        }
        return stringBuffer.toString();
    }

    /**
     * Returns the indices 0 to 6 of active days, so masks of 1 on days 1 and 3 give [1, 3]; this
     * goes to the weekday picker as its starting selection.
     */
    private ArrayList<Integer> getUsefulDays(CFG_TIME_SECTION[][] timeSections) {
        ArrayList<Integer> useDays = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            if (timeSections[i][0].dwRecordMask == 1) {
                useDays.add(i);
            }
        }

        return useDays;
    }

    private void initParams() {
        ConfigManager.instance().setCallback(this);
        // A missing id falls back to -1 before the device lookup.
        int deviceId = getIntent().getIntExtra("deviceId", -1);
        this.device = DeviceManager.instance().getDeviceByID(deviceId);
        flashLightInfo = (CFG_FLASH_LIGHT) getIntent().getSerializableExtra("flashLightInfo");
        weekNames = this.getResources().getStringArray(R.array.week_short);
    }

    private void initViews() {
        TextView title = (TextView) this.findViewById(R.id.title_center);
        title.setText(R.string.remote_type_alarm_light);
        ImageView leftImageView = (ImageView) this.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(this);
        ImageView rightImageView = (ImageView) this.findViewById(R.id.title_right_image);
        rightImageView.setVisibility(View.VISIBLE);
        rightImageView.setBackgroundResource(R.drawable.title_save_btn);
        rightImageView.setOnClickListener(this);
        enableButton = (ImageView) this.findViewById(R.id.enable_btn);
        this.findViewById(R.id.enable_layout).setOnClickListener(this);
        dateLayout = (RelativeLayout) this.findViewById(R.id.date_choose);
        dateText = (TextView) this.findViewById(R.id.date_text);
        dateLayout.setOnClickListener(this);
        timeLayout = (RelativeLayout) this.findViewById(R.id.time_choose);
        timeText = (TextView) this.findViewById(R.id.time_text);
        timeLayout.setOnClickListener(this);
    }

    private void goBack() {
        this.finish();
    }

    private void refreshViews() {
        if (flashLightInfo == null) {
            return;
        }
        dateText.setText(getWeekdaysText());
        enableButton.setSelected(flashLightInfo.bEnable);
        // Day 0's section stands for all days, because a chosen time is written to all seven.
        String time = TimeUtils.TimeSetionToString(flashLightInfo.stuTimeSection[0][0]);
        timeText.setText(time);
    }

    private void chooseWeekdays() {
        Intent intent = new Intent();
        // Request code 100 sends the picker's answer to the weekday branch of onActivityResult.
        intent.putIntegerArrayListExtra("usefulDays", getUsefulDays(flashLightInfo.stuTimeSection));
        intent.putExtra("type", 2);
        intent.setClass(this, WeekdayChooseActivity.class);
        goToActivityForResult(intent, 100);
    }

    private void toggleEnable() {
        // The button state and bEnable are flipped together, so the saved value matches what is
        // shown.
        if (enableButton.isSelected()) {
            enableButton.setSelected(false);
            flashLightInfo.bEnable = false;
        } else {
            enableButton.setSelected(true);
            flashLightInfo.bEnable = true;
        }
    }

    private void chooseTime() {
        Intent intent = new Intent();
        // The shown text goes to the picker as its starting value, and the answer returns under
        // request code 101.
        intent.putExtra("time", timeText.getText().toString());
        intent.setClass(this, DateSettingActivity.class);
        goToActivityForResult(intent, 101);
    }

    private void saveConfig() {
        if (isSaving) {
            return;
        }
        isSaving = true;
        showProgressDialog(R.string.common_msg_save_cfg, false);
        // Sends the whole edited object under the FlashLight name, and the progress dialog stays
        // up until OnSetNewDevConfigResult.
        ConfigManager.instance().setNewDevConfigAsync(device, 0, "FlashLight", flashLightInfo);
    }

    @Override
    public void OnSetNewDevConfigResult(int result) {
        // 0 means success; in both cases the dialog is closed and saving is allowed again.
        if (result == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
        } else {
            showToastInfo(ProviderManager.getDMSSMainProvider().getStringWithArgs(this, 60005, ""), 0);
        }
        this.hideProgressDialog();
        isSaving = false;
    }

    /**
     * This screen only saves, so the read and system-info results are not used.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int nChannelID, Object paramObj) {

    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int nChannelID, Object paramObj) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<Integer> day = data.getIntegerArrayListExtra("usefulDays");
            // Every day is rewritten: returned indices get mask 1 and all others get 0, so a day
            // missing from the picker's list is turned off. The extra is expected to be present.
            for (int i = 0; i < 7; i++) {
                if (day.contains(i)) {
                    flashLightInfo.stuTimeSection[i][0].dwRecordMask = 1;
                } else {
                    flashLightInfo.stuTimeSection[i][0].dwRecordMask = 0;
                }
            }
            dateText.setText(getWeekdaysText());
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            String time = data.getStringExtra("time");
            timeText.setText(time);
            // Expects "HH:MM:SS-HH:MM:SS", so "08:00:00-18:30:00" gives a begin of 8, 0, 0 and an
            // end of 18, 30, 0. A string without both halves, or without three numeric fields in
            // each half, throws.
            String timeParts[] = time.split("-");
            String startTime = timeParts[0];
            String endTime = timeParts[1];
            String startTimeParts[] = startTime.split(":");
            String endTimeParts[] = endTime.split(":");
            CFG_TIME_SECTION[][] timeSections = flashLightInfo.stuTimeSection;
            // The same range is copied into the first section of every day, whether that day is
            // active or not.
            for (int i = 0; i < 7; i++) {
                timeSections[i][0].nBeginHour = Integer.valueOf(startTimeParts[0]);
                timeSections[i][0].nBeginMin = Integer.valueOf(startTimeParts[1]);
                timeSections[i][0].nBeginSec = Integer.valueOf(startTimeParts[2]);
                timeSections[i][0].nEndHour = Integer.valueOf(endTimeParts[0]);
                timeSections[i][0].nEndMin = Integer.valueOf(endTimeParts[1]);
                timeSections[i][0].nEndSec = Integer.valueOf(endTimeParts[2]);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            goBack();
        } else if (id == R.id.title_right_image) {
            saveConfig();
        } else if (id == R.id.enable_layout) {
            toggleEnable();
        } else if (id == R.id.date_choose) {
            chooseWeekdays();
        } else if (id == R.id.time_choose) {
            chooseTime();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProviderManager.getDMSSMainProvider().prepareActivity();
        this.setContentView(R.layout.device_module_flashlight_config);
        // The layout must be set before initViews looks up its views, and initParams must run
        // before refreshViews reads flashLightInfo.
        initParams();
        initViews();
        refreshViews();
    }

    @Override
    public void finish() {
        // Released on leaving, before the screen below registers its own callback on resume.
        ConfigManager.instance().setCallback(null);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Setup is done directly in onCreate, so these base hooks stay empty.
     */
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key also goes through finish, so both back routes release the config
            // callback.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
