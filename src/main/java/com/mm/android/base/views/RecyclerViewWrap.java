package com.mm.android.base.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The RecyclerView of the main screen's left menu, as its layout names it.
 */
public class RecyclerViewWrap extends RecyclerView {

    public RecyclerViewWrap(Context context) {
        super(context);
    }

    public RecyclerViewWrap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
