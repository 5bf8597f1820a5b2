/*
 * Binds fault messages: the title, the content and a state text taken from the solved code. The
 * codes "1", "5" and "3" map to solved, unsolved and waiting. Any other value, null included,
 * leaves the state empty. Unlike the other swipe adapters, it passes no menu listener to the base
 * class.
 */
package com.mm.android.messagemodule.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;

import java.util.List;

/**
 * The fault messages: each one's fault (title and text) and its state (fixed or not).
 */
public class BreakMsgAdapter extends CommonSwipeAdapter<BreakMsgBean> {

    public BreakMsgAdapter(int layoutId, List<BreakMsgBean> list, Context context) {
        super(layoutId, list, context);
    }

    @Override
    public void convert(ViewHolder holder, BreakMsgBean item, int position, ViewGroup parent) {
        // The row's context supplies the state strings.
        Context context = parent.getContext();
        ((TextView) holder.findViewById(R.id.channel_name)).setText(item.getTitle());
        ((TextView) holder.findViewById(R.id.break_type)).setText(item.getContent());
        // "3" waits for the user's answer, "1" fixed (then rated), "5" not fixed (closed)
        String state = "1".equals(item.getSolved()) ? context.getString(R.string.break_msg_solved)
                : "5".equals(item.getSolved()) ? context.getString(R.string.break_msg_unsolved)
                : "3".equals(item.getSolved()) ? context.getString(R.string.break_msg_waiting) : "";
        ((TextView) holder.findViewById(R.id.state_str)).setText(state);
    }
}
