// Stands in for Android-PullToRefresh (com.handmark.pulltorefresh), which no registry serves.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a scrolling view (made by the subclass) between a header and a footer. Pulled down at its
 * top, or up at its end, as far as the mode allows, it shows the header or footer and tells the
 * listener; onRefreshComplete hides them again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * This enum has no MANUAL_REFRESH_ONLY, which the library's Mode also offers.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float DRAG_RATE = 0.5f;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private int dragDirection;   // 1 pulling from start, -1 from end
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, "Pull to refresh");
        footerLayout = new LoadingLayout(context, "Pull up to load more");
        refreshableView = createRefreshableView(context, attrs);
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** Shows the header as refreshing and tells the listener, as a pull from the start would. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored: the header always appears at once. The library scrolls the header
        // into view only when doScroll is true, and animates it.
        if (!refreshing) {
            startRefreshing(1);
        }
    }

    /**
     * The header and footer disappear at once, where the library scrolls them back out of view
     * smoothly.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        setPull(headerLayout, 0, false);
        setPull(footerLayout, 0, false);
    }

    /**
     * Only the pull label can be set through this proxy. The library's proxy also sets the
     * refreshing and release labels, the loading icon and the last-updated text.
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence pullLabel) {
                if (includeStart) {
                    headerLayout.setPullLabel(pullLabel);
                }
                if (includeEnd) {
                    footerLayout.setPullLabel(pullLabel);
                }
            }
        };
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && mode.permitsPullFromStart() && !refreshableView.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && mode.permitsPullFromEnd() && !refreshableView.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                if (dragDirection != 0) {
                    downY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragDirection == 0) {
            return super.onTouchEvent(event);
        }
        int pulled = (int) (Math.abs(event.getY() - downY) * DRAG_RATE);
        LoadingLayout layout = dragDirection > 0 ? headerLayout : footerLayout;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Unlike the library, the label does not change to a release label once the pull
                // passes the trigger height.
                setPull(layout, pulled, false);
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= layout.triggerHeight()) {
                    startRefreshing(dragDirection);
                } else {
                    setPull(layout, 0, false);
                }
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_CANCEL:
                setPull(layout, 0, false);
                dragDirection = 0;
                return true;
            default:
                return true;
        }
    }

    private void startRefreshing(final int direction) {
        refreshing = true;
        final LoadingLayout layout = direction > 0 ? headerLayout : footerLayout;
        setPull(layout, layout.triggerHeight(), true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(PullToRefreshBase.this);
                } else if (onRefreshListener2 != null) {
                    if (direction > 0) {
                        onRefreshListener2.onPullDownToRefresh(PullToRefreshBase.this);
                    } else {
                        onRefreshListener2.onPullUpToRefresh(PullToRefreshBase.this);
                    }
                }
            }
        });
    }

    private void setPull(LoadingLayout layout, int height, boolean refreshingNow) {
        layout.showRefreshing(refreshingNow);
        LayoutParams params = (LayoutParams) layout.getLayoutParams();
        params.height = height;
        layout.setLayoutParams(params);
    }

    /** The header or footer: one line of text. */
    private static class LoadingLayout extends TextView {
        private CharSequence pullLabel;

        LoadingLayout(Context context, CharSequence pullLabel) {
            super(context);
            this.pullLabel = pullLabel;
            setGravity(Gravity.CENTER);
            setText(pullLabel);
        }

        void setPullLabel(CharSequence label) {
            pullLabel = label;
            setText(label);
        }

        void showRefreshing(boolean refreshingNow) {
            setText(refreshingNow ? "Loading…" : pullLabel);
        }

        int triggerHeight() {
            return (int) (56 * getResources().getDisplayMetrics().density);
        }
    }
}
