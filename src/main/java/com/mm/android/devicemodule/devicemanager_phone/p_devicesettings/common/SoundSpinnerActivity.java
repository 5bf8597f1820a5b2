/*
 * Shows a single-choice list of the passed titles and marks the first passed position. The first
 * tap returns that position as a one-element list with the caller's event id, then closes. The
 * back arrow closes with no result.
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
 * Picks one of "item_titles" (titled "title", the current one in "item_selected_ids"); the pick
 * goes back as "item_selected_ids" with the caller's "eventId".
 */
public class SoundSpinnerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_channel_choose);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.title_center)).setText(intent.getStringExtra("title"));
        findViewById(R.id.title_left_image).setOnClickListener(v -> finish());
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // A missing title list becomes an empty list, so the screen opens with no rows instead of
        // handing null to the adapter.
        ArrayList<String> titles = intent.getStringArrayListExtra("item_titles");
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                titles == null ? new ArrayList<String>() : titles));
        ArrayList<Integer> selected = intent.getIntegerArrayListExtra("item_selected_ids");
        // Only the first entry is used, since the list allows a single choice; it is a row
        // position, e.g. [2] checks the third title.
        if (selected != null && !selected.isEmpty()) {
            listView.setItemChecked(selected.get(0), true);
        }
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<Integer> picked = new ArrayList<>();
            picked.add(position);
            Intent data = new Intent();
            data.putIntegerArrayListExtra("item_selected_ids", picked);
            // The caller's eventId is echoed back unchanged, or 0 when none was passed.
            data.putExtra("eventId", intent.getIntExtra("eventId", 0));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
