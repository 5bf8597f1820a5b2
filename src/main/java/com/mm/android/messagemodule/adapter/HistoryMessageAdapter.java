/*
 * Each row is drawn from whichever kind its item is, a cloud alarm info or a stored push holder,
 * filling the type text, the time text and the unread dot. reset() and appendDatas() change the
 * list held by the base adapter and redraw the whole list.
 */
package com.mm.android.messagemodule.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.db.PushMsgHolder;

import java.util.List;

/**
 * The message history under a player: cloud alarms (alarm mode) or local pushes, each with what
 * happened, when, and an unread mark.
 */
public class HistoryMessageAdapter extends BaseSingleTypeAdapter<Object, BaseViewHolder> {

    /**
     * alarmMode tells which of the two kinds the list holds; each row is drawn by its own kind.
     */
    public HistoryMessageAdapter(Context context, int layoutId, boolean alarmMode) {
        super(layoutId);
        this.mContext = context;
    }

    /**
     * Empties the list.
     */
    public void reset() {
        getDatas().clear();
        notifyDataSetChanged();
    }

    public void appendDatas(List<Object> datas) {
        // A null list is ignored and causes no redraw; an empty list still triggers one.
        if (datas != null) {
            getDatas().addAll(datas);
            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, Object item, int position) {
        View row = holder.itemView;
        String type;
        String time;
        boolean read;
        // Any item that is not a UniAlarmMessageInfo is cast to PushMsgHolder, so an item of
        // another type throws ClassCastException here.
        if (item instanceof UniAlarmMessageInfo) {
            UniAlarmMessageInfo info = (UniAlarmMessageInfo) item;
            type = MessageResParser.parseMessageTitle(mContext, info);
            time = info.getTimeStr();
            // Only the Readed state counts as read; every other state shows the unread dot.
            read = info.getReadType() == UniMessageInfo.ReadType.Readed;
        } else {
            PushMsgHolder holderItem = (PushMsgHolder) item;
            type = StringUtility.getAlarmStringByType(mContext, holderItem.getmStrAlarmType());
            time = holderItem.getmStrDateTime();
            read = holderItem.ismMsgRead();
        }
        ((TextView) row.findViewById(R.id.type_str)).setText(type);
        ((TextView) row.findViewById(R.id.time_str)).setText(time);
        // Rows are reused, so both states of the dot are set on every bind: hidden for read rows,
        // shown otherwise.
        row.findViewById(R.id.unknow_message_num).setVisibility(read ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.delete_checkbox).setVisibility(View.GONE);
    }
}
