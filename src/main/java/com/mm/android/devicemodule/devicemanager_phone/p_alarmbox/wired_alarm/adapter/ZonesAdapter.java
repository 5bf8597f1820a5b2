/*
 * List adapter for the zones of an area, built on DHBaseAdapter. Each row shows the zone name and
 * one combined line of state, bypass state and linked camera joined by "-".
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * Summary：new Adapter
 */
public class ZonesAdapter extends DHBaseAdapter<DataBean.ChildBean> {

    /**
     * Kept here to look up the no_linked_ipc text.
     */
    private Context context;

    public ZonesAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final DataBean.ChildBean dataBean, final int position, ViewGroup parent) {

        TextView childZoneNameView = (TextView) holder.findViewById(R.id.child_zone_name);
        TextView childZoneStateAllView = (TextView) holder.findViewById(R.id.child_zone_state_all);


        String zoneState = dataBean.getChildZoneState();
        String zoneBypassState = dataBean.getChildZoneBypassState();
        String zoneRelativeIPC = dataBean.getChildZoneRelativeIPC();
        // A null or empty camera is replaced by the no_linked_ipc text. For example, state "Open"
        // and bypass "Normal" with no camera give "Open-Normal-" followed by that text. A null
        // state or bypass value shows as "null" in the joined line.
        if (dataBean.getChildZoneRelativeIPC() == null || dataBean.getChildZoneRelativeIPC().equals("")) {
            zoneRelativeIPC = context.getText(R.string.no_linked_ipc).toString();
        }
        childZoneNameView.setText(dataBean.getChildZoneName());
        childZoneStateAllView.setText(zoneState + "-" + zoneBypassState + "-" + zoneRelativeIPC);

    }
}
