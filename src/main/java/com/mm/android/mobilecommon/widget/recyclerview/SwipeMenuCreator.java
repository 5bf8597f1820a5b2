package com.mm.android.mobilecommon.widget.recyclerview;

/**
 * Fills the left and right swipe menus of the row at a position, just before it is swiped.
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
