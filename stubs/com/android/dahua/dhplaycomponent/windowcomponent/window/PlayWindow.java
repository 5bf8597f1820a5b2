// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The play window: a grid of CellWindows, split 1, 4, 9 or 16 to a page. A tap selects a window,
 * a double tap fills the play window with it (or puts it back), a sideways swipe turns the page,
 * a pinch zooms a window whose electronic zoom is on and a drag on a window whose PTZ control is on
 * is reported as a pan/tilt direction. PlayManagerProxy.init fills it with windows.
 */
public class PlayWindow extends ViewGroup {

    /** Player states that getPlayerStatus answers. */
    public static final int STATUS_PLAYING = 0;
    public static final int STATUS_PAUSE = 1;
    public static final int STATUS_STOPED = 2;
    public static final int STATUS_REQUESTING = 3;

    private final List<CellWindow> cells = new ArrayList<>();
    private final List<Map<Object, Object>> flags = new ArrayList<>();
    private final Map<String, Integer> toolbarImages = new HashMap<>();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private PlayManagerProxy player;
    private IOperationListener operationListener;
    private IPTZListener ptzListener;
    private boolean[] ptzEnabled = new boolean[0];
    private boolean[] eZoomEnabled = new boolean[0];
    private int split = 1;
    private int page;
    private int selected;
    private int maximized = -1;
    private int borderWidth;
    private Direction ptzDirection;
    private int ptzWindow;

    public PlayWindow(Context context) {
        this(context, null);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new Gestures());
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                int index = selected;
                if (index >= cells.size() || !eZoomEnabled[index]) {
                    return false;
                }
                View picture = cells.get(index).getPicture();
                float scale = Math.max(1f, Math.min(8f, picture.getScaleX() * detector.getScaleFactor()));
                picture.setScaleX(scale);
                picture.setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Used by PlayManagerProxy.init: makes the windows, all on page 0, one to a page. A window made
     * again keeps the view the app laid over it (a page may bind its player twice as it starts).
     */
    public void init(PlayManagerProxy player, int windowCount) {
        List<View> customViews = new ArrayList<>();
        for (CellWindow cell : cells) {
            customViews.add(cell.getCustomView());
            cell.removeCustomView();
        }
        removeAllViews();
        cells.clear();
        flags.clear();
        this.player = player;
        ptzEnabled = new boolean[windowCount];
        eZoomEnabled = new boolean[windowCount];
        for (int i = 0; i < windowCount; i++) {
            CellWindow cell = new CellWindow(getContext(), this, i);
            cells.add(cell);
            flags.add(new HashMap<>());
            addView(cell);
            if (i < customViews.size() && customViews.get(i) != null) {
                cell.setCustomView(customViews.get(i));
            }
        }
        split = 1;
        page = 0;
        selected = 0;
        maximized = -1;
        arrange();
    }

    /**
     * Releases what the windows hold for their streams (their flags); the windows stay with their
     * player, which plays in them again (the play pages release before they play other streams).
     */
    public void uninit() {
        for (Map<Object, Object> flag : flags) {
            flag.clear();
        }
    }

    public void setOnOperationListener(IOperationListener listener) {
        operationListener = listener;
    }

    public void setOnPTZListener(IPTZListener listener) {
        ptzListener = listener;
    }

    public void setPTZEnable(int winIndex, boolean enable) {
        if (winIndex >= 0 && winIndex < ptzEnabled.length) {
            ptzEnabled[winIndex] = enable;
        }
    }

    public void setEZoomEnable(int winIndex, boolean enable) {
        if (winIndex >= 0 && winIndex < eZoomEnabled.length) {
            eZoomEnabled[winIndex] = enable;
            if (!enable) {
                setIdentity(winIndex);
            }
        }
    }

    public void enableEZoom(int winIndex) {
        setEZoomEnable(winIndex, true);
    }

    /** How far a window's picture is zoomed: 1 when not zoomed. */
    public float getScale(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell == null ? 1f : cell.getPicture().getScaleX();
    }

