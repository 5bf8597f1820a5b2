/*
 * Fills each test-mode row with an area's name and the size of its zone list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * The areas of a hub on the test-mode screen: the area's name and how many zones (parts) it has.
 */
public class DetailTestModeAdapter extends DHBaseAdapter<AreaRoomBean> {

    public DetailTestModeAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void convert(DHBaseViewHolder holder, AreaRoomBean area, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.test_mode_area_name)).setText(area.getName());
        // An area with a null zone list shows 0.
        int zones = area.getZone() == null ? 0 : area.getZone().size();
        ((TextView) holder.findViewById(R.id.test_mode_area_count)).setText(String.valueOf(zones));
    }
}
