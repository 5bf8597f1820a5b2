/*
 * Binds a mixed list of message-center rows with swipe menus. Each item is either a cloud channel
 * summary or a local push. Both kinds go through the same bindRow helper with a title, alarm text,
 * time and unread count.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.mm.android.messagemodule.ui.adapter.AlarmMessageChannelAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import java.util.List;

/**
 * The message center's rows: the latest cloud alarm of a channel (UniChannelLatestMessageInfo)
 * or the latest push of a local device's channel (PushMsgHolder, one unread mark while unread).
 */
public class MessageCenterAdapter extends CommonSwipeAdapter<Object> {

    public MessageCenterAdapter(int layoutId, List<Object> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
    }

    @Override
    public void convert(ViewHolder holder, Object item, int position, ViewGroup parent) {
        Context context = parent.getContext();
        // Any item that is not a UniChannelLatestMessageInfo is cast to PushMsgHolder, so the list
        // must hold only these two types or the cast fails.
        if (item instanceof UniChannelLatestMessageInfo) {
            UniChannelLatestMessageInfo info = (UniChannelLatestMessageInfo) item;
            // Device type 11, or a missing channel name, titles the row with the device name
            // instead.
            AlarmMessageChannelAdapter.bindRow(holder, info.getDeviceType() == 11 || info.getName() == null ? info.getDeviceName() : info.getName(),
                    StringUtility.getAlarmStringByType(context, info.getAlarmMessageType()), info.getTimeStr(), info.getUnReadCount());
        } else {
            PushMsgHolder holderItem = (PushMsgHolder) item;
            // A local push carries no count: an unread push shows 1 and a read one shows 0.
            AlarmMessageChannelAdapter.bindRow(holder, holderItem.getmStrDevName(),
                    StringUtility.getAlarmStringByType(context, holderItem.getmStrAlarmType()), holderItem.getmStrDateTime(), holderItem.ismMsgRead() ? 0 : 1);
        }
    }
}
