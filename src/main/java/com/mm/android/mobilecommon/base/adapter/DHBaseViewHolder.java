/*
 * Holds one row of DHBaseAdapter and caches its child views, so each found id is searched in the
 * row only once.
 */
package com.mm.android.mobilecommon.base.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of DHBaseAdapter: the row's view with its looked-up children cached by id.
 */
public class DHBaseViewHolder {

    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public DHBaseViewHolder(View convertView) {
        this.convertView = convertView;
        // The tag lets DHBaseAdapter.getView take this holder back from a recycled row.
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            // An id missing from the row stores null, so it is searched again on the next call.
            views.put(id, view);
        }
        return (V) view;
    }
}
