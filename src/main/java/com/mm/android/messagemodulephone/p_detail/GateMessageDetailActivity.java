/*
 * Shows one alarm message taken straight from the launching intent, without a presenter. initData
 * reads the serialized message under the cloudMessage key and formats its time. It then looks the
 * device up by serial number in the per-account DeviceDao. Only when the device exists and its
 * type is 11 does it build the alarm text and fill the source and area rows. initData writes into
 * the views found by initView, so initView must run first.
 */
package com.mm.android.messagemodulephone.p_detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.common.AppNotificationBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

public class GateMessageDetailActivity extends BaseMvpActivity implements View.OnClickListener {

    private TextView alarmTypeText, timeText, fromText, areaText;
    private View areaLayout;

    private UniAlarmMessageInfo alarmMessage;

    @Override
    protected void initData() {
        // With no extra the cast yields null and every row keeps its layout default; an extra of
        // another type makes the cast throw.
        alarmMessage = (UniAlarmMessageInfo) getIntent().getSerializableExtra("cloudMessage");
        if (alarmMessage != null) {
            // Three format patterns are passed to displayTime, one time-only and two with date and
            // time; TimeUtils picks among them.
            timeText.setText(TimeUtils.displayTime(this, alarmMessage.getTime(), "HH:mm:ss", "yy/MM/dd HH:mm:ss", "yy/MM/dd HH:mm:ss"));
            DeviceDao dao = DeviceDao.getInstance(this, ProviderManager.getApiAccountCustomProvider().getUsername(3));
            DeviceEntity deviceEntity = dao.getDeviceBySN(alarmMessage.getDeviceId());
            // An unknown serial number or any other device type leaves the alarm type, source and
            // area rows untouched; only the time is shown.
            if (deviceEntity != null && deviceEntity.getDeviceType() == 11) {
                // The bean gathers the device name, message type, nick name, sensor name and area
                // name so that StringUtility.arcMsgStr can compose the alarm description.
                AppNotificationBean appNotificationBean = new AppNotificationBean();
                appNotificationBean.setMsgDeviceName(deviceEntity.getDeviceName());
                appNotificationBean.setMsgType(alarmMessage.getAlarmMessageType());
                appNotificationBean.setMsgNickName(alarmMessage.getNickName());
                appNotificationBean.setMsgSensorName(alarmMessage.getSensorName());
                appNotificationBean.setMsgAreaName(alarmMessage.getAreaName());
                alarmTypeText.setText(StringUtility.arcMsgStr(this, appNotificationBean, false));
                fromText.setText(deviceEntity.getDeviceName());
                // An empty or null area name hides the whole area row instead of showing a blank
                // value.
                if (TextUtils.isEmpty(alarmMessage.getAreaName())) {
                    areaLayout.setVisibility(View.GONE);
                } else {
                    areaLayout.setVisibility(View.VISIBLE);
                    areaText.setText(alarmMessage.getAreaName());
                }
            }
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.message_module_gate_detail);
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView() {
        ImageView backOperateImageView = (ImageView) findViewById(R.id.title_left_image);
        backOperateImageView.setBackgroundResource(R.drawable.title_btn_back);
        backOperateImageView.setOnClickListener(this);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.push_detail);

        //表头信息
        alarmTypeText = (TextView) findViewById(R.id.alarm_type_name);
        timeText = (TextView) findViewById(R.id.gate_msg_time_str);
        fromText = (TextView) findViewById(R.id.gate_msg_from_str);
        areaText = (TextView) findViewById(R.id.gate_msg_area_str);
        areaLayout = findViewById(R.id.gate_area_layout);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }
}
