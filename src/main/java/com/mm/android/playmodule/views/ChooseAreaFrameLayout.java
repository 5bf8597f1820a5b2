/*
 * Keeps the detection polygons as lists of view-pixel points and draws them over the child views.
 * Touches edit them: a down near a corner starts a drag of that corner, and any other down selects
 * the topmost polygon under the finger. A move keeps the dragged corner inside the picture, and
 * the release commits the change. Before the first edit, beforeChange keeps a copy of all regions
 * so resetRegions can restore them, while getConfigPointList converts the current regions to the
 * device scale.
 */
package com.mm.android.playmodule.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mm.android.mobilecommon.entity.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * The AI detection areas over the live picture: up to three polygons. The picture area sits inside
 * a 25 dp margin; points are kept in view pixels and handed out in the device's 0..8191 scale.
 * Tapping inside a polygon selects it, dragging one of its corners moves the corner.
 */
public class ChooseAreaFrameLayout extends FrameLayout {

    /**
     * Receives the index of the polygon under a tap, or -1 when the tap hits none; it is called on
     * every down that is not near a corner.
     */
    public interface AreaSelectedListener {
        void onAreaSelected(int index);
    }

    /**
     * Fired from afterChange only: after a default region is added, after a region is removed and
     * when a corner drag ends. It is not fired by adding given points, by clearing or by
     * resetting.
     */
    public interface MotionAreaChangedListener {
        void onMotionAreaChanged();
    }

    private static final float DEVICE_SCALE = 8191f;
    private static final float TOUCH_RADIUS_DP = 24;

    private final List<List<Point>> regions = new ArrayList<>();
    /**
     * Copy taken before the first edit; null means nothing was edited since the last reset. Adding
     * given points and clearing neither take nor drop this copy.
     */
    private List<List<Point>> savedRegions;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float offset;
    private final float touchRadius;
    private AreaSelectedListener selectedListener;
    private MotionAreaChangedListener changedListener;
    /**
     * -1 means no polygon is selected; draggedRegion and draggedPoint are -1 unless a corner drag
     * is under way.
     */
    private int selected = -1;
    private int draggedRegion = -1;
    private int draggedPoint = -1;
    /**
     * Set by afterChange and cleared only by resetRegions.
     */
    private boolean changed;

    public ChooseAreaFrameLayout(Context context) {
        this(context, null);
    }

