/*
 * Offers six fixed siren durations from 10 to 300 seconds under the setting "duration". The
 * current value comes from the part info, and a saved value is posted as an int parameter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * How long the siren sounds when it alarms (seconds).
 */
public class ArcPartAlarmDurationActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_alarm_duration;
    }

    @Override
    protected String getSettingName() {
        return "duration";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        ArcPartInfo info = getPartInfo();
        // No part info means no current choice. A duration of 30 matches the choice "30", but a
        // stored 45 matches none of them.
        return info == null ? null : String.valueOf(info.getDuration());
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        for (int seconds : new int[]{10, 30, 60, 120, 180, 300}) {
            choices.add(new Choice(getString(R.string.device_arc_seconds, seconds), String.valueOf(seconds)));
        }
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        // The value is always one of the listed numbers as text, so parseInt turns "120" into 120.
        post("device_arc_part_modify_alarmduration", intParam(Integer.parseInt(value)));
    }
}
