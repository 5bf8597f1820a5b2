/*
 * Saves the siren volume on the hub as one number from 0 to 3 under "volume", where the "0" row is
 * the off choice.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The volume of the siren: off, low, middle or high.
 */
public class ArcPartVoiceSettingActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_voice_setting;
    }

    @Override
    protected String getSettingName() {
        return "volume";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        // Folds the bundle's two fields into one row value. volumeOn true with volume 2 gives "2";
        // volumeOn false or absent gives "0" whatever the volume; no "volume" key gives null.
        return bundle.containsKey("volume") ? String.valueOf(bundle.getBoolean("volumeOn") ? bundle.getInt("volume") : 0) : null;
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        choices.add(new Choice(getString(R.string.device_arc_voice_off), "0"));
        choices.add(new Choice(getString(R.string.device_function_ring_volume_config_low), "1"));
        choices.add(new Choice(getString(R.string.device_function_ring_volume_config_middle), "2"));
        choices.add(new Choice(getString(R.string.device_function_ring_volume_config_high), "3"));
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        int volume = Integer.parseInt(value);
        Bundle bundle = intParam(volume);
        // The detail screen gets both the level and an on flag derived from it: "0" posts 0 and
        // false, and "3" posts 3 and true.
        bundle.putBoolean("bool_param", volume > 0);
        post("device_arc_part_modify_volume_state", bundle);
    }
}
