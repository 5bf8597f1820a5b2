/*
 * Shows each device of a deposit as a row with its name, serial and result text, bound through
 * CommonAdapter from the list set with setData.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.MultiDepositBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of a deposit (with a company): name and serial, and why one failed.
 */
public class DepositDetailAdapter extends CommonAdapter<MultiDepositBean> {

    public DepositDetailAdapter(Context context, int layoutId) {
        super(layoutId, new ArrayList<MultiDepositBean>(), context);
    }

    public void setData(List<MultiDepositBean> list) {
        // Copies the list, so the caller may keep changing its own list without changing the rows
        // shown.
        replaceData(list == null ? null : new ArrayList<>(list));
        notifyDataSetChanged();
    }

    /**
     * The row layout must hold channel_name, sn_str and state_str; state_str shows getResult
     * exactly as given.
     */
    @Override
    public void convert(ViewHolder holder, MultiDepositBean item, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.channel_name)).setText(item.getDeviceName());
        ((TextView) holder.findViewById(R.id.sn_str)).setText(item.getDeviceSN());
        ((TextView) holder.findViewById(R.id.state_str)).setText(item.getResult());
    }
}
