/*
 * Adapts a list of open records to single TextView rows. A record with id -1 shows the fixed
 * "more" text, and any other record shows its start time in a formatted string. A tap on any row
 * calls the one click listener with no argument. setData swaps in a new list and redraws.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;

import java.util.List;

/**
 * The door's openings, newest first; the row of a record with id -1 reads "more" and, like any row,
 * opens the page of all records.
 */
public class AccessRecordListAdapter extends BaseAdapter {

    public interface OnItemClickListener {
        void onItemClick();
    }

    /**
     * May be null, in which case getCount reports 0.
     */
    private List<AccessControlOpenRecord> records;
    private final Context context;
    private OnItemClickListener listener;

    public AccessRecordListAdapter(List<AccessControlOpenRecord> records, Context context) {
        this.records = records;
        this.context = context;
    }

    public void setData(List<AccessControlOpenRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are cast straight to TextView, so the root of the row layout must be a
        // TextView.
        TextView row = convertView != null ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.device_access_record_item, parent, false);
        AccessControlOpenRecord record = records.get(position);
        // A record with id -1 is shown as the "more" row, not with its start time.
        if (record.getId() == -1) {
            row.setText(R.string.device_access_more_records);
        } else {
            row.setText(context.getString(R.string.device_access_record, record.getStartTime()));
        }
        // Every bind gives the row a new listener, replacing the recycled row's old one; taps do
        // nothing while no listener is set.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
        return row;
    }
}
