/*
 * ListView adapter for SolarSystemItem rows, each showing a name, an id and a status icon.
 * getCount, getItem and getView all read displayItems. That list starts empty and is replaced by
 * setItems, so rows appear only after setItems has been called. getView reuses convertView through
 * a ViewHolder stored in the view's tag.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SolarSystemItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 太阳能适配器
 */

public class SolarAdapter extends BaseAdapter {


    private List<SolarSystemItem> allItems;
    /**
     * Every display method reads this list. setItems stores the caller's list itself, so later
     * changes to that list show up on the next redraw.
     */
    private List<SolarSystemItem> displayItems;

    private LayoutInflater inflater;

    public SolarAdapter(Context context, int resTxtViewID, List<SolarSystemItem> items) {
        inflater = LayoutInflater.from(context);
        allItems = new ArrayList<SolarSystemItem>();
        displayItems = new ArrayList<SolarSystemItem>();
        allItems.addAll(items);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must call it for a visible list to
     * refresh.
     */
    public void setItems(List<SolarSystemItem> items) {
        displayItems = items;
    }

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        return displayItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so ids do not stay with an item when setItems changes
        // the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View v = null;
        final SolarSystemItem item = displayItems.get(position);
        // A new row is inflated, its child views are found once and the holder goes into the tag.
        // A recycled row takes its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the row XML are not
            // resolved against the list.
            v = inflater.inflate(R.layout.device_module_solar_row_item, null);
            v.setBackgroundResource(R.color.color_common_all_page_bg);
            viewHolder.rootView = v.findViewById(R.id.root);
            viewHolder.lineView = v.findViewById(R.id.solar_item_line);
            TextView idLabel = (TextView) v.findViewById(R.id.solar_id_label);
            viewHolder.idView = (TextView) v.findViewById(R.id.solar_id);
            ImageView rightArrow = (ImageView) v.findViewById(R.id.solar_rightarrow);
            viewHolder.nameView = (TextView) v.findViewById(R.id.solar_name);
            viewHolder.statusView = (ImageView) v.findViewById(R.id.solar_status);
            v.setTag(viewHolder);
        } else {
            v = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so a recycled view always ends up with the selector background.
        viewHolder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        // Online, offline and alarm each get their own icon. Any other status falls back to the
        // offline icon, so every bind sets some icon.
        if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ONLINE) {
            ((ImageView) viewHolder.statusView).setBackgroundResource(R.drawable.devicemanager_solarenergy_list_online_n);
        } else if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_OFFLINE) {
            ((ImageView) viewHolder.statusView).setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        } else if (item.getStatus() == SolarSystemItem.SOLAR_STATUS.SOLAR_ALARM) {
            ((ImageView) viewHolder.statusView).setBackgroundResource(R.drawable.devicemanager_solarenergy_list_alarm_n);
        } else {
            ((ImageView) viewHolder.statusView).setBackgroundResource(R.drawable.devicemanager_solarenergy_list_offline_n);
        }
        viewHolder.nameView.setText(item.getName());
        viewHolder.idView.setText(item.getId());
        return v;
    }

    /**
     * Caches only the views that later binds touch. The id label and right arrow are looked up
     * during inflation but not kept.
     */
    private static class ViewHolder {
        View rootView;
        ImageView statusView;
        View lineView;
        TextView nameView, idView;
    }


}
