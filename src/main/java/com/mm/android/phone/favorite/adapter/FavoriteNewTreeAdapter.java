package com.mm.android.phone.favorite.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Device/channel tree with a favorite toggle per row. At most 256 channels can be selected.
 */
public class FavoriteNewTreeAdapter extends DHBaseAdapter<ListElement> {

    public interface CheckChangeListener{
        void onCheckChanged();
    }
    private CheckChangeListener checkChangeListener;

    protected Context context;
    /**
     * Holds both devices and channels. The 256 cap is checked against selectedLeafItems, which
     * holds channels only.
     */
    private ArrayList<ListElement> selectedItems = new ArrayList<>();
    private ArrayList<ListElement> selectedLeafItems = new ArrayList<>();
    private List<ListElement> allItems = new ArrayList<>();

    private int favoriteBackground;
    private int selectedBackground;
    private int unselectedBackground;
    //collapsed
    private int collapsedBackground;
    //expanded
    private int expandedBackground;
    //item with a parent
    private int parentBackground;


    /**
     * Searches only the current data list, not allItems. Returns null when no element has the id.
     */
    private ListElement findElementById(int elementid) {
        for (ListElement element : getData()) {
            if (element.getId() == elementid) {
                return element;
            }
        }
        return null;
    }

    //Whether all children under a parent node are selected
    private boolean isParentFullySelected(ListElement parentElement) {
        boolean hasDoorbell = false;
        int checkCount = 0;
        int channelCount = 0;
        for (ListElement element : allItems) {
            // Only leaf children of this parent are counted.
            if (element.getParent() != parentElement.getId() || element.isMhasChild()) {
                continue;
            }
            if(selectedItems.contains(element)){
                checkCount++;
            }
            // A child whose previewNum is not -1 counts as a doorbell. When any doorbell exists,
            // one more checked child than plain channels is needed, e.g. 2 channels plus 1
            // doorbell need 3 checked.
            if (element.previewNum != -1) {
                hasDoorbell = true;
            } else {
                channelCount++;
            }
        }
        return hasDoorbell ? (checkCount >= channelCount + 1) : (checkCount >= channelCount);
    }


    private void onFavoriteClicked(ListElement item, View view) {
        // The tag is set in convert: 1 means already favorite and is ignored, 2 means selected and
        // unselects, 3 means unselected and selects.
        int status = (int) view.getTag();
        switch (status) {
            case 2:
                updateSelection(false, item);
                break;
            case 3:
                updateSelection(true, item);
                break;
            default:break;
        }
    }


