/*
 * Lists the areas a part can be moved into and marks one of them. Until a row is tapped, rows
 * whose bean is already selected are marked; after a tap, only the tapped row is. The click
 * wrapper records the tap, redraws and then tells the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;

/**
 * The areas a part can be moved into; the area picked last is marked. Each row is its own view
 * type (its position), so the swipe menu can tell the rows apart.
 */
public class ArcAreaAdapter extends BaseSingleTypeAdapter<AreaRoomBean, ArcAreaAdapter.AreaViewHolder> {

    public interface OnAreaItemClickListener {
        void onAreaItemClick(int position);
    }

    /**
     * -1 means no row tapped yet; bindDataToViewHolder then falls back to each area's own selected
     * flag.
     */
    private int checked = -1;

    public ArcAreaAdapter(int layoutId) {
        super(layoutId);
    }

    public void setOnAreaItemClickListener(final OnAreaItemClickListener listener) {
        setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tap is recorded and the list redrawn before the listener runs, so the mark
                // has moved by the time the caller reacts.
                checked = position;
                notifyDataSetChanged();
                listener.onAreaItemClick(position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // With n rows there are n view types, so the list never reuses one row's view for another
        // position.
        return position;
    }

    @Override
    public AreaViewHolder buildViewHolder(View view) {
        return new AreaViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(AreaViewHolder holder, AreaRoomBean area, int position) {
        holder.name.setText(area.getName());
        // Worked case: after a tap on row 2, only row 2 shows the mark. Before any tap, every area
        // whose isSelected is true shows it.
        holder.mark.setVisibility(position == checked || (checked < 0 && area.isSelected()) ? View.VISIBLE : View.INVISIBLE);
    }

    static class AreaViewHolder extends BaseViewHolder {
        final TextView name;
        final View mark;

        AreaViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_arc_area_name);
            mark = itemView.findViewById(R.id.iv_arc_area_selected);
        }
    }
}
