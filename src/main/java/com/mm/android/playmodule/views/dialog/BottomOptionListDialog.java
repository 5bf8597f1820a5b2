/*
 * Builds its content as a full-width list whose adapter is filled from the ring config's entries,
 * or given null when there is no config. A tap forwards the chosen entry's own index, not its list
 * position, and then closes the dialog. show() anchors the window to the bottom edge at full
 * width.
 */
package com.mm.android.playmodule.views.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.base.dialog.BaseCenterDialog;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.adapter.BottomOptionListAdapter;

/**
 * The quick replies of a door station call, as a list at the bottom of the screen: choosing one
 * hands its ring index to the listener and closes the list.
 */
public class BottomOptionListDialog extends BaseCenterDialog<BottomOptionListDialog> {

    public interface OnRingItemClickListener {
        void onItemClick(int index);
    }

    private final RingstoneConfig ringConfig;
    private OnRingItemClickListener onRingItemClickListener;

    public BottomOptionListDialog(Context context, RingstoneConfig ringConfig) {
        super(context);
        this.ringConfig = ringConfig;
    }

    public void setOnRingItemClickListener(OnRingItemClickListener listener) {
        this.onRingItemClickListener = listener;
    }

    @Override
    public View onCreateView() {
        RecyclerView listView = new RecyclerView(getContext());
        listView.setBackgroundColor(Color.WHITE);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final BottomOptionListAdapter adapter = new BottomOptionListAdapter(R.layout.play_bottom_option_item);
        // Without a config the adapter gets null, not an empty list; what it shows then is up to
        // the adapter.
        adapter.refreshDatas(ringConfig == null ? null : ringConfig.getList());
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A negative position names no item, so the tap is ignored and the dialog stays
                // open.
                if (position < 0) {
                    return;
                }
                if (onRingItemClickListener != null) {
                    // The ring's own index is sent, and it need not equal the row position.
                    onRingItemClickListener.onItemClick(adapter.getData(position).getIndex());
                }
                // Closes even when no listener is set.
                dismiss();
            }
        });
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void show() {
        // Gravity and size are applied after super.show(). When getWindow() returns null, the
        // dialog keeps its default placement.
        super.show();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
