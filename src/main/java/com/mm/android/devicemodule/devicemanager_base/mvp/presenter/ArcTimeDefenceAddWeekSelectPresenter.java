/*
 * Turns the incoming day mask into one bean per weekday for the list, and turns the list back into
 * a mask for the result intent. The view is told to refresh its select-all label after the list is
 * filled and after each tap.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.content.Intent;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceAddWeekSelectConstract;
import com.mm.android.devicemodule.devicemanager_phone.bean.ArcTimeDefenceWeekBean;
import com.mm.android.devicemodule.devicemanager_phone.utils.WeekDetectTimeUtils;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The weekdays a timed arming repeats on, as a bit mask (bit i = day i, 0 Sunday): read from the
 * intent ("repeatDay") and handed back in the result under the same key.
 */
public class ArcTimeDefenceAddWeekSelectPresenter<T extends ArcTimeDefenceAddWeekSelectConstract.View> extends BasePresenter<T>
        implements ArcTimeDefenceAddWeekSelectConstract.Presenter {

    /**
     * The same key is used for both reading and returning the mask.
     */
    public static final String REPEAT_DAY = "repeatDay";

    private final Context context;

    public ArcTimeDefenceAddWeekSelectPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        // A null intent or a missing extra gives 0, so no day is selected.
        int mask = intent == null ? 0 : intent.getIntExtra(REPEAT_DAY, 0);
        List<ArcTimeDefenceWeekBean> days = new ArrayList<>();
        for (int i = 0; i < WeekDetectTimeUtils.getWeekDayCount(); i++) {
            // For example, mask 5 (binary 101) selects days 0 and 2.
            days.add(new ArcTimeDefenceWeekBean(i, WeekDetectTimeUtils.getWeekDayName(context, i), (mask & (1 << i)) != 0));
        }
        T view = mView.get();
        if (view != null) {
            view.showWeekList(days);
            // Called after the list is set, so the label matches the initial selection.
            view.showWeekEmpty();
        }
    }

    /** A tap on a day: the title's select-all label follows. */
    public void onDayChanged() {
        T view = mView.get();
        if (view != null) {
            view.showWeekEmpty();
        }
    }

    @Override
    public void applyWeekList(List<ArcTimeDefenceWeekBean> weekBeans) {
        // The mask is rebuilt from scratch, so days not selected clear their bits.
        int mask = 0;
        for (ArcTimeDefenceWeekBean day : weekBeans) {
            if (day.isSelected()) {
                // For example, days 1 and 6 selected give 2 | 64 = 66.
                mask |= 1 << day.getIndex();
            }
        }
        T view = mView.get();
        if (view != null) {
            // The mask is handed back only if the view still exists.
            view.showWeekSelectResult(new Intent().putExtra(REPEAT_DAY, mask));
        }
    }
}
