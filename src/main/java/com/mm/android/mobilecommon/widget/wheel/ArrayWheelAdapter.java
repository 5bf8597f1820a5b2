/*
 * Holds a WheelView's items in the list as given (not copied) and turns each one into display
 * text.
 */
package com.mm.android.mobilecommon.widget.wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a WheelView; each shows as its toString().
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
    }

    public int getItemsCount() {
        return items.size();
    }

    /**
     * An out-of-range index and a null item both give an empty string, so callers get text for any
     * index.
     */
    public String getItem(int index) {
        if (index < 0 || index >= items.size()) {
            return "";
        }
        T item = items.get(index);
        return item == null ? "" : item.toString();
    }
}
