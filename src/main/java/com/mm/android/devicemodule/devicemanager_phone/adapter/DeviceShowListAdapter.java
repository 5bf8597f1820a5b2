/*
 * Binds each ListElement row of a device and channel tree whose selection logic lives in
 * DeviceShowListPresenter. Rows without a parent are drawn as top-level rows with an optional
 * expand arrow and, for one parent value, a sharing line; rows with a parent are drawn as channels
 * with a channel icon. The right-hand image shows a three-state check, and tapping it hands the
 * row to the presenter's changeSelectState. initPresenter must run before rows are bound, because
 * convert and getDeviceCount both dereference mPresenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceShowListPresenter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

public class DeviceShowListAdapter extends BaseMvpAdapter<DeviceShowListPresenter, ListElement> {

    /**
     * Holds an ordinal of DeviceListChooseMode and defaults to multiple. It is only ever compared
     * with multiple.ordinal(), so any other value hides the check image on every row.
     */
    int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();

    /**
     * Drawable ids for the collapsed and expanded arrows and for the icon shown on child (channel)
     * rows.
     */
    private int rightArrowIcon = R.drawable.selector_rightopen_icon;
    private int downArrowIcon = R.drawable.selector_downopen_icon;
    private int channelIcon = R.drawable.common_list_channel_n;

    /**
     * Check images picked in the switch at the end of convert, one for each select state.
     */
    private int checkedIcon = R.drawable.common_body_check_h;
    private int halfCheckedIcon = R.drawable.common_body_checkhalf_n;
    private int uncheckedIcon = R.drawable.common_body_check_n;

    public DeviceShowListAdapter(int layoutID, List list, Context context) {
        super(layoutID, list, context);
    }

    @Override
    public void initPresenter(DeviceShowListPresenter deviceShowListPresenter) {
        mPresenter = deviceShowListPresenter;
    }

    @Override
    public void convert(ViewHolder holder, final ListElement element, int position, ViewGroup viewGroup) {
        View rootView = holder.findViewById(R.id.root);
        ImageView leftArrow = holder.findViewById(R.id.device_left_arrow);
        ImageView icon = holder.findViewById(R.id.device_icon);
        TextView descText = holder.findViewById(R.id.device_item_desc);
        ImageView arrow = holder.findViewById(R.id.device_arrow);
        TextView descExText = holder.findViewById(R.id.device_item_desc_ex);
        View lineView = holder.findViewById(R.id.line);

        // The row is read from mList by position; the element parameter is not used for binding.
        final ListElement listElement = mList.get(position);

        leftArrow.setVisibility(View.GONE);
        // Only the last row hides its divider. With 5 rows, position 4 hides it and positions 0–3
        // show it.
        if (position == mList.size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        descText.setText(listElement.getName());

        // The listener captures this row's element and leaves the new select state to the
        // presenter.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.changeSelectState(listElement);
            }
        });
        // Views are recycled, so every property that the branches below may change is reset first.
        // Without this, a row last bound as a top-level row could keep its hidden icon or sharing
        // text.
        icon.setVisibility(View.VISIBLE);
        icon.setPadding(0, icon.getPaddingTop(), 0, icon.getPaddingBottom());
        arrow.setVisibility(View.VISIBLE);
        descText.setTextColor(mContext.getResources().getColorStateList(R.color.color_common_all_tabbar_text_n));
        descExText.setVisibility(View.GONE);
        descText.setPadding(0, 0, 0, 0);
        descText.setTextSize(18);
        rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);

        if (!listElement.isMhasParent()) {
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
            // The presenter can hide expand arrows for the whole list. Otherwise the arrow points
            // down when the row is expanded and right when it is collapsed.
            if (mPresenter.isExpandArrowHidden()) {
                leftArrow.setVisibility(View.GONE);
            } else {
                leftArrow.setVisibility(View.VISIBLE);
                if (listElement.isExpanded()) {
                    leftArrow.setImageResource(downArrowIcon);
                } else {
                    leftArrow.setImageResource(rightArrowIcon);
                }
            }
            // Only top-level rows whose parent value is -5 get the second text line. Shared
            // elements show the other-share string. Any other element shows the account email,
            // passed through StringHelper.getSecretEmail and formatted into the prefix template.
            if (listElement.getParent() == -5) {
                descExText.setVisibility(View.VISIBLE);
                String shareText;
                if (listElement.isShared()) {
                    shareText = mContext.getResources().getString(R.string.device_moudle_clouddev_othershare);
                } else {
                    String email = ProviderManager.getUserProvider().getAccountEmail();
                    String prefix = StringHelper.getSecretEmail(email);
                    prefix = String.format(mContext.getResources().getString(R.string.device_moudle_clouddev_prefiex), prefix);
                    shareText = prefix;
                }

                descExText.setText(shareText);
            } else {
                descExText.setVisibility(View.GONE);
            }

            // Top-level rows hide the icon, so channelIcon is only ever seen on child rows.
            icon.setVisibility(View.GONE);
        } else {
            // Child rows follow the same check-image rule and never show an expand arrow.
            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
            leftArrow.setVisibility(View.GONE);
            icon.setImageResource(channelIcon);
        }

        // ALL_SELECTED shows the checked image and HALF_SELECTED the half-checked image.
        // NO_SELECTED and any other state show the unchecked image.
        switch (listElement.getSelectState()) {
            case ALL_SELECTED:
                arrow.setImageResource(checkedIcon);
                break;
            case HALF_SELECTED:
                arrow.setImageResource(halfCheckedIcon);
                break;
            case NO_SELECTED:
                arrow.setImageResource(uncheckedIcon);
                break;
            default:
                arrow.setImageResource(uncheckedIcon);
                break;
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, so the check images appear or disappear for the new
     * mode right away.
     */
    public void setChooseMode(int chooseMode) {
        this.chooseMode = chooseMode;
        notifyDataSetChanged();
    }

    /**
     * Counts the presenter's device list, not the rows held in mList.
     */
    public int getDeviceCount() {
        return mPresenter.getDevices().size();
    }
}
