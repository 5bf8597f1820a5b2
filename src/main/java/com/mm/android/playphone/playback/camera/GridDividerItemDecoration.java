package com.mm.android.playphone.playback.camera;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;

import java.util.List;

/**
 * Spacing of the record grid: thumbnails get a small gap around them, day titles none. The list
 * is the one the grid was first given; titles of later lists are told apart by position only.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final List<RecordFileInfo> items;

    public GridDividerItemDecoration(Context context, List<RecordFileInfo> items) {
        this.space = Math.round(2 * context.getResources().getDisplayMetrics().density);
        this.items = items;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0 || items == null || position >= items.size() || items.get(position).isTitle()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(space, space, space, space);
    }
}
