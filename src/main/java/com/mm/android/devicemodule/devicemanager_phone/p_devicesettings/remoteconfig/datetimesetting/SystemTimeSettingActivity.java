/*
 * Lets the user edit a device's date and time and send it. initData takes the starting values from
 * the intent: the device id, a preformatted time string, the format used to redraw it, and a
 * NET_TIME_EX. The user either picks a date in a calendar popup, which then opens a time picker,
 * or copies the phone's clock; each path writes into netTime and redraws deviceTime. Saving hands
 * netTime to TimeSyncTask, and leaving returns deviceTime to the caller.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.NET_TIME_EX;
import com.google.gson.Gson;
import com.mm.android.devicemodule.R;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.ErrorHelper;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CalendarPopupWindow;
import com.mm.android.mobilecommon.widget.TimePickerPopupWindow;

import java.util.Calendar;
import java.util.Date;

public class SystemTimeSettingActivity extends BaseActivity implements View.OnClickListener,
        CalendarPopupWindow.onStatueChanedListener, TimePickerPopupWindow.onTimeChanedListener {
    private RelativeLayout timeLayout;
    private TextView timeText;
    private TextView syncTimeView;
    private int deviceId;
    private String deviceTime;
    private String deviceFormat;
    private CalendarPopupWindow calendarPopup;
    private TimePickerPopupWindow timePickerPopup;
    private NET_TIME_EX netTime = new NET_TIME_EX();
    /**
     * Becomes true as soon as syncTime starts, before the device answers and even when nothing is
     * sent, so confirmExit stops prompting after any save attempt.
     */
    private boolean isSaved = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            confirmExit();
        } else if (id == R.id.title_right_image) {
            syncTime();
        } else if (id == R.id.system_time_layout) {
            calendarPopup.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.sync_time) {
            fillDeviceTimeFromLocal();
        }
    }

    private void confirmExit() {
        // The save prompt appears only when no save was started and there is a time to send; with
        // netTime null, syncTime would return without sending anyway.
        if (!isSaved && netTime != null) {
            new AlertDialog.Builder(this).setTitle(R.string.common_msg_title).setMessage(R.string.remote_save_reminder)
                    .setPositiveButton(R.string.remote_email_save, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The send is started and the screen finishes at once, without waiting
                            // for the task's result.
                            syncTime();
                            finishWithResult();
                        }
                    }).setNegativeButton(R.string.remote_email_no_save, new DialogInterface.OnClickListener() {
                // 取消
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishWithResult();
                }
            }).show();
        } else {
            finishWithResult();
        }
    }

    /**
     * The result is RESULT_OK with the current deviceTime whichever exit path was taken, so a time
     * edited on screen but not saved is still returned.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("deviceTime", deviceTime);
        setResult(RESULT_OK, intent);
        this.finish();
        overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_time_setting);
        initData();
        initView();
    }

    private void initData() {
        if (getIntent().hasExtra("deviceId")) {
            deviceId = getIntent().getIntExtra("deviceId", -1);
        }
        if (getIntent().hasExtra("deviceTime")) {
            deviceTime = getIntent().getStringExtra("deviceTime");
        }

        if (getIntent().hasExtra("deviceFormat")) {
            deviceFormat = getIntent().getStringExtra("deviceFormat");
        }
        // getSerializableExtra gives null when the caller passed no "netTime", replacing the
        // field's initial object; the null checks in syncTime and the edit handlers cover that
        // case.
        netTime = (NET_TIME_EX) getIntent().getSerializableExtra("netTime");

    }

    private void initView() {
        // 标题栏的一些属性
        ImageView backView = (ImageView) findViewById(R.id.title_left_image);
        backView.setVisibility(View.VISIBLE);
        backView.setBackgroundResource(R.drawable.title_btn_back);
        backView.setOnClickListener(this);

        ImageView saveView = (ImageView) findViewById(R.id.title_right_image);
        saveView.setBackgroundResource(R.drawable.title_save_btn);
        saveView.setVisibility(View.VISIBLE);
        TextView titleView = (TextView) findViewById(R.id.title_center);
        titleView.setText(R.string.remote_date_time_title);
        saveView.setOnClickListener(this);

        // 操作区域
        timeLayout = (RelativeLayout) findViewById(R.id.system_time_layout);
        timeText = (TextView) findViewById(R.id.system_time);
        syncTimeView = (TextView) findViewById(R.id.sync_time);
        syncTimeView.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        timeText.setText(deviceTime);
        // 日期控件
        calendarPopup = new CalendarPopupWindow(this, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // Both popups open preselected on the phone's current time, not on the device time passed
        // in.
        calendarPopup.setSelectedDate(new Date(System.currentTimeMillis()));
        // 设置日历控件的点击监听
        calendarPopup.setOnStatueChangeListener(this);
        calendarPopup.setFocusable(true); // 设置允许在外点击消失
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new BitmapDrawable()); // 设置背景图片
        // 实例化并设置时分秒控件
        timePickerPopup = new TimePickerPopupWindow(this, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        timePickerPopup.setSelectedDate(new Date(System.currentTimeMillis()));
        timePickerPopup.setOnStatueChangeListener(this);
        timePickerPopup.setFocusable(true);
        timePickerPopup.setOutsideTouchable(true);
        timePickerPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    public void syncTime() {
        isSaved = true;
        if (netTime == null) {
            return;
        }
        // The device is looked up by the id from the intent; deviceId keeps its default of 0 when
        // that extra was absent.
        Device device = DeviceManager.instance().getDeviceByID(deviceId);
        LogHelper.d("blue", " device ==> " + new Gson().toJson(device), null);
        new TimeSyncTask(device, new TimeSyncTask.TimeSyncResult() {
            @Override
            public void onResult(int nErrorCode) {
                // 0 means success; any other code from the task is turned into a message by
                // ErrorHelper.
                if (nErrorCode == 0) {
                    showToast(R.string.common_msg_save_cfg_success);
                } else {
                    showToast(ErrorHelper.getError(nErrorCode, SystemTimeSettingActivity.this));
                }
            }
        }, netTime).execute();
    }

    /**
     * Overwrites all six date and time fields of netTime with the phone's current local time,
     * creating netTime if the intent supplied none, then redraws the label in deviceFormat.
     */
    public void fillDeviceTimeFromLocal() {
        Calendar calendar = Calendar.getInstance();
        if (netTime == null) {
            netTime = new NET_TIME_EX();
        }
        netTime.dwYear = calendar.get(Calendar.YEAR);
        // Calendar months count from 0, so March gives 2 and is stored as 3.
        netTime.dwMonth = calendar.get(Calendar.MONTH) + 1;
        netTime.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        netTime.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        netTime.dwMinute = calendar.get(Calendar.MINUTE);
        netTime.dwSecond = calendar.get(Calendar.SECOND);
        deviceTime = TimeUtils.Date2String(TimeUtils.NetTime2DateEX(netTime), deviceFormat);
        timeText.setText(deviceTime);
    }

    /**
     * Only the date fields are set here; the time fields keep their old values until the time
     * picker is confirmed, and the label is not redrawn yet.
     */
    @Override
    public void onCalendarConform(Date date) {
        // 关闭日历控件，并设置要展示的时间
        if (calendarPopup != null && calendarPopup.getContentView() != null) {
            Calendar cal = TimeUtils.Date2Calendar(date);
            if (netTime == null) {
                netTime = new NET_TIME_EX();
            }
            netTime.dwYear = cal.get(Calendar.YEAR);
            netTime.dwMonth = cal.get(Calendar.MONTH) + 1;
            netTime.dwDay = cal.get(Calendar.DAY_OF_MONTH);
            calendarPopup.dismiss();
            // This is the only place the time picker is opened, so a date pick always leads into a
            // time pick, and netTime is non-null whenever onTimePickerConform runs.
            timePickerPopup.showAtLocation(UIUtility.getRootView(this), Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * If the time picker is closed by touching outside it, netTime keeps the newly picked date
     * while the label still shows the old text.
     */
    @Override
    public void onTimePickerConform(Date date) {
        // 关闭时间控件，并设置要展示的时间
        if (timePickerPopup != null && timePickerPopup.getContentView() != null) {
            // The hour, minute and second are read from the picked Date in the phone's default
            // time zone.
            netTime.dwHour = date.getHours();
            netTime.dwMinute = date.getMinutes();
            netTime.dwSecond = date.getSeconds();
            timePickerPopup.dismiss();
            // Only now is deviceTime rebuilt from the combined date and time fields, so both
            // popups must be confirmed before the label and the returned result change.
            deviceTime = TimeUtils.Date2String(TimeUtils.NetTime2DateEX(netTime), deviceFormat);
            timeText.setText(deviceTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
