/*
 * Keeps a list of strings and a selected position. Each text is drawn at the centre plus its
 * distance from the selection times a fixed item width. A horizontal drag changes the selection in
 * whole items, counted from where the touch started, and the result is clamped to the list.
 * setData resets the selection to the first item.
 */
package com.mm.android.playmodule.views.scrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal ruler of texts: the one in the middle is the selected one, dragging sideways moves
 * the selection one text per text width.
 */
public class HorizontalselectedView extends View {

    private final List<String> data = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An index into data, kept within 0 to size-1 while data is not empty.
     */
    private int selected;
    private float downX;
    /**
     * The selection at ACTION_DOWN; each move is added to this, not to the current selection.
     */
    private int downSelected;

    public HorizontalselectedView(Context context) {
        this(context, null);
    }

    public HorizontalselectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.WHITE);
        selectedPaint.setTextSize(16 * density);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        selected = 0;
        invalidate();
    }

    /** The text in the middle, or null while there is none. */
    public String getSelectedString() {
        return data.isEmpty() ? null : data.get(selected);
    }

    private float itemWidth() {
        // Three times the selected text size, so 48 dp at the 16 dp set in the constructor.
        return selectedPaint.getTextSize() * 3;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data.isEmpty()) {
            return;
        }
        float centerX = getWidth() / 2f;
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the text is centred vertically.
        float y = getHeight() / 2f - (selectedPaint.descent() + selectedPaint.ascent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            float x = centerX + (i - selected) * itemWidth();
            if (x < -itemWidth() || x > getWidth() + itemWidth()) {
                continue;
            }
            canvas.drawText(data.get(i), x, y, i == selected ? selectedPaint : paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data the touch is not consumed, so it goes on to other views.
        if (data.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downSelected = selected;
                // Keeps a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Dragging left makes moved positive and picks later items. With an item width of
                // 144 px, a 200 px drag left rounds 1.39 to 1 and selects downSelected + 1.
                int moved = Math.round((downX - event.getX()) / itemWidth());
                selected = Math.max(0, Math.min(data.size() - 1, downSelected + moved));
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
