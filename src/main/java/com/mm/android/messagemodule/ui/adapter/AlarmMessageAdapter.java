/*
 * Binds alarm messages to swipe rows: a title from MessageResParser, the time, and an unread
 * marker that hides once the message is read. The selection lives in selectedItems and is matched
 * by equals. Edit mode shows a check box on each row. Each change made through a check box or
 * setSelectAll posts the selected count and the total row count. refreshItems should follow data
 * changes so that the selection keeps only listed rows.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.messagemodule.utils.MessageResParser;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.message.UniMessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One channel's alarm messages of a day: what happened and when, unread ones marked. In edit mode
 * each row has a check box; the number checked goes out as "event_message_selectcount_change".
 */
public class AlarmMessageAdapter extends CommonSwipeAdapter<UniAlarmMessageInfo> {

    /**
     * Change it through setEditMode, so that leaving edit mode also drops the selection.
     */
    public boolean editMode;
    private final String deviceType;
    private boolean shareDisabled;
    /**
     * Holds at most one entry per item, because a check change removes the item before it adds it
     * back.
     */
    private final List<UniAlarmMessageInfo> selectedItems = new ArrayList<>();

    public AlarmMessageAdapter(int layoutId, List<UniAlarmMessageInfo> list, String deviceType, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context, listener);
        this.deviceType = deviceType;
    }

    /**
     * A shared channel's messages cannot be deleted by swiping.
     */
    public void setShareDisabled(boolean shareDisabled) {
        this.shareDisabled = shareDisabled;
    }

    /**
     * Drops the selection of rows that are no longer listed.
     */
    public void refreshItems() {
        // Neither redraws nor posts a new count; the caller does that if needed.
        selectedItems.retainAll(getData());
    }

    public void clearSelection() {
        selectedItems.clear();
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // Entering edit mode keeps any earlier selection.
            selectedItems.clear();
        }
    }

    public List<UniAlarmMessageInfo> getSelectedItems() {
        // A copy, so the caller can iterate it while the selection changes.
        return new ArrayList<>(selectedItems);
    }

    public boolean isAllSelected() {
        // An empty list is never all-selected: 3 rows with 3 selected gives true, 0 rows gives
        // false.
        return getCount() > 0 && selectedItems.containsAll(getData());
    }

    public void setSelectAll(boolean selectAll) {
        // Clearing first keeps select-all from adding duplicates.
        selectedItems.clear();
        if (selectAll) {
            selectedItems.addAll(getData());
        }
        notifyDataSetChanged();
        postSelectCount();
    }

    private void postSelectCount() {
        // With 2 of 5 rows checked, the event carries 2 and 5.
        EventBus.getDefault().post(new UniMessageEvent("event_message_selectcount_change", selectedItems.size(), getCount()));
    }

    @Override
    public void convert(ViewHolder holder, final UniAlarmMessageInfo item, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.type_str)).setText(MessageResParser.parseMessageTitle(parent.getContext(), item));
        ((TextView) holder.findViewById(R.id.time_str)).setText(item.getTimeStr());
        holder.findViewById(R.id.unknow_message_num).setVisibility(item.getReadType() == UniMessageInfo.ReadType.Readed ? View.GONE : View.VISIBLE);
        CheckBox checkBox = (CheckBox) holder.findViewById(R.id.delete_checkbox);
        // Recycled rows keep the previous item's listener, and setChecked below would fire it and
        // change that item's selection.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(selectedItems.contains(item));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedItems.remove(item);
                if (isChecked) {
                    selectedItems.add(item);
                }
                postSelectCount();
            }
        });
    }
}
