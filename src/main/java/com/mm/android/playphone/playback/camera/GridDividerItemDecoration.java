// SKELETON
package com.mm.android.playphone.playback.camera;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {}
