/*
 * Binds a list of CommonSpinnerItem to rows, reusing recycled views. Each row shows the item's
 * title and a mark whose selected state is the item's isChecked flag. The list is kept by
 * reference, so callers change the items and then call notifyDataSetChanged. multiSelect only
 * switches the mark's drawable between check box and radio style; it does not limit how many items
 * are checked.
 */
package com.mm.android.messagemodule.common.commonSpinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mm.android.messagemodule.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a picker: each choice's text and its mark (a check box when several may be chosen).
 */
public class CommonSpinnerAdapter extends BaseAdapter {

    private final List<CommonSpinnerItem> items;
    private final boolean multiSelect;
    private final Context context;

    public CommonSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<CommonSpinnerItem>() : items;
        this.multiSelect = multiSelect;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, not CommonSpinnerItem.id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when none is recycled; every field is rewritten below, so a
            // reused row keeps no stale state.
            convertView = LayoutInflater.from(context).inflate(R.layout.message_module_common_spinner_item, parent, false);
        }
        CommonSpinnerItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.mode_name)).setText(item.title);
        View mark = convertView.findViewById(R.id.push_check);
        mark.setSelected(item.isChecked);
        mark.setBackgroundResource(multiSelect ? R.drawable.common_checkbox_selector : R.drawable.common_radio_selector);
        return convertView;
    }
}