    /*Update the collection selection status
     * 1. Device/Channel
     *   a. Device: Select the entire device, unselect the entire device
     *   b. Channel: Select the device at the top to know whether the entire device is selected or not, check and cancel directly
     * 2. Specific processing
     *   a. Click on Device: Check Device, select all channels below Device/Device is a channel under Device, upward backtrack.
     *          First find the parent node, find out whether all children are selected under the current device,
     *          and set to fully expand, if it is non-fully expand, then check and cancel
     *   b. When the channel is clicked, look for the parent, backtrack up, and give the status to the parent, if the parent is shorter than fully expand
     *          Change to fully expand, if it is already fully expanded, do nothing, and unselect the parent node
     */
    private void updateSelection(boolean checked, ListElement item) {
        //1. The click is a device, not yet determined whether or not there is a selected channel under the device
        ArrayList<ListElement> tmp = new ArrayList<>();
        if (item.isMhasChild()) {
            if (checked) {
                for (ListElement element : allItems) {
                    // Only children that are not yet favorites and not yet selected are added.
                    if (item.getId() == element.getParent() && element.getIsFavorite() == 0 && !selectedItems.contains(element)) {
                        tmp.add(element);
                    }
                }
                // The cap is checked before anything is added. For example, 250 selected plus 10
                // new gives 260, which exceeds 256, so nothing is added.
                if (tmp.size() + selectedLeafItems.size() > 256) {
                    Toast.makeText(context,context.getString(R.string.fav_save_max_camera),Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedItems.addAll(tmp);
                selectedLeafItems.addAll(tmp);
            } else {
                for (ListElement element : allItems) {
                    if (item.getId() == element.getParent() && element.getIsFavorite() == 0) {
                        selectedItems.remove(element);
                        selectedLeafItems.remove(element);
                    }
                }
            }
        } else {//for channel
            //1.2.1 find Parent
            ListElement parentItem = findElementById(item.getParent());
            if (parentItem != null) {
                if (checked) {
                    // tmp records the parent added here so that the cap check below can take it
                    // back out.
                    selectedItems.add(item);
                    //Check if the parent node is fully selected
                    if (isParentFullySelected(parentItem)
                            && !selectedItems.contains(parentItem)) {
                        tmp.add(parentItem);
                        selectedItems.addAll(tmp);
                    }
                } else {
                    //If it is not pressed, cancel the entire device
                    selectedItems.remove(parentItem);
                    selectedLeafItems.remove(parentItem);
                }
            }
        }
        if (checked) {
            if (item.isMhasChild()) {
                if (selectedLeafItems.size() > 256) {
                    Toast.makeText(context,context.getString(R.string.fav_save_max_camera),Toast.LENGTH_SHORT).show();
                    return;
                }
            } else {
                // A channel is accepted only while fewer than 256 are selected. Otherwise the
                // channel and any parent added above are removed, and the method returns without a
                // redraw or listener call.
                if (selectedLeafItems.size() < 256){

                } else {
                    selectedItems.remove(item);
                    selectedItems.removeAll(tmp);
                    Toast.makeText(context,context.getString(R.string.fav_save_max_camera),Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            // The channel branch may already have added the item, so this guards against a
            // duplicate entry.
            if (!selectedItems.contains(item)) {
                selectedItems.add(item);
            }
            if (!item.isMhasChild()) {
                selectedLeafItems.add(item);
            }
        } else {
            // For a device, its favorite-eligible channels were already removed above.
            selectedItems.remove(item);
            selectedLeafItems.remove(item);
        }

        // Redraw so icons and tags match the new state, then notify the listener.
        notifyDataSetChanged();
        if(checkChangeListener != null){
            checkChangeListener.onCheckChanged();
        }
    }

    @Override
    public void convert(DHBaseViewHolder holder, ListElement element, int position, ViewGroup parent) {
        ImageView amplificationView = (ImageView) holder.findViewById(com.mm.android.AMCREST2.R.id.device_magin);
        ImageView mimageView = (ImageView) holder.findViewById(com.mm.android.AMCREST2.R.id.device_icon);
        TextView mdesc = (TextView) holder.findViewById(com.mm.android.AMCREST2.R.id.device_item_desc);
        ImageView favoriteMarkView = (ImageView) holder.findViewById(com.mm.android.AMCREST2.R.id.device_arrow);
        View mLine = holder.findViewById(com.mm.android.AMCREST2.R.id.root);

        amplificationView.setVisibility(View.VISIBLE);

        final ListElement item = getItem(position);

        // Top-level rows show the expand or collapse icon, and those with parent -5 also show the
        // account icon. Child rows use parentBackground.
        if (!item.isMhasParent()) {
            if (item.isExpanded()) {
                amplificationView.setBackgroundResource(expandedBackground);
            } else {
                amplificationView.setBackgroundResource(collapsedBackground);
            }
            if (item.getParent() == -5) {
                mimageView.setVisibility(View.VISIBLE);
                mimageView.setBackgroundResource(R.drawable.common_body_list_account_n);
            } else {
                mimageView.setVisibility(View.GONE);
            }
        } else {
            amplificationView.setBackgroundResource(parentBackground);
            mimageView.setVisibility(View.GONE);
        }
        mdesc.setText(item.getName());

        int nOffset = context.getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
        // Rows with id -4 hide the expander and toggle, use 14sp text and half the left padding.
        // Other rows reset padding to 0 and use 18sp text.
        if (item.getId() == -4) {
            amplificationView.setVisibility(View.GONE);
            if (mdesc.getTag() == null) {
                mdesc.setTag(mdesc.getTextColors());
            }
            mdesc.setTextColor(context.getResources().getColorStateList(R.color.color_common_all_tabbar_text_n));
            mdesc.setTextSize(14);
            mdesc.setPadding(nOffset / 2, 0, 0, 0);
            favoriteMarkView.setVisibility(View.GONE);
            holder.getConvertView().setPadding(0, 0, 0, 0);
        } else {
            if (mdesc.getTag() instanceof ColorStateList) {
                mdesc.setTextColor((ColorStateList) mdesc.getTag());
            }
            mdesc.setPadding(0, 0, 0, 0);
            mdesc.setTextSize(18);
            favoriteMarkView.setVisibility(View.VISIBLE);
            mLine.setBackgroundResource(R.drawable.table_single_item);
        }
        // The favorite state takes precedence over selection. The tag set here is what
        // onFavoriteClicked reads.
        if (item.getIsFavorite() == 1) {
            favoriteMarkView.setBackgroundResource(favoriteBackground);
            favoriteMarkView.setTag(1);
        } else if (selectedItems.contains(item)) {
            favoriteMarkView.setBackgroundResource(selectedBackground);
            favoriteMarkView.setTag(2);
        } else {
            favoriteMarkView.setBackgroundResource(unselectedBackground);
            favoriteMarkView.setTag(3);
        }
        favoriteMarkView.setOnClickListener(v -> onFavoriteClicked(item, v));
    }

    protected FavoriteNewTreeAdapter() {
        super(null, 0);
    }

}
