/*
 * Single-type list adapter that shows each related device's name and SN in rows of the layout
 * given to the constructor, and grows page by page through appendDatas.
 */
package com.mm.android.phone.more.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;

import java.util.List;

/**
 * The cloud devices linked to the account by a relate code: name and serial number.
 */
public class CloudDeviceListAdapter extends BaseSingleTypeAdapter<RelateDeviceInfo, BaseViewHolder> {

    public CloudDeviceListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        // A plain BaseViewHolder is enough because binding looks up the two text views on itemView
        // each time.
        return new BaseViewHolder(view);
    }

    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, RelateDeviceInfo item, int position) {
        ((TextView) holder.itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_device_name)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_device_sn)).setText(item.getSn());
    }

    /**
     * Adds the next page of devices.
     */
    public void appendDatas(List<RelateDeviceInfo> devices) {
        // Appends item by item through appendData, so an empty page leaves the list unchanged.
        for (RelateDeviceInfo device : devices) {
            appendData(device);
        }
    }
}
