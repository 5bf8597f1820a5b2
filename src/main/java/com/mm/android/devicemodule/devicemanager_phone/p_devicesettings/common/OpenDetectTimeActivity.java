/*
 * Loads the linkage-off time sections of the device in "device" through the presenter and shows
 * the first day's first section as one editable period. On Save it copies that period into the
 * first section of all seven days and sends the structure back with the check box's state
 * inverted. Saving does nothing until showDetectTime has supplied the structure, because the edit
 * rewrites the loaded object in place.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.OpenDetectTimeConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.OpenDetectTimePresenter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.Locale;

/**
 * When a recorder's alarm linkage is off: one daily period ("HH:MM - HH:MM") for every day, or
 * none.
 */
public class OpenDetectTimeActivity extends BaseMvpActivity<OpenDetectTimeConstract.Presenter> implements OpenDetectTimeConstract.View {
    private Device device;
    /**
     * Holds the object the presenter delivered; save changes it in place and hands the same object
     * back.
     */
    private NET_CFG_DISABLE_LINKAGE_TIME_SECTION timeSection;
    private CheckBox enableCheck;
    private EditText timeEdit;

    @Override
    protected void initLayout() {
        setContentView(R.layout.devset_open_detect_time);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new OpenDetectTimePresenter<>(this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_detect_time);
        enableCheck = (CheckBox) findViewById(R.id.detect_enable);
        timeEdit = (EditText) findViewById(R.id.detect_time);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void initData() {
        device = (Device) getIntent().getSerializableExtra("device");
        showProgressDialog(R.string.common_msg_wait, false);
        mPresenter.loadDetectTime(device);
    }

    private void save() {
        if (timeSection == null) {
            return;
        }
        String time = timeEdit.getText().toString().trim();
        // The text must keep the shown form, with spaces around the dash; hours may have one
        // digit, minutes need two, and the values are not range-checked here.
        if (!time.matches("\\d{1,2}:\\d{2} - \\d{1,2}:\\d{2}")) {
            showToast(R.string.devset_time_format);
            return;
        }
        // Splitting on the spaced dash or a colon yields four fields; for example, 08:00 - 18:30
        // gives 08, 00, 18, 30.
        String[] parts = time.split(" - |:");
        for (int d = 0; d < 7; d++) {
            // Only section 0 of each day is rewritten and enabled; the other sections stay as
            // loaded.
            SDK_TSECT sect = timeSection.stuTimeSection[d][0];
            sect.bEnable = 1;
            sect.iBeginHour = Integer.parseInt(parts[0]);
            sect.iBeginMin = Integer.parseInt(parts[1]);
            sect.iEndHour = Integer.parseInt(parts[2]);
            sect.iEndMin = Integer.parseInt(parts[3]);
        }
        showProgressDialog(R.string.common_msg_wait, false);
        // The flag passed is the opposite of the check box.
        mPresenter.saveDetectTime(timeSection, device, !enableCheck.isChecked());
    }

    @Override
    public void showDetectTime(NET_CFG_DISABLE_LINKAGE_TIME_SECTION section) {
        timeSection = section;
        // The shown period comes from day 0, section 0 only, even if other days differ.
        SDK_TSECT sect = section.stuTimeSection[0][0];
        timeEdit.setText(String.format(Locale.US, "%02d:%02d - %02d:%02d", sect.iBeginHour, sect.iBeginMin, sect.iEndHour, sect.iEndMin));
    }

    @Override
    public void setDetectEnabled(boolean detectEnabled) {
        enableCheck.setChecked(detectEnabled);
    }

    @Override
    public void showSaveSuccess() {
        showToast(R.string.common_msg_save_cfg_success);
        finish();
    }

    @Override
    public void showDetectError() {
        showToast(R.string.common_msg_get_cfg_failed);
    }
}
