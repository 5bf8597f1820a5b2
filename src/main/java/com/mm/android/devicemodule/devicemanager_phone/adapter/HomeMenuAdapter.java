/*
 * Adapter for the home menu strip of NewMenuItem entries, which supports drag reordering through
 * ItemTouchHelperAdapter. The width of each item is derived from screenWidth so that four items
 * fit across. The item's index picks its icon and its title from titles, while its position picks
 * the icon tint. onItemMove swaps two entries and saves the whole list through
 * DssConfigPreferencesUtils. onItemDismiss removes an entry without saving.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.ItemTouchHelperAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.Collections;

public class HomeMenuAdapter extends BaseSingleTypeAdapter<NewMenuItem, HomeMenuAdapter.HomeModelOprationViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * Width in pixels, used to split the strip into four columns.
     */
    private int screenWidth;

    @Override
    public void onItemDismiss(int position) {
        // The removal is only reflected in the view; the preferences are not written here.
        getDatas().remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps only the two given positions, so a drag across several slots arrives as a series
        // of single swaps. The full list is saved after each one.
        Collections.swap(getDatas(), fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        DssConfigPreferencesUtils.getInstance(mContext).seIndexMenu(getDatas());
        return true;
    }

    /**
     * Indexed directly by the item's index, so it needs entries for indices 0 to 3.
     */
    private String[] titles;

    public HomeMenuAdapter(int layoutId, String[] itemTitles, int screenWidth) {
        super(layoutId);
        this.titles = itemTitles;
        this.screenWidth = screenWidth;
    }

    public static class HomeModelOprationViewHolder extends BaseViewHolder {
        public final TextView titleText;
        public final ImageView handleImage;
        private LinearLayout rootLayout;

        public HomeModelOprationViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text);
            handleImage = view.findViewById(R.id.handle);
            rootLayout = view.findViewById(R.id.ll_root);
        }
    }

    @Override
    public void bindDataToViewHolder(HomeModelOprationViewHolder modelOprationViewHolder, NewMenuItem item, int position) {
        // Only the first item gets a 7dp left margin. Other positions reset it to 0 because
        // holders are recycled.
        if (position == 0) {
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)modelOprationViewHolder.rootLayout.getLayoutParams();
            params.leftMargin = UIUtils.dp2px(mContext, 7f);
            modelOprationViewHolder.rootLayout.setLayoutParams(params);
        } else {
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)modelOprationViewHolder.rootLayout.getLayoutParams();
            params.leftMargin = 0;
            modelOprationViewHolder.rootLayout.setLayoutParams(params);
        }
        //每个条目宽
        int width = (screenWidth - 2 * UIUtils.dp2px(mContext, 7f)) / 4 - UIUtils.dp2px(mContext, 7f);
        RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) modelOprationViewHolder.rootLayout.getLayoutParams();
        params1.width = width;
        //图标和标题
        switch (item.getIndex()) {
            // Index -10 shows the empty image with a blank title and never reads titles.
            case -10: // empty placeholder
                modelOprationViewHolder.handleImage.setImageResource(R.drawable.menu_more_empty_n);
                modelOprationViewHolder.titleText.setText("");
                break;
            case 0: // live preview
                modelOprationViewHolder.handleImage.setImageResource(R.drawable.menu_body_livepreview_n);
                modelOprationViewHolder.titleText.setText(titles[item.getIndex()]);
                break;
            case 1: // video playback
                modelOprationViewHolder.handleImage.setImageResource(R.drawable.menu_body_video_playback_n);
                modelOprationViewHolder.titleText.setText(titles[item.getIndex()]);
                break;
            case 2: // favorites
                modelOprationViewHolder.handleImage.setImageResource(R.drawable.menu_body_favorite_n);
                modelOprationViewHolder.titleText.setText(titles[item.getIndex()]);
                break;
            case 3: // local files
                modelOprationViewHolder.handleImage.setImageResource(R.drawable.menu_body_localfile_n);
                modelOprationViewHolder.titleText.setText(titles[item.getIndex()]);
                break;
        }
        //颜色
        switch (position) {
            case 0:
                modelOprationViewHolder.handleImage.setColorFilter(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                break;
            case 1:
                modelOprationViewHolder.handleImage.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_1));
                break;
            case 2:
                modelOprationViewHolder.handleImage.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_2));
                break;
            case 3:
                modelOprationViewHolder.handleImage.setColorFilter(mContext.getResources().getColor(R.color.color_homepage_top_gradient_3));
                break;

            default:
                break;
        }

    }

    @Override
    public HomeModelOprationViewHolder buildViewHolder(View itemView) {
        return new HomeModelOprationViewHolder(itemView);
    }

}
