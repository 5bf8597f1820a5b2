/*
 * Feeds an ExpandableListView with areas as groups (DataBean) and their zones as children
 * (ChildBean). A group row shows the area name, the open-zone count, the arming state text and an
 * expand arrow that matches isExpanded. A child row shows the zone's name, state, bypass state and
 * linked camera. Its arrow opens ModifyZoneConfigActivity with that zone and the alarm-box device.
 * Every row is inflated fresh, and the view fields are shared scratch references overwritten by
 * each bind.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyZoneConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.entity.db.Device;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Summary：ListView扩展的Adapter
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<DataBean> dataList;
    private LayoutInflater inflater;

    /**
     * These view fields only point at the row bound most recently; click listeners do not use
     * them.
     */
    private TextView areaNameView;
    private TextView areaInfoView;

    private TextView childZoneNameView;
    private TextView childZoneStateView;
    private TextView childBypassStateView;
    private View parentDashedView;
    private TextView childIpcView;

    private TextView armingStateView;
    private ImageView pageArrowView;
    private ImageView expandIcon;

    /**
     * Sent unchanged as "alarmBoxInfo" with every zone the user opens for editing.
     */
    private Device alarmBoxDevice;

    private View currentView;

    public MyExpandableListViewAdapter(Context context, List<DataBean> dataList, Device alarmBoxDevice) {
        this.context = context;
        this.dataList = dataList;
        this.alarmBoxDevice = alarmBoxDevice;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // A null data list returns null; an index out of range throws from List.get.
        if (dataList != null) {
            DataBean dataBean = dataList.get(groupPosition);
            DataBean.ChildBean childBean = dataBean.getChildBeanArrayList().get(childPosition);
            if (childBean != null) {
                return dataList.get(groupPosition).getChildBeanArrayList().get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The position doubles as the id, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ArrayList<DataBean.ChildBean> list = dataList.get(groupPosition).getChildBeanArrayList();
        // convertView is ignored and a new row is inflated on each call, so no state from a
        // recycled row can carry over.
        currentView = inflater.inflate(R.layout.device_module_recycleview_item_child, parent, false);
        // The child position is passed in the parameter that bindChildView names groupPosition.
        bindChildView(currentView, list, childPosition);
        return currentView;
    }

    /**
     * Item 是否可选
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null data list or a null child list counts as 0 children, so the group expands to
        // nothing.
        if (dataList != null) {
            if (dataList.get(groupPosition).getChildBeanArrayList() != null) {
                return dataList.get(groupPosition).getChildBeanArrayList().size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }

    }

    /**
     * The third parameter is the child index into childData, whatever its name says.
     */
    public void bindChildView(View convertView, List<DataBean.ChildBean> childData, int groupPosition) {

        childZoneNameView = (TextView) convertView.findViewById(R.id.child_zone_name);
        childZoneStateView = (TextView) convertView.findViewById(R.id.child_zone_state);
        childBypassStateView = (TextView) convertView.findViewById(R.id.child_zone_bypass_state);
        childIpcView = (TextView) convertView.findViewById(R.id.child_zone_ipc);
        pageArrowView = (ImageView) convertView.findViewById(R.id.page_arrow);

        if (childData != null) {
            childZoneNameView.setText(childData.get(groupPosition).getChildZoneName());
            childZoneStateView.setText(childData.get(groupPosition).getChildZoneState());
            childBypassStateView.setText(childData.get(groupPosition).getChildZoneBypassState());
            // A null or empty linked camera shows the no_linked_ipc string instead.
            if (childData.get(groupPosition).getChildZoneRelativeIPC() == null || childData.get(groupPosition).getChildZoneRelativeIPC().equals("")) {
                childIpcView.setText(context.getResources().getText(R.string.no_linked_ipc));
            } else {
                childIpcView.setText(childData.get(groupPosition).getChildZoneRelativeIPC());
            }
        }

        // The listener keeps its own childData and index, so each arrow opens the zone it was
        // bound with.
        pageArrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ModifyZoneConfigActivity.class);
                Bundle bundle = new Bundle();
                // The zone is put into the bundle as Serializable, so the cast throws if ChildBean
                // does not implement it.
                bundle.putSerializable("dataBean", (Serializable) childData.get(groupPosition));
                bundle.putSerializable("alarmBoxInfo", alarmBoxDevice);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });


    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for a null list or a null entry, while an index out of range throws.
        if (dataList != null) {
            DataBean dataBean = dataList.get(groupPosition);
            if (dataBean != null) {
                return dataList.get(groupPosition);
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        if (dataList != null) {

            return dataList.size();
        }

        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        // Binding needs the real group because the row shows its area data.
        DataBean data = dataList.get(groupPosition);

        currentView = inflater.inflate(R.layout.device_module_recycleview_item_parent, parent, false);
        bindGroupView(currentView, data, isExpanded, groupPosition);

        return currentView;
    }


    public void bindGroupView(View convertView, DataBean groupData, boolean isExpanded, int groupPosition) {

        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.container);
        RelativeLayout expandTouchView = (RelativeLayout) convertView.findViewById(R.id.expand_rl);
        expandIcon = (ImageView) convertView.findViewById(R.id.expand);
        parentDashedView = convertView.findViewById(R.id.parent_dashed_view);
        areaNameView = (TextView) convertView.findViewById(R.id.area_name);
        areaInfoView = (TextView) convertView.findViewById(R.id.area_info);
        armingStateView = (TextView) convertView.findViewById(R.id.arming_state);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) expandIcon.getLayoutParams();

        expandIcon.setLayoutParams(params);

        areaNameView.setText(groupData.getParentAreaName());
        // The count is joined to a fixed English suffix, e.g. 3 gives "3 zone open".
        areaInfoView.setText(String.valueOf(groupData.getParentZoneOpenNum()) + " zone open");

        armingStateView.setText(getArmingStateText(groupData.getParentArmingState()));
        // Both rotation and image are set in each branch: expanded is 180 degrees with
        // selector_downopen_icon, and collapsed is 0 degrees with listitem_indector.
        if (isExpanded) {
            // 当前组的Group被展开
            expandIcon.setRotation(180);
            expandIcon.setImageResource(R.drawable.selector_downopen_icon);
        } else {
            // 当前组的Group没有展开
            expandIcon.setRotation(0);
            expandIcon.setImageResource(R.drawable.listitem_indector);
        }

    }


    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable when the data changes.
        return false;
    }

    /**
     * Maps codes 1 to 6 to labels: 1 and 5 both give arming_total, 2 to 4 give the partial labels
     * and 6 gives arming_disarm. Any other code gives an empty string.
     */
    private String getArmingStateText(int state){
        String armingResult = "";
        switch (state){
            case 1:
                armingResult = this.context.getString(R.string.arming_total);
                break;

            case 2:
                armingResult = this.context.getString(R.string.arming_P1);
                break;

            case 3:
                armingResult = this.context.getString(R.string.arming_P2);
                break;

            case 4:
                armingResult = this.context.getString(R.string.arming_P);
                break;

            case 5:
                armingResult = this.context.getString(R.string.arming_total);
                break;

            case 6:
                armingResult = this.context.getString(R.string.arming_disarm);
                break;

            default:
                break;
        }

        return armingResult;
    }
}
