/*
 * Picks one of two level settings for an alarm part and saves it on the hub as "rssi" or
 * "beepVolume". Every hook asks isLaunchPower again, so the title, setting name, current value,
 * rows and event all follow the same bundle "type". Any other type, or no bundle at all, is
 * handled as the beep setting.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One of two level settings of a part, by the bundle's "type": "arc_part_launch_power" (the radio
 * power it sends with: auto 0, low 1, high 3) or "arc_part_beep_voice" (its beep: low 1, middle 2,
 * high 3).
 */
public class ArcPartCommonListItemActivity extends ArcPartChoiceActivity {

    private boolean isLaunchPower() {
        return getBundle() != null && "arc_part_launch_power".equals(getBundle().getString("type"));
    }

    @Override
    protected int getTitleRes() {
        return isLaunchPower() ? R.string.device_arc_part_launch_power : R.string.device_arc_part_beep_voice_setting;
    }

    @Override
    protected String getSettingName() {
        return isLaunchPower() ? "rssi" : "beepVolume";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        ArcPartInfo info = getPartInfo();
        if (info == null) {
            return null;
        }
        // The number from the part info becomes the row value, so a stored rssi of 3 checks
        // "high". A stored value with no row, such as 2 for launch power, leaves every row
        // unchecked.
        return String.valueOf(isLaunchPower() ? info.getRssi() : info.getBeepVolume());
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        if (isLaunchPower()) {
            choices.add(new Choice(getString(R.string.fun_alarm_trigger_auto), "0"));
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_low), "1"));
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_high), "3"));
        } else {
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_low), "1"));
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_middle), "2"));
            choices.add(new Choice(getString(R.string.device_function_ring_volume_config_high), "3"));
        }
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        // The saved text is turned back into a number, so "3" becomes integer_param 3, and the
        // event code tells the detail screen which field it belongs to.
        post(isLaunchPower() ? "device_arc_part_modify_powerlaunch" : "device_arc_part_modify_beepvolume",
                intParam(Integer.parseInt(value)));
    }
}
