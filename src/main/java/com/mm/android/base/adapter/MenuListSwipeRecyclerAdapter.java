/*
 * Binds a list of MenuItem to rows and marks the row at selectedPosition as selected, both through
 * its icon and the row's selected state. Callers swap the list with setData, which redraws
 * everything, but setSelectedPosition only stores the index.
 */
package com.mm.android.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.logic.R;

import java.util.List;

/**
 * The main screen's left menu: each function with its icon (the selected icon on the selected
 * row) and title, and a handle (actionView) that shows while a row is dragged.
 */
public class MenuListSwipeRecyclerAdapter extends RecyclerView.Adapter<MenuListSwipeRecyclerAdapter.ViewHolder> {

    private List<MenuItem> items;
    private final Context context;
    /**
     * -1 means no row is selected, since no position equals it.
     */
    private int selectedPosition = -1;

    public MenuListSwipeRecyclerAdapter(List<MenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setData(List<MenuItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * This does not notify the adapter, so rows already bound keep their old look until they are
     * bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.shell_main_menu_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MenuItem item = items.get(position);
        boolean selected = position == selectedPosition;
        // A selected row whose item has selected image 0 falls back to the normal image, e.g. with
        // selectedPosition 2 and selectedImage 0 row 2 shows getImage().
        holder.iconView.setImageResource(selected && item.getSelectedImage() != 0 ? item.getSelectedImage() : item.getImage());
        holder.titleView.setText(item.getTitle());
        holder.itemView.setSelected(selected);
        // Rows are reused, so the handle is hidden again on every bind even if a drag left it
        // showing.
        holder.actionView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty menu instead of an exception.
        return items == null ? 0 : items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView titleView;
        /**
         * This field is public, unlike the other views, so code outside the adapter can show the
         * handle.
         */
        public final View actionView;

        ViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.main_menu_icon);
            titleView = itemView.findViewById(R.id.main_menu_title);
            actionView = itemView.findViewById(R.id.main_menu_drag);
        }
    }
}
