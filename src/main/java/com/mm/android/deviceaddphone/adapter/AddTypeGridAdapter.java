/*
 * Binds a list of type names into cells of a caller-chosen layout, one name per cell. setData
 * swaps the whole list and redraws.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.deviceaddmoudle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of a type grid (device kinds or detector models); four cells fill the screen's width.
 */
public class AddTypeGridAdapter extends BaseAdapter {

    private final Context context;
    private final int layoutId;
    /**
     * A quarter of the given screen width, e.g. 1080 px gives 270; it is used as each cell's
     * minimum height.
     */
    private final int cellWidth;
    private List<String> types = new ArrayList<>();

    public AddTypeGridAdapter(Context context, int layoutId, int screenWidth) {
        this.context = context;
        this.layoutId = layoutId;
        this.cellWidth = screenWidth / 4;
    }

    /**
     * Keeps the caller's list itself, not a copy, and redraws at once.
     */
    public void setData(List<String> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public String getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The minimum height is set only when a cell is first inflated, and recycled cells keep
        // it. A screen width under 4 gives a cellWidth of 0, which leaves the layout's own height
        // alone.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            if (cellWidth > 0) {
                convertView.setMinimumHeight(cellWidth);
            }
        }
        ((TextView) convertView.findViewById(R.id.add_type_item_name)).setText(types.get(position));
        return convertView;
    }
}
