/*
 * Binds maintenance service records to rows of the given layout, showing each service's name and
 * phone number.
 */
package com.mm.android.phone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.MaintainServiceInfo;

/**
 * The maintenance services of the account: the service's name and its phone number.
 */
public class MaintainServiceAdapter extends BaseSingleTypeAdapter<MaintainServiceInfo, BaseViewHolder> {
    private final Context context;

    public MaintainServiceAdapter(Context context, int layoutId) {
        super(layoutId);
        this.context = context;
    }

    @Override
    public BaseViewHolder buildViewHolder(View view) {
        return new BaseViewHolder(view);
    }

    /**
     * Both fields are set on every bind from the current item, so a recycled row shows only that
     * service.
     */
    @Override
    public void bindDataToViewHolder(BaseViewHolder holder, MaintainServiceInfo item, int position) {
        ((TextView) holder.itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_service_name)).setText(item.getName());
        ((TextView) holder.itemView.findViewById(com.mm.android.AMCREST2.R.id.tv_service_phone)).setText(item.getPhone());
    }
}
