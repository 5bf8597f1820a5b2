/*
 * Drives a device time-zone and daylight-saving settings screen. It keeps the chosen DST start and
 * end as display strings in beginTime and endTime, and keeps the chosen city index on the shared
 * DeviceEntity, pushing both to the view. The constructor seeds default times and preselects the
 * first city that matches the phone's raw UTC offset. Listener callbacks from the get tasks and
 * picker results from handleActivityResult overwrite those fields. saveDeviceTimeZone converts
 * them to the device's dash format, builds JSON and starts the set task, whose result comes back
 * through onSetDeviceTimeZoneResult. Nested handler and task pairs run summer-time queries and
 * updates through the business provider and call back into a controller through their controller
 * field.
 */
package com.mm.android.base.mvp.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.buss.adddevice.SetDeviceTimeZoneTask;
import com.cloud.buss.task.GetDeviceTimeInfoTask;
import com.cloud.buss.task.GetDeviceTimeZoneTask;
import com.mm.android.base.mvp.constract.ICloudDeviceTimeZoneView;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.SummerTimeInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.JsonUtil;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.TimeZone;

import org.json.JSONException;

public class CloudDeviceTimeZoneController implements GetDeviceTimeZoneTask.GetDeviceTimeZoneListener, SetDeviceTimeZoneTask.OnSetDeviceTimeZoneListener, GetDeviceTimeInfoTask.GetDeviceTimeInfoListener {

    ICloudDeviceTimeZoneView view;
    Activity activity;
    DeviceEntity device;
    SummerTimeInfo summerTimeInfo;
    /**
     * Most paths store these as "MM-dd HH:mm", for example "03-01 00:00". toDeviceTimeFormat needs
     * that shape when saving with DST supported.
     */
    private String beginTime;
    private String endTime;
    /**
     * Set through setSource; defaults to 0. Only the value 1 stops saveDeviceTimeZone from writing
     * the query and DST flag to shared preferences.
     */
    private int source;

    public CloudDeviceTimeZoneController(Activity activity, ICloudDeviceTimeZoneView view, DeviceEntity device) {
        this.activity = activity;
        this.view = view;
        this.device = device;
        // The same pair of defaults is reused by showSummerTime's fallback and by
        // buildDeviceTimeInfoJson when DST is unsupported.
        beginTime = "03-01 00:00";
        endTime = "11-01 00:00";
        // Throughout this class, showTimeZone receives the start time and setTimeZone receives the
        // end time.
        view.showTimeZone(beginTime);
        view.setTimeZone(endTime);
        // Must run after activity and device are assigned, because it reads the city list from
        // activity and writes the area index into device.
        matchCityByTimeZone();

    }

    /**
     * Left-pads with zeros up to length; longer text is appended unpadded. For example, num 5 with
     * length 2 gives "05", and 123 gives "123".
     */
    private void appendPadded(StringBuilder sb, int num, int length) {
        String text = Integer.toString(num);
        for (int i = 0; i < length - text.length(); i++) {
            sb.append("0");
        }
        sb.append(text);
    }


    // 将毫秒偏移量格式化为 GMT+hh:mm 形式
    private String formatOffset(boolean withGmt, boolean withColon, int offset) {
        // Holds the sign character as an int and is cast back to char when appended.
        int sign;
        // Milliseconds become whole minutes by integer division before the sign is taken. For
        // example, -19800000 becomes -330, which gives sign '-' and 330 minutes. Then 330/60=5 and
        // 330%60=30, producing "GMT-05:30", or "-0530" when both flags are false.
        offset /= 60000;
        if (offset < 0) {
            sign = '-';
            offset = -offset;
        } else {
            sign = '+';
        }
        // A capacity of 9 fits the longest result, "GMT+hh:mm".
        StringBuilder sb = new StringBuilder(9);
        if (withGmt) {
            sb.append("GMT");
        }
        sb.append((char) sign);
        appendPadded(sb, offset / 60, 2);
        if (withColon) {
            sb.append(':');
        }
        appendPadded(sb, offset % 60, 2);
        return sb.toString();
    }

