package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over one row layout: each row is inflated once, kept in a DHBaseViewHolder and
 * filled by convert.
 */
public abstract class DHBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected int mLayoutId;
    private final List<T> mData = new ArrayList<>();

    public DHBaseAdapter(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    public abstract void convert(DHBaseViewHolder holder, T item, int position, ViewGroup parent);

    /**
     * Replaces the rows with a copy of the list (which may be getData() itself); null empties the
     * adapter.
     */
    public void setData(List<T> data) {
        List<T> rows = data == null ? null : new ArrayList<>(data);
        mData.clear();
        if (rows != null) {
            mData.addAll(rows);
        }
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DHBaseViewHolder holder;
        if (convertView == null) {
            Context context = mContext != null ? mContext : parent.getContext();
            holder = new DHBaseViewHolder(LayoutInflater.from(context).inflate(mLayoutId, parent, false));
        } else {
            holder = (DHBaseViewHolder) convertView.getTag();
        }
        convert(holder, getItem(position), position, parent);
        return holder.getConvertView();
    }
}
