/*
 * Top-level subscription list, with one row per SubscribeShowBean showing the alarm type name. The
 * alarm type decides whether the wide divider and the line are shown. In multi-select mode,
 * multi-selectable types get a checkbox, and so does type 6 while SubscribeManager has no
 * subscribe map. Every other row shows a next arrow and a count built from SubscribeManager's
 * data, using separate rules for types 7, 8, 1 and 6. A checkbox tap updates the bean, reports it
 * to the presenter and redraws the list.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShowBean;
import com.mm.android.devicemodule.devicemanager_base.helper.SubscribeManager;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.SubscribePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.SubscribeBean;

import java.util.List;
import java.util.Map;

/**
 * 订阅项适配器
 */
public class SubscribeAdapter extends DHBaseAdapter<SubscribeShowBean> {

    /**
     * Changed only through setMultiSelectMode, which does not notify, so the caller must refresh
     * the list afterwards.
     */
    private boolean multiSelectMode = false;
    private SubscribePresenter presenter;

    public SubscribeAdapter(Context context, int layoutId, SubscribePresenter presenter) {
        super(context, layoutId);
        this.presenter = presenter;
    }


    @Override
    public void convert(DHBaseViewHolder holder, final SubscribeShowBean item, final int position, ViewGroup parent) {

        View bigDividerView = holder.findViewById(R.id.big_divider);
        TextView alarmTypeView = (TextView) holder.findViewById(R.id.subscribe_alarm_type);
        TextView subscribeStateView = (TextView) holder.findViewById(R.id.subscribe_state);
        ImageView arrowView = (ImageView) holder.findViewById(R.id.subscribe_arrow);
        View lineView = holder.findViewById(R.id.line) ;

        alarmTypeView.setText(item.getName());
        // Types 6 and 8 show the wide divider and all other types hide it. Setting it both ways
        // also resets recycled rows.
        if (item.getAlarmType() == 6 || item.getAlarmType() == 8) {
            bigDividerView.setVisibility(View.VISIBLE);
        } else {
            bigDividerView.setVisibility(View.GONE);
        }


        // The line is hidden for the last row and for types 20, 7 and 8, whatever their position.
        if (position == getCount() - 1 || item.getAlarmType() == 20 || item.getAlarmType() == 7 || item.getAlarmType() == 8) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }
        // Both sides of the || require multiSelectMode. Type 6 counts as selectable only while
        // SubscribeManager has no subscribe map.
        if (multiSelectMode && SubscribeManager.getInstance().isTypeMultiSelectable(item.getAlarmType()) ||
                multiSelectMode && (item.getAlarmType() == 6 && !SubscribeManager.getInstance().hasSubscribeMap())) { // 处理多选情况
            subscribeStateView.setText("");
            arrowView.setSelected(item.isSelected());
            arrowView.setImageResource(R.drawable.common_body_check_selector);
            arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is taken from the view's current selection and stored on the
                    // bean before the presenter is told. The redraw then rebinds the checkbox from
                    // the bean.
                    boolean selected = !v.isSelected();
                    item.setSelected(selected);
                    presenter.onItemSelected(item, item.isSelected());
                    SubscribeAdapter.this.notifyDataSetChanged();
                }
            });
        } else { // 处理单选情况
            // Clearing the listener and the clickability stops a recycled row from keeping a
            // checkbox handler.
            arrowView.setImageResource(R.drawable.common_body_next_half_n);
            arrowView.setOnClickListener(null);
            arrowView.setClickable(false);
            // In multi-select mode, rows that cannot be selected show no count.
            if (multiSelectMode) {
                subscribeStateView.setText("");
            }else if (item.getAlarmType() == 7) {
                int countDetector = 0;
                // Counts subscriptions with alarm id 14, 15 or 16 whose nums contain -1, adding
                // one per matching subscription. For example, 14 with [-1], 15 with [2] and 16
                // with [-1,3] give 2.
                for (SubscribeBean bean : SubscribeManager.getInstance().getSubscribeList()) {
                    if ((bean.getAlarmId() == 14 || bean.getAlarmId() == 15
                            || bean.getAlarmId() == 16) && bean.getNums().contains(-1)) {
                        countDetector++;
                    }
                }
                // A zero count shows an empty text rather than "0". The other counts below work
                // the same way.
                subscribeStateView.setText(countDetector > 0 ? String.valueOf(countDetector) : "");
            } else if (item.getAlarmType() == 8) {
                int countLinkage = 0;
                // Adds the size of nums for each subscription whose alarm id is in this set, so
                // one subscription with three nums adds 3. For example, 9 with [1,2] and 33 with
                // [5] give "3".
                for (SubscribeBean bean : SubscribeManager.getInstance().getSubscribeList()) {
                    if (bean.getAlarmId() == 9
                            || bean.getAlarmId() == 10
                            || bean.getAlarmId() == 11
                            || bean.getAlarmId() == 12
                            || bean.getAlarmId() == 13
                            || bean.getAlarmId() == 19
                            || bean.getAlarmId() == 21
                            || bean.getAlarmId() == 23
                            || bean.getAlarmId() == 24
                            || bean.getAlarmId() == 26
                            || bean.getAlarmId() == 27
                            || bean.getAlarmId() == 28
                            || bean.getAlarmId() == 25
                            || bean.getAlarmId() == 22
                            || bean.getAlarmId() == 31
                            || bean.getAlarmId() == 33) {
                        countLinkage += bean.getNums().size();
                    }
                }
                subscribeStateView.setText(countLinkage > 0 ? String.valueOf(countLinkage) : "");
            } else if (item.getAlarmType() == 1) {
                int countPlayLight = 0;
                // Adds the size of nums for subscriptions with alarm id 17 or 18.
                for (SubscribeBean bean : SubscribeManager.getInstance().getSubscribeList()) {
                    if (bean.getAlarmId() == 17
                            || bean.getAlarmId() == 18) {
                        countPlayLight += bean.getNums().size();
                    }
                }
                subscribeStateView.setText(countPlayLight > 0 ? String.valueOf(countPlayLight) : "");
            } else if (item.getAlarmType() == 6 && SubscribeManager.getInstance().hasSubscribeMap()) {
                int videoLossCount = 0;
                Map<Integer, List<String>> list = SubscribeManager.getInstance().getSubscribeMap();
                if (list != null) {
                    // Reads the map by keys 0 to size-1 and counts the keys whose list is
                    // non-empty. For example, {0:["a"],1:[],2:["b"]} gives 2. Keys outside that
                    // range are not read.
                    for (int i = 0; i < list.size(); i++) {
                        List<String> id = list.get(i);
                        if (id != null && id.size() > 0) {
                            videoLossCount++;
                        }
                    }
                }
                subscribeStateView.setText(videoLossCount > 0 ? String.valueOf(videoLossCount) : "");
            } else {
                // Any other type shows how many channel numbers the item itself holds.
                subscribeStateView.setText(item.getChannelNums().size() > 0 ? String.valueOf(item.getChannelNums().size()) : "");
            }
        }


    }

    public void setMultiSelectMode(boolean isMultiSelect) {
        multiSelectMode = isMultiSelect;
    }
}
