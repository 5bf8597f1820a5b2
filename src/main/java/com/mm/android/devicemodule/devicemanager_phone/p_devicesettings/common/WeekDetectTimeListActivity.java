/*
 * The screen edits one day at a time. The day spinner picks a key of the weekTime map, showDay
 * copies that day's six beans into the checkbox and text rows, and keepDay copies the rows back. A
 * day switch or a save is refused while any time text is malformed. Saving first keeps the shown
 * day, then either fills a NetSDK arming schedule from all seven days and sends it by
 * SetAlarmBoxScheduleTask, whose result arrives in onScheduleSet, or flattens the beans into
 * strings for the motion caller. The map's beans are edited in place, so days left earlier stay
 * edited until saving.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.SDK_TSECT;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateMotionInfoEvent;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.buss.alarmbox.SetAlarmBoxScheduleTask;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A weekly schedule of six periods a day, day by day: each period on or off and its "HH:MM -
 * HH:MM". The bundle's "time" holds the seven days, "type" says whose schedule it is: a motion
 * detection ("type_motion_info": saving hands the schedule back through UpdateMotionInfoEvent and
 * as the result "time", "mask HH:MM - HH:MM" per period, day-major) or an alarm box's arming schedule ("type_alarm_box": saving writes it to
 * the device).
 */
public class WeekDetectTimeListActivity extends BaseActivity implements SetAlarmBoxScheduleTask.OnSetAlarmBoxScheduleListener {
    /**
     * Periods per day; showDay, keepDay and save index each day's list 0..5, so every list in the
     * map needs at least this many beans.
     */
    private static final int SECTIONS = 6;
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekTime;
    private String type;
    private Device device;
    /**
     * Key of the day shown in the rows; starts at 0, the spinner's first entry.
     */
    private int day;
    private final CheckBox[] enables = new CheckBox[SECTIONS];
    private final EditText[] times = new EditText[SECTIONS];

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_week_time_list);
        Bundle bundle = getBundle();
        type = bundle.getString("type");
        device = (Device) bundle.getSerializable("device");
        weekTime = (HashMap<Integer, ArrayList<DetectWeekTimeBean>>) bundle.getSerializable("time");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_schedule);
        LinearLayout sections = (LinearLayout) findViewById(R.id.time_sections);
        // The six rows are inflated once and reused for every day; only their contents change.
        for (int i = 0; i < SECTIONS; i++) {
            View row = getLayoutInflater().inflate(R.layout.devset_time_section_item, sections, false);
            enables[i] = (CheckBox) row.findViewById(R.id.section_enable);
            times[i] = (EditText) row.findViewById(R.id.section_time);
            sections.addView(row);
        }
        Spinner daySpinner = (Spinner) findViewById(R.id.week_day);
        daySpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.week_short)));
        daySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A selection equal to the shown day, such as a report of the spinner's first
                // position, changes nothing.
                if (position == day) {
                    return;
                }
                // An invalid time keeps the old day: the spinner is put back, and the rows still
                // hold the user's text to correct.
                if (!keepDay()) {
                    parent.setSelection(day);
                    return;
                }
                day = position;
                showDay();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showDay();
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

    private void showDay() {
        ArrayList<DetectWeekTimeBean> list = weekTime.get(day);
        for (int i = 0; i < SECTIONS; i++) {
            enables[i].setChecked(list.get(i).getEnable() != 0);
            times[i].setText(list.get(i).getTime());
        }
    }

    /** Takes what the rows show into the day's sections; false when a time is not "HH:MM - HH:MM". */
    private boolean keepDay() {
        ArrayList<DetectWeekTimeBean> list = weekTime.get(day);
        for (int i = 0; i < SECTIONS; i++) {
            String time = times[i].getText().toString().trim();
            // Accepts one- or two-digit hours and two-digit minutes with exactly " - " between
            // them, e.g. "8:00 - 17:30"; the size of the numbers is not checked. Rows before the
            // first bad one are already written into the day.
            if (!time.matches("\\d{1,2}:\\d{2} - \\d{1,2}:\\d{2}")) {
                showToast(R.string.devset_time_format);
                return false;
            }
            int enable = list.get(i).getEnable();
            // A checked row keeps a nonzero stored value and turns 0 into 1; an unchecked row
            // stores 0. E.g. stored 3 checked stays 3, stored 0 checked becomes 1.
            list.get(i).setEnable(enables[i].isChecked() ? (enable != 0 ? enable : 1) : 0);
            list.get(i).setTime(time);
        }
        return true;
    }

    private void save() {
        if (!keepDay()) {
            return;
        }
        // Alarm box: every section is sent, disabled ones too, with the stored value reduced to a
        // 0 or 1 enable flag.
        if ("type_alarm_box".equals(type)) {
            NET_CFG_ARMSCHEDULE_INFO schedule = new NET_CFG_ARMSCHEDULE_INFO();
            for (int d = 0; d < 7; d++) {
                for (int s = 0; s < SECTIONS; s++) {
                    DetectWeekTimeBean bean = weekTime.get(d).get(s);
                    // parse depends on the text matching the time pattern; keepDay checks only the
                    // days that were shown, and the others keep the text they arrived with.
                    int[] hm = parse(bean.getTime());
                    SDK_TSECT sect = schedule.stuTimeSection[d][s];
                    sect.bEnable = bean.getEnable() != 0 ? 1 : 0;
                    sect.iBeginHour = hm[0];
                    sect.iBeginMin = hm[1];
                    sect.iEndHour = hm[2];
                    sect.iEndMin = hm[3];
                }
            }
            // The dialog stays up until onScheduleSet, and the screen stays open meanwhile.
            showProgressDialog(R.string.common_msg_wait, false);
            new SetAlarmBoxScheduleTask(device, this, schedule).execute();
            return;
        }
        // Other types produce 42 strings, day 0 sections 0..5 first. Each is the stored value, a
        // space and the time, e.g. "1 08:00 - 12:00".
        ArrayList<String> list = new ArrayList<>();
        for (int d = 0; d < 7; d++) {
            for (DetectWeekTimeBean bean : weekTime.get(d)) {
                list.add(bean.getEnable() + " " + bean.getTime());
            }
        }
        // The same list goes out both as an event and as the activity result.
        new UpdateMotionInfoEvent(list).notifyEvent();
        Intent data = new Intent();
        data.putStringArrayListExtra("time", list);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Splits on " - " or ":" into four numbers: "08:30 - 17:45" gives {8, 30, 17, 45}.
     */
    private static int[] parse(String time) {
        String[] parts = time.split(" - |:");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3])};
    }

    @Override
    public void onScheduleSet(int error) {
        hindProgressDialog();
        // On success the screen closes; on failure it stays open, so saving can be tried again.
        if (error == 0) {
            showToast(R.string.common_msg_save_cfg_success);
            finish();
        } else {
            showToast(R.string.common_msg_save_cfg_failed);
        }
    }
}
