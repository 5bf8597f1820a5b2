/*
 * Backs a ListView with a list of items: getCount and getItem read mList, and getView reuses a
 * recycled row's holder or inflates a new one, then calls convert to fill it. The list is held by
 * reference, so changes made through getData show after notifyDataSetChanged.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mm.android.mobilecommon.common.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout and a list of items; each row is inflated once, kept in a
 * ViewHolder and filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mList;

    public CommonAdapter(int layoutId, List<T> list, Context context) {
        mLayoutId = layoutId;
        // A null list becomes an empty one, so getCount and clearData never meet null.
        mList = list != null ? list : new ArrayList<T>();
        mContext = context;
    }

    public abstract void convert(ViewHolder holder, T item, int position, ViewGroup parent);

    public List<T> getData() {
        return mList;
    }

    /**
     * The adapter keeps the given list itself; callers notify the change.
     */
    public void replaceData(List<T> list) {
        mList = list != null ? list : new ArrayList<T>();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        // Out of range, e.g. position 5 in a list of 3, gives null rather than throwing, and
        // convert then receives null.
        return position >= 0 && position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Without a constructor context, the parent's context inflates the row.
            Context context = mContext != null ? mContext : parent.getContext();
            holder = new ViewHolder(LayoutInflater.from(context).inflate(mLayoutId, parent, false));
        } else {
            // The cast needs the recycled row to carry its ViewHolder as tag.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }
}
