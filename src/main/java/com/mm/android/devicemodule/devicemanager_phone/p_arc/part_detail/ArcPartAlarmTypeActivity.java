/*
 * Offers five fixed alarm types, "Intrusion", "Fire", "Medical", "Panic" and "Gas", with localized
 * labels under the setting "alarmType". The current type comes from the part info, and a saved
 * choice is posted as a string parameter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What an alarm of the part means: an intrusion (armed areas only) or a full-day alarm (fire, medical, panic, gas).
 */
public class ArcPartAlarmTypeActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_alarm_type;
    }

    @Override
    protected String getSettingName() {
        return "alarmType";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        ArcPartInfo info = getPartInfo();
        // Without part info there is no current choice, and a stored type outside the five values
        // matches none.
        return info == null ? null : info.getAlarmType();
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        choices.add(new Choice(getString(R.string.device_arc_alarm_type_intrusion), "Intrusion"));
        choices.add(new Choice(getString(R.string.device_arc_alarm_type_fire), "Fire"));
        choices.add(new Choice(getString(R.string.device_arc_alarm_type_medical), "Medical"));
        choices.add(new Choice(getString(R.string.device_arc_alarm_type_panic), "Panic"));
        choices.add(new Choice(getString(R.string.device_arc_alarm_type_gas), "Gas"));
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        // The raw value, for example "Fire", is sent, not its localized label.
        post("device_arc_part_modify_alarm_type", stringParam(value));
    }
}
