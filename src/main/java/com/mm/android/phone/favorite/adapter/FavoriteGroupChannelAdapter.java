/*
 * List adapter for the channels of one favorite group, drawing each row with a channel name cut
 * from its full name and a check icon used in select mode. Selection lives in two lists, the
 * selected elements and the selected positions, plus a select-all flag. Binding reads them to draw
 * each check, while the check's click handler, selectItem, setSelectMode, selectAllItems and
 * setData change them and then call the selection listener. A provider setting can hide the check
 * views altogether.
 */
package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.AMCREST2.R;
import com.mm.android.base.mvp.entity.ChannelListElement;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class FavoriteGroupChannelAdapter extends DHBaseAdapter<ChannelListElement> {

    public interface SelectListListener{
        void onSelectionChanged();
    }
    /**
     * Called after every selection change and never null-checked, so the constructor must receive
     * a non-null listener.
     */
    private SelectListListener selectListListener;

    /**
     * When true, rows show the check icon instead of the empty placeholder, and selected elements
     * are drawn checked.
     */
    private boolean selectMode = false;
    /**
     * Set only by selectAllItems; while true, a row's listed position no longer marks it checked.
     */
    private boolean selectAll = false;
    /**
     * Selected items and their row positions are kept side by side; selectAllItems fills only the
     * element list.
     */
    private List<ChannelListElement> selectedElements = new ArrayList<>();
    private List<Integer> selectedPositions = new ArrayList<>();

    public FavoriteGroupChannelAdapter(Context context, int layoutId, SelectListListener listener) {
        super(context, layoutId);
        selectListListener = listener;
    }

    /**
     * Takes the part after the first " - " in the full name, e.g. "Front - Cam 1" gives "Cam 1"; a
     * null element, an empty name or a name without the separator gives an empty string.
     */
    private String getChannelName(ChannelListElement channelListElement) {
        String result = "";
        if (channelListElement != null && StringUtils.notNullNorEmpty(channelListElement.getFullName())) {
            String[] deviceNames = channelListElement.getFullName().split(" - ");
            if (deviceNames.length >= 2) {
                result = deviceNames[1];
            }
        }
        return result;
    }

    /**
     * Rows are recycled, so each bind first resets the check to unchecked with a false tag, then
     * sets visibility and text, and only then marks it checked from the selection state.
     */
    @Override
    public void convert(DHBaseViewHolder holder, final ChannelListElement item, final int position, ViewGroup parent) {
        TextView channelName = (TextView) holder.findViewById(R.id.channel_name);
        TextView deviceName = (TextView) holder.findViewById(R.id.dev_name);
        ImageView isCloudIcon = (ImageView) holder.findViewById(R.id.cloud_icon);
        ImageView emptyView = (ImageView) holder.findViewById(R.id.fav_no_check);
        ImageView leftCheckIcon = (ImageView) holder.findViewById(R.id.fav_check);
        leftCheckIcon.setImageResource(com.mm.logic.R.drawable.common_body_check_n);
        // The tag holds the check state that the click handler reads and flips.
        leftCheckIcon.setTag(false);

        // When the provider disables selection, both check views are hidden whatever the mode.
        if (ProviderManager.getDMSSCompatibleProvider().isSelectionDisabled()) {
            emptyView.setVisibility(View.GONE);
            leftCheckIcon.setVisibility(View.GONE);
        } else {
            if (selectMode) {
                emptyView.setVisibility(View.GONE);
                leftCheckIcon.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                leftCheckIcon.setVisibility(View.GONE);
            }
        }

        holder.findViewById(R.id.channel_icon).setVisibility(View.VISIBLE);
        holder.findViewById(com.mm.logic.R.id.line).setVisibility(View.VISIBLE);
        deviceName.setVisibility(View.GONE);
        channelName.setText(getChannelName(item));
        isCloudIcon.setVisibility(View.GONE);

        // A row is checked if select mode is on and its element is selected, or if select-all is
        // off and its position is listed.
        if (selectMode && selectedElements.contains(item)) {
            leftCheckIcon.setImageResource(com.mm.logic.R.drawable.common_body_check_h);
            leftCheckIcon.setTag(true);
        }
        if (!selectAll && selectedPositions.contains(position)) {
            leftCheckIcon.setImageResource(com.mm.logic.R.drawable.common_body_check_h);
            leftCheckIcon.setTag(true);
        }
        leftCheckIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any manual toggle ends select-all, so listed positions count again when rows are
                // drawn.
                selectAll = false;
                boolean isSelected = (boolean) v.getTag();
                if (isSelected) {
                    ((ImageView)v).setImageResource(com.mm.logic.R.drawable.common_body_check_n);
                    selectedElements.remove(getItem(position));
                    // The Integer cast makes remove drop the matching value; with a plain int it
                    // would remove the entry at that index instead.
                    selectedPositions.remove((Integer)position);
                    selectListListener.onSelectionChanged();
                } else {
                    ((ImageView)v).setImageResource(com.mm.logic.R.drawable.common_body_check_h);
                    selectedElements.add(getItem(position));
                    selectedPositions.add((Integer)position);
                    selectListListener.onSelectionChanged();
                }
                // Flip the stored state so the next tap undoes this one.
                v.setTag(!isSelected);
            }
        });

    }

    /**
     * Returns the adapter's own list rather than a copy, so later selection changes show through
     * it.
     */
    public List<ChannelListElement> getSelectedChannels(){
        LogUtil.i("info", "s:"+selectedElements.size());
        return selectedElements;
    }
    /**
     * Selects a row from code and redraws the list so its check appears.
     */
    public void selectItem(int position){
        selectedElements.add(getItem(position));
        selectedPositions.add((Integer)position);
        selectListListener.onSelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * Switching mode either way clears the whole selection and select-all, then tells the
     * listener.
     */
    public void setSelectMode(boolean selectMode){
        this.selectMode = selectMode;
        selectAll = false;
        notifyDataSetChanged();
        selectedElements.clear();
        selectedPositions.clear();
        selectListListener.onSelectionChanged();
    }

    /**
     * Selects every element in the data but leaves selectedPositions as it is; rows show checked
     * through the element list while select mode is on.
     */
    public void selectAllItems(){
        selectAll = true;
        notifyDataSetChanged();
        selectedElements.clear();
        selectedElements.addAll(getData());
        selectListListener.onSelectionChanged();
    }

    /**
     * New data leaves select mode off with no selected elements, and the listener is told before
     * the rows are replaced.
     */
    @Override
    public void setData(List<ChannelListElement> data) {
        selectMode = false;
        selectAll = false;
        selectedElements.clear();
        selectListListener.onSelectionChanged();
        super.setData(data);
    }
}
