/*
 * Shows alarm-box parts in a RecyclerView, either as a grid or as a list depending on layoutMode,
 * and reports taps on a part through OnItemClickListener. setData copies the parts into the
 * adapter's own list and refreshes; onBindViewHolder then derives the icon, the selected look, the
 * online or offline label and a low-power or offline tag. It bases these on each part's type code,
 * isEnable, getState and getPowerState. Each view is updated only when the inflated layout
 * contains it, so the grid and list layouts can carry different subsets of views. setLayoutMode
 * must be called before holders are created to affect them.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

public class AlarmPartAdapter extends RecyclerView.Adapter<AlarmPartAdapter.AlarmPartHolder> {
    /**
     * Adapter-owned list; setData copies into it, so later changes to the caller's list are not
     * seen until setData is called again.
     */
    private List<AlarmPart> parts = new ArrayList<>();
    /**
     * 0 selects the grid item layout, any other value the list item layout; read only when a
     * holder is created.
     */
    private int layoutMode = 0;
    private LayoutInflater inflater;
    private Resources resources;
    private Context context;
    /**
     * Optional; while null, taps on rows are ignored.
     */
    private OnItemClickListener onItemClickListener;

    public AlarmPartAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.resources = context.getResources();
    }

    @Override
    public AlarmPartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate;
        // Mode is checked per created holder, so holders already made keep their layout after
        // setLayoutMode changes it.
        if (layoutMode == 0) {
            inflate = inflater.inflate(R.layout.device_module_alarm_gridview_item, parent, false);

            if (ProviderManager.getDMSSCompatibleProvider().isGridBackgroundEnabled()) {
                inflate.findViewById(R.id.alarm_gridview_item_background);
            }
        } else {
            inflate = inflater.inflate(R.layout.device_module_alarm_listview_item, parent, false);
        }
        return new AlarmPartHolder(inflate);
    }

    @Override
    public void onBindViewHolder(AlarmPartHolder holder, int position) {
        // Final so the click listener below can capture this exact part for the row.
        final AlarmPart part = parts.get(position);
        //image
        if (holder.iconView != null) {
            // Icon block: types 5, 3, 13, 7, 11 and 9 count as active on isEnable alone, while 8
            // and the fallback types further down also need getState. Inside this block
            // locationText and background are used without null checks, so any layout that has the
            // icon view must also have both of those views.
            if (part.getPartType() == 5) { //sound
                holder.iconView.setImageResource(R.drawable.alarm_body_siren);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    // Every branch uses the same styling pair: tab-bar text colour and the
                    // alarm-box selector background when active, the dimmed text colour and the
                    // rounded disabled background otherwise.
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 3) { //remoter
                holder.iconView.setImageResource(R.drawable.alarm_body_control);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 13) {
                holder.iconView.setImageResource(R.drawable.alarm_body_wireless_repeater);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 7) {
                holder.iconView.setImageResource(R.drawable.alarm_body_panicbtn_selector);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 8) { //smartlock
                holder.iconView.setImageResource(R.drawable.alarm_body_smartlock);
                // Example: a type 8 part that is enabled but has getState false gets the
                // unselected icon, the dimmed text colour and the disabled background.
                if (part.isEnable() && part.getState()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 9) { //zone
                holder.iconView.setImageResource(R.drawable.alarm_body_zone);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else if (part.getPartType() == 11) { //FLOOD_DETECTOR
                holder.iconView.setImageResource(R.drawable.alarm_body_flood_detector);
                if (part.isEnable()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            } else {
                // Types 4, 6, 10, 12, 14 and any other code reach this branch; only the icon
                // differs, and the active test below is shared.
                if (part.getPartType() == 4) { //door
                    holder.iconView.setImageResource(R.drawable.alarm_body_door);
                } else if (part.getPartType() == 6) { //infra red detector
                    holder.iconView.setImageResource(R.drawable.alarm_body_infra_red);
                } else if (part.getPartType() == 10) {
                    holder.iconView.setImageResource(R.drawable.alarm_body_smoke_detector);
                } else if (part.getPartType() == 12) { //PIR_DETECTOR_TRIPLE_TECH
                    holder.iconView.setImageResource(R.drawable.alarm_body_triple_tech_pir_detector);
                } else if (part.getPartType() == 14) {
                    holder.iconView.setImageResource(R.drawable.alarm_body_mobile_sensor);
                } else { //pir
                    // Any type code not matched above, including unknown ones, gets this icon.
                    holder.iconView.setImageResource(R.drawable.alarm_body_pir);
                }
                // Same active styling as the branches above, but needing both isEnable and
                // getState.
                if (part.isEnable() && part.getState()) {
                    holder.iconView.setSelected(true);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_all_tabbar_text_n));
                    holder.background.setBackgroundResource(R.drawable.color_alarmbox_device_bg_selector);
                } else {
                    holder.iconView.setSelected(false);
                    holder.locationText.setTextColor(context.getResources().getColor(R.color.color_common_dropdown_box_text_d_50));
                    holder.background.setBackgroundResource(R.drawable.round_rectangle_common_btn_device_bg_d_8);
                }
            }
        }

        //location
        if (holder.locationText != null) {
            // The name is set independently of the type, for every row whose layout has the text
            // view.
            holder.locationText.setText(part.getName());
        }

        //defend state
        if (holder.defendText != null) {
            // Label rules differ from the icon rules: types 5, 3, 7, 11 and 13 show online on
            // isEnable alone, while every other type, 8 and 9 included, also needs getState.
            // Example: an enabled zone (type 9) with getState false has a selected icon but an
            // offline label.
            if (part.getPartType() == 5) {
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 3) { //remoter
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 7) {
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 11) { //FLOOD_DETECTOR
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else if (part.getPartType() == 13) {
                if (part.isEnable()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            } else {
                if (part.isEnable() && part.getState()) {
                    holder.defendText.setText(resources.getString(R.string.part_state_online));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_default_main_bg));
                } else {
                    holder.defendText.setText(resources.getString(R.string.part_state_offline));
                    holder.defendText.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
                }
            }
        }

        //state tag: low power or offline
        if (holder.stateTagView != null) {
            // The low-power tag is shown only for enabled parts whose getPowerState is true; a
            // disabled part shows the offline tag instead, except zones, which show no tag.
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTagView.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTagView.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE keeps the tag's space in the layout, unlike the GONE used for the
                    // second tag.
                    holder.stateTagView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (part.getPartType() == 9) { //zone
                    holder.stateTagView.setVisibility(View.INVISIBLE);
                } else {
                    holder.stateTagView.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTagView.setVisibility(View.VISIBLE);
                }
            }
        }

        //second state tag: low power or offline, hidden with GONE
        if (holder.stateTagView2 != null) {
            // Same rules as stateTagView, but a hidden tag is GONE and frees its space.
            if (part.isEnable()) {
                if (part.getPowerState()) {
                    holder.stateTagView2.setImageResource(R.drawable.alarmbox_body_state_lowpower);
                    holder.stateTagView2.setVisibility(View.VISIBLE);
                } else {
                    holder.stateTagView2.setVisibility(View.GONE);
                }
            } else {
                if (part.getPartType() == 9) { //zone
                    holder.stateTagView2.setVisibility(View.GONE);
                } else {
                    holder.stateTagView2.setImageResource(R.drawable.alarmbox_body_state_offline);
                    holder.stateTagView2.setVisibility(View.VISIBLE);
                }
            }
        }
        // A new listener is set on each bind, replacing the one from the row's earlier part, so a
        // recycled row reports the part it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still receives
                // taps.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(part);
                }
            }
        });
    }

    /**
     * Holds lookups for the views either item layout may contain.
     */
    class AlarmPartHolder extends RecyclerView.ViewHolder {
        public AlarmPartHolder(View itemView) {
            super(itemView);
            // findViewById gives null for an id absent from the inflated layout; the null checks
            // in onBindViewHolder rely on that.
            iconView = itemView.findViewById(R.id.iv_state_img);
            locationText = itemView.findViewById(R.id.location_text);
            defendText = itemView.findViewById(R.id.defend_text);
            stateTagView = itemView.findViewById(R.id.state_tagimg);
            stateTagView2 = itemView.findViewById(R.id.state_tagimg1);
            background = itemView.findViewById(R.id.alarm_gridview_item_background);
        }

        View background;
        ImageView iconView;
        TextView locationText;
        TextView defendText;
        ImageView stateTagView;
        ImageView stateTagView2;
    }

    @Override
    public int getItemCount() {
        return parts.size();
    }

    /**
     * Does not refresh; only holders created after this call use the new mode.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    public void setData(List<AlarmPart> parts) {
        // parts must not be null: addAll throws on null after clear has already emptied the
        // adapter's list. On success every row is redrawn.
        this.parts.clear();
        this.parts.addAll(parts);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Callback receiving the AlarmPart of the tapped row.
     */
    public interface OnItemClickListener {
        void onItemClick(AlarmPart part);
    }
}
