// SKELETON
package com.mm.android.playphone.adapter;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
 public BaseViewHolder(View v){super(v);}
}