    /**
     * Cuts at the last colon, so "03-01 00:00:00" becomes "03-01 00:00". Input without a colon
     * uses index 0 and yields "", and null or empty input also gives "".
     */
    private String stripSeconds(String sumTime) {
        if (TextUtils.isEmpty(sumTime)) {
            return "";
        }
        int index = sumTime.contains(":") ? sumTime.lastIndexOf(":") : 0;
        return sumTime.substring(0, index);
    }

    /**
     * Turns a dash-separated value such as "03-01-02-00-00" into "03-01 02:00". Parts after the
     * fourth are ignored. Null, empty, or fewer than four parts give "".
     */
    private String formatSummerTime(String source) {
        String[] times;
        if (!TextUtils.isEmpty(source)) {
            times = source.split("-");
        } else {
            times = null;
        }
        if (times == null || times.length < 4) {
            return "";
        }
        return times[0] + "-" + times[1] + " " + times[2] + ":" + times[3];
    }

    /**
     * Does the same conversion as formatSummerTime but without guards, so the input needs at least
     * four dash-separated parts. Callers check both device strings for emptiness first.
     */
    private String formatDeviceTime(String source) {
        String[] times = source.split("-");
        return times[0] + "-" + times[1] + " " + times[2] + ":" + times[3];
    }

    /**
     * Uses the phone's default zone; the raw offset leaves out any daylight-saving shift. For
     * example, a +8h zone gives "GMT+08:00".
     */
    private String getTimeZoneOffsetString() {
        return formatOffset(true, true, TimeZone.getDefault().getRawOffset());
    }

