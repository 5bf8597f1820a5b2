/*
 * Shows the short weekday names as a multiple-choice list and ticks the positions passed in. On
 * confirm it returns the ticked positions in ascending order, then closes. The back arrow closes
 * with no result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;

/**
 * Ticks the days of the week (0 Sunday .. 6 Saturday) a schedule applies to: "usefulDays" in,
 * the ticked days out under the same key.
 */
public class WeekdayChooseActivity extends BaseActivity {
    /**
     * Kept as a field because the confirm handler reads the ticked rows from it.
     */
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_channel_choose);
        ((TextView) findViewById(R.id.title_center)).setText(R.string.devset_choose_days);
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                getResources().getStringArray(R.array.week_short)));
        // Each entry is a row position; a missing list leaves every row unticked.
        ArrayList<Integer> days = getIntent().getIntegerArrayListExtra("usefulDays");
        if (days != null) {
            for (int day : days) {
                listView.setItemChecked(day, true);
            }
        }
        TextView confirm = (TextView) findViewById(R.id.title_right_text);
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Integer> picked = new ArrayList<>();
                // Scans positions 0..6 instead of reading the checked set, so the result is sorted
                // and lists each day once. E.g. ticks on 5 and 1 return [1, 5]. With nothing
                // ticked, an empty list goes back.
                for (int day = 0; day < 7; day++) {
                    if (listView.isItemChecked(day)) {
                        picked.add(day);
                    }
                }
                Intent data = new Intent();
                data.putIntegerArrayListExtra("usefulDays", picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
