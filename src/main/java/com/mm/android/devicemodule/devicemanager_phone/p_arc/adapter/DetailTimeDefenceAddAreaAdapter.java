/*
 * Lists AreaRoomBean areas, each with a name, a divider and a check mark, and toggles an area's
 * selected flag in place when its row is tapped. The selection lives on the beans themselves, so
 * code holding the same list can read the choices back from it. Any number of areas can be
 * selected, because a tap never clears the other rows.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

public class DetailTimeDefenceAddAreaAdapter extends DHBaseAdapter<AreaRoomBean> {

    public DetailTimeDefenceAddAreaAdapter(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void convert(DHBaseViewHolder viewHolder, final AreaRoomBean area, int position, ViewGroup parent) {
        TextView tvNameView = (TextView) viewHolder.findViewById(R.id.gate_area_name);
        tvNameView.setText(area.getName());

        View dividLine = viewHolder.findViewById(R.id.gate_area_line);
        // Hides the divider only on the last row, so with 3 areas position 2 hides it.
        if (position == getData().size() - 1) {
            dividLine.setVisibility(View.GONE);
        } else {
            dividLine.setVisibility(View.VISIBLE);
        }

        final ImageView tvSelectView = (ImageView) viewHolder.findViewById(R.id.time_defence_select);
        // Rebinding restores the check mark from the bean's flag, which keeps it correct when a
        // row view is reused for another area.
        if (area.isSelected()) {
           tvSelectView.setVisibility(View.VISIBLE);
        } else {
            tvSelectView.setVisibility(View.GONE);
        }

        View areaView = viewHolder.findViewById(R.id.time_defence_area_item);
        areaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the bean, shows the change on this row at once, and then
                // notifyDataSetChanged rebinds every row from the data so all views stay in step
                // with the beans.
                area.setSelected(!area.isSelected());
                tvSelectView.setVisibility(area.isSelected() ? View.VISIBLE : View.GONE);
                notifyDataSetChanged();
            }
        });
    }
}
