/*
 * Holds a rectangular grid of 0/1 bytes and draws it, with grid lines, stretched over the whole
 * view. In draw or erase mode, each down or move event sets the cell under the finger. The
 * listener gets a copy of the grid when the touch ends, and after clearAreas or reverseAreas. Call
 * setGridSize before setAreas, because setAreas fills only cells the grid already has.
 */
package com.mm.android.playmodule.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The motion detection grid over the live picture: rows x columns cells, 1 where motion is
 * detected. Dragging a finger over the cells marks them (mode 0) or clears them (mode 1); the
 * listener hears each change with the whole grid.
 */
public class NewMotionAreaView extends View {

    public interface MotionAreaChangedListener {
        void onMotionAreaChanged(byte[][] areas);
    }

    public static final int MODE_DRAW = 0;
    public static final int MODE_ERASE = 1;

    /**
     * Starts empty, so drawing and touches do nothing until setGridSize gives it rows and columns.
     */
    protected byte[][] areas = new byte[0][0];
    protected int mode = MODE_DRAW;
    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private MotionAreaChangedListener listener;
    /**
     * When false, cells still change during a drag but show only when the finger lifts, because
     * changed() then repaints.
     */
    private boolean draggingAnimation = true;

    public NewMotionAreaView(Context context) {
        this(context, null);
    }

    public NewMotionAreaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cellPaint.setColor(0x66FF0000);
        gridPaint.setColor(0x66FFFFFF);
        gridPaint.setStrokeWidth(1);
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        this.listener = listener;
    }

    /** Whether marked cells show while a finger drags over them (otherwise after it lifts). */
    public void setDraggingAnimation(boolean draggingAnimation) {
        this.draggingAnimation = draggingAnimation;
    }

    /**
     * All cells start at zero, any earlier marks are dropped, and the listener is not told.
     */
    public void setGridSize(int rows, int columns) {
        areas = new byte[rows][columns];
        invalidate();
    }

    /** The cells to show; a grid of other size takes the cells they share. */
    public void setAreas(byte[][] mask) {
        if (mask == null) {
            return;
        }
        // Only the overlap is copied, and any non-zero value becomes 1. With an 18x22 grid and a
        // 10x10 mask, only the top-left 10x10 cells are set; the rest keep their values. The
        // listener is not told.
        for (int r = 0; r < areas.length && r < mask.length; r++) {
            for (int c = 0; c < areas[r].length && c < mask[r].length; c++) {
                areas[r][c] = mask[r][c] != 0 ? (byte) 1 : (byte) 0;
            }
        }
        invalidate();
    }

    public byte[][] getAreas() {
        // Each row is cloned, so no caller or listener can change the view's own grid through the
        // result.
        byte[][] copy = new byte[areas.length][];
        for (int r = 0; r < areas.length; r++) {
            copy[r] = areas[r].clone();
        }
        return copy;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void clearAreas() {
        for (byte[] row : areas) {
            java.util.Arrays.fill(row, (byte) 0);
        }
        changed();
    }

    /** Marked cells become clear and clear cells marked. */
    public void reverseAreas() {
        for (byte[] row : areas) {
            for (int c = 0; c < row.length; c++) {
                row[c] = row[c] != 0 ? (byte) 0 : (byte) 1;
            }
        }
        changed();
    }

    /**
     * Repaints, then hands the listener a fresh copy rather than the live grid.
     */
    private void changed() {
        invalidate();
        if (listener != null) {
            listener.onMotionAreaChanged(getAreas());
        }
    }

    /** Whether a touch edits cells in the current mode. */
    protected boolean isEditing() {
        return mode == MODE_DRAW || mode == MODE_ERASE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Guards the read of areas[0] and the division by the cell count below.
        if (areas.length == 0 || areas[0].length == 0) {
            return;
        }
        // Column count is read from row 0. This holds because setGridSize makes every row the same
        // length.
        float cellHeight = (float) getHeight() / areas.length;
        float cellWidth = (float) getWidth() / areas[0].length;
        for (int r = 0; r < areas.length; r++) {
            for (int c = 0; c < areas[r].length; c++) {
                if (areas[r][c] != 0) {
                    canvas.drawRect(c * cellWidth, r * cellHeight, (c + 1) * cellWidth, (r + 1) * cellHeight, cellPaint);
                }
            }
        }
        for (int r = 0; r <= areas.length; r++) {
            canvas.drawLine(0, r * cellHeight, getWidth(), r * cellHeight, gridPaint);
        }
        for (int c = 0; c <= areas[0].length; c++) {
            canvas.drawLine(c * cellWidth, 0, c * cellWidth, getHeight(), gridPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEditing() || areas.length == 0 || areas[0].length == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Example: a height of 180 over 18 rows gives 10-pixel cells, so y = 95 is row 9. The
            // cast truncates toward zero, so a point just above or left of the view still maps to
            // row or column 0. Points past the far edge are dropped by the range check.
            int row = (int) (event.getY() / ((float) getHeight() / areas.length));
            int column = (int) (event.getX() / ((float) getWidth() / areas[0].length));
            if (row >= 0 && row < areas.length && column >= 0 && column < areas[0].length) {
                byte value = mode == MODE_ERASE ? (byte) 0 : (byte) 1;
                // Writing and repainting only on a real change avoids redrawing on every move
                // within one cell.
                if (areas[row][column] != value) {
                    areas[row][column] = value;
                    if (draggingAnimation) {
                        invalidate();
                    }
                }
            }
            // Claiming the down event is what keeps the following move and up events coming to
            // this view.
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The listener is told once per gesture, even if no cell changed.
            changed();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
