package com.mm.android.devicemodule.devicemanager_phone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells its owner when a touch starts on it, before the list scrolls, and
 * can jump to an item.
 */
public class RecyclViewWrap extends RecyclerView {

    public interface OnActionDownListener {
        void onActionDown();
    }

    private OnActionDownListener onActionDownListener;

    public RecyclViewWrap(Context context) {
        super(context);
    }

    public RecyclViewWrap(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnActionDownListener(OnActionDownListener listener) {
        this.onActionDownListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && onActionDownListener != null) {
            onActionDownListener.onActionDown();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Scrolls the list so that the item at position is the first one shown. */
    public void moveToPosition(RecyclerView list, int position) {
        LayoutManager manager = list.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
    }
}