    private void matchCityByTimeZone() {
        for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
            // substring(3) drops "GMT", so "+08:00" is matched by substring against each city's
            // time-zone text. The first match wins. With no match, the area index and shown name
            // stay as they were.
            if (city.getTimeZone().contains(getTimeZoneOffsetString().substring(3))) {
                device.setAreaIndex(city.getId());
                // Builds the label as "(" + time zone + ")" + city name. The same pattern is used
                // wherever a city is shown.
                String cityName = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                view.showDstName(cityName);
                break;
            }
        }
    }

    /**
     * Reverses formatSummerTime: "03-01 02:30" splits on the space and then the colon into
     * "03-01-02-30-00". Input without a space or colon throws an index exception.
     */
    private String toDeviceTimeFormat(String source) {
        //原始格式 MM-dd HH:mm   转化为 MM-dd-HH-mm-00
        String[] times = source.split(" ");
        String[] minuteAndHour = times[1].split(":");
        return times[0] + "-" + minuteAndHour[0] + "-" + minuteAndHour[1] + "-00";
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    /**
     * Returns true when the mode is absent or "day" and both plain times are set, or when the mode
     * is "week" and both week times are set. Mode names are compared case-insensitively. A null
     * info, mode "none" or any other mode gives false.
     */
    final boolean isSummerTimeInfoValid(SummerTimeInfo summerTimeInfo) {
        boolean valid = false;
        if (summerTimeInfo != null) {
            if (TextUtils.isEmpty(summerTimeInfo.getMode())) {
                if (!TextUtils.isEmpty(summerTimeInfo.getBeginSumTime()) &&
                        !TextUtils.isEmpty(summerTimeInfo.getEndSumTime())) {
                    // 未返回模式时，根据起始时间即可判断
                    valid = true;
                }
            } else if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                if (!TextUtils.isEmpty(summerTimeInfo.getBeginSumTime()) &&
                        !TextUtils.isEmpty(summerTimeInfo.getEndSumTime())) {
                    valid = true;
                }
            } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                if (!TextUtils.isEmpty(summerTimeInfo.getBeginWeekSumTime()) &&
                        !TextUtils.isEmpty(summerTimeInfo.getEndWeekSumTime())) {
                    valid = true;
                }
            } else if (DeviceConstantHelper.SummerTimeMode.none.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
            }
        }
        return valid;
    }

    public void onAreaIndexChanged(int newAreaIndex) {

    }

    /**
     * showSummerTime passes 1 for day-form times and 2 for week-form times.
     */
    public void onSummerTimeModeChanged(int newMode) {

    }

    /**
     * When isSupported is true, summerTimeInfo must already be set because its mode is read. The
     * handler assigns it before calling. In the unsupported branch, sync is turned off, zone index
     * 8 is selected, and beginTime and endTime are left untouched.
     */
    final void showSummerTime(boolean isSupported) {
        if (isSupported) {
            view.setAutoSync(true);
            view.setTimeZoneIndex(0);
            if (DeviceConstantHelper.SummerTimeMode.day.name().equalsIgnoreCase(summerTimeInfo.getMode())) {
                beginTime = stripSeconds(summerTimeInfo.getBeginSumTime());
                endTime = stripSeconds(summerTimeInfo.getEndSumTime());
                onSummerTimeModeChanged(1);
            } else if (DeviceConstantHelper.SummerTimeMode.week.name().equalsIgnoreCase(summerTimeInfo.getMode())) {

                // Week-mode values go through TimeUtils.changeNumStrToEngStr instead of the "MM-dd
                // HH:mm" formatting used by the other branches.
                beginTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getBeginWeekSumTime());
                endTime = TimeUtils.changeNumStrToEngStr(summerTimeInfo.getEndWeekSumTime());

                onSummerTimeModeChanged(2);
            } else if (!TextUtils.isEmpty(summerTimeInfo.getBeginSumTime()) && !TextUtils.isEmpty(summerTimeInfo.getEndSumTime())) {
                beginTime = formatSummerTime(summerTimeInfo.getBeginSumTime());
                endTime = formatSummerTime(summerTimeInfo.getEndSumTime());
                onSummerTimeModeChanged(1);
            } else {
                beginTime = "03-01 00:00";
                endTime = "11-01 00:00";
                onSummerTimeModeChanged(1);// 这行为当返回的mode为空时给默认值
            }

            view.showTimeZone(beginTime);
            view.setTimeZone(endTime);
        } else {
            view.setAutoSync(false);
            view.setTimeZoneIndex(8);
        }
    }

    /**
     * Returns the device JSON, or "" when the start and end are too close or JSON building fails.
     * saveDeviceTimeZone treats "" as a reason to stop.
     */
    private String buildDeviceTimeInfoJson() {
        String result = "";
        try {

            String beginSumTime = "";
            String endSumTime = "";
            for (CityHelper.Zone zone : CityHelper.getHelper().getZoneList(activity)) {
                // Uses the device's area index as a position in the city list, drops the first
                // three characters of that city's zone text, and assigns the id of the first zone
                // whose name contains it. With no match, the device time zone is unchanged.
                if (zone.getName().contains(CityHelper.getHelper().getCityList(activity).get(device.getAreaIndex()).getTimeZone().substring(3))) {
                    LogHelper.i("blue", "zone=" + zone.getId(), null);
                    device.setTimeZone(zone.getId());
                    break;
                }
            }
            // Without DST support, the times are reset to the defaults and the device strings stay
            // "". The device receives empty DST times, and the defaults still pass the gap check
            // below.
            if (!view.isDstSupported()) {
                endTime = "11-01 00:00";
                beginTime = "03-01 00:00";
            } else {
                beginSumTime = toDeviceTimeFormat(beginTime);
                endSumTime = toDeviceTimeFormat(endTime);
            }

            long startTime = TimeUtils.changeDateToUnix(beginTime);
            long endAtTime = TimeUtils.changeDateToUnix(endTime);
            // The gap rule matches the sum-time controller: a difference of at most 3,600,000
            // between the parsed values aborts with a toast. Because of this rule, "03-01 00:00"
            // to "03-01 01:00" is refused.
            if (Math.abs(endAtTime - startTime) <= 60 * 60 * 1000) {
                view.showTimeOffset(activity.getResources().getString(R.string.cloud_add_device_settings_summertime_rule), Toast.LENGTH_SHORT);
                return "";
            } else {
                device.setBeginSunTime(beginSumTime);
                device.setEndSumTime(endSumTime);
                return JsonUtil.makeDeviceTimeInfo(device);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onGetDeviceTimeZoneResult(int resultCode, DeviceEntity device) {
        // The view's time zones are reloaded before the result code is checked, on both success
        // and failure. 20000 is the success code in every callback here.
        view.loadTimeZones();
        if (resultCode == 20000) {
            // Matches on city id, not list position. The times are replaced only when both device
            // strings are non-empty; otherwise the current beginTime and endTime are kept. If no
            // id matches, nothing is shown.
            for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String cityName = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.showDstName(cityName);
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        // Device strings use dashes throughout, so "03-08-02-00-00" becomes "03-08
                        // 02:00".
                        beginTime = formatDeviceTime(device.getBeginSunTime());
                        endTime = formatDeviceTime(device.getEndSumTime());
                        view.setAutoSync(true);
                        view.setTimeZoneIndex(0);
                        view.showTimeZone(beginTime);
                        view.setTimeZone(endTime);
                    }
                    break;
                }
            }
        } else {
            view.showTimeOffset(activity.getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onGetDeviceTimeInfoResult(int resultCode, DeviceEntity device) {
        view.loadTimeZones();
        if (resultCode == 20000) {
            for (CityHelper.City city : CityHelper.getHelper().getCityList(activity)) {
                if (city.getId() == device.getAreaIndex()) {
                    this.device.setAreaIndex(city.getId());
                    String cityName = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.showDstName(cityName);
                    if (!TextUtils.isEmpty(device.getBeginSunTime()) && !TextUtils.isEmpty(device.getEndSumTime())) {
                        beginTime = formatDeviceTime(device.getBeginSunTime());
                        endTime = formatDeviceTime(device.getEndSumTime());
                        view.setAutoSync(true);
                        view.setTimeZoneIndex(0);
                        view.showTimeZone(beginTime);
                        view.setTimeZone(endTime);
                    }
                    break;
                }
            }
        } else {
            view.showTimeOffset(activity.getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onSetDeviceTimeZoneResult(int resultCode) {
        view.loadTimeZones();
        if (resultCode == 20000) {
            view.showProgress();
        } else {
            view.showTimeOffset(activity.getResources().getString(R.string.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Ignores anything other than RESULT_OK; data must then be non-null. Request 158 carries a
     * Serializable "city". Request 160 carries "beginSumTime" and "endSumTime", which
     * saveDeviceTimeZone later splits on a space and a colon.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 158:
                    CityHelper.City city = (CityHelper.City) data.getSerializableExtra("city");
                    device.setAreaIndex(city.getId());
                    String cityData = StringUtility.appendStr("(", city.getTimeZone(), ")", city.getName());
                    view.showDstName(cityData);
                    break;
                case 160:
                    beginTime = data.getStringExtra("beginSumTime");
                    endTime = data.getStringExtra("endSumTime");
                    view.showTimeZone(beginTime);
                    view.setTimeZone(endTime);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside touch. Confirm calls view.showProgress,
     * and cancel only dismisses the dialog.
     */
    public void showExitDialog() {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setMessage(R.string.cloud_add_device_time_zone_exit);
        builder.setPositiveButton(R.string.common_button_confirm, new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                view.showProgress();
            }
        }).setNegativeButton(R.string.common_button_cancel, new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(CommonAlertDialog dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * refreshTimeZone runs for every source type, but a query starts only for sourceType 1.
     * Platform 2 devices use GetDeviceTimeZoneTask and the others use GetDeviceTimeInfoTask; each
     * reports back to its matching listener method here.
     */
    public void loadDeviceTime(int sourceType) {
        view.refreshTimeZone();
        String query = "";
        if (sourceType == 1) {
            if (device.getDevPlatform() == 2) {
                GetDeviceTimeZoneTask task = new GetDeviceTimeZoneTask(device.getSN(), this);
                task.execute(query);
            } else {
                GetDeviceTimeInfoTask task = new GetDeviceTimeInfoTask(device.getSN(), this);
                task.execute(query);
            }

        }
    }

    /**
     * Nothing happens when the JSON is "". Otherwise the view is refreshed, the JSON and DST flag
     * are stored unless source is 1, and the set task reports to onSetDeviceTimeZoneResult.
     */
    public void saveDeviceTimeZone() {
        String query = buildDeviceTimeInfoJson();
        if ("".equals(query)) {
            return;
        }
        view.refreshTimeZone();
        if (source != 1) {
            SharedPreferUtility.setDeviceTimeZoneInfo(activity, query);
            SharedPreferUtility.setDstEnabled(activity, view.isDstEnabled());
        }
        SetDeviceTimeZoneTask task = new SetDeviceTimeZoneTask(query, device, this);
        task.execute();
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * For what 1 with a non-null SummerTimeInfo, stores it, applies a non-empty area index to the
     * device and city label, and calls showSummerTime with isSummerTimeInfoValid. A null obj does
     * nothing more than reload time zones. Any other what shows the load-failed toast. The area
     * index string is parsed with Integer.valueOf, so it must be numeric.
     */
    static class SummerTimeInfoHandler extends Handler {
        CloudDeviceTimeZoneController controller;

        @Override
        public void handleMessage(Message msg) {
            this.controller.view.loadTimeZones();
            if (1 == msg.what) {
                SummerTimeInfo info = (SummerTimeInfo) msg.obj;
                if (info != null) {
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
            this.controller.view.showTimeOffset(this.controller.activity.getString(R.string.common_msg_get_cfg_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Queries summer-time info for sn with a 15000 timeout and posts it as what 1, matching
     * SummerTimeInfoHandler. Nothing is posted when getHander returns null.
     */
    static class QuerySummerTimeTask extends BaseRxOnSubscribe {
        String sn;

        protected QuerySummerTimeTask() {
            super(null);
        }

        @Override
        public void doTask() throws BusinessException {
            SummerTimeInfo summerTimeInfo = ProviderManager.getBusinessProvider().querySummerTimeInfo(this.sn, 15000);
            Handler hander = getHander();
            if (hander != null) {
                hander.obtainMessage(1, summerTimeInfo).sendToTarget();
            }
        }
    }

    /**
     * what 1 leads to showProgress, and any other what leads to the save-failed toast.
     */
    static class SetSummerTimeHandler extends Handler {
        CloudDeviceTimeZoneController controller;

        @Override
        public void handleMessage(Message msg) {
            this.controller.view.loadTimeZones();
            if (1 == msg.what) {
                this.controller.view.showProgress();
            } else {
                this.controller.view.showTimeOffset(this.controller.activity.getResources().getString(R.string.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Sends summerTimeInfo's area index, its time zone turned into a string by concatenation with
     * "", and its plain begin and end times, with a 15000 timeout. Both sn and summerTimeInfo must
     * be set before doTask runs.
     */
    static class SetSummerTimeTask extends BaseRxOnSubscribe {
        String sn;
        SummerTimeInfo summerTimeInfo;

        protected SetSummerTimeTask() {
            super(null);
        }

        @Override
        public void doTask() throws BusinessException {
            boolean result = ProviderManager.getBusinessProvider().setSummerTimeInfo(this.sn, this.summerTimeInfo.getAreaIndex(), "" + this.summerTimeInfo.getTimeZone(), this.summerTimeInfo.getBeginSumTime(), this.summerTimeInfo.getEndSumTime(), 15000);
            Handler hander = getHander();
            if (hander != null) {
                hander.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        }
    }

    /**
     * Behaves the same as SetSummerTimeHandler: what 1 leads to showProgress, anything else to the
     * save-failed toast.
     */
    static class UpdateSummerTimeHandler extends Handler {
        CloudDeviceTimeZoneController controller;

        @Override
        public void handleMessage(Message msg) {
            this.controller.view.loadTimeZones();
            if (1 == msg.what) {
                this.controller.view.showProgress();
            } else {
                this.controller.view.showTimeOffset(this.controller.activity.getResources().getString(R.string.common_msg_save_cfg_failed), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Same as the set task, and calls setSummerTimeInfo too. The boolean result is posted in obj with
     * what 1, and dropped when there is no handler.
     */
    static class UpdateSummerTimeTask extends BaseRxOnSubscribe {
        String sn;
        SummerTimeInfo summerTimeInfo;

        protected UpdateSummerTimeTask() {
            super(null);
        }

        @Override
        public void doTask() throws BusinessException {
            boolean result = ProviderManager.getBusinessProvider().setSummerTimeInfo(this.sn, this.summerTimeInfo.getAreaIndex(), "" + this.summerTimeInfo.getTimeZone(), this.summerTimeInfo.getBeginSumTime(), this.summerTimeInfo.getEndSumTime(), 15000);
            Handler hander = getHander();
            if (hander != null) {
                hander.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
            }
        }
    }
}
