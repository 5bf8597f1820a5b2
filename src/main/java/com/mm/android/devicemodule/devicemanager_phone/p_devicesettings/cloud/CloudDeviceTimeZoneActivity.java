package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.mvp.constract.ICloudDeviceTimeZoneView;
import com.mm.android.base.mvp.controller.CloudDeviceTimeZoneController;
import com.mm.android.base.views.CloudDeviceSelectTimeZoneActivity;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

/**
 * The time zone of a cloud device ("deviceEntity"; "type" 1 reads the device's current one from
 * the cloud): its city, picked from the city list, and its summer time, switched on or off with
 * its begin and end; Save sends both through CloudDeviceTimeZoneController.
 */
public class CloudDeviceTimeZoneActivity extends BaseActivity implements ICloudDeviceTimeZoneView, View.OnClickListener {
    private CloudDeviceTimeZoneController controller;
    private DeviceEntity entity;
    private TextView cityText;
    private View summerSwitch;
    private View summerLayout;
    private TextView beginText;
    private TextView endText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_cloud_time_zone);
        entity = (DeviceEntity) getIntent().getSerializableExtra("deviceEntity");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_time_zone);
        cityText = (TextView) findViewById(R.id.time_zone_city);
        summerSwitch = findViewById(R.id.time_zone_dst_switch);
        summerLayout = findViewById(R.id.time_zone_dst_layout);
        beginText = (TextView) findViewById(R.id.time_zone_dst_begin);
        endText = (TextView) findViewById(R.id.time_zone_dst_end);
        for (int id : new int[]{R.id.title_left_image, R.id.title_right_text, R.id.time_zone_city_layout, R.id.time_zone_dst_switch, R.id.time_zone_dst_layout}) {
            findViewById(id).setOnClickListener(this);
        }
        controller = new CloudDeviceTimeZoneController(this, this, entity);
        int type = getIntent().getIntExtra("type", 0);
        controller.setSource(type);
        controller.loadDeviceTime(type);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            controller.showExitDialog();
        } else if (id == R.id.title_right_text) {
            controller.saveDeviceTimeZone();
        } else if (id == R.id.time_zone_city_layout) {
            Intent intent = new Intent(this, CloudDeviceSelectTimeZoneActivity.class);
            intent.putExtra("AreaIndex", entity.getAreaIndex());
            startActivityForResult(intent, 158);
        } else if (id == R.id.time_zone_dst_switch) {
            setAutoSync(!summerSwitch.isSelected());
            setTimeZoneIndex(summerSwitch.isSelected() ? View.VISIBLE : View.GONE);
        } else if (id == R.id.time_zone_dst_layout) {
            Intent intent = new Intent(this, SummerTimeActivity.class);
            intent.putExtra("beginSumTime", controller.getBeginTime());
            intent.putExtra("endSumTime", controller.getEndTime());
            startActivityForResult(intent, 160);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    /** The time zone is saved (or left unsaved on purpose): the page closes. */
    @Override
    public void showProgress() {
        finish();
    }

    /** The summer time's begin. */
    @Override
    public void showTimeZone(String timeZoneStr) {
        beginText.setText(getString(R.string.devset_summer_time_begin, timeZoneStr));
    }

    /** The chosen city with its offset. */
    @Override
    public void showDstName(String dstName) {
        cityText.setText(dstName);
    }

    /** A message, shown for the given toast duration. */
    @Override
    public void showTimeOffset(String timeOffset, int year) {
        showToast(timeOffset);
    }

    /** Summer time on or off. */
    @Override
    public void setAutoSync(boolean isAutoSync) {
        summerSwitch.setSelected(isAutoSync);
    }

    @Override
    public boolean isDstEnabled() {
        return summerSwitch.isSelected();
    }

    /** The visibility of the summer time's begin and end. */
    @Override
    public void setTimeZoneIndex(int index) {
        summerLayout.setVisibility(index);
    }

    /** The device's time zone has come (or failed): the wait ends. */
    @Override
    public void loadTimeZones() {
        hindProgressDialog();
    }

    @Override
    public boolean isDstSupported() {
        return summerSwitch.isSelected();
    }

    /** The summer time's end. */
    @Override
    public void setTimeZone(String timezoneValue) {
        endText.setText(getString(R.string.devset_summer_time_end, timezoneValue));
    }

    /** The device's time zone is being read or written. */
    @Override
    public void refreshTimeZone() {
        showProgressDialog(R.string.common_msg_wait, false);
    }
}
