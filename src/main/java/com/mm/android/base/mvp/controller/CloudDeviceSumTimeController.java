/*
 * Handles clicks on the daylight-saving time screen and forwards each one to the view. The left
 * title image hides loading. The from and to rows open the time picker with index 0 or 1. The
 * right title image refreshes the view only when the two times read from the view are more than an
 * hour apart.
 */
package com.mm.android.base.mvp.controller;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.mm.android.base.mvp.constract.ICloudDeviceSumTimeView;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.logic.R;

public class CloudDeviceSumTimeController implements View.OnClickListener {

    private ICloudDeviceSumTimeView view;
    private Activity activity;

    public CloudDeviceSumTimeController(Activity activity, ICloudDeviceSumTimeView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Parses the start value from view.getDeviceId() and the end value from getSumTimeText(), then
     * compares their absolute difference. The order of the two times does not matter. A difference
     * of at most 3,600,000 shows the summer-time rule toast and returns false.
     */
    private boolean isTimeRangeValid() {
        long startTime = TimeUtils.changeDateToUnix(view.getDeviceId());
        long endTime = TimeUtils.changeDateToUnix(view.getSumTimeText());
        if (Math.abs(endTime - startTime) <= 60 * 60 * 1000) {
            view.showTime(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), Toast.LENGTH_SHORT);
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mm.android.AMCREST2.R.id.title_left_image:
                view.hideLoading();
                break;
            case com.mm.android.AMCREST2.R.id.title_right_image:
                // The refresh is skipped when the check fails; the toast has already been shown
                // inside isTimeRangeValid.
                if (isTimeRangeValid()) {
                    view.refreshView();
                }
                break;
            case com.mm.android.AMCREST2.R.id.summer_time_from_layout:
                view.showSumTime(activity, 0);
                break;
            case com.mm.android.AMCREST2.R.id.summer_time_to_layout:
                view.showSumTime(activity, 1);
                break;
            default:
                break;
        }
    }
}
