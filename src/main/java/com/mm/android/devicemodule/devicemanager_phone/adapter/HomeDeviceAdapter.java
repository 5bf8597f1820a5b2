/*
 * Binds the home page's device list into RecyclerView cards and reports taps through one
 * HomeDeviceClickListener, set after construction. Each bind fills the card's header, name, top
 * marker and state, then rebuilds its channel and gateway-part rows from scratch. Channels come
 * from the account's cloud channel store or from the local channel manager. Group headers live in
 * a position-keyed SparseArray filled by refreshGroupDatas; refreshDatas clears it when handed a
 * different list. The home mode only decides whether channel pictures show, and setHomeMode
 * redraws every card.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.sort.HomeDeviceSortActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the home page, one card each (the first of each group under its header): name,
 * state, the more button, and the channels (with a picture in "home_mode_picture", as plain rows
 * in "home_mode_list") and gateway parts that open on a tap. Alarm hubs (cloud type 11) open
 * their own page instead of playing; a long press on a local device opens the sort page.
 */
public class HomeDeviceAdapter extends RecyclerView.Adapter<HomeDeviceAdapter.DeviceViewHolder> {

    /**
     * Implemented by the host page; every click is dropped while no listener is set.
     */
    public interface HomeDeviceClickListener {
        void onGatewayClick(Device device, GatewayInfo info);

        void onChannelClick(int channelId, String deviceName, Device device, View iv);

        void onDeviceClick(Device device);

        void onMoreClick(View v, Device device);

        void onAlarmBoxClick(Device device);
    }

    private final Context context;
    private final Activity activity;
    /**
     * Replaced by the refresh methods. getItemCount treats null as empty, but the constructor
     * stores the list as given.
     */
    private List<Device> devices;
    private String homeMode;
    private HomeDeviceClickListener listener;
    /** The header of the group starting at a position; none in a flat list. */
    private final SparseArray<String> groupTitles = new SparseArray<>();

    public HomeDeviceAdapter(Context context, List<Device> devices, String homeMode, Activity activity) {
        this.context = context;
        this.devices = devices;
        this.homeMode = homeMode;
        this.activity = activity;
    }

    public void setHomeDeviceClickListener(HomeDeviceClickListener listener) {
        this.listener = listener;
    }

    /** The devices as one list; drawing the shown list again keeps its groups' headers. */
    public void refreshDatas(List<Device> devices) {
        // Compares by identity: the same list object keeps the headers, while a different one
        // drops them, even with equal content.
        if (devices != this.devices) {
            groupTitles.clear();
        }
        // A null list becomes an empty one, so later binds and updateDevice never meet null from
        // here.
        this.devices = devices == null ? new ArrayList<Device>() : devices;
        notifyDataSetChanged();
    }

    /**
     * The devices of a grouped list: sections are the groups' headers in list order and groupCounts
     * their numbers of devices (num), so the first card of each group carries its header.
     */
    public void refreshGroupDatas(List<Device> devices, List<ListElement> sections, List<ListElement> groupCounts) {
        this.devices = devices == null ? new ArrayList<Device>() : devices;
        groupTitles.clear();
        // Header i is keyed by the sum of the counts before it. For example, groups of 3 and 2
        // devices put headers at positions 0 and 3. groupCounts needs at least as many entries as
        // sections.
        for (int i = 0, start = 0; sections != null && i < sections.size(); start += groupCounts.get(i).getNum(), i++) {
            groupTitles.put(start, sections.get(i).getName());
        }
        notifyDataSetChanged();
    }

    public void setHomeMode(String homeMode) {
        this.homeMode = homeMode;
        notifyDataSetChanged();
    }

