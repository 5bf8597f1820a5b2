/*
 * Offers the hub's sensor types as rows whose label and value are the same raw type string. The
 * pick is saved as "sensorType" and posted back to the detail screen as string_param.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The kind of sensor wired to a wireless input module, among those the hub supports (its caps'
 * supSensorType; a common set when the hub names none).
 */
public class ArcWirelessTypeActivity extends ArcPartChoiceActivity {

    /**
     * These rows are used, in this order, when the hub names no types.
     */
    private static final List<String> COMMON_TYPES = Arrays.asList("DoorContact", "PassiveInfrared", "Smoke", "Water", "Glass", "Other");

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_type;
    }

    @Override
    protected String getSettingName() {
        return "sensorType";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        ArcPartInfo info = getPartInfo();
        // A stored type that is not in the offered list leaves no row checked.
        return info == null ? null : info.getSensorType();
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        // Falls back to the common list in four cases: the bundle has no DeviceEntity under
        // "device", its caps text is empty, the caps do not parse, or they list no sensor types.
        List<String> types = COMMON_TYPES;
        Object hub = bundle.getSerializable("device");
        if (hub instanceof DeviceEntity && !TextUtils.isEmpty(((DeviceEntity) hub).getCaps())) {
            DeviceCaps caps = Gsoner.getInstance().fromJson(((DeviceEntity) hub).getCaps(), DeviceCaps.class);
            if (caps != null && caps.getSupSensorType() != null && !caps.getSupSensorType().isEmpty()) {
                types = caps.getSupSensorType();
            }
        }
        List<Choice> choices = new ArrayList<>();
        for (String type : types) {
            choices.add(new Choice(type, type));
        }
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        post("device_arc_part_modify_sensor_type", stringParam(value));
    }
}
