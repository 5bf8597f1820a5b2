package com.mm.android.deviceaddphone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddbase.presenter.AddAboutBellPresenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;

/**
 * Rows of the door devices a chime may ring for: the device's name; tapping a row ticks or
 * unticks it. The presenter reads the ticked ones on save.
 */
public class AddAboutBellAdapter extends DHBaseAdapter<AboutDSInfo> {

    public AddAboutBellAdapter(Context context, int layoutId, AddAboutBellPresenter presenter) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final AboutDSInfo info, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.about_bell_item_name)).setText(info.getName());
        final View check = holder.findViewById(R.id.about_bell_item_check);
        check.setSelected(info.isChecked());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setChecked(!info.isChecked());
                check.setSelected(info.isChecked());
            }
        });
    }
}
