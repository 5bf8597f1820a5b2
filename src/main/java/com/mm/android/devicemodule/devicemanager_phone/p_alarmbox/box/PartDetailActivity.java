/*
 * Shows one local alarm box part from the intent's "part" extra: its name, its input number and
 * its alarm state. The input number is the channel ID plus 1, so channel 0 reads as input 1.
 * Tapping the name opens PartEditFragment in a container over the details, and the page reaches
 * the part through getPart. When back closes a page, showName redraws the name.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.mm.db.AlarmPart;

/**
 * A part of a local alarm box (intent "part", "device"): its name, input and state; its pages
 * (such as renaming) open over it.
 */
public class PartDetailActivity extends BaseFragmentActivity {

    private AlarmPart part;
    private TextView nameText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_part_detail_activity);
        part = (AlarmPart) getIntent().getSerializableExtra("part");
        ((TextView) findViewById(R.id.title_center)).setText(R.string.device_part_detail_title);
        findViewById(R.id.title_left_image).setOnClickListener(v -> onBackPressed());
        nameText = findViewById(R.id.part_detail_name);
        nameText.setOnClickListener(v -> showFragment(new PartEditFragment(), -1));
        ((TextView) findViewById(R.id.part_detail_input)).setText(getString(R.string.device_part_input, part.getChannelID() + 1));
        ((TextView) findViewById(R.id.part_detail_state)).setText(part.getState() ? R.string.device_part_alarm : R.string.device_part_normal);
        showName();
    }

    public AlarmPart getPart() {
        return part;
    }

    public void showName() {
        nameText.setText(part.getName());
    }

    /** Shows the page over the part's details; index -1 puts it on top, with back returning here. */
    public void showFragment(Fragment fragment, int index) {
        // The container stays hidden while no page is open, so it is shown before the page is
        // placed in it.
        findViewById(R.id.part_detail_container).setVisibility(View.VISIBLE);
        // Added to the back stack so that back closes the page, not the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.part_detail_container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Popped at once so the container can be hidden and the name redrawn straight after,
            // showing any rename made on the page.
            getSupportFragmentManager().popBackStackImmediate();
            findViewById(R.id.part_detail_container).setVisibility(View.GONE);
            showName();
        } else {
            // With no page open, back closes the activity.
            finish();
        }
    }
}
