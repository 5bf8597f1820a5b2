package com.mm.android.devicemodule.devicemanager_phone.adapter.base;

/**
 * An adapter whose items the user reorders by dragging, or removes by swiping.
 */
public interface ItemTouchHelperAdapter {
    /** Returns true when the move was applied. */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
