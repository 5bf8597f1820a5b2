/*
 * Supplies the cells of a grid of cloud channels: each cell shows a channel's name and whether its
 * cloud storage is on, and a tap opens that channel's cloud storage order through WebviewHelper
 * with the channel number and device serial. The list is held by reference, not copied, and
 * setData replaces it whole.
 */
package com.mm.android.phone.storage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.base.utils.WebviewHelper;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels with cloud storage on the cloud storage page; a cell opens the channel's cloud
 * storage order.
 */
public class GridViewAdapter extends BaseAdapter {
    private final Activity activity;
    private List<ChannelEntity> channels;

    public GridViewAdapter(Activity activity, List<ChannelEntity> channels) {
        this.activity = activity;
        // A null list becomes an empty one, so getCount and getItem never need a null check.
        this.channels = channels == null ? new ArrayList<ChannelEntity>() : channels;
    }

    public void setData(List<ChannelEntity> channels) {
        // Same null rule as the constructor; the grid keeps showing the old cells until the
        // adapter is told its data changed.
        this.channels = channels == null ? new ArrayList<ChannelEntity>() : channels;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public ChannelEntity getItem(int position) {
        // No bounds check here: the grid asks only for positions 0 to getCount() - 1.
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its channel when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused when the grid offers one; otherwise the layout is inflated
        // without attaching it, since the grid attaches it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(com.mm.android.AMCREST2.R.layout.cloud_storage_grid_item, parent, false);
        final ChannelEntity channel = getItem(position);
        ((TextView) view.findViewById(com.mm.android.AMCREST2.R.id.cloud_storage_channel_name)).setText(channel.getName());
        ((TextView) view.findViewById(com.mm.android.AMCREST2.R.id.cloud_storage_channel_state)).setText(
                channel.getCloudState() > 0 ? R.string.phone_cloud_storage_on : R.string.phone_cloud_storage_off);
        // The listener is set again on every bind, so a recycled cell opens the channel now at
        // this position, not the one it showed before.
        view.setOnClickListener(v -> WebviewHelper.openCloudOrderDetails(activity, channel.getNum(), channel.getDeviceSN()));
        return view;
    }
}
