package com.mm.android.mobilecommon.base.adapter;

import android.content.Context;

import java.util.List;

/**
 * CommonAdapter whose rows can slide open a menu (delete and the like). At most one row is open;
 * a menu tap goes to the OnMenuItemClickListener with the row's position.
 */
public abstract class CommonSwipeAdapter<T> extends CommonAdapter<T> {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int direction, int menuIndex, int position);
    }

    protected OnMenuItemClickListener mMenuItemClickListener;
    /** The row whose menu is open, or -1. */
    protected int mOpenedPosition = -1;

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context) {
        super(layoutId, list, context);
    }

    public CommonSwipeAdapter(int layoutId, List<T> list, Context context, OnMenuItemClickListener listener) {
        super(layoutId, list, context);
        mMenuItemClickListener = listener;
    }

    /**
     * Opens the menu of one row and closes any other.
     */
    protected void openSwipe(int position) {
        mOpenedPosition = position;
        notifyDataSetChanged();
    }

    protected boolean isSwipeOpened(int position) {
        return mOpenedPosition == position;
    }

    /**
     * Closes the open menu. True when one was open, so the tap that closed it does nothing else.
     */
    public boolean resetSwipes() {
        if (mOpenedPosition < 0) {
            return false;
        }
        mOpenedPosition = -1;
        notifyDataSetChanged();
        return true;
    }

    /**
     * A tap on a menu entry of an open row: the menu closes and the listener gets the entry.
     */
    protected void performMenuItemClick(int direction, int menuIndex, int position) {
        resetSwipes();
        if (mMenuItemClickListener != null) {
            mMenuItemClickListener.onMenuItemClick(direction, menuIndex, position);
        }
    }
}
