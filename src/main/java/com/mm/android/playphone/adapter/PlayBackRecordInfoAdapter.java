/*
 * Lays out recorded files as thumbnail cells broken up by date title cells, all drawn from one
 * list of RecordFileInfo. Each entry is either a title (view type 1) or a file (view type 0), and
 * the holder built for that type holds only the views that layout contains. Title cells are
 * dateWidth wide and file cells itemWidth wide, both itemHeight high. File cells load their
 * thumbnail with Picasso, show the file length, and report the tapped position to the listener.
 * Files flagged as having an empty path collapse to nothing.
 */
package com.mm.android.playphone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.RecordFileInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

public class PlayBackRecordInfoAdapter extends RecyclerView.Adapter<PlayBackRecordInfoAdapter.ViewHolder> {
    private List<RecordFileInfo> records;

    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Pixel sizes written into each row's root layout params when its holder is created, not at
     * bind time.
     */
    private int dateWidth;
    private int itemWidth;
    private int itemHeight;

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public PlayBackRecordInfoAdapter(Context context, List<RecordFileInfo> datas, int dateWidth, int itemWidth, int itemHeight) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.records = datas;
        this.dateWidth = dateWidth;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or an out-of-range position falls back to the file type 0.
        if (records != null && position >= 0 && position < records.size()) {
            if (records.get(position).isTitle()) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The type is worked out again from the holder's adapter position, while the text,
        // thumbnail and click use the position argument.
        int viewType = getItemViewType(holder.getAdapterPosition());
        int pos = holder.getAdapterPosition();
        if (records != null && viewType == 0) {
            // Hidden rows also drop their click listener, because a recycled holder may still
            // carry one set for an earlier file.
            if (!records.get(pos).isEmeptyPath()) {
                holder.itemContainer.setVisibility(View.VISIBLE);
                // The file length is turned into display text by TimeUtils.
                holder.timeText.setText(TimeUtils.coverLongTimeToStr(records.get(position).getFileLength()));
                int placeHolder = R.drawable.localfile__default_bg;
                // The thumbnail loads from a local file, with the same placeholder while loading and
                // on error. RGB_565 uses 2 bytes per pixel instead of 4, so a 320x180 thumbnail takes
                // 115,200 bytes rather than 230,400.
                RequestCreator requestCreator = Picasso.get().load(new File(records.get(position).getThumbnail()));
                requestCreator.placeholder(placeHolder);
                requestCreator.error(placeHolder);
                // fit() resizes the image to the ImageView's measured size, so Picasso waits for
                // layout before decoding.
                requestCreator.fit();
                requestCreator.config(Bitmap.Config.RGB_565);
                requestCreator.into(holder.thumbnail);
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // The position is captured at bind time, so the listener gets the
                            // index as it stood at the last bind.
                            listener.onItemClick(position);
                        }
                    }
                });
            } else {
                holder.itemContainer.setVisibility(View.GONE);
                holder.rootView.setOnClickListener(null);
            }
        } else {
            if (records != null && viewType == 1) {
                // The date text is cleared when hidden so a recycled title holder does not keep a
                // date from another entry.
                if (records.get(position).isShowTitleDate()) {
                    holder.dateText.setText(records.get(position).getHandle_date());
                } else {
                    holder.dateText.setText(null);
                }
            }
        }
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 1) {//Title布局
            return new ViewHolder(inflater.inflate(R.layout.playback_record_info_date, viewGroup, false), i);
        } else {
            // Every type other than 1 uses the file layout, matching the fallback in
            // getItemViewType.
            return new ViewHolder(inflater.inflate(R.layout.playback_record_info, viewGroup, false), i);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refreshDatas(List<RecordFileInfo> list) {
        // The new entries are copied into the list given to the constructor, so the caller's list
        // object changes as well.
        records.clear();
        records.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever rows move.
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        View rootView;
        ImageView thumbnail;
        TextView timeText;
        View itemContainer;

        public ViewHolder(@NonNull View itemView, int viewType) {
            super(itemView);
            // Title holders fill only rootView and dateText, leaving the file fields null; binding
            // reads those fields only for type 0.
            if (viewType == 1) {
                rootView = itemView.findViewById(R.id.root_view);
                dateText = itemView.findViewById(R.id.date);
                // With dateWidth 120, itemWidth 200 and itemHeight 150, a title cell becomes
                // 120x150 and a file cell 200x150, so every cell in the strip has the same height.
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = dateWidth;
                layoutParams.height = itemHeight;
                rootView.setLayoutParams(layoutParams);
            } else {
                thumbnail = itemView.findViewById(R.id.src_img_iv);
                timeText = itemView.findViewById(R.id.time_tv);
                itemContainer = itemView.findViewById(R.id.item_container);
                rootView = itemView.findViewById(R.id.root_view);
                ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = itemHeight;
                rootView.setLayoutParams(layoutParams);
            }
        }
    }
}
