/*
 * Binds a list of cities to list rows. Each row reads "(time zone)name" and shows a select icon
 * only on the row at selectedIndex. The caller moves the selection with setSelectedIndex and reads
 * the chosen city back with getSelectedCity. Rows are recycled: a ViewHolder kept in the view's
 * tag holds the row's widgets.
 */
package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.deviceaddmoudle.R;

import java.util.List;

public class TimeZoneAdapter extends BaseAdapter {
    private List<CityHelper.City> cities;
    /**
     * Starts at 0, so getSelectedCity returns the first city until a caller sets another index.
     * There is no range check, so an index outside the list, or an empty list, makes cities.get
     * throw IndexOutOfBoundsException.
     */
    private int selectedIndex = 0;
    private Context context;

    public TimeZoneAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        this.cities = cities;
    }

    public CityHelper.City getSelectedCity() {
        return cities.get(selectedIndex);
    }

    /**
     * Only stores the index; the icon moves once the rows are rebound, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item_phone, parent, false);
            holder = new ViewHolder();
            holder.nameText = convertView.findViewById(R.id.time_zone_name);
            holder.selectIcon = convertView.findViewById(R.id.time_zone_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The time zone and name are joined by string concatenation. For a city with time zone
        // GMT+08:00 and name Beijing, the row reads "(GMT+08:00)Beijing".
        holder.nameText.setText("("+cities.get(position).getTimeZone()+")"+cities.get(position).getName());
        // Both branches set visibility because a recycled row may still show the icon from the
        // position it held before.
        if (position == selectedIndex) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        ImageView selectIcon;
    }
}
