/*
 * Serves as a generic RecyclerView adapter base: subclasses inflate each row in createItemView and
 * fill it in bindItem, while the base wraps every row in a BaseViewHolder and hands over the
 * matching list item and its position.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseRecyclerAdapter<V extends BaseViewHolder, T> extends RecyclerView.Adapter<V> {
    protected Context context;
    protected List<T> items;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> list) {
        this.context = context;
        this.items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(@NonNull V holder, int position) {
        // A position at or past the list size is skipped, so that row keeps whatever it showed
        // before.
        if (position < items.size()) {
            bindItem(holder, items.get(position), position);
        }
    }

    @Override
    @NonNull
    public V onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = createItemView(viewGroup, i);
        // A plain BaseViewHolder is always built and cast to V, which is why subclasses such as
        // PBRecordTypeAdapter declare V as BaseViewHolder.
        return (V) new BaseViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    protected abstract void bindItem(V holder, T data, int position);

    protected abstract View createItemView(ViewGroup viewGroup, int i);
}
