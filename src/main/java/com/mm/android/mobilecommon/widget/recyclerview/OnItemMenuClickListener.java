package com.mm.android.mobilecommon.widget.recyclerview;

/**
 * Told which menu button of which row (adapter position) was tapped.
 */
public interface OnItemMenuClickListener {

    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
