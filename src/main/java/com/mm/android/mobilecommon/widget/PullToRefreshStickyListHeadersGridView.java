/*
 * Wraps a private GridView subclass in the pull-to-refresh base. When that grid is given a
 * StickyGridHeadersSimpleAdapter, it puts a HeadersAdapter in front of it. The HeadersAdapter
 * turns the caller's items into a flat cell list with header and filler cells, and rebuilds it
 * whenever the caller's data or the column count changes. Click positions are translated back
 * through the cell list before they reach the caller's listener.
 */
package com.mm.android.mobilecommon.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that can be pulled to refresh and shows the groups of a StickyGridHeadersSimpleAdapter
 * under their headers: each group starts on a new row with its header cell. Item clicks report the
 * position in the caller's adapter; header and filler cells are not clickable.
 */
public class PullToRefreshStickyListHeadersGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshStickyListHeadersGridView(Context context) {
        super(context);
    }

    public PullToRefreshStickyListHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        HeadersGridView gridView = new HeadersGridView(context);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    private static class HeadersGridView extends GridView {
        private HeadersAdapter headersAdapter;
        /**
         * Kept locally because build needs the column count. It is clamped to at least 1, so
         * auto-fit (-1) or 0 is treated as one column and the modulo in build never divides by
         * zero.
         */
        private int numColumns = 1;

        HeadersGridView(Context context) {
            super(context);
        }

        @Override
        public void setNumColumns(int numColumns) {
            super.setNumColumns(numColumns);
            this.numColumns = Math.max(1, numColumns);
            if (headersAdapter != null) {
                // The cell layout depends on the column count, so a change of columns recomputes
                // the fillers.
                headersAdapter.rebuild();
            }
        }

        @Override
        public void setAdapter(ListAdapter adapter) {
            if (adapter instanceof StickyGridHeadersSimpleAdapter) {
                headersAdapter = new HeadersAdapter((StickyGridHeadersSimpleAdapter) adapter, this);
                super.setAdapter(headersAdapter);
            } else {
                // Any other adapter is passed through unchanged and the wrapper is cleared, so
                // clicks then report raw positions.
                headersAdapter = null;
                super.setAdapter(adapter);
            }
        }

        @Override
        public void setOnItemClickListener(final OnItemClickListener listener) {
            if (listener == null) {
                super.setOnItemClickListener(null);
                return;
            }
            super.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Without a wrapper, the position is already the caller's. With one, header
                    // and filler cells map to -1 and are dropped. The id passed on is the
                    // wrapper's, which for item cells is the caller's own id.
                    int inner = headersAdapter == null ? position : headersAdapter.innerPosition(position);
                    if (inner >= 0) {
                        listener.onItemClick(parent, view, inner, id);
                    }
                }
            });
        }
    }

    /**
     * Lays the caller's items out with a header cell and fillers before each group, so every group
     * starts a row. Each cell maps to an item position, or to -1 (filler) or -2 - item (header of
     * the group starting at item).
     */
    private static class HeadersAdapter extends BaseAdapter {
        /**
         * Filler marker; headers are stored as -2 - item, always below -1, so neither collides
         * with the other or with item positions of 0 and above.
         */
        private static final int FILLER = -1;
        private final StickyGridHeadersSimpleAdapter inner;
        private final HeadersGridView grid;
        private final List<Integer> cells = new ArrayList<>();

        HeadersAdapter(StickyGridHeadersSimpleAdapter inner, HeadersGridView grid) {
            this.inner = inner;
            this.grid = grid;
            // Watching the caller's adapter keeps the cell list in step with its data; an
            // invalidation is also passed on to the grid.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        private void build() {
            cells.clear();
            int columns = grid.numColumns;
            for (int i = 0; i < inner.getCount(); i++) {
                // A new group starts at item 0 and wherever the header id differs from the
                // previous item's.
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    // Pads the current row with fillers so the header starts a new row, then pads
                    // again so the first item sits on the row below. With 3 columns and header ids
                    // A, A, B, B, B the cells are [-2,-1,-1, 0,1,-1, -4,-1,-1, 2,3,4].
                    while (cells.size() % columns != 0) {
                        cells.add(FILLER);
                    }
                    cells.add(-2 - i);
                    while (cells.size() % columns != 0) {
                        cells.add(FILLER);
                    }
                }
                cells.add(i);
            }
        }

        int innerPosition(int position) {
            // Math.max folds every header value into -1, so only item cells yield a position;
            // out-of-range positions also give -1.
            return position >= 0 && position < cells.size() ? Math.max(-1, cells.get(position)) : -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int cell = cells.get(position);
            return cell >= 0 ? inner.getItem(cell) : null;
        }

        @Override
        public long getItemId(int position) {
            int cell = cells.get(position);
            // Header and filler cells return their negative cell value as their id.
            return cell >= 0 ? inner.getItemId(cell) : cell;
        }

        @Override
        public int getViewTypeCount() {
            // Fillers and headers get their own two view types after the caller's, so the grid
            // never recycles a header or filler view as an item view, or one as the other.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                return inner.getViewTypeCount();
            }
            if (cell < 0) {
                return inner.getViewTypeCount() + 1;
            }
            return inner.getItemViewType(cell);
        }

        @Override
        public boolean isEnabled(int position) {
            return cells.get(position) >= 0 && inner.isEnabled(cells.get(position));
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int cell = cells.get(position);
            if (cell == FILLER) {
                // A filler is an empty invisible View that keeps its place in the row.
                View filler = convertView != null ? convertView : new View(parent.getContext());
                filler.setVisibility(View.INVISIBLE);
                return filler;
            }
            if (cell < 0) {
                // -2 - cell recovers the first item of the group (for example, -4 gives item 2),
                // and that item position is passed to getHeaderView.
                return inner.getHeaderView(-2 - cell, convertView, parent);
            }
            return inner.getView(cell, convertView, parent);
        }
    }
}
