/*
 * Binds the cameras linked to an alarm: each row shows the name and the time formatted as
 * "HH:mm:ss". The live button reports its row's position through Callback.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.List;

/**
 * The cameras linked to a peripheral's alarm: each one's name and time, with a play button.
 */
public class LinkageAdapter extends CommonAdapter<UniLinkageMessageInfo> {

    /**
     * Receives the position of the row whose play button was tapped; the caller maps it back to
     * its own list.
     */
    public interface Callback {
        void onPlayClick(int position);
    }

    /**
     * May be null; play taps then do nothing.
     */
    private final Callback callback;

    public LinkageAdapter(int layoutId, List<UniLinkageMessageInfo> list, Context context, Callback callback) {
        super(layoutId, list, context);
        this.callback = callback;
    }

    @Override
    public void convert(ViewHolder holder, UniLinkageMessageInfo item, final int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.channel_name)).setText(item.getName());
        ((TextView) holder.findViewById(R.id.time_str)).setText(TimeUtils.long2String(item.getTime(), "HH:mm:ss"));
        // The listener is set again on every bind, so a recycled view always reports the position
        // of the row it now shows.
        holder.findViewById(R.id.live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onPlayClick(position);
                }
            }
        });
    }
}
