/*
 * Draws a vertical picker sized for five rows, with the current item centred between two lines,
 * and lets the user drag to change it. Touch moves keep a pixel offset that is folded into
 * currentItem one row at a time. onDraw places the rows from that item and offset, and release
 * drops the offset so the wheel rests on the current item. The listener hears of a change only
 * when a drag ends on another item or when setCurrentPosition is asked to notify.
 */
package com.mm.android.mobilecommon.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * A vertical picker: the items scroll under a fixed middle line and the one that stops there is
 * the current item. Dragging moves the items; on release the wheel settles on the nearest item and
 * reports it to the ChangeListener when it changed. A cyclic wheel runs on past its ends.
 */
public class WheelView extends View {

    public interface ChangeListener {
        void onChanged(int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter<?> adapter;
    private ChangeListener changeListener;
    private boolean cyclic;
    private int currentItem;
    /**
     * Pixels the rows are dragged from their resting place, positive meaning down. ACTION_MOVE
     * keeps it within half a row except at the ends of a non-cyclic wheel, and release sets it
     * back to 0.
     */
    private float scrollOffset;
    private float lastY;
    private int downItem;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.BLACK);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        setTextSize(Math.round(18 * density));
    }

    public void setAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = 0;
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    /**
     * Replaces the items with the given texts; the current item is kept where it still exists.
     */
    public void setDataList(List<String> data) {
        // Unlike setAdapter, the current item is only clamped here. With 10 items on item 7, a new
        // list of 5 moves to item 4, and an empty list gives 0.
        adapter = new ArrayWheelAdapter<>(data);
        if (currentItem >= count()) {
            currentItem = Math.max(0, count() - 1);
        }
        invalidate();
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize * 0.8f);
        selectedPaint.setTextSize(textSize);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public String getCurrentText() {
        return adapter == null ? "" : adapter.getItem(currentItem);
    }

    /**
     * Moves to an item without telling the listener.
     */
    public void setCurrentItem(int index) {
        if (count() == 0) {
            return;
        }
        currentItem = normalize(index);
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Moves to an item; notify true also tells the listener.
     */
    public void setCurrentPosition(int index, boolean notify) {
        int old = currentItem;
        setCurrentItem(index);
        // Compared after normalizing, so asking for the item already shown, or for an index
        // clamped back to it, tells no one.
        if (notify && old != currentItem && changeListener != null) {
            changeListener.onChanged(currentItem);
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int normalize(int index) {
        int n = count();
        if (cyclic) {
            // Wraps both ways: with 5 items, -1 gives ((-1 % 5) + 5) % 5 = 4, because Java's %
            // keeps the sign of a negative index. A non-cyclic wheel clamps instead, so -1 gives 0
            // and 7 gives 4.
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private float itemHeight() {
        // Rows are 1.6 times the selected text size: 18 dp at density 2 is 36 px text and 57.6 px
        // rows, and onMeasure then asks for 288 px.
        return selectedPaint.getTextSize() * 1.6f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = count();
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, linePaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, linePaint);
        if (n == 0) {
            return;
        }
        // half is 3, so seven rows are drawn, from -3 to 3. That is one past each edge of the five
        // visible rows, so a row sliding in during a drag is already drawn.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (!cyclic && (index < 0 || index >= n)) {
                continue;
            }
            float y = centerY + i * h + scrollOffset;
            // The larger dark paint goes to whichever row lies within half a row of the centre, so
            // the highlight follows the drag rather than currentItem.
            Paint p = Math.abs(y - centerY) < h / 2 ? selectedPaint : paint;
            // ascent is negative and descent positive, so subtracting their mean centres the
            // text's height on y instead of putting its baseline there.
            float baseline = y - (p.descent() + p.ascent()) / 2;
            canvas.drawText(adapter.getItem(normalize(index)), x, baseline, p);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                downItem = currentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // Once the rows move down past half a row, the item above becomes current and the
                // offset drops by one row, so nothing jumps on screen. With 57.6 px rows, an
                // offset of 30 becomes -27.6 on the previous item. The next loop mirrors this for
                // upward drags, and both loops repeat for fast moves that cover several rows.
                while (scrollOffset > h / 2 && (cyclic || currentItem > 0)) {
                    currentItem = normalize(currentItem - 1);
                    scrollOffset -= h;
                }
                while (scrollOffset < -h / 2 && (cyclic || currentItem < count() - 1)) {
                    currentItem = normalize(currentItem + 1);
                    scrollOffset += h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollOffset = 0;
                invalidate();
                // A drag that ends on the item it started from reports nothing.
                if (changeListener != null && currentItem != downItem) {
                    changeListener.onChanged(currentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
