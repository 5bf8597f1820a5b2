/*
 * Loads which days of one month have recordings for a device channel and marks those days on a
 * calendar view. dispatchBundleData reads the device, channel, event type, authority flags and the
 * month's Calendar from the launch Bundle. After a 200 ms delay on the main thread it calls
 * queryRecordsIfAuthorized. queryRecordMonth asks the record provider for a per-day boolean array.
 * Its handler ignores replies for any month other than the one the shared calendar field holds,
 * stores the array in recordDays, and has buildSchemeMap turn each true day into a calendar mark.
 */
package com.mm.android.base.devicemain.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mm.android.base.devicemain.constract.RecordCalendarConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.logic.R;

import java.util.Calendar;
import java.util.HashMap;

public class RecordCalendarPresenter<T extends RecordCalendarConstract.View> extends BasePresenter<T>
        implements RecordCalendarConstract.Presenter {

    /**
     * Main-looper handler that delays the first query; only the constructor taking a view creates
     * it.
     */
    Handler handler;

    private RecordInfo.RecordEventType recordEventType;
    private String channelIndex;
    private String deviceSnCode;
    private boolean hasVideoRecordAuthority;
    private boolean hasCloudRecordAuthority;
    /**
     * Month on display, read from the Bundle; each query reply is checked against its year and
     * month to drop replies for a month no longer shown.
     */
    private Calendar calendar;
    private int schemeType;
    private boolean[] recordDays;  // 当月所有日期的录像标记

    /**
     * Each true entry at index i becomes a calendar-library day i+1 in the calendar field's year
     * and month, with a color and the schemeType scheme, keyed by its toString. For example, index
     * 4 true gives day 5. An all-false array gives an empty map.
     */
    private void buildSchemeMap() {
        // 设置有录像的标记
        HashMap<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        int day = 0;
        for (boolean b : recordDays) {
            if (b) {
                com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
                calendar.setYear(this.calendar.get(Calendar.YEAR));
                // java.util.Calendar months start at 0 while the library's start at 1, hence the
                // +1.
                calendar.setMonth(this.calendar.get(Calendar.MONTH) + 1);
                calendar.setDay(day + 1);
                calendar.setSchemeColor(mView.get().getContextInfo().getResources().getColor(R.color.color_common_btn_delete_bg_h));
                calendar.addScheme(new com.haibin.calendarview.Calendar.Scheme());
                calendar.addScheme(schemeType, "");
                map.put(calendar.toString(), calendar);
            }
            // Counts every entry, true or false, so day always equals the array index.
            day++;
        }

        mView.get().showCalendarRecords(map);
    }

    /**
     * Queries only for CloudAlarmMsg and CloudHeaderDetect; for any other event type, or when both
     * authority flags are false, nothing is requested.
     */
    private void queryRecordsIfAuthorized() {
        // check Authority
        if (recordEventType == RecordInfo.RecordEventType.CloudAlarmMsg
                || recordEventType == RecordInfo.RecordEventType.CloudHeaderDetect) {
            if ((hasVideoRecordAuthority || hasCloudRecordAuthority)) {
                if (!hasVideoRecordAuthority && !hasCloudRecordAuthority) {
                    mView.get().showToastInfo(R.string.play_module_common_no_authority, 0);
                } else {
                    queryRecordMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                }
            }
        }
    }

    /**
     * month is 1-based. A non-cancelable wait dialog is shown here and hidden by the first line of
     * any reply.
     */
    public void queryRecordMonth(final int year, final int month) {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        DHBaseHandler handler = new DHBaseHandler(mView) {

            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                int currentYear = calendar.get(Calendar.YEAR);
                int currentMonth = calendar.get(Calendar.MONTH) + 1;
                // 如果是当前要求的月份
                if (year != currentYear || month != currentMonth) {
                    return;
                }
                // Only what == 1 is handled, with obj as the per-day boolean array; other codes
                // only hide the dialog.
                if (msg.what == 1) {
                    boolean[] records = (boolean[]) msg.obj;
                    recordDays = records;
                    boolean hasRecord = false;
                    for (boolean record : records) {
                        // Assignment, not comparison: hasRecord takes each value and the loop
                        // stops at the first true one.
                        if (hasRecord = record) {
                            break;
                        }
                    }
                    // recordDays is already replaced, but with no recorded day the view only gets
                    // a toast and no new marks.
                    if (!hasRecord) {
                        mView.get().showToastInfo(R.string.play_module_media_play_no_record_here, 0);
                        return;
                    }
                    buildSchemeMap();
                }
            }
        };
        ProviderManager.getRecordProvider().requestRecordsByType(deviceSnCode, channelIndex, year, month, recordEventType, handler);
    }

    @Override
    public void dispatchBundleData(Bundle extras) {
        super.dispatchBundleData(extras);
        recordEventType = (RecordInfo.RecordEventType) extras.getSerializable("TYPE");
        channelIndex = extras.getString("CHANNEL_INDEX");
        deviceSnCode = extras.getString("DEVICE_SNCODE");
        extras.getBoolean("CHANNEL_HAS_LOCAL_VIDEO_RECORD_AUTHORITY", true);
        hasVideoRecordAuthority = extras.getBoolean("CHANNEL_HAS_VIDEO_RECORD_AUTHORITY", true);
        hasCloudRecordAuthority = extras.getBoolean("CHANNEL_HAS_CLOUD_RECORD_MANAGE_AUTHORITY", true);
        calendar = (Calendar) extras.getSerializable("calendar");
        // The query runs 200 ms later on the main looper, not inside this call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                queryRecordsIfAuthorized();
            }
        }, 200);
    }

    /**
     * Passes a null view and leaves handler unset.
     */
    protected RecordCalendarPresenter() {
        super(null);
    }

    public RecordCalendarPresenter(T view) {
        super(view);
        handler = new Handler(Looper.getMainLooper());
    }
}
