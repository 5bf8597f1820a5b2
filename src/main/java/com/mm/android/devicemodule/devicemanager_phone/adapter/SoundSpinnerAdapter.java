/*
 * Spinner adapter over CommonSpinnerItem entries that works in single- or multi-select mode. In
 * multi mode every visible row shows a checkbox whose selected state follows isChecked. In single
 * mode only checked rows show a choice mark. Items whose isVisible is false render as a bare empty
 * View. saveState writes the list and the mode into a Bundle under "data" and "isMutSelect", and
 * the Bundle constructor reads those same keys back, so the two must stay in step.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.widget.CommonSpinnerItem;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义的spinner
 * 支持单选/多选
 */

public class SoundSpinnerAdapter extends BaseAdapter {

    private List<CommonSpinnerItem> items;
    private LayoutInflater inflater;
    /**
     * Set at construction and never changed. getView uses it to choose between a checkbox and a
     * single choice mark.
     */
    private boolean multiSelect;
    private Context context;

    public SoundSpinnerAdapter(List<CommonSpinnerItem> items, boolean multiSelect, Context context) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 将数据和选择模式保存到Bundle
     */
    public void saveState(Bundle outState) {
        // The cast requires the list passed in to be Serializable at runtime, for example an
        // ArrayList. Otherwise a ClassCastException is thrown here.
        outState.putSerializable("data", (Serializable) items);
        outState.putBoolean("isMutSelect", multiSelect);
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
        // Returns the item's own id field rather than its position.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonSpinnerItem item = items.get(position);

        // A hidden row gets a fresh View with no tag.
        if (!items.get(position).isVisible) { // 隐藏的item, 返回一个view对象
            return new View(context);
        }

        ViewHolder viewHolder;
        // A convertView without a tag is one of those placeholder views and cannot supply a
        // holder, so a real row is inflated instead of reusing it.
        if (convertView == null || convertView.getTag() == null) {
            View v = inflater.inflate(R.layout.device_module_device_sound_item, null);
            viewHolder = new ViewHolder();
            viewHolder.rootView = v.findViewById(R.id.root);
            viewHolder.iconView = (ImageView) v.findViewById(R.id.device_icon);
            viewHolder.descView = (TextView) v.findViewById(R.id.device_item_desc);
            viewHolder.arrowView = (ImageView) v.findViewById(R.id.device_arrow);
            viewHolder.lineView = v.findViewById(R.id.line);
            v.setTag(viewHolder);
            convertView = v;
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 初始化操作
        viewHolder.arrowView.setVisibility(View.INVISIBLE);
        // Resetting the arrow and the icon first clears whatever the row showed in its previous
        // use. The icon is never made visible.
        viewHolder.iconView.setVisibility(View.GONE);

        // The last position hides its divider line. Every other row shows it.
        if (position == getCount() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }

        if (multiSelect) { // 多选，单独处理
            viewHolder.arrowView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setBackgroundResource(R.drawable.common_checkbox);
            if (item.isChecked) {
                viewHolder.arrowView.setSelected(true);
            } else {
                viewHolder.arrowView.setSelected(false);
            }

        } else { // 单选时，选中item右侧设置一个标志
            // An unchecked row keeps the INVISIBLE arrow from the reset above, so no mark is
            // shown.
            if (item.isChecked) {
                viewHolder.arrowView.setVisibility(View.VISIBLE);
                viewHolder.arrowView.setBackgroundResource(R.drawable.common_list_choice_n);

            }
        }

        viewHolder.descView.setText(item.title);
        return convertView;
    }

    static class ViewHolder {
        View rootView;
        ImageView iconView;
        TextView descView;
        ImageView arrowView;
        View lineView;
    }

    /**
     * Rebuilds the adapter from a Bundle written by saveState. If the mode flag is missing, it
     * falls back to single select.
     */
    public SoundSpinnerAdapter(Bundle savedInstanceState, Context context) {
        this.context = context;
        this.items = (List<CommonSpinnerItem>) savedInstanceState.getSerializable("data");
        this.multiSelect = savedInstanceState.getBoolean("isMutSelect", false);
        this.inflater = LayoutInflater.from(context);
    }


}
