/*
 * Shows the allowed range under the title, with the field prefilled from the incoming value. On
 * Save it parses the typed text and returns it only if it lies between min and max inclusive.
 * Otherwise it toasts the range and stays open.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * Edits one number of seconds, or a sensitivity level ("delay", between "min" and "max"), titled
 * "configTitle"; Save hands it back as "delay".
 */
public class DelaySettingActivity extends BaseActivity {
    private int min;
    private int max;
    private EditText valueEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devset_delay_setting);
        Intent intent = getIntent();
        min = intent.getIntExtra("min", 0);
        // With no max given, the upper bound is Integer.MAX_VALUE, so only min limits the value.
        max = intent.getIntExtra("max", Integer.MAX_VALUE);
        ((TextView) findViewById(R.id.title_center)).setText(intent.getStringExtra("configTitle"));
        // The range wording is picked by comparing the title with the sensitivity string: that
        // title shows the level range, any other title the delay range.
        final int range = getString(R.string.remote_sensitivity).equals(intent.getStringExtra("configTitle"))
                ? R.string.devset_level_range : R.string.devset_delay_range;
        ((TextView) findViewById(R.id.delay_range)).setText(getString(range, min, max));
        valueEdit = (EditText) findViewById(R.id.delay_value);
        // Without a delay extra, the field starts at min.
        valueEdit.setText(String.valueOf(intent.getIntExtra("delay", min)));
        findViewById(R.id.title_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int delay;
                try {
                    delay = Integer.parseInt(valueEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Text that does not parse, such as an empty field or 12a, becomes -1 and
                    // fails the check whenever min is 0 or more.
                    delay = -1;
                }
                if (delay < min || delay > max) {
                    showToast(getString(range, min, max));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("delay", delay);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
