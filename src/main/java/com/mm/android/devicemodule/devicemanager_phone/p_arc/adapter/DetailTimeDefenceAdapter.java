/*
 * Renders scheduled time-defence entries as a name, an enable icon, a divider and a summary line.
 * The summary joins the repeat days decoded from a bit mask, a profile label and an hour:minute
 * time. Tapping the icon does not flip it locally. It sends the bean and the inverse of the icon's
 * current selected state to the presenter, so the icon changes only when the row is bound again.
 * buildViewHolder wraps each row view in a TimeDefenceViewHolder that caches the child views used
 * by bindDataToViewHolder.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_arc.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.ArcTimeDefencePresenter;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.base.adapter.BaseSingleTypeAdapter;
import com.mm.android.mobilecommon.base.adapter.BaseViewHolder;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;

public class DetailTimeDefenceAdapter extends BaseSingleTypeAdapter<ArcTimeDefenceBean, DetailTimeDefenceAdapter.TimeDefenceViewHolder> {


    /**
     * Receives enable changes from every row and is set once in the constructor.
     */
    private ArcTimeDefencePresenter presenter;

    public DetailTimeDefenceAdapter(int layout, ArcTimeDefencePresenter presenter) {
        super(layout);
        this.presenter = presenter;
    }

    /**
     * Each bit i (value 1 << i, i from 0 to 6) selects weekday index i. The names are appended in
     * ascending order, each followed by a space. For example, days = 5 (binary 101) yields the
     * names for indexes 0 and 2 plus a trailing space. A value of 0 yields an empty string, and
     * bits from 128 up are ignored.
     */
    private String formatRepeatDays(int days) {
        StringBuilder sb = new StringBuilder();
        if ((days & 1) != 0) {
            sb.append(WeekDetectTimeUtils.getWeekDayName(mContext, 0));
            sb.append(" ");
        }
        if ((days & 2) != 0) {
            sb.append(WeekDetectTimeUtils.getWeekDayName(mContext, 1));
            sb.append(" ");
        }
        if ((days & 4) != 0) {
            sb.append(WeekDetectTimeUtils.getWeekDayName(mContext, 2));
            sb.append(" ");
        }
        if ((days & 8) != 0) {
            sb.append(WeekDetectTimeUtils.getWeekDayName(mContext, 3));
            sb.append(" ");
        }
        if ((days & 16) != 0) {
            sb.append(WeekDetectTimeUtils.getWeekDayName(mContext, 4));
            sb.append(" ");
        }
        if ((days & 32) != 0) {
            sb.append(WeekDetectTimeUtils.getWeekDayName(mContext, 5));
            sb.append(" ");
        }
        if ((days & 64) != 0) {
            sb.append(WeekDetectTimeUtils.getWeekDayName(mContext, 6));
            sb.append(" ");
        }
        return sb.toString();
    }

    @Override
    public void bindDataToViewHolder(TimeDefenceViewHolder holder, final ArcTimeDefenceBean arcTimeDefenceBean, int position) {
        holder.nameText.setText(arcTimeDefenceBean.getTimeName());
        holder.enableIcon.setSelected(arcTimeDefenceBean.isTimeEnable());
        holder.enableIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The requested value is the opposite of what the icon shows right now. The icon
                // itself is left untouched until the data is rebound.
                presenter.setTimeDefenceEnable(arcTimeDefenceBean, !holder.enableIcon.isSelected());
            }
        });
        // Hides the divider only under the last row, so with 4 entries only position 3 loses it.
        if (position == getDataSize() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
        String days = formatRepeatDays(arcTimeDefenceBean.getTimeRepeatDay());

        // Starts from the disarm label, and any profile name other than the three handled ones
        // stays on it. The comparisons use equals, so they are case-sensitive, and
        // getProfileName() needs a non-null value.
        String mode = mContext.getString(R.string.alarmbox_state_disarm);
        if (arcTimeDefenceBean.getProfileName().equals("p1")) {
            mode = mContext.getString(R.string.alarmbox_state_indoor);
        } else if (arcTimeDefenceBean.getProfileName().equals("T")) {
            mode = mContext.getString(R.string.alarmbox_state_outdoor);
        } else if (arcTimeDefenceBean.getProfileName().equals("D")) {
            mode = mContext.getString(R.string.alarmbox_state_disarm);
        }

        // Takes the text after the first space, then keeps its first two colon-separated fields.
        // For example, "day 08:30:00" becomes "08:30:00" and then "08:30". The value needs at
        // least one space and one colon after it, or the array indexing throws.
        String time = arcTimeDefenceBean.getTime().split(" ")[1];
        String[] strs = time.split(":");
        String timeStr = strs[0] + ":" + strs[1];
        // The result is the days text, " / ", the mode, a space and the time. A non-empty days
        // text already ends with a space.
        holder.timeText.setText(days + " / " + mode + " " + timeStr);

    }

    @Override
    public TimeDefenceViewHolder buildViewHolder(View convertView) {
        return new TimeDefenceViewHolder(convertView);
    }

    /**
     * Looks up its four child views once, in the constructor, so binding never searches the row
     * layout again.
     */
    public static class TimeDefenceViewHolder extends BaseViewHolder {

        private TextView nameText;

        private TextView timeText;

        private ImageView enableIcon;

        private View lineView;

        public TimeDefenceViewHolder(View convertView) {
            super(convertView);
            nameText = (TextView) convertView.findViewById(R.id.device_module_time_defence_text);
            timeText = (TextView) convertView.findViewById(R.id.time_defence_time);
            enableIcon = (ImageView) convertView.findViewById(R.id.device_module_time_defence_icon);
            lineView = convertView.findViewById(R.id.device_module_time_defence_line);
        }
    }
}
