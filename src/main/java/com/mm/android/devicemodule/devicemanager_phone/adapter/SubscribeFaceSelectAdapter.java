/*
 * Lists face database groups by group name, one row per FaceDBInfo, each with a checkbox whose
 * selected state mirrors the bean. Tapping the checkbox flips the bean's selection and redraws the
 * list. No callback is fired, so callers read the selection back from the beans.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.mm.db.FaceDBInfo;

/**
 * 订阅人脸布控项适配器
 */
public class SubscribeFaceSelectAdapter extends DHBaseAdapter<FaceDBInfo> {


    public SubscribeFaceSelectAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(DHBaseViewHolder holder, final FaceDBInfo item, final int position, ViewGroup parent) {

        TextView alarmTypeView = (TextView) holder.findViewById(R.id.subscribe_alarm_type);
        ImageView arrowView = (ImageView) holder.findViewById(R.id.subscribe_arrow);
        View lineView = holder.findViewById(R.id.line) ;

        alarmTypeView.setText(item.getGroupName());

        // The last row hides its divider line. Every other row shows it.
        if (position == getCount() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        arrowView.setSelected(item.isSelected());
        arrowView.setImageResource(R.drawable.common_body_check_selector);
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is taken from the view and stored on the bean.
                // notifyDataSetChanged then rebinds, so the checkbox reads its state back from the
                // bean.
                boolean selected = !v.isSelected();
                item.setSelected(selected);
                SubscribeFaceSelectAdapter.this.notifyDataSetChanged();
            }
        });
    }
}
