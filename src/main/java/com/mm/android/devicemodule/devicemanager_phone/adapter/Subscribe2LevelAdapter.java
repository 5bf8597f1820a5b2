/*
 * Lists second-level subscription entries. A row shows a checkbox when multi-select mode is on and
 * SubscribeManager marks the type as sub-multi-selectable, or whenever the type is select-only.
 * Any other row shows a next arrow and the names of the item's channels, read from ChannelDao for
 * the device held by SubscribeManager. A checkbox tap updates the bean, reports it to the
 * presenter, redraws the list and then reports whether every row is selected. selectAll and
 * isAllSelected work over all beans in getData.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.Subscribe2LevelPresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * 订阅项适配器
 */
public class Subscribe2LevelAdapter extends DHBaseAdapter<SubscribeShow2LevelBean> {

    /**
     * Changed through setMultiSelectMode, which does not notify, so the caller must refresh the
     * list after switching modes.
     */
    private boolean multiSelectMode = false;
    private Subscribe2LevelPresenter presenter;

    public Subscribe2LevelAdapter(Context context, int layoutId, Subscribe2LevelPresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }


    @Override
    public void convert(DHBaseViewHolder holder, final SubscribeShow2LevelBean item, final int position, ViewGroup parent) {


        TextView alarmTypeView = (TextView) holder.findViewById(R.id.subscribe_alarm_type);
        TextView subscribeStateView = (TextView) holder.findViewById(R.id.subscribe_state);
        ImageView arrowView = (ImageView) holder.findViewById(R.id.subscribe_arrow);
        View lineView = holder.findViewById(R.id.line);

        if (position == getCount() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        alarmTypeView.setText(item.getName());
        // && binds tighter than ||, so a select-only type gets a checkbox even when multi-select
        // mode is off.
        if (multiSelectMode && SubscribeManager.getInstance().isSubTypeMultiSelectable(item.getAlarmType())
                || SubscribeManager.getInstance().isSelectOnlyType(item.getAlarmType())) {

            // Clears any channel names a recycled row may still show.
            subscribeStateView.setText("");
            arrowView.setSelected(item.isSelected());
            arrowView.setImageResource(R.drawable.common_body_check_selector);
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is taken from the view's current selection and written to the
                    // bean first. That way the presenter, the redraw and the all-selected check
                    // all read the updated bean.
                    boolean selected = !v.isSelected();
                    item.setSelected(selected);
                    presenter.onItemSelected(item.getAlarmType(), item.isSelected());
                    Subscribe2LevelAdapter.this.notifyDataSetChanged();
                    presenter.onAllSelectedChanged(isAllSelected());
                }
            });
        } else {
            arrowView.setImageResource(R.drawable.common_body_next_half_n);
            // Clearing the listener and the clickability stops a recycled row from keeping a
            // checkbox handler from an earlier bind.
            arrowView.setOnClickListener(null);
            arrowView.setClickable(false);
            if (item.getChannelNums().size() > 0) {
                // The DAO is opened on every bind for the current account.
                ChannelDao dao = ChannelDao.getInstance(ProviderManager.getAppProvider().getContext(), ProviderManager.getApiAccountCustomProvider().getUsername(3));

                StringBuffer stringBuffer = new StringBuffer();
                for (int i=0; i < item.getChannelNums().size(); i++) {
                    // Channel numbers are cast to Integer, so the list must hold Integer values.
                    ChannelEntity channelEntity = dao.getChannelBySNAndNum(SubscribeManager.getInstance().getDevice().getSN(), (Integer) item.getChannelNums().get(i));
                    // Channels not found in the DAO are skipped. Found names are joined with two
                    // spaces, and no separator follows the final index. For example, numbers
                    // [1,2,3] all found as A, B and C give "A  B  C".
                    if (channelEntity != null) {
                        stringBuffer.append(channelEntity.getName());
                        if (i != item.getChannelNums().size() - 1) {
                            stringBuffer.append("  ");
                        }else {
                            break;
                        }
                    }
                }
                subscribeStateView.setText(stringBuffer.toString());
            } else {
                subscribeStateView.setText("");
            }
        }

    }

    /**
     * Returns true for empty data, since no bean can fail the check.
     */
    public boolean isAllSelected() {
        for (SubscribeShow2LevelBean bean : getData()) {
            if (!bean.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Marks every bean and redraws the list. Unlike a checkbox tap, it does not call the
     * presenter.
     */
    public void selectAll(boolean isAll) {
        for (SubscribeShow2LevelBean bean : getData()) {
            bean.setSelected(isAll);
        }
        notifyDataSetChanged();
    }

    public void setMultiSelectMode(boolean isMultiSelect) {
        multiSelectMode = isMultiSelect;
    }
}
