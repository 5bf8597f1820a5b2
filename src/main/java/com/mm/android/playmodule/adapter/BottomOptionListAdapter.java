/*
 * Binds ringtone option entries to list rows and shows each entry's name in one text view. The
 * view holder looks that view up once when the row is built and reuses it each time the row is
 * bound again.
 */
package com.mm.android.playmodule.adapter;

import android.view.View;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.playmodule.R;

public class BottomOptionListAdapter extends BaseSingleTypeAdapter<RingstoneConfig.RingBean, BottomOptionListAdapter.BottomOptionListViewHolder> {

    public BottomOptionListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindDataToViewHolder(BottomOptionListViewHolder holder, RingstoneConfig.RingBean data, int position) {
        // A null entry leaves the text untouched, so a reused row keeps the name from its previous
        // binding.
        if (data != null) {
            holder.areaNameView.setText(data.getName());
        }
    }

    @Override
    public BottomOptionListViewHolder buildViewHolder(View contentView) {
        return new BottomOptionListViewHolder(contentView);
    }

    public static class BottomOptionListViewHolder extends BaseViewHolder {
        private TextView areaNameView;

        public BottomOptionListViewHolder(View convertView) {
            super(convertView);
            areaNameView = (TextView) convertView.findViewById(R.id.tv_area_name);
        }
    }

}
