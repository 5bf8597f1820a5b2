/*
 * Moves the part to another area of the hub. Each area in the bundle's "allAreaDatas" is offered,
 * labelled by name and valued by its id. The current value is the bundle's "subsystem" int, and a
 * saved choice is posted as that int.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail;

import android.os.Bundle;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The area (sub-system) of the hub the part belongs to, picked among the hub's areas
 * ("allAreaDatas" of the bundle).
 */
public class AllocationAreaActivity extends ArcPartChoiceActivity {

    @Override
    protected int getTitleRes() {
        return R.string.device_arc_part_allocation_area;
    }

    @Override
    protected String getSettingName() {
        return "subsystem";
    }

    @Override
    protected String getCurrentValue(Bundle bundle) {
        // Without the key there is no current choice; an id of 3 becomes "3".
        return bundle.containsKey("subsystem") ? String.valueOf(bundle.getInt("subsystem")) : null;
    }

    @Override
    protected List<Choice> getChoices(Bundle bundle) {
        List<Choice> choices = new ArrayList<>();
        Object areas = bundle.getSerializable("allAreaDatas");
        // A missing or non-list extra yields no choices, and entries that are not AreaRoomBean are
        // skipped.
        if (areas instanceof List) {
            for (Object area : (List<?>) areas) {
                if (area instanceof AreaRoomBean) {
                    AreaRoomBean room = (AreaRoomBean) area;
                    choices.add(new Choice(room.getName(), String.valueOf(room.getId())));
                }
            }
        }
        return choices;
    }

    @Override
    protected void onValueSaved(String value) {
        // The value was made from an area id, so parseInt gets the number back, for example "3"
        // becomes 3.
        post("device_arc_part_modify_subsystem", intParam(Integer.parseInt(value)));
    }
}
