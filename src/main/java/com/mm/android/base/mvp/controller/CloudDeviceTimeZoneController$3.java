package com.mm.android.base.mvp.controller;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.logic.R;

/**
 * Applies the summer time info posted by the fetch task. what 1 with a null object returns without
 * any message. Any other what shows the load-failure toast.
 */
class CloudDeviceTimeZoneController$3 extends Handler {
    CloudDeviceTimeZoneController controller;

    @Override
    public void handleMessage(Message msg) {
        this.controller.view.loadTimeZones();
        if (1 == msg.what) {
            SummerTimeInfo info = (SummerTimeInfo) msg.obj;
            if (info != null) {
                // Stored before showSummerTime, which reads this field. A non-numeric area index
                // throws NumberFormatException.
                this.controller.summerTimeInfo = info;
                if (!TextUtils.isEmpty(info.getAreaIndex())) {
                    this.controller.onAreaIndexChanged(Integer.valueOf(info.getAreaIndex()).intValue());
                    this.controller.device.setAreaIndex(Integer.valueOf(info.getAreaIndex()).intValue());
                    CityHelper.City city = CityHelper.getHelper().getCityByIndex(this.controller.activity, Integer.valueOf(info.getAreaIndex()).intValue());
                    String cityName = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    this.controller.view.showDstName(cityName);
                }
                this.controller.showSummerTime(this.controller.isSummerTimeInfoValid(info));
                return;
            }
            return;
        }
        this.controller.view.showTimeOffset(this.controller.activity.getString(R.string.common_msg_get_cfg_failed), 0);
    }
}
