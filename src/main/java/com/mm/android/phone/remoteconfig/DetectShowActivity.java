/*
 * Editor for a weekly schedule of 42 entries held as strings in times and shown as seven day
 * headers, each with six rows. A row's checkbox rewrites the entry's mask. Its time label opens
 * DateSettingActivity with the entry's span, using the entry index as request code, and the
 * returned span replaces the old one while the mask stays. Save hands the whole list back as the
 * result; back discards the edits.
 */
package com.mm.android.phone.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DateSettingActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The armed periods of an alarm input (network alarm, alarm box input): seven days of six periods, given
 * and returned as "time", 42 entries "mask HH:MM:SS-HH:MM:SS" in day-major order (day i, period j is entry
 * i*6+j), as AlarmNetActivity/AlarmboxInActivity write and read them. A period is on when its mask is not
 * 0; tapping its time opens the period picker (request code = the entry's index).
 */
public class DetectShowActivity extends BaseActivity {
    private static final int PERIODS = 6;
    private static final int DAYS = 7;

    /**
     * Always 42 entries after onCreate; timeViews holds the time labels in the same order, so one
     * index addresses both lists.
     */
    private final ArrayList<String> times = new ArrayList<String>();
    private final ArrayList<TextView> timeViews = new ArrayList<TextView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.AMCREST2.R.layout.remote_time_section_list);
        ArrayList<String> given = getIntent().getStringArrayListExtra("time");
        for (int i = 0; i < DAYS * PERIODS; i++) {
            // Missing or short input is padded with an off, whole-day entry, and entries past 42
            // are ignored; e.g. a list of 40 gives entries 40 and 41 the default.
            times.add(given != null && i < given.size() ? given.get(i) : "0 00:00:00-23:59:59");
        }
        ((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(R.string.time_section);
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
                Intent data = new Intent();
                data.putStringArrayListExtra("time", times);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        buildRows((LinearLayout) findViewById(com.mm.android.AMCREST2.R.id.time_section_container));
    }

    private void buildRows(LinearLayout container) {
        String[] days = getResources().getStringArray(R.array.week);
        for (int day = 0; day < DAYS; day++) {
            TextView header = new TextView(this);
            // When the week array has fewer than seven names, the 1-based day number is shown
            // instead.
            header.setText(day < days.length ? days[day] : String.valueOf(day + 1));
            header.setPadding(24, 24, 24, 8);
            container.addView(header);
            for (int period = 0; period < PERIODS; period++) {
                // Day-major index: day 2, period 3 gives 2*6+3 = 15.
                final int index = day * PERIODS + period;
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(24, 8, 24, 8);
                CheckBox enable = new CheckBox(this);
                enable.setChecked(maskOf(times.get(index)) != 0);
                enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A period switched on is armed with mask 1; switched off, its span is kept.
                        times.set(index, (isChecked ? 1 : 0) + " " + spanOf(times.get(index)));
                    }
                });
                row.addView(enable);
                TextView time = new TextView(this);
                time.setText(displayOf(times.get(index)));
                time.setPadding(16, 0, 0, 0);
                time.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DetectShowActivity.this, DateSettingActivity.class);
                        intent.putExtra("time", spanOf(times.get(index)));
                        goToActivityForResult(intent, index);
                    }
                });
                row.addView(time, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                timeViews.add(time);
                container.addView(row);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes outside 0..41 do not come from a period row and are ignored, as are
        // cancelled or empty results.
        if (resultCode != RESULT_OK || data == null || requestCode < 0 || requestCode >= times.size()) {
            return;
        }
        String span = data.getStringExtra("time");
        if (span == null) {
            return;
        }
        // The old mask is kept and only the span after the first space is replaced.
        times.set(requestCode, maskOf(times.get(requestCode)) + " " + span);
        timeViews.get(requestCode).setText(displayOf(times.get(requestCode)));
    }

    /**
     * Reads the number before the first space; a missing space or a non-number yields 0, which
     * means off.
     */
    static int maskOf(String entry) {
        try {
            return Integer.parseInt(entry.substring(0, entry.indexOf(' ')));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Returns the text after the first space; with no space, indexOf gives -1, so the whole entry
     * is returned.
     */
    static String spanOf(String entry) {
        return entry.substring(entry.indexOf(' ') + 1);
    }

    /** "08:00:00-17:30:00" shown as "08:00 - 17:30". */
    static String displayOf(String entry) {
        String[] parts = spanOf(entry).split("[-:]");
        // Fewer than six fields after splitting on '-' and ':' means an unexpected span, which is
        // then shown as is.
        if (parts.length < 6) {
            return spanOf(entry);
        }
        return String.format(Locale.US, "%s:%s - %s:%s", parts[0], parts[1], parts[3], parts[4]);
    }
}