    /** Takes a window's picture back to its unzoomed size. */
    public void setIdentity(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.getPicture().setScaleX(1f);
            cell.getPicture().setScaleY(1f);
        }
    }

    // ---- windows, split and pages ----

    public CellWindow getWindow(int winIndex) {
        return winIndex >= 0 && winIndex < cells.size() ? cells.get(winIndex) : null;
    }

    public int getSelectedWindowIndex() {
        return selected;
    }

    /** Where a window stands in the grid; windows keep their places. */
    public int getWinPosition(int winIndex) {
        return winIndex;
    }

    public boolean isWindowMaximized() {
        return maximized >= 0;
    }

    public boolean isWindowMaximized(int winIndex) {
        return maximized >= 0 && maximized == winIndex;
    }

    /** Used by PlayManagerProxy: fills the play window with one window. */
    public void maximizeWindow(int winIndex) {
        if (getWindow(winIndex) == null) {
            return;
        }
        maximized = winIndex;
        page = winIndex / split;
        select(winIndex);
        arrange();
    }

    /** Used by PlayManagerProxy: puts splitNumber windows on a page (1, 4, 9 or 16). */
    public void setSplitNumber(int splitNumber) {
        split = Math.max(1, splitNumber);
        maximized = -1;
        page = selected / split;
        arrange();
        if (operationListener != null) {
            operationListener.onSplitChanged(split, getPageCount(), page);
        }
    }

    public int getSplitNumber() {
        return split;
    }

    public int getCurrentPage() {
        return page;
    }

    public int getPageCount() {
        return Math.max(1, (cells.size() + split - 1) / split);
    }

    private void select(int winIndex) {
        if (winIndex == selected || getWindow(winIndex) == null) {
            return;
        }
        int old = selected;
        selected = winIndex;
        arrange();
        if (operationListener != null) {
            operationListener.onSelectWinIndexChange(winIndex, old);
        }
    }

    public void setCellWindowBorderWidth(int width) {
        borderWidth = width;
        arrange();
    }

    /** Shows the windows of the current page (or the one filling the play window) and marks the selected one. */
    private void arrange() {
        for (int i = 0; i < cells.size(); i++) {
            boolean shown = maximized >= 0 ? i == maximized : i / split == page;
            cells.get(i).setVisibility(shown ? VISIBLE : GONE);
            cells.get(i).setBorder(borderWidth, i == selected);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int columns = columns();
        int rows = (shownCount() + columns - 1) / columns;
        for (CellWindow cell : cells) {
            if (cell.getVisibility() != GONE) {
                cell.measure(MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height / Math.max(1, rows), MeasureSpec.EXACTLY));
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        int place = 0;
        for (CellWindow cell : cells) {
            if (cell.getVisibility() == GONE) {
                continue;
            }
            int left = (place % columns) * cell.getMeasuredWidth();
            int top = (place / columns) * cell.getMeasuredHeight();
            cell.layout(left, top, left + cell.getMeasuredWidth(), top + cell.getMeasuredHeight());
            place++;
        }
    }

    private int shownCount() {
        return maximized >= 0 ? 1 : split;
    }

    private int columns() {
        return Math.max(1, (int) Math.ceil(Math.sqrt(shownCount())));
    }

    private int cellAt(float x, float y) {
        for (int i = 0; i < cells.size(); i++) {
            CellWindow cell = cells.get(i);
            if (cell.getVisibility() != GONE && x >= cell.getLeft() && x < cell.getRight()
                    && y >= cell.getTop() && y < cell.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    void onControlClick(int winIndex, int control) {
        select(winIndex);
        if (operationListener != null) {
            operationListener.onControlClick(winIndex, control);
        }
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && ptzDirection != null) {
            if (ptzListener != null) {
                ptzListener.onPTZControl(ptzWindow, ptzDirection, true);
            }
            ptzDirection = null;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private class Gestures extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            int index = cellAt(e.getX(), e.getY());
            if (index >= 0) {
                select(index);
                if (operationListener != null) {
                    operationListener.onWindowClick(index);
                }
            }
            return index >= 0;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            int index = cellAt(e.getX(), e.getY());
            if (index < 0) {
                return false;
            }
            select(index);
            if (maximized >= 0) {
                maximized = -1;
                arrange();
            } else {
                maximizeWindow(index);
            }
            if (operationListener != null) {
                operationListener.onWindowDBClick(index, shownCount());
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            int index = e1 == null ? -1 : cellAt(e1.getX(), e1.getY());
            if (index < 0 || !ptzEnabled[index] || scaleGestures.isInProgress()) {
                return false;
            }
            Direction direction = direction(e2.getX() - e1.getX(), e2.getY() - e1.getY());
            if (direction != ptzDirection && ptzListener != null) {
                ptzListener.onPTZControl(index, direction, false);
            }
            ptzDirection = direction;
            ptzWindow = index;
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || maximized >= 0 || ptzDirection != null || Math.abs(velocityX) < Math.abs(velocityY)
                    || getScale(selected) != 1f) {
                return false;
            }
            int target = page + (velocityX < 0 ? 1 : -1);
            if (target < 0 || target >= getPageCount()) {
                return false;
            }
            page = target;
            select(Math.min(page * split, cells.size() - 1));
            arrange();
            if (operationListener != null) {
                operationListener.onPageChange(getPageCount(), page);
            }
            return true;
        }
    }

    private static Direction direction(float dx, float dy) {
        double angle = Math.toDegrees(Math.atan2(-dy, dx));
        int sector = (int) Math.round(((angle + 360) % 360) / 45) % 8;
        Direction[] bySector = {Direction.Right, Direction.Right_up, Direction.Up, Direction.Left_up,
                Direction.Left, Direction.Left_down, Direction.Down, Direction.Right_down};
        return bySector[sector];
    }

    // ---- per-window flags, overlay and toolbar ----

    public void addFlag(int winIndex, Object key, Object value) {
        if (winIndex >= 0 && winIndex < flags.size()) {
            flags.get(winIndex).put(key, value);
        }
    }

    public Object getFlag(int winIndex, Object key) {
        return winIndex >= 0 && winIndex < flags.size() ? flags.get(winIndex).get(key) : null;
    }

    public void showPlayRander(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setPictureVisible(true);
        }
    }

    public void hidePlayRander(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setPictureVisible(false);
        }
    }

    /** Used by PlayManagerProxy: puts the app's overlay into a window. */
    public void setCustomView(int winIndex, View view) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setCustomView(view);
        }
    }

    public View getCustomView(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        return cell == null ? null : cell.getCustomView();
    }

    public void releaseCustomView(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.removeCustomView();
        }
    }

    /** Names an image so that showToolbarImage can show it. */
    public void setToolbarImage(String imageName, int imageId) {
        toolbarImages.put(imageName, imageId);
    }

    public void showToolbarImage(int winIndex, int position, String imageName) {
        CellWindow cell = getWindow(winIndex);
        Integer imageId = toolbarImages.get(imageName);
        if (cell != null && imageId != null) {
            cell.toolbarImage(position).setImageResource(imageId);
            cell.toolbarImage(position).setVisibility(VISIBLE);
        }
    }

    public void setToolbarImageVisible(int winIndex, int position, int visibility) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.toolbarImage(position).setVisibility(visibility);
        }
    }

    public void startToolbarBtnFlash(int winIndex, int position, FlashMode mode) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.flash(position, mode);
        }
    }

    public void stopToolbarBtnFlash(int winIndex, int position, FlashMode mode) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.stopFlash(position);
        }
    }

    public void notifyPTZEvent(int winIndex, Direction direction) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null && direction != null) {
            cell.showPtzArrow(direction);
        }
    }

    // ---- the player behind the windows ----

    public int getPlayerStatus(int winIndex) {
        return player == null ? STATUS_STOPED : player.getPlayerStatus(winIndex);
    }

    public void resumeAsync(int winIndex) {
        if (player != null) {
            player.resumeAsync(winIndex);
        }
    }

    public void playNextFrame(int winIndex) {
        if (player != null) {
            player.playNextFrame(winIndex);
        }
    }

    public void playContinuousFrame(int winIndex) {
        resumeAsync(winIndex);
    }

    public void stopAudio(int winIndex) {
        if (player != null) {
            player.closeAudio(winIndex);
        }
    }

    public void closeAllAudio() {
        for (int i = 0; i < cells.size(); i++) {
            stopAudio(i);
        }
    }

    /** Whether a window's stream is open, so that operations such as talk can go through it. */
    public boolean isOptHandleOK(int winIndex, String operation) {
        return getPlayerStatus(winIndex) == STATUS_PLAYING;
    }

    /** The player logs nothing here; kept so the app's debug switch has a target. */
    public void setPlaySDKLog(int logType, int logLevel) {
    }

    /** There is no decoder here: the choice between hardware (1) and software (0) is not used. */
    public void setDecodeEngine(int winIndex, int engineType) {
    }

    /** No audio is played here: the speech-enhancement level is not used. */
    public void setSEnhanceMode(int winIndex, int enhanceMode) {
    }

    /** The stream policy of a device's channel; no stream is requested here. Returns 0. */
    public long setRealPlayPolicy(int channel, int mode, int auxiliaryMode, int timeout) {
        return 0;
    }
}
