/*
 * Shows each device of a permission request as a row with its name and serial, bound through
 * CommonAdapter from the list set with setData.
 */
package com.mm.android.messagemodulephone.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.adapter.CommonAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices a permission request is about: name and serial.
 */
public class ApplyDetailAdapter extends CommonAdapter<ApplyPermissionBean> {

    public ApplyDetailAdapter(Context context, int layoutId) {
        super(layoutId, new ArrayList<ApplyPermissionBean>(), context);
    }

    public void setData(List<ApplyPermissionBean> list) {
        // A copy is handed over, so later changes to the caller's list do not change the rows
        // until setData runs again.
        replaceData(list == null ? null : new ArrayList<>(list));
        notifyDataSetChanged();
    }

    /**
     * The row layout given at construction must hold the channel_name and sn_str text views.
     */
    @Override
    public void convert(ViewHolder holder, ApplyPermissionBean item, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.channel_name)).setText(item.getDeviceName());
        ((TextView) holder.findViewById(R.id.sn_str)).setText(item.getDeviceSN());
    }
}
