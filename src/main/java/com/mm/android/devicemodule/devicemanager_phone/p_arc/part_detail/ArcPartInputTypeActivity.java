/*
 * Lets the user choose whether a wireless part's input type is Sensor or Tamper. The choice is
 * held only in which of the two check-mark icons is visible. initData shows the mark that matches
 * the stored ArcPartInfo, and tapping a row moves it. Confirm sends the choice, along with the
 * device's serial and credentials, through the injected ArcPartWirelessPresenter. showSensorType
 * then broadcasts the result as a device_arc_part_modify_input_type event and closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcPartSensorTypeContract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcPartWirelessPresenter;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.multiple.abs.AbstractMultiPresenterActivity;
import com.mm.android.mobilecommon.multiple.annotation.InjectPresenter;

import org.greenrobot.eventbus.EventBus;

public class ArcPartInputTypeActivity extends AbstractMultiPresenterActivity
        implements View.OnClickListener, ArcPartSensorTypeContract.View {

    private DeviceEntity device;
    private AlarmPartEntity partEntity;
    private ArcPartInfo partInfo;

    private View sensorRow;
    private View tamperRow;
    private ImageView sensorIcon;
    private ImageView tamperIcon;

    @InjectPresenter
    private ArcPartWirelessPresenter mArcPartWirelessPresenter;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sensor_type);
    }

    @Override
    protected void initBundle() {
        // partInfo may be missing, which initData allows for. device and partEntity are read on
        // confirm, so the bundle must carry them.
        Bundle bundle = getBundle();
        device = (DeviceEntity) bundle.getSerializable("device");
        partEntity = (AlarmPartEntity) bundle.getSerializable("device_part");
        partInfo = (ArcPartInfo) bundle.getSerializable("ArcPartInfo");
    }

    @Override
    protected void initView() {
        initTitleBar();
        sensorRow = findViewById(R.id.arc_rl_sensor);
        tamperRow = findViewById(R.id.arc_rl_tamper);
        sensorIcon = findViewById(R.id.arc_rl_sensor_iv);
        tamperIcon = findViewById(R.id.arc_rl_tamper_iv);
        sensorRow.setOnClickListener(this);
        tamperRow.setOnClickListener(this);
    }

    private void initTitleBar() {
        ImageView leftImageView = this.findViewById(R.id.title_left_image);
        leftImageView.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImageView.setOnClickListener(this);
        TextView titleView = this.findViewById(R.id.title_center);
        titleView.setText(R.string.input_type);
        TextView save = findViewById(R.id.title_right_text);
        save.setText(this.getResources().getString(R.string.common_confirm));
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            this.finish();
        } else if (id == R.id.title_right_text) {
            // The visible check mark marks the selected input type
            String inputType = null;
            if (sensorIcon.getVisibility() == View.VISIBLE) {
                inputType = "Sensor";
            } else if (tamperIcon.getVisibility() == View.VISIBLE) {
                inputType = "Tamper";
            }
            // If no mark is visible, for example when the stored type was neither Tamper nor
            // Sensor and no row was tapped, null is sent as the type.
            saveInputType(inputType);
        } else if (id == R.id.arc_rl_sensor) {
            // Tapping the row that is already selected does nothing. Otherwise both marks are
            // cleared first, so exactly one is visible afterwards.
            if (sensorIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideSelections();
            sensorIcon.setVisibility(View.VISIBLE);
        } else if (id == R.id.arc_rl_tamper) {
            if (tamperIcon.getVisibility() == View.VISIBLE) {
                return;
            }
            hideSelections();
            tamperIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // Needs the icons found in initView. With no partInfo, or a stored type other than Tamper
        // or Sensor, no row starts selected.
        if (partInfo != null) {
            if ("Tamper".equals(partInfo.getInputType())) {
                tamperIcon.setVisibility(View.VISIBLE);
            } else if ("Sensor".equals(partInfo.getInputType())) {
                sensorIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideSelections() {
        sensorIcon.setVisibility(View.GONE);
        tamperIcon.setVisibility(View.GONE);
    }

    private void saveInputType(String type) {
        // Sends the device serial, user name and password with the part's serial and the chosen
        // type, which may be null.
        mArcPartWirelessPresenter.modifyInputType(device.getSN(), device.getUserName(),
                device.getPassWord(), partEntity.getSn(), type);
    }

    @Override
    public void showSensorType(Object inputType) {
        Bundle bundle = new Bundle();
        // inputType must be a String. ArcPartEditActivity2 stores it into its ArcPartInfo and updates
        // its page.
        bundle.putString("string_param", (String) inputType);
        EventBus.getDefault().post(new DeviceManagerCommonEvent("device_arc_part_modify_input_type", bundle));
        finish();
    }
}
