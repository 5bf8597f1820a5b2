/*
 * Binds each device's name into a sortable row and reorders its backing list when
 * ItemTouchHelperCallback reports a move. It keeps the caller's list reference, not a copy, so the
 * owner of the list sees every reorder.
 */
package com.mm.android.devicemodule.devicemanager_phone.sort;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.Collections;
import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<SortAdapter.ItemViewHolder> implements ItemTouchListener {
    private List<Device> itemList;
    private Context context;

    public SortAdapter(List<Device> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
    }


    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries, then notifyItemMoved animates the row into the new slot, which
        // keeps the list order and the screen order in step.
        Collections.swap(itemList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        // Only the device name is bound; the row's sort icon is left as inflated.
        holder.nameText.setText(itemList.get(position).getDeviceName());
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, because RecyclerView attaches the row itself.
        View inflater = LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false);
        return new ItemViewHolder(inflater);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Caches the name TextView so binding does not look it up again for each row.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText;
        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            ImageView sortImageView = itemView.findViewById(R.id.iv_sort);
        }
    }
}
