/*
 * Fills two 24-hour time pickers from the incoming "time". On Save it returns the picked hours and
 * minutes in the same pattern; back closes without a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.Locale;

/**
 * Picks the start and end of a daily period: "time" in and out as "HH:mm:ss-HH:mm:ss".
 */
public class DateSettingActivity extends BaseActivity {
    private TimePicker startPicker;
    private TimePicker endPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_date_setting);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_time_period);
        startPicker = (TimePicker) findViewById(R.id.start_time);
        endPicker = (TimePicker) findViewById(R.id.end_time);
        startPicker.setIs24HourView(true);
        endPicker.setIs24HourView(true);
        String time = getIntent().getStringExtra("time");
        // A missing or malformed value leaves the pickers at their own defaults. Hours may have
        // one digit, as in 8:30:15-17:45:00.
        if (time != null && time.matches("\\d{1,2}:\\d{2}:\\d{2}-\\d{1,2}:\\d{2}:\\d{2}")) {
            // Splitting on both dash and colon yields six fields: hour, minute, second, hour,
            // minute, second. The example gives 8, 30, 15, 17, 45, 00, and the seconds at 2 and 5
            // are ignored.
            String[] parts = time.split("[-:]");
            startPicker.setHour(Integer.parseInt(parts[0]));
            startPicker.setMinute(Integer.parseInt(parts[1]));
            endPicker.setHour(Integer.parseInt(parts[3]));
            endPicker.setMinute(Integer.parseInt(parts[4]));
        }
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Seconds are always written as 00 and hours are padded, so the example comes back
                // as 08:30:00-17:45:00; Locale.US keeps the digits ASCII.
                data.putExtra("time", String.format(Locale.US, "%02d:%02d:00-%02d:%02d:00", startPicker.getHour(),
                        startPicker.getMinute(), endPicker.getHour(), endPicker.getMinute()));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
