package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.recordplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.recordplan.RecordPlanModule;
import com.mm.buss.cctv.recordplan.SetRecordPlanTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * A channel's weekly record schedule ("recordPlan", the "Record" config of channel
 * "chooseChannel"): six periods a day, each with its record types (1 regular, 2 motion, 4 alarm,
 * ...). The periods are edited in the weekly time list; Save writes the schedule to the device.
 */
public class RecordPlanConfigActivity extends BaseActivity implements View.OnClickListener,
        SetRecordPlanTask.OnSetRecordPlanResultListener {
    private static final int REQUEST_SCHEDULE = 103;
    private Device device;
    private int channel;
    private CFG_RECORD_INFO recordPlan;
    private TextView summaryText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_record_plan_config);
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        channel = getIntent().getIntExtra("chooseChannel", 0);
        recordPlan = (CFG_RECORD_INFO) getIntent().getSerializableExtra("recordPlan");
        if (recordPlan == null) {
            recordPlan = new CFG_RECORD_INFO();
        }
        ((TextView) findViewById(R.id.title_center)).setText(R.string.remote_type_record_plan);
        findViewById(R.id.title_left_image).setOnClickListener(this);
        findViewById(R.id.title_right_text).setOnClickListener(this);
        findViewById(R.id.record_schedule_layout).setOnClickListener(this);
        summaryText = (TextView) findViewById(R.id.record_schedule_summary);
        refreshSummary();
    }

    private void refreshSummary() {
        String[] days = getResources().getStringArray(R.array.week_short);
        StringBuilder text = new StringBuilder();
        for (int d = 0; d < 7; d++) {
            CFG_TIME_SECTION first = recordPlan.stuTimeSection[d][0];
            text.append(days[d]).append(' ').append(String.format(Locale.US, "%02d:%02d - %02d:%02d",
                    first.nBeginHour, first.nBeginMin, first.nEndHour, first.nEndMin));
            if (d < 6) {
                text.append('\n');
            }
        }
        summaryText.setText(text.toString());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.record_schedule_layout) {
            HashMap<Integer, ArrayList<DetectWeekTimeBean>> week = new HashMap<>();
            for (int d = 0; d < 7; d++) {
                ArrayList<DetectWeekTimeBean> list = new ArrayList<>();
                for (CFG_TIME_SECTION s : recordPlan.stuTimeSection[d]) {
                    list.add(new DetectWeekTimeBean(s.dwRecordMask, String.format(Locale.US, "%02d:%02d - %02d:%02d",
                            s.nBeginHour, s.nBeginMin, s.nEndHour, s.nEndMin)));
                }
                week.put(d, list);
            }
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_record_plan");
            bundle.putSerializable("time", week);
            bundle.putSerializable("device", device);
            Intent intent = new Intent(this, WeekDetectTimeListActivity.class);
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            goToActivityForResult(intent, REQUEST_SCHEDULE);
        } else if (id == R.id.title_right_text) {
            showProgressDialog(R.string.common_msg_save_cfg, false);
            RecordPlanModule.instance().setRecordPlan(device, channel, recordPlan, this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_SCHEDULE || resultCode != RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> times = data.getStringArrayListExtra("time");
        for (int d = 0; d < 7; d++) {
            for (int s = 0; s < 6; s++) {
                String[] parts = times.get(d * 6 + s).split(" - | |:");
                CFG_TIME_SECTION section = recordPlan.stuTimeSection[d][s];
                section.dwRecordMask = Integer.parseInt(parts[0]);
                section.nBeginHour = Integer.parseInt(parts[1]);
                section.nBeginMin = Integer.parseInt(parts[2]);
                section.nBeginSec = 0;
                section.nEndHour = Integer.parseInt(parts[3]);
                section.nEndMin = Integer.parseInt(parts[4]);
                section.nEndSec = 0;
            }
        }
        refreshSummary();
    }

    @Override
    public void onSetRecordPlanResult(int result) {
        hindProgressDialog();
        if (result == 0) {
            showToast(R.string.common_msg_save_cfg_success, 20000);
            finish();
        } else {
            showToast(ProviderManager.getDMSSMainProvider().getErrorDescription(this, result, ""), 0);
        }
    }
}
