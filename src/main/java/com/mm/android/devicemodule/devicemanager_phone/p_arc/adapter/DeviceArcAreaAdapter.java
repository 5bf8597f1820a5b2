/*
 * Shows areas as cards with an icon, a name, a mode status chip and a more button, and routes taps
 * by editMode. In edit mode, a tap on the more button, the chip or the card flips that area's
 * allowanceSelect flag and rebinds the row. Outside edit mode, the same taps go to the
 * OnAreaSettingListener, and binding clears the flag. A long press is forwarded in either mode,
 * but only when the device found by deviceSn in the account's DeviceDao has defence zones.
 * displayMode 1 disables and dims the more button.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundRelativeLayout;
import com.mm.android.mobilecommon.widget.roundview.RoundView.RoundTextView;
import com.mm.android.unifiedapimodule.ProviderManager;

public class DeviceArcAreaAdapter extends BaseSingleTypeAdapter<AreaRoomBean, DeviceArcAreaAdapter.DeviceArcAreaViewHolder> {

    /**
     * Starts false and is changed only through setEditMode, which also rebinds every row.
     */
    private boolean editMode = false;

    /**
     * May be null. Every forward checks it first and simply drops the event when it is not set.
     */
    private OnAreaSettingListener settingListener;

    /**
     * Serial used for the long-press device lookup. A null or empty value makes isNoDefenceDevice
     * return true.
     */
    private String deviceSn;

    /**
     * Only the value 1 changes behaviour here: it disables the more button.
     */
    private int displayMode;

    public DeviceArcAreaAdapter(int layout, String deviceSn, int displayMode) {
        super(layout);
        this.deviceSn = deviceSn;
        this.displayMode = displayMode;
    }

    /**
     * Defaults to true, so a missing DAO or an empty serial refuses the long press. With both
     * present, the result is true only when the entity exists and getAllDefence() is 0, and a
     * missing entity gives false. The lookup runs on every long press and is not cached.
     */
    private boolean isNoDefenceDevice() {
        boolean isNoDefence = true;
        final DeviceDao deviceDao = DeviceDao.getInstance(mContext
                , ProviderManager.getAccountProvider().getUsername(3));
        if (deviceDao != null && StringUtils.notNullNorEmpty(deviceSn)) {
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(deviceSn);
            //设备支持防区数量为0认为是不需要有防区的设备
            isNoDefence = deviceEntity != null && deviceEntity.getAllDefence() == 0;
        }
        return isNoDefence;
    }

    /**
     * Only "p1" and "T", in any case, count as home profiles. Any other value, including null,
     * gives false, and the caller then picks the _n drawable.
     */
    private boolean isHomeProfile (String mode) {
        return "p1".equalsIgnoreCase(mode) || "T".equalsIgnoreCase(mode);
    }

    private void setAreaIcon(ImageView areaIcon, String areaName, String mode) {
        // Five known area names, matched case-insensitively, get their own icon. Any other name
        // and an empty or null name fall back to the other icon. Each case then picks the _h or _n
        // variant through isHomeProfile.
        if (StringUtils.notNullNorEmpty(areaName)) {
            if ("LivingRoom".equalsIgnoreCase(areaName)) {
                areaIcon.setImageResource(isHomeProfile(mode) ? R.drawable.alarmbox_body_livingroom_h : R.drawable.alarmbox_body_livingroom_n);
            } else if ("Basement".equalsIgnoreCase(areaName)) {
                areaIcon.setImageResource(isHomeProfile(mode) ? R.drawable.alarmbox_body_basement_h : R.drawable.alarmbox_body_basement_n);
            } else if ("Garage".equalsIgnoreCase(areaName)) {
                areaIcon.setImageResource(isHomeProfile(mode) ? R.drawable.alarmbox_body_garage_h: R.drawable.alarmbox_body_garage_n);
            } else if ("Frontdoor".equalsIgnoreCase(areaName)) {
                areaIcon.setImageResource(isHomeProfile(mode) ? R.drawable.alarmbox_body_frontdoor_h: R.drawable.alarmbox_body_frontdoor_n);
            } else if ("Kitchen".equalsIgnoreCase(areaName)) {
                areaIcon.setImageResource(isHomeProfile(mode) ? R.drawable.alarmbox_body_kitchen_h: R.drawable.alarmbox_body_kitchen_n);
            } else {
                areaIcon.setImageResource(isHomeProfile(mode) ? R.drawable.alarmbox_body_other_h: R.drawable.alarmbox_body_other_n);
            }
        } else {
            areaIcon.setImageResource(isHomeProfile(mode) ? R.drawable.alarmbox_body_other_h: R.drawable.alarmbox_body_other_n);
        }
    }

    /**
     * Outside edit mode, binding clears the area's allowanceSelect flag, so the next edit session
     * starts unselected.
     */
    private void bindSelectState(RoundRelativeLayout itemContainer, View moreIcon, View selectorIcon, AreaRoomBean area) {
        // In edit mode the more icon gives way to the selector. Selected rows get the main colour
        // for the stroke and the pressed stroke. Unselected rows use the page background colour,
        // the same colour set outside edit mode.
        if (editMode) {
            moreIcon.setVisibility(View.GONE);
            selectorIcon.setVisibility(View.VISIBLE);
            selectorIcon.setSelected(area.isAllowanceSelect());
            if (area.isAllowanceSelect()) {
                itemContainer.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                itemContainer.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.color_common_btn_main_bg_h));
            } else {
                itemContainer.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));
                itemContainer.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.color_common_all_page_bg));
            }
        } else {
            itemContainer.getDelegate().setStrokeColor(mContext.getResources().getColor(R.color.color_common_all_page_bg));
            itemContainer.getDelegate().setStrokeColorPressed(mContext.getResources().getColor(R.color.color_common_all_page_bg));
            area.setAllowanceSelect(false);
            moreIcon.setVisibility(View.VISIBLE);
            selectorIcon.setVisibility(View.GONE);
        }
    }


    @Override
    public void bindDataToViewHolder(DeviceArcAreaViewHolder holder, final AreaRoomBean area, final int position) {
        // Every value other than 1 turns the button back on at full opacity. This resets any
        // disabled state left on the holder from an earlier bind.
        if (displayMode == 1) {
            //显示模式为1时禁用并置灰更多按钮
            holder.moreArea.setEnabled(false);
            holder.moreArea.setAlpha(0.5f);
        } else {
            holder.moreArea.setEnabled(true);
            holder.moreArea.setAlpha(1f);
        }

        // A null or empty name hides the name text instead of showing a blank line.
        if (StringUtils.notNullNorEmpty(area.getName())) {
            holder.nameText.setVisibility(View.VISIBLE);
            holder.nameText.setText(area.getName());
        } else {
            holder.nameText.setVisibility(View.GONE);
        }

        // Mode is compared case-insensitively. "p1" and "T" use main-colour chips and the level2
        // name colour, while "D" uses the menu_playall chip colours and main_text_30 for the name.
        // Any other, null or empty mode changes nothing, so the chip and the name keep the text
        // and colours they already had.
        if (StringUtils.notNullNorEmpty(area.getMode())) {
            if ("p1".equalsIgnoreCase(area.getMode())) {
                holder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                // The view background and the RoundTextView delegate's normal and pressed colours
                // are all set, so the chip shows the same colour whether it is pressed or not.
                holder.statusText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                holder.statusText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_btn_main_bg_h));
                holder.statusText.setText(mContext.getText(R.string.alarmbox_state_indoor));
                holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            } else if ("T".equalsIgnoreCase(area.getMode())) {
                holder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                holder.statusText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_default_main_bg));
                holder.statusText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_btn_main_bg_h));
                holder.statusText.setText(mContext.getText(R.string.alarmbox_state_outdoor));
                holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_common_level2_text));
            } else if ("D".equalsIgnoreCase(area.getMode())) {
                holder.statusText.setBackgroundColor(mContext.getResources().getColor(R.color.color_common_menu_playall_bg_n));
                holder.statusText.getDelegate().setBackgroundColor(mContext.getResources().getColor(R.color.color_common_menu_playall_bg_n));
                holder.statusText.getDelegate().setBackgroundColorPressed(mContext.getResources().getColor(R.color.color_common_all_list_line_bg));
                holder.statusText.setText(mContext.getText(R.string.alarmbox_state_disarm));
                holder.nameText.setTextColor(mContext.getResources().getColor(R.color.color_common_main_text_30));
            }
        }

        // The icon depends on both name and mode, so an area switching to or from "p1" or "T"
        // swaps between its _h and _n icon.
        setAreaIcon(holder.iconView, area.getName(), area.getMode());

        bindSelectState(holder.rootLayout, holder.moreIcon, holder.selectorView, area);

        // All three tap targets share the same edit-mode split. position is captured at bind time,
        // and the listener gets getData(position) read at click time rather than the captured
        // bean.
        holder.moreArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    area.setAllowanceSelect(!area.isAllowanceSelect());
                    // Rebinds only this row, so bindSelectState redraws its selector and stroke
                    // from the flipped flag.
                    notifyItemChanged(position);
                } else {
                    if (settingListener != null) {
                        settingListener.onMoreClick(position, getData(position));
                    }
                }
            }
        });

        holder.statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    area.setAllowanceSelect(!area.isAllowanceSelect());
                    notifyItemChanged(position);
                } else {
                    if (settingListener != null) {
                        settingListener.onStatusClick(position, getData(position));
                    }
                }
            }
        });

        // A card tap outside edit mode reports only the position, unlike the more and chip taps,
        // which also pass the area.
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    area.setAllowanceSelect(!area.isAllowanceSelect());
                    notifyItemChanged(position);
                } else {
                    if (settingListener != null) {
                        settingListener.onItemClick(position);
                    }
                }
            }
        });

        // Returning false leaves the long press unconsumed for devices without zones. Returning
        // true consumes it even when no listener is set. editMode is not checked here.
        holder.rootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //没有防区的设备，长按操作判定为无效
                if (isNoDefenceDevice()) {
                    return false;
                } else {
                    if (settingListener != null) {
                        settingListener.onItemLongClick(position, getData(position));
                    }
                    return true;
                }
            }
        });
    }

    @Override
    public DeviceArcAreaViewHolder buildViewHolder(View convertView) {
        return new DeviceArcAreaViewHolder(convertView);
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Rebinds all rows so selectors show or hide. When leaving edit mode, the flags of all rows
     * are cleared, bound or not.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            // Clearing here reaches rows that are not currently bound, which bindSelectState
            // cannot touch.
            for (int i = 0; i < getItemCount(); i++) {
                getData(i).setAllowanceSelect(false);
            }
        }
        // Runs in both directions, so every row rebinds and shows or hides its selector for the
        // new mode.
        notifyDataSetChanged();
    }

    public void setSettingListener(OnAreaSettingListener settingListener) {
        this.settingListener = settingListener;
    }

    /**
     * rootLayout and statusText are held as Round types so binding can set their stroke and
     * background colours through getDelegate().
     */
    public static class DeviceArcAreaViewHolder extends BaseViewHolder {

        private RoundRelativeLayout rootLayout;

        private ImageView iconView;

        private TextView nameText;

        private View moreArea;

        private View moreIcon;

        private View selectorView;

        private RoundTextView statusText;

        public DeviceArcAreaViewHolder(View convertView) {
            super(convertView);
            this.rootLayout = (RoundRelativeLayout) convertView.findViewById(R.id.root_view);
            this.iconView = (ImageView) convertView.findViewById(R.id.iv_area_icon);
            this.nameText = (TextView) convertView.findViewById(R.id.tv_area_name);
            this.moreArea = convertView.findViewById(R.id.rl_area_more);
            this.moreIcon = convertView.findViewById(R.id.iv_area_more);
            this.selectorView = convertView.findViewById(R.id.iv_allowance_selector);
            this.statusText = (RoundTextView) convertView.findViewById(R.id.rtv_area_status);
        }
    }

    /**
     * onStatusClick, onMoreClick and onItemClick fire only outside edit mode. onItemLongClick
     * fires in either mode whenever the device has defence zones.
     */
    public interface OnAreaSettingListener {

        void onStatusClick(int position, AreaRoomBean area);

        void onMoreClick(int position, AreaRoomBean area);

        void onItemClick(int position);

        void onItemLongClick(int position, AreaRoomBean area);
    }
}
