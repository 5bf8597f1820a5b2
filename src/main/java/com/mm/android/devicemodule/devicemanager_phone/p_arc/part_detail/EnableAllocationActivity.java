/*
 * Saves the part's use state on the hub as "smartDevStatus" and posts the picked code back as a
 * string.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether the part is in use: on ("0"), on without its tamper alarm ("1") or off ("2").
 */
public class EnableAllocationActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_enabled;
    }

    @Override
    protected String getSettingName() {
        return "smartDevStatus";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        ArcPartInfo info = getPartInfo();
        // A missing part info or an empty status is shown as "0", so "on" is checked and saving
        // without a tap sends "0" to the hub.
        return info == null || info.getSmartDevStatus() == null || info.getSmartDevStatus().isEmpty() ? "0" : info.getSmartDevStatus();
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        choices.add(new Choice(getString(R.string.enable_value_open), "0"));
        choices.add(new Choice(getString(R.string.enable_value_exclude_dismantle), "1"));
        choices.add(new Choice(getString(R.string.enable_value_close), "2"));
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        // Posted as string_param, which matches the text form that getSmartDevStatus returns.
        post("device_arc_part_modify_enable_config", stringParam(value));
    }
}
