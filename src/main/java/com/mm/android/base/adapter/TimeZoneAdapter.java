package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.logic.R;

import java.util.List;

/**
 * The cities of the cloud device time-zone picker, each shown as "(zone)name", with a mark on the
 * selected one.
 */
public class TimeZoneAdapter extends BaseAdapter {

    private final Context context;
    private final List<CityHelper.City> cities;
    private int selectedPosition;

    public TimeZoneAdapter(Context context, List<CityHelper.City> cities) {
        this.context = context;
        this.cities = cities;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public CityHelper.City getSelectedCity() {
        return cities.get(selectedPosition);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.device_settings_timezone_item_phone, parent, false);
        }
        CityHelper.City city = cities.get(position);
        ((TextView) convertView.findViewById(R.id.time_zone_name)).setText("(" + city.getTimeZone() + ")" + city.getName());
        ImageView select = convertView.findViewById(R.id.time_zone_select);
        select.setVisibility(position == selectedPosition ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
