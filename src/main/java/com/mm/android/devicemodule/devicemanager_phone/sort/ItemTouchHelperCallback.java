/*
 * Sets up ItemTouchHelper so rows can be dragged up and down after a long press, with swiping
 * turned off. Each drag step is passed to an ItemTouchListener as a pair of from and to positions.
 */
package com.mm.android.devicemodule.devicemanager_phone.sort;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    private ItemTouchListener listener;
    public ItemTouchHelperCallback(ItemTouchListener listener) {
        this.listener = listener;
    }
    @Override
    public int getMovementFlags(androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        // Dragging is limited to vertical moves, which matches the linear list.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.LEFT;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean onMove(androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder source, androidx.recyclerview.widget.RecyclerView.ViewHolder target) {
        // Passes the current adapter positions of the dragged row and the target row. Returning
        // true tells the helper the move was applied, so dragging goes on from the new position.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int i) {

    }

}
