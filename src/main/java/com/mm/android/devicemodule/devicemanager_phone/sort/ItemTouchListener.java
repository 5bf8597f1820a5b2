/*
 * Contract an adapter implements to receive a drag move from one list position to another.
 */
package com.mm.android.devicemodule.devicemanager_phone.sort;

public interface ItemTouchListener {
    void onItemMove(int fromPosition, int toPosition);
}
