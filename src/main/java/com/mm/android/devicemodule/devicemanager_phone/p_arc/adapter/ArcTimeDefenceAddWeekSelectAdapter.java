/*
 * Shows one row per weekday of a timed arming with a check mark taken from the day bean. A tap
 * flips the bean and its mark, then tells the presenter. The presenter can ask whether every day
 * is checked and can check or clear all of them at once.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefenceAddWeekSelectPresenter;
import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;

/**
 * The weekdays of a timed arming, each checked when the arming repeats on it; a tap flips it.
 */
public class ArcTimeDefenceAddWeekSelectAdapter extends DHBaseAdapter<ArcTimeDefenceWeekBean> {

    private final ArcTimeDefenceAddWeekSelectPresenter presenter;

    public ArcTimeDefenceAddWeekSelectAdapter(Context context, int layout, ArcTimeDefenceAddWeekSelectPresenter presenter) {
        super(context, layout);
        this.presenter = presenter;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ArcTimeDefenceWeekBean day, int position, ViewGroup parent) {
        ((TextView) holder.findViewById(R.id.week_day_name)).setText(day.getName());
        final View check = holder.findViewById(R.id.week_day_check);
        check.setSelected(day.isSelected());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is changed first, so the mark and the presenter's onDayChanged both see
                // the new value.
                day.setSelected(!day.isSelected());
                check.setSelected(day.isSelected());
                presenter.onDayChanged();
            }
        });
    }

    /**
     * An empty day list counts as not all selected, even though no day is unchecked.
     */
    public boolean isAllSelected() {
        for (ArcTimeDefenceWeekBean day : getData()) {
            if (!day.isSelected()) {
                return false;
            }
        }
        return !getData().isEmpty();
    }

    public void setAllSelected(boolean selected) {
        for (ArcTimeDefenceWeekBean day : getData()) {
            day.setSelected(selected);
        }
        // A redraw is needed because only the beans changed, not the marks on screen.
        notifyDataSetChanged();
    }
}
