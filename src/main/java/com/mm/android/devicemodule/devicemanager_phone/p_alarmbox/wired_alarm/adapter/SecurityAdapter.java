/*
 * RecyclerView adapter that shows each area as a card with its name, open-zone count and arming
 * status. The status text is also coloured by state. Holders come from buildViewHolder and are
 * filled by bindDataToViewHolder, which also sets the card's top and bottom margins from its
 * position in the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.widget.combinebitmap.helper.Utils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout;

public class SecurityAdapter extends BaseSingleTypeAdapter<DataBean, SecurityAdapter.SecutityViewHolder> {

    public SecurityAdapter(int layoutItemId) {
        super(layoutItemId);
    }

    @Override
    public void bindDataToViewHolder(SecutityViewHolder holder, DataBean dataBean, int position) {
        // 绑定数据
        if (position == 0){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) (holder.rootView.getLayoutParams());
            layoutParams.topMargin = Utils.dp2px(mContext, 0);
            holder.rootView.setLayoutParams(layoutParams);
        }else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) (holder.rootView.getLayoutParams());
            layoutParams.topMargin = Utils.dp2px(mContext, 10);
            holder.rootView.setLayoutParams(layoutParams);
        }

        // Only the last card gets a 20dp bottom margin and every other card is reset to 0. A
        // one-item list gives position 0 both a 0dp top and a 20dp bottom margin.
        if (position == getDataSize() -1){
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) (holder.rootView.getLayoutParams());
            layoutParams.bottomMargin = Utils.dp2px(mContext, 20);
            holder.rootView.setLayoutParams(layoutParams);
        }else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) (holder.rootView.getLayoutParams());
            layoutParams.bottomMargin = Utils.dp2px(mContext, 0);
            holder.rootView.setLayoutParams(layoutParams);
        }
        holder.nameView.setText(dataBean.getParentAreaName());
        // The count is joined to a fixed English suffix, e.g. 2 gives "2 zone open".
        holder.scheduleView.setText(dataBean.getParentZoneOpenNum()+" zone open");
        // getArmingText also sets the status colour as a side effect before it returns the text.
        holder.statusView.setText(getArmingText(dataBean.getParentArmingState(), holder.statusView));
    }


    /**
     * Codes 1 to 5 use the main colour and 6 uses the level-2 colour; 1 and 5 share the same
     * label. An unknown code returns an empty string and leaves the colour alone, so a reused
     * holder keeps the previous card's colour.
     */
    private String getArmingText(int state, TextView stateView){
        String armingResult = "";
        switch (state){
            case 1:
                armingResult = mContext.getString(R.string.arming_total);
                setMainTextColor(stateView);
                break;

            case 2:
                armingResult = mContext.getString(R.string.arming_P1);
                setMainTextColor(stateView);
                break;

            case 3:
                armingResult = mContext.getString(R.string.arming_P2);
                setMainTextColor(stateView);
                break;

            case 4:
                armingResult = mContext.getString(R.string.arming_P);
                setMainTextColor(stateView);
                break;

            case 5:
                setMainTextColor(stateView);
                armingResult = mContext.getString(R.string.arming_total);
                break;

            case 6:
                setLevel2TextColor(stateView);
                armingResult = mContext.getString(R.string.arming_disarm);
                break;

            default:
                break;
        }
        return armingResult;
    }

    private void setMainTextColor(TextView stateView){
        stateView.setTextColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
    }

    private void setLevel2TextColor(TextView stateView){
        stateView.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
    }

    @Override
    public SecutityViewHolder buildViewHolder(View convertView) {
        return new SecutityViewHolder(convertView);
    }

    /**
     * Looks up the views once per holder so binding does no further findViewById calls.
     */
    public static class SecutityViewHolder extends BaseViewHolder{
        private TextView nameView;
        private TextView scheduleView;
        private TextView statusView;
        /**
         * Its layout params are cast to RecyclerView.LayoutParams while binding, which holds only
         * if root_view is the item's root view.
         */
        private RoundRelativeLayout rootView;

        public SecutityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            scheduleView = (TextView)itemView.findViewById(R.id.tv_schedule);
            statusView = (TextView)itemView.findViewById(R.id.rtv_status);
            rootView = (RoundRelativeLayout) itemView.findViewById(R.id.root_view);
        }
    }
}
