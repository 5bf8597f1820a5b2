/*
 * Offers three fixed authority values, "All", "ArmOnly" and "SOSOnly", with localized labels. The
 * current one is read from the bundle's "controlAuthority" string. After a save, the new value is
 * written back under the same key, so the bundle holds what was chosen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * What a remote control may do on the hub: everything (arm, disarm, SOS), only arm, or only call for help.
 */
public class ArcControlAuthorityActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_control;
    }

    @Override
    protected String getSettingName() {
        return "controlAuthority";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        // Null when the key is absent, so no choice is marked as current.
        return bundle.getString("controlAuthority");
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        // The labels are localized, but the raw values "All", "ArmOnly" and "SOSOnly" are what get
        // stored.
        choices.add(new Choice(getString(R.string.device_arc_control_all), "All"));
        choices.add(new Choice(getString(R.string.device_arc_control_arm_only), "ArmOnly"));
        choices.add(new Choice(getString(R.string.device_arc_control_sos_only), "SOSOnly"));
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        getBundle().putString("controlAuthority", value);
    }
}