    public ChooseAreaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        // For example, at density 3 the margin is 75 px and a corner grabs touches within 72 px.
        offset = 25 * density;
        touchRadius = TOUCH_RADIUS_DP * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.YELLOW);
        fillPaint.setColor(0x33FFFF00);
        selectedPaint.setColor(0x55FF8800);
    }

    public void setSelectedListener(AreaSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setMotionAreaChangedListener(MotionAreaChangedListener listener) {
        this.changedListener = listener;
    }

    /**
     * The view width less the margin on both sides, never below 0; for example, 1080 px wide with
     * a 75 px margin gives 930 px.
     */
    public float getAreaWidth() {
        return Math.max(0, getWidth() - 2 * offset);
    }

    public float getAreaHeight() {
        return Math.max(0, getHeight() - 2 * offset);
    }

    public int getShowingViewSize() {
        return regions.size();
    }

    public boolean isChanged() {
        return changed;
    }

    /** Adds a region (view pixels); null adds a square in the middle of the picture. */
    public void addRegion(List<Point> points) {
        if (points == null) {
            beforeChange();
            float cx = offset + getAreaWidth() / 2;
            float cy = offset + getAreaHeight() / 2;
            // The square's side is half the shorter picture side; a 930 by 500 area gives a 250 px
            // square centred on the picture.
            float half = Math.min(getAreaWidth(), getAreaHeight()) / 4;
            points = new ArrayList<>();
            points.add(new Point(cx - half, cy - half));
            points.add(new Point(cx + half, cy - half));
            points.add(new Point(cx + half, cy + half));
            points.add(new Point(cx - half, cy + half));
            regions.add(points);
            afterChange();
        } else {
            // Only the list is copied, not the points. This path does not mark the view changed
            // and does not notify the listener.
            regions.add(new ArrayList<>(points));
            invalidate();
        }
    }

    public void removeRegion(int index) {
        if (index < 0 || index >= regions.size()) {
            return;
        }
        beforeChange();
        regions.remove(index);
        // Removal shifts the indices of the later regions, so the old selection could point at the
        // wrong polygon.
        selected = -1;
        afterChange();
    }

    public void clearRegions() {
        regions.clear();
        selected = -1;
        invalidate();
    }

    /** Back to the regions as they were before the first change. */
    public void resetRegions() {
        // The restored lists hold the old points, because a drag swaps in a new Point instead of
        // changing the shared one.
        if (savedRegions != null) {
            regions.clear();
            regions.addAll(savedRegions);
            savedRegions = null;
        }
        changed = false;
        selected = -1;
        invalidate();
    }

    /** The regions in the device's scale (0..8191 across the picture). */
    public List<List<Point>> getConfigPointList() {
        List<List<Point>> result = new ArrayList<>();
        float width = getAreaWidth();
        float height = getAreaHeight();
        for (List<Point> region : regions) {
            List<Point> converted = new ArrayList<>();
            for (Point point : region) {
                // Shifts by the margin and scales across the picture: with a 75 px margin and 930
                // px width, x = 540 maps to 465 / 930 * 8191 ≈ 4095.5. A zero-sized picture maps
                // to 0, and points beyond the edges are clamped to 0..8191.
                float x = width == 0 ? 0 : (point.getX() - offset) / width * DEVICE_SCALE;
                float y = height == 0 ? 0 : (point.getY() - offset) / height * DEVICE_SCALE;
                converted.add(new Point(Math.max(0, Math.min(DEVICE_SCALE, x)), Math.max(0, Math.min(DEVICE_SCALE, y))));
            }
            result.add(converted);
        }
        return result;
    }

    /**
     * Only the first call copies; later calls keep the first copy, so reset goes back to the state
     * before the whole series of edits.
     */
    private void beforeChange() {
        if (savedRegions == null) {
            savedRegions = new ArrayList<>();
            for (List<Point> region : regions) {
                savedRegions.add(new ArrayList<>(region));
            }
        }
    }

    private void afterChange() {
        changed = true;
        invalidate();
        if (changedListener != null) {
            changedListener.onMotionAreaChanged();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < regions.size(); i++) {
            List<Point> region = regions.get(i);
            if (region.isEmpty()) {
                continue;
            }
            Path path = new Path();
            path.moveTo(region.get(0).getX(), region.get(0).getY());
            for (int j = 1; j < region.size(); j++) {
                path.lineTo(region.get(j).getX(), region.get(j).getY());
            }
            path.close();
            // The selected polygon gets the stronger fill, and every polygon then gets the yellow
            // outline.
            canvas.drawPath(path, i == selected ? selectedPaint : fillPaint);
            canvas.drawPath(path, linePaint);
        }
    }

    /**
     * Casts a ray to the right and counts edge crossings, an odd count meaning inside. The y test
     * guarantees the edge's two ends differ in y, so the division is never by zero.
     */
    private static boolean contains(List<Point> polygon, float x, float y) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            Point a = polygon.get(i);
            Point b = polygon.get(j);
            if ((a.getY() > y) != (b.getY() > y)
                    && x < (b.getX() - a.getX()) * (y - a.getY()) / (b.getY() - a.getY()) + a.getX()) {
                inside = !inside;
            }
        }
        return inside;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedRegion = -1;
                draggedPoint = -1;
                // Corners take priority over selection; the first corner within the radius wins,
                // searching regions in order.
                for (int i = 0; i < regions.size() && draggedRegion < 0; i++) {
                    List<Point> region = regions.get(i);
                    for (int j = 0; j < region.size(); j++) {
                        if (Math.hypot(region.get(j).getX() - x, region.get(j).getY() - y) <= touchRadius) {
                            draggedRegion = i;
                            draggedPoint = j;
                            break;
                        }
                    }
                }
                if (draggedRegion < 0) {
                    selected = -1;
                    // Searches from the last region because later regions are drawn on top.
                    for (int i = regions.size() - 1; i >= 0; i--) {
                        if (contains(regions.get(i), x, y)) {
                            selected = i;
                            break;
                        }
                    }
                    if (selectedListener != null) {
                        selectedListener.onAreaSelected(selected);
                    }
                    invalidate();
                } else {
                    // The copy is taken before the drag moves anything, so the restored state is
                    // the one before the drag.
                    beforeChange();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggedRegion >= 0) {
                    // The corner stays inside the picture rectangle within the margin.
                    float px = Math.max(offset, Math.min(offset + getAreaWidth(), x));
                    float py = Math.max(offset, Math.min(offset + getAreaHeight(), y));
                    regions.get(draggedRegion).set(draggedPoint, new Point(px, py));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release or a cancel ends the drag; changed is set and the listener notified
                // once per drag, not on every move.
                if (draggedRegion >= 0) {
                    draggedRegion = -1;
                    afterChange();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