    /** Draws again the card of the device known by this serial or address. */
    public void updateDevice(String deviceId) {
        // Matches the address or the serial, ignoring case, and redraws every matching card, not
        // just the first.
        if (deviceId == null) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            Device device = devices.get(i);
            if (deviceId.equalsIgnoreCase(device.getIp()) || deviceId.equalsIgnoreCase(device.getUid())) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // The device's own id serves as the item id.
        return devices.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    @NonNull
    @Override
    public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_home_device, parent, false));
    }

    private boolean isPictureMode() {
        // Any mode other than home_mode_list, null included, counts as picture mode.
        return !"home_mode_list".equals(homeMode);
    }

    private static boolean isAlarmHub(Device device) {
        // Type 11 is read from the cloud record, so a device without one is never a hub.
        return device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 11;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceViewHolder holder, int position) {
        final Device device = devices.get(position);
        // Text and visibility are set on every bind, so a recycled card that carried a header
        // loses it.
        holder.group.setText(groupTitles.get(position));
        holder.group.setVisibility(groupTitles.get(position) != null ? View.VISIBLE : View.GONE);
        holder.name.setText(device.getDeviceName());
        holder.top.setVisibility(device.isTopDevice() ? View.VISIBLE : View.GONE);
        // Only a device with a cloud record can show offline, and it does unless its online flag
        // reads true in any case. Otherwise the label follows isFromCloud.
        boolean offline = device.getCloudDevice() != null && !"true".equalsIgnoreCase(device.getCloudDevice().getIsOnline());
        holder.state.setText(offline ? R.string.device_state_offline : device.isFromCloud() ? R.string.device_state_cloud : R.string.device_state_local);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // Hubs go to onAlarmBoxClick instead of onDeviceClick.
                if (isAlarmHub(device)) {
                    listener.onAlarmBoxClick(device);
                } else {
                    listener.onDeviceClick(device);
                }
            }
        });
        // A long press on a local device opens the page where the local devices are put in order.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false for cloud devices and negative ids leaves the long press
                // unhandled.
                if (device.isFromCloud() || device.getId() < 0) {
                    return false;
                }
                // Started from the activity passed in, not from the adapter's context.
                activity.startActivity(new Intent(activity, HomeDeviceSortActivity.class));
                return true;
            }
        });
        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMoreClick(v, device);
                }
            }
        });
        // Both helpers first remove the rows left by the card's previous device, since recycled
        // cards keep them.
        bindChannels(holder, device);
        bindGatewayParts(holder, device);
    }

    private List<Channel> channelsOf(Device device) {
        List<Channel> channels = new ArrayList<>();
        // Negative ids, hubs, and device types 2 and 3 get no channel rows.
        if (device.getId() < 0 || isAlarmHub(device) || device.getType() == 2 || device.getType() == 3) {
            return channels;
        }
        if (device.isFromCloud()) {
            String account = ProviderManager.getApiAccountCustomProvider().getUsername(3);
            // Cloud channels are read by the cloud record's serial from the current account's
            // ChannelDao and converted to Channel.
            for (ChannelEntity entity : ChannelDao.getInstance(context, account).getChannelListBySN(device.getCloudDevice().getSN())) {
                channels.add(entity.toChannel());
            }
        } else {
            // Local devices take their normal channels by device id.
            channels.addAll(ChannelManager.instance().getNormalChannelsByDid(device.getId()));
        }
        return channels;
    }

    private void bindChannels(DeviceViewHolder holder, final Device device) {
        holder.channels.removeAllViews();
        for (final Channel channel : channelsOf(device)) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_home_device_channel, holder.channels, false);
            final ImageView picture = view.findViewById(R.id.iv_channel_picture);
            // In list mode the picture is hidden but is still passed to onChannelClick.
            picture.setVisibility(isPictureMode() ? View.VISIBLE : View.GONE);
            ((TextView) view.findViewById(R.id.tv_channel_name)).setText(channel.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChannelClick(channel.getId(), channel.getName(), device, picture);
                    }
                }
            });
            holder.channels.addView(view);
        }
    }

    private void bindGatewayParts(DeviceViewHolder holder, final Device device) {
        holder.parts.removeAllViews();
        List<GatewayInfo> parts = new ArrayList<>();
        // Camera parts come before USB parts; either list may be null.
        if (device.getGatewayCameraPartInfos() != null) {
            parts.addAll(device.getGatewayCameraPartInfos());
        }
        if (device.getGatewayUsbPartInfos() != null) {
            parts.addAll(device.getGatewayUsbPartInfos());
        }
        for (final GatewayInfo info : parts) {
            TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_home_device_part, holder.parts, false);
            // Each part row shows its serial inside the device_gateway_part text.
            view.setText(context.getString(R.string.device_gateway_part, info.getSn()));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onGatewayClick(device, info);
                    }
                }
            });
            holder.parts.addView(view);
        }
    }

    /**
     * Looks up each card's views once, when the card is inflated.
     */
    static class DeviceViewHolder extends RecyclerView.ViewHolder {
        final TextView group;
        final TextView name;
        final TextView state;
        final View top;
        final View more;
        final LinearLayout channels;
        final LinearLayout parts;

        DeviceViewHolder(View itemView) {
            super(itemView);
            group = itemView.findViewById(R.id.tv_device_group);
            name = itemView.findViewById(R.id.tv_device_name);
            state = itemView.findViewById(R.id.tv_device_state);
            top = itemView.findViewById(R.id.iv_device_top);
            more = itemView.findViewById(R.id.iv_device_more);
            channels = itemView.findViewById(R.id.ll_device_channels);
            parts = itemView.findViewById(R.id.ll_device_parts);
        }
    }
}
