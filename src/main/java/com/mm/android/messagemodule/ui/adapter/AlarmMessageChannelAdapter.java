package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.List;

/**
 * The message center's rows of cloud channels: the channel (or the device where the device is an
 * alarm hub), its latest alarm and time, and the number of unread alarms.
 */
public class AlarmMessageChannelAdapter extends CommonSwipeAdapter<UniChannelLatestMessageInfo> {

    public AlarmMessageChannelAdapter(int layoutId, List<UniChannelLatestMessageInfo> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }

    @Override
    public void convert(ViewHolder holder, UniChannelLatestMessageInfo item, int position, ViewGroup parent) {
        bindRow(holder, item.getDeviceType() == 11 || item.getName() == null ? item.getDeviceName() : item.getName(),
                StringUtility.getAlarmStringByType(parent.getContext(), item.getAlarmMessageType()), item.getTimeStr(), item.getUnReadCount());
    }

    /**
     * Fills a channel row: its name, what happened, when, and the unread count (hidden at 0).
     */
    public static void bindRow(ViewHolder holder, String name, String type, String time, int unread) {
        ((TextView) holder.findViewById(R.id.channel_name)).setText(name);
        ((TextView) holder.findViewById(R.id.type_str)).setText(type);
        ((TextView) holder.findViewById(R.id.time_str)).setText(time);
        TextView count = (TextView) holder.findViewById(R.id.unknow_message_num);
        count.setText(unread > 99 ? "99+" : String.valueOf(unread));
        count.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
    }
}
