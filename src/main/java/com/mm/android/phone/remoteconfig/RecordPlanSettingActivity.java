/*
 * Editor for one channel's record plan, a CFG_RECORD_INFO whose stuTimeSection grid of 7 days by 6
 * sections is edited in place. Each row shows a section's span, which opens DateSettingActivity
 * with the section index as request code. It also has three checkboxes that set or clear the kind
 * bits in dwRecordMask. Save pushes the whole plan to the device through RecordPlanModule and,
 * once the callback reports 0, returns the edited plan as the result.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.cctv.recordplan.RecordPlanModule;
import com.mm.buss.cctv.recordplan.SetRecordPlanTask;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits the weekly record schedule of one channel (RecordPlanConfigActivity's "time", a CFG_RECORD_INFO;
 * "deviceId", "channelNum"): per day six sections, each a span and the record kinds it holds (mask bits:
 * 4 regular, 1 motion, 2 alarm, as RecordPlanConfigActivity reads them). Save writes the schedule to the
 * device and returns it as "time".
 */
public class RecordPlanSettingActivity extends BaseActivity implements SetRecordPlanTask.OnSetRecordPlanResultListener {
    /**
     * Parallel arrays: KIND_MASKS[k] is the bit toggled by the checkbox labelled KIND_NAMES[k].
     */
    private static final int[] KIND_MASKS = {4, 1, 2};
    private static final int[] KIND_NAMES = {R.string.record_type_regular, R.string.record_type_motion, R.string.record_type_alarm};

    private CFG_RECORD_INFO recordInfo;
    private Device device;
    private int channel;
    private final ArrayList<TextView> timeViews = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.remote_time_section_list);
        // An unknown id, including the -1 default, leaves device null, which save then reports as
        // a failure without sending anything.
        device = DeviceManager.instance().getDeviceByID(getIntent().getIntExtra("deviceId", -1));
        channel = getIntent().getIntExtra("channelNum", 0);
        recordInfo = (CFG_RECORD_INFO) getIntent().getSerializableExtra("time");
        // Without a passed plan an empty CFG_RECORD_INFO is edited; the rows below index its
        // stuTimeSection up to [6][5].
        if (recordInfo == null) {
            recordInfo = new CFG_RECORD_INFO();
        }
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(R.string.video_planned);
        findViewById(com.mm.android.AMCREST2.R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView save = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_right_text);
        save.setText(R.string.common_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buildRows((LinearLayout) findViewById(com.mm.android.AMCREST2.R.id.time_section_container));
    }

    private void buildRows(LinearLayout container) {
        String[] days = getResources().getStringArray(R.array.week);
        for (int day = 0; day < 7; day++) {
            TextView header = new TextView(this);
            header.setText(day < days.length ? days[day] : String.valueOf(day + 1));
            header.setPadding(24, 24, 24, 8);
            container.addView(header);
            for (int period = 0; period < 6; period++) {
                // The checkbox and time listeners capture this section object, so their edits go
                // straight into recordInfo.
                final CFG_TIME_SECTION section = recordInfo.stuTimeSection[day][period];
                final int index = day * 6 + period;
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(24, 8, 24, 8);
                TextView time = new TextView(this);
                time.setText(display(section));
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(RecordPlanSettingActivity.this, DateSettingActivity.class);
                        // Passes the span zero-padded, e.g. 8:05:00 to 17:30:00 becomes
                        // "08:05:00-17:30:00".
                        intent.putExtra("time", String.format(Locale.US, "%02d:%02d:%02d-%02d:%02d:%02d",
                                section.nBeginHour, section.nBeginMin, section.nBeginSec,
                                section.nEndHour, section.nEndMin, section.nEndSec));
                        goToActivityForResult(intent, index);
                    }
                });
                row.addView(time, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                timeViews.add(time);
                for (int k = 0; k < KIND_MASKS.length; k++) {
                    final int mask = KIND_MASKS[k];
                    CheckBox kind = new CheckBox(this);
                    kind.setText(KIND_NAMES[k]);
                    // A kind shows as checked only when its bit is set in the section's mask.
                    kind.setChecked((section.dwRecordMask & mask) == mask);
                    kind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Sets or clears only this kind's bit; e.g. mask 5 (regular and
                            // motion) with regular unchecked gives 5 & ~4 = 1, and then checking
                            // alarm gives 1 | 2 = 3.
                            section.dwRecordMask = isChecked ? (section.dwRecordMask | mask) : (section.dwRecordMask & ~mask);
                        }
                    });
                    row.addView(kind);
                }
                container.addView(row);
            }
        }
    }

    private static String display(CFG_TIME_SECTION s) {
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", s.nBeginHour, s.nBeginMin, s.nEndHour, s.nEndMin);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 42 is 7 days times 6 sections; other request codes do not belong to a section row.
        if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode >= 42) {
            return;
        }
        String span = data.getStringExtra("time");
        // The shape check makes the split below yield six numeric parts, so parseInt cannot fail
        // on them.
        if (span == null || !span.matches("\\d{1,2}:\\d{2}:\\d{2}-\\d{1,2}:\\d{2}:\\d{2}")) {
            return;
        }
        String[] p = span.split("[-:]");
        // Maps the index back to a grid position: 15 gives day 15 / 6 = 2 and section 15 % 6 = 3.
        CFG_TIME_SECTION s = recordInfo.stuTimeSection[requestCode / 6][requestCode % 6];
        s.nBeginHour = Integer.parseInt(p[0]);
        s.nBeginMin = Integer.parseInt(p[1]);
        s.nBeginSec = Integer.parseInt(p[2]);
        s.nEndHour = Integer.parseInt(p[3]);
        s.nEndMin = Integer.parseInt(p[4]);
        s.nEndSec = Integer.parseInt(p[5]);
        timeViews.get(requestCode).setText(display(s));
    }

    private void save() {
        if (device == null) {
            showToast(R.string.common_msg_save_cfg_failed);
            return;
        }
        // The dialog stays until onSetRecordPlanResult, which this activity receives as the
        // listener.
        showProgressDialog(R.string.common_msg_wait, false);
        RecordPlanModule.instance().setRecordPlan(device, channel, recordInfo, this);
    }

    @Override
    public void onSetRecordPlanResult(int result) {
        hindProgressDialog();
        // Any non-zero result keeps the screen open with the edits, so saving can be retried.
        if (result != 0) {
            showToast(R.string.common_msg_save_cfg_failed);
            return;
        }
        showToast(R.string.common_msg_save_cfg_success);
        Intent data = new Intent();
        // The same edited object goes back under "time", the key it came in on.
        data.putExtra("time", recordInfo);
        setResult(RESULT_OK, data);
        finish();
    }
}
