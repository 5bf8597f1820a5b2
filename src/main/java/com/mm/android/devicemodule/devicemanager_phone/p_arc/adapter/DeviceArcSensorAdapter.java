/*
 * Fills each hub part row with its name, a model line and a kind line, falling back to the raw
 * type string when the better text is missing.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_arc.part_detail.ArcPartEditDetailActivity;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.cloud.AlarmPartEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceCaps;

/**
 * The parts (sensors) of an alarm hub: name, model and kind.
 */
public class DeviceArcSensorAdapter extends BaseSingleTypeAdapter<AlarmPartEntity, DeviceArcSensorAdapter.SensorViewHolder> {

    private final DeviceCaps deviceCaps;

    public DeviceArcSensorAdapter(int layoutId, DeviceCaps deviceCaps) {
        super(layoutId);
        this.deviceCaps = deviceCaps;
    }

    @Override
    public SensorViewHolder buildViewHolder(View view) {
        return new SensorViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(SensorViewHolder holder, AlarmPartEntity part, int position) {
        holder.name.setText(part.getName());
        // A part without a model shows its raw type instead.
        holder.model.setText(part.getModel() != null ? part.getModel() : part.getType());
        // The readable kind comes from ArcPartEditDetailActivity.typeName; when that gives null,
        // the raw type is shown.
        String type = ArcPartEditDetailActivity.typeName(holder.itemView.getResources(), part);
        holder.state.setText(type != null ? type : part.getType());
    }

    static class SensorViewHolder extends BaseViewHolder {
        final TextView name;
        final TextView model;
        final TextView state;

        SensorViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_arc_sensor_name);
            model = itemView.findViewById(R.id.tv_arc_sensor_model);
            state = itemView.findViewById(R.id.tv_arc_sensor_state);
        }
    }
}
