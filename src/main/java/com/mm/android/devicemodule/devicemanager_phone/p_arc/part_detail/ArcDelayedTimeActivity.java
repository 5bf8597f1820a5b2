/*
 * Offers delays from 0 to 90 seconds under the setting "enterExitDelay". The current choice is
 * read from the bundle's "enterDelay" int. A saved value is posted with the same number as both
 * integer parameters, so entry and exit delay end up equal.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The time the part waits before alarming when its area is entered, and lets pass after arming before it watches (one value for both).
 */
public class ArcDelayedTimeActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_delayed_time;
    }

    @Override
    protected String getSettingName() {
        return "enterExitDelay";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        // Only the entry delay is read, since both are set to one value.
        return bundle.containsKey("enterDelay") ? String.valueOf(bundle.getInt("enterDelay")) : null;
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        // Each label shows the seconds and its value is the same number as text, for example 30
        // and "30".
        for (int seconds : new int[]{0, 10, 20, 30, 60, 90}) {
            choices.add(new Choice(getString(R.string.device_arc_seconds, seconds), String.valueOf(seconds)));
        }
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        Bundle bundle = intParam(Integer.parseInt(value));
        // The second parameter repeats the first, so choosing 30 sends 30 for both.
        bundle.putInt("integer_param2", Integer.parseInt(value));
        post("device_arc_part_modify_enterexitdelaytime", bundle);
    }
}
