/*
 * List adapter that shows each favorite group as a one-line "name(count)" row, with its icon and
 * arrow hidden.
 */
package com.mm.android.phone.favorite.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.Group;

public class FavoriteListAdapter extends DHBaseAdapter<Group> {

    /**
     * Protected, so only subclasses or this package create it; it hands a null context and layout
     * id 0 to the base adapter.
     */
    protected FavoriteListAdapter() {
        super(null, 0);
    }

    @Override
    public void convert(DHBaseViewHolder holder, Group item, int position, ViewGroup parent) {
        ImageView iconView = (ImageView) holder.findViewById(R.id.device_icon);
        TextView textView = (TextView) holder.findViewById(R.id.device_item_desc);
        ImageView arrowView = (ImageView) holder.findViewById(R.id.device_arrow);
        View line = holder.findViewById(com.mm.logic.R.id.line);

        holder.findViewById(R.id.root).setBackgroundResource(com.mm.logic.R.drawable.table_single_item);

        iconView.setBackgroundResource(com.mm.logic.R.drawable.menu_favorite_group);
        arrowView.setBackgroundResource(com.mm.logic.R.drawable.common_body_next_n);
        arrowView.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);

        line.setVisibility(View.VISIBLE);
        // The name comes from the data list at this position and the count from item's channel
        // map, e.g. "Office(4)"; if the text is cut, its middle is dropped so the start and the
        // count stay visible.
        textView.setText(getData().get(position).getGroupName() + "(" + item.getChannelMap().size() + ")");
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }
}
