/*
 * Shows and edits a device's clock settings: current time, time zone, date and time display
 * pattern, and daylight saving. On open, a progress dialog covers a chain of three reads: device
 * time, then NTP time-zone info, then the Locales config through ConfigManager. Each step starts
 * the next only on success, and any failure hides the dialog with an error toast. The loaded
 * netTime, ntpInfo and locales fields are the shared state the editors write into. Format picks
 * and the DST toggle send locales back, a time-zone pick sends ntpInfo back, and the system-time
 * row opens SystemTimeSettingActivity.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.datetimesetting;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.AV_CFG_Locales;
import com.company.NetSDK.CFG_NTP_INFO;
import com.company.NetSDK.NET_TIME_EX;
import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.utils.ErrorHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimeSettingsActivity extends BaseActivity implements View.OnClickListener,
		ConfigManager.ConfigCallback {

	private RelativeLayout systemTimeLayout;
	private RelativeLayout timeZoneLayout;
	private RelativeLayout dateFormatLayout;
	private RelativeLayout timeFormatLayout;
	private TextView systemTimeView;
	private TextView timeZoneView;
	private TextView dateFormatView;
	private TextView timeFormatView;
	private ImageView sdtEnableView;
	private NET_TIME_EX netTime;
	/**
	 * Text of the system-time row: first the phone's current date from initData, then the
	 * formatted device time once Locales loads, or the string returned by
	 * SystemTimeSettingActivity.
	 */
	private String deviceTime;
	/**
	 * Stays -1 when the launching intent has no deviceId extra.
	 */
	private int deviceId = -1;
	private Device mLoginDevice;
	/**
	 * Both patterns are overwritten from the device's szTimeFormat in updateLocales and joined by
	 * getDateTimeFormat.
	 */
	private String dateFormat = "yyyy-MM-dd";
	private String timeFormat = "hh:mm:ss";
	private String[] timeZones;
	private List<String> timeZoneList;
	private PopupWindow timeZonePopup;
	/**
	 * Label order matches the pattern chosen by position in showDateFormatPopup and the
	 * first-letter test in updateLocales.
	 */
	private String[] dateFormats = { "YYYY MM DD", "MM DD YYYY", "DD MM YYYY" };
	private List<String> dateFormatList;
	private String[] timeFormats = { "12-HOUR", "24-HOUR" };
	private List<String> timeFormatList;
	private PopupWindow dateFormatPopup;
	private PopupWindow timeFormatPopup;
	/**
	 * Mirrors the selected state of sdtEnableView and is copied into locales.bDSTEnable on every
	 * save.
	 */
	private boolean sdtEnabled = false;
	/**
	 * Null until the Locales read succeeds, and setDeviceSettings does nothing while it is null;
	 * ntpInfo gates setTimeZone the same way.
	 */
	private AV_CFG_Locales locales;
	private CFG_NTP_INFO ntpInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_time_setting);
		// initData must run first because initView puts its deviceTime into the system-time row;
		// the device reads start last because their callbacks write to the views.
		initData();
		initView();
		getDeviceSettings();
	}

	private void showTimeFormatPopup(final TextView textView) {

		ListView timeFormatListView = new ListView(this);
		timeFormatListView.setDividerHeight(2);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, timeFormatList);
		timeFormatListView.setAdapter(adapter);
		timeFormatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				textView.setText(timeFormatList.get(position));
				switch (position) {
				case 0:// h
					timeFormat = "hh:mm:ss";
					break;
				case 1:// H
					 timeFormat= "HH:mm:ss";
					break;
				}
				// Re-renders the stored netTime with the new pattern, then pushes the pattern to
				// the device; the push is skipped if Locales has not loaded.
				refreshSystemTime();
				setDeviceSettings();
				timeFormatPopup.dismiss();
			}
		});
		// A new popup is built on each tap, as wide as the row it drops from.
		timeFormatPopup = new PopupWindow(timeFormatListView, timeFormatLayout.getWidth(), LayoutParams.WRAP_CONTENT,
				true);
		timeFormatPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timeFormatPopup.dismiss();
			}
		});
		// 设置background，这样子才能让popupwindow点击外部区域的时候消失
		timeFormatPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获得焦点
		timeFormatPopup.setFocusable(true);
		// 设置PopupWindow可触摸补丁区域
		timeFormatPopup.setOutsideTouchable(true);
	}

	private void showTimeZonePopup(final TextView timeZoneView) {

		ListView timeZoneListView = new ListView(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, timeZoneList);
		timeZoneListView.setAdapter(adapter);
		timeZoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				timeZoneView.setText(timeZoneList.get(position));
				// The list position is used directly as emTimeZoneType, the same mapping
				// getTimeZone uses to pick the label, so the order of time_zone_arrays must follow
				// the device's time-zone numbering.
				setTimeZone(position);
				timeZonePopup.dismiss();
			}
		});
		timeZonePopup = new PopupWindow(timeZoneListView, timeZoneLayout.getWidth(), LayoutParams.WRAP_CONTENT, true);
		timeZonePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				timeZonePopup.dismiss();
			}
		});
		// 设置background，这样子才能让popupwindow点击外部区域的时候消失
		timeZonePopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获得焦点
		timeZonePopup.setFocusable(true);
		// 设置PopupWindow可触摸补丁区域
		timeZonePopup.setOutsideTouchable(true);
	}

	private void getDeviceSettings() {
		// Not cancelable; it stays up until a read in the chain fails or the Locales result is
		// applied.
		showProgressDialog(R.string.common_msg_wait, false);
		getDeviceTime();
	}

	private void setDeviceSettings() {
		if (null == locales) {
			return;
		}

		// Writes the current combined pattern, for example yyyy-MM-dd HH:mm:ss, into the device's
		// szTimeFormat bytes.
		fillTimeFormatBytes(locales.szTimeFormat);
		locales.bDSTEnable = sdtEnabled;
		// When DST is on, the rules are rewritten on each save with fixed values for the current
		// year: start month 3, week 2, hour 2; end month 11, week 1, hour 2; both with nDay 0 and
		// minute 0. When DST is off, the loaded dates are left as they were.
		if (sdtEnabled) {
			Calendar instance = Calendar.getInstance();
			int nYear = instance.get(Calendar.YEAR);
			locales.stuDstStart.nYear = nYear;
			locales.stuDstStart.nMonth = 3;
			locales.stuDstStart.nWeek = 2;
			locales.stuDstStart.nDay = 0;
			locales.stuDstStart.nHour = 2;
			locales.stuDstStart.nMinute = 0;

			locales.stuDstEnd.nYear = nYear;
			locales.stuDstEnd.nMonth = 11;
			locales.stuDstEnd.nWeek = 1;
			locales.stuDstEnd.nDay = 0;
			locales.stuDstEnd.nHour = 2;
			locales.stuDstEnd.nMinute = 0;
		}
		// Registers this activity as ConfigManager's callback right before the request, as
		// getLocales also does.
		ConfigManager.instance().setCallback(DateTimeSettingsActivity.this);
		ConfigManager.instance().setNewDevConfigAsync(mLoginDevice, -1, "Locales", locales);
	}

	private void refreshSystemTime() {
		// Formats the device's netTime with the current patterns. It runs only after Locales loads
		// and after each format pick, not on a timer, so the shown time is a snapshot.
		deviceTime = TimeUtils.Date2String(TimeUtils.NetTime2DateEX(netTime), getDateTimeFormat());
		systemTimeView.setText(deviceTime);
	}

	private void setTimeZone(final int position) {
		if (null == ntpInfo) {
			return;
		}
		// The loaded ntpInfo is changed before sending, so it keeps the new zone whatever the
		// task's result.
		ntpInfo.emTimeZoneType = position;
		SetTimeZoneTask setTimeZoneTask = new SetTimeZoneTask(mLoginDevice, ntpInfo, new SetTimeZoneTask.SetTimeZoneResult() {

			@Override
			public void onResult(int result) {
				if (result == 0) {
					showToast(R.string.common_msg_save_cfg_success);
				} else {
					showToast(ErrorHelper.getError(result, DateTimeSettingsActivity.this));
				}
			}
		});

		setTimeZoneTask.execute();
	}

	private void fillTimeFormatBytes(byte[] bytes) {

		// Copies the trimmed pattern's bytes into the fixed-size device buffer and zero-fills the
		// rest; a pattern longer than the buffer is cut at its length. For yyyy-MM-dd hh:mm:ss,
		// bytes 0 to 18 are copied and every later byte becomes 0. trim also drops the trailing
		// NUL characters that updateLocales carries over from the zero-padded buffer.
		for (int i = 0; i < bytes.length; i++) {
			if (i < getDateTimeFormat().trim().getBytes().length) {
				bytes[i] = getDateTimeFormat().trim().getBytes()[i];
			} else {
				bytes[i] = 0;
			}
		}
	}

	private void initData() {
		if (getIntent().hasExtra("deviceId")) {
			deviceId = getIntent().getIntExtra("deviceId", -1);
		}
		mLoginDevice = DeviceManager.instance().getDeviceByID(deviceId);
		timeZones = this.getResources().getStringArray(R.array.time_zone_arrays);
		timeZoneList = new ArrayList<String>();
		deviceTime = TimeUtils.getNowDate();
		for (int i = 0; i < timeZones.length; i++) {
			timeZoneList.add(timeZones[i]);
		}
		dateFormatList = new ArrayList<String>();
		for (int i = 0; i < dateFormats.length; i++) {
			dateFormatList.add(dateFormats[i]);
		}
		timeFormatList = new ArrayList<String>();
		for (int i = 0; i < timeFormats.length; i++) {
			timeFormatList.add(timeFormats[i]);
		}
	}

	private void initView() {
		ImageView backBtn = (ImageView) findViewById(R.id.title_left_image);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setBackgroundResource(R.drawable.title_btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				DateTimeSettingsActivity.this.overridePendingTransition(R.anim.activity_right_back,
						R.anim.activity_left_back);
			}
		});
		ImageView confirmBtn = (ImageView) findViewById(R.id.title_right_image);
		confirmBtn.setBackgroundResource(R.drawable.title_save_btn);
		// The save button stays hidden; each change is sent to the device as soon as it is made.
		confirmBtn.setVisibility(View.GONE);
		TextView titleTextView = (TextView) findViewById(R.id.title_center);
		titleTextView.setText(R.string.remote_date_time_title);

		systemTimeLayout = (RelativeLayout) findViewById(R.id.system_time_layout);
		timeZoneLayout = (RelativeLayout) findViewById(R.id.time_zone_layout);
		dateFormatLayout = (RelativeLayout) findViewById(R.id.date_format_layout);
		timeFormatLayout = (RelativeLayout) findViewById(R.id.time_format_layout);
		systemTimeLayout.setOnClickListener(this);
		timeZoneLayout.setOnClickListener(this);
		dateFormatLayout.setOnClickListener(this);
		timeFormatLayout.setOnClickListener(this);
		systemTimeView = (TextView) findViewById(R.id.system_time);
		timeZoneView = (TextView) findViewById(R.id.time_zone);
		dateFormatView = (TextView) findViewById(R.id.date_format);
		timeFormatView = (TextView) findViewById(R.id.time_format);
		sdtEnableView = (ImageView) findViewById(R.id.sdt_enable);
		sdtEnableView.setOnClickListener(this);
		systemTimeView.setText(deviceTime);
	}

	private String getDateTimeFormat() {
		// The single space between the two parts is what updateLocales splits on when reading
		// szTimeFormat back.
		return dateFormat + " " + timeFormat;
	}

	private void getDeviceTime() {
		GetDeviceTimeTask getDeviceTimeTask = new GetDeviceTimeTask(mLoginDevice, new GetDeviceTimeTask.GetTimeResult() {
			@Override
			public void onTimeResult(int result, NET_TIME_EX netTime) {
				// On success the dialog stays up and the chain moves on to the time-zone read;
				// only a failure ends it here.
				if (result == 0) {
					DateTimeSettingsActivity.this.netTime = netTime;
					getTimeZone();
					return;

				}
				hindProgressDialog();
				showToast(ErrorHelper.getError(result, DateTimeSettingsActivity.this));
			}
		});
		getDeviceTimeTask.execute();
	}
	
	private void getLocales() {
		// A fresh Locales object is handed to ConfigManager; the loaded config is stored by
		// onGetNewDevConfigResult, not through this local.
		AV_CFG_Locales locales = new AV_CFG_Locales();
		ConfigManager.instance().setCallback(DateTimeSettingsActivity.this);
		ConfigManager.instance().getNewDevConfigAsync(mLoginDevice, -1, "Locales", locales);
	}
	
	private void getTimeZone() {
		GetTimeZoneTask task = new GetTimeZoneTask(mLoginDevice, new GetTimeZoneTask.GetTimeZoneResult() {

			@Override
			public void onTimeZoneResult(int result, CFG_NTP_INFO ntpInfo) {
				if (result == 0) {
					DateTimeSettingsActivity.this.ntpInfo = ntpInfo;
					// emTimeZoneType is used directly as an index into timeZoneList, so it must be
					// below the number of time_zone_arrays entries.
					timeZoneView.setText(timeZoneList.get(ntpInfo.emTimeZoneType));
					getLocales();
				} else {
					hindProgressDialog();
					showToast(ErrorHelper.getError(result, DateTimeSettingsActivity.this));
				}
			}
		});
		task.execute();
	}

	private void showDateFormatPopup(final TextView dateFormatView) {
		ListView dateFormatListView = new ListView(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, dateFormatList);
		dateFormatListView.setAdapter(adapter);
		dateFormatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dateFormatView.setText(dateFormatList.get(position));
				switch (position) {
				case 0:
					dateFormat = "yyyy-MM-dd";
					break;
				case 1:
					dateFormat = "MM-dd-yyyy";
					break;
				case 2:
					dateFormat = "dd-MM-yyyy";
					break;
				}
				refreshSystemTime();
				setDeviceSettings();
				dateFormatPopup.dismiss();
			}
		});
		dateFormatPopup = new PopupWindow(dateFormatListView, dateFormatLayout.getWidth(), LayoutParams.WRAP_CONTENT,
				true);
		dateFormatPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				dateFormatPopup.dismiss();
			}
		});
		// 设置background，这样子才能让popupwindow点击外部区域的时候消失
		dateFormatPopup.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获得焦点
		dateFormatPopup.setFocusable(true);
		// 设置PopupWindow可触摸补丁区域
		dateFormatPopup.setOutsideTouchable(true);
	}

	private void updateLocales(AV_CFG_Locales locales) {
		sdtEnabled = locales.bDSTEnable;
		sdtEnableView.setSelected(sdtEnabled);
		// szTimeFormat must hold a date pattern, one space and a time pattern, as
		// getDateTimeFormat writes it. new String keeps the zero padding, so timeFormat ends with
		// NUL characters.
		String timeFormatStr = new String(locales.szTimeFormat);
		dateFormat = timeFormatStr.split(" ")[0];
		// The first letter picks the label: y gives YYYY MM DD, M gives MM DD YYYY, d gives DD MM
		// YYYY. Any other letter leaves the label unchanged, while dateFormat still takes the
		// device's pattern.
		switch (dateFormat.substring(0, 1)) {
		case "y":
			dateFormatView.setText(dateFormats[0]);
			break;
		case "M":
			dateFormatView.setText(dateFormats[1]);
			break;
		case "d":
			dateFormatView.setText(dateFormats[2]);
			break;
		}
		timeFormat = timeFormatStr.split(" ")[1];
		String substring = timeFormat.split(":")[0];
		// Only an hour part of exactly HH counts as 24-hour; hh or any other pattern shows
		// 12-HOUR.
		if (substring.equals("HH")) {
			timeFormatView.setText(timeFormats[1]);
		} else {
			timeFormatView.setText(timeFormats[0]);
		}
		refreshSystemTime();
	}

	@Override
	public void OnQueryNewSystemInfoResult(int result, int channel, Object info) {

	}

	@Override
	public void OnSetNewDevConfigResult(int result) {
		if (result != 0) {
			showToast(ErrorHelper.getError(result, this));
			hindProgressDialog();
			return;
		}
		showToast(R.string.common_msg_save_cfg_success);
		hindProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// 10023 is the request code onClick uses to open SystemTimeSettingActivity, which
			// returns its new time text under deviceTime.
			if (requestCode == 10023) {
				deviceTime = data.getStringExtra("deviceTime");
				systemTimeView.setText(deviceTime);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.system_time_layout) {
			Intent intent = new Intent();
			intent.putExtra("deviceId", deviceId);
			intent.putExtra("deviceTime", deviceTime);
			intent.putExtra("deviceFormat", getDateTimeFormat());
			intent.putExtra("netTime", netTime);
			intent.setClass(this, SystemTimeSettingActivity.class);
			startActivityForResult(intent, 10023);
			overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
		} else if (id == R.id.time_zone_layout) {
			showTimeZonePopup(timeZoneView);
			if (timeZonePopup == null || timeZonePopup.isShowing()) {
				return;
			}
			timeZonePopup.showAsDropDown(timeZoneLayout, 0, 0);
		} else if (id == R.id.date_format_layout) {
			showDateFormatPopup(dateFormatView);
			if (dateFormatPopup == null || dateFormatPopup.isShowing()) {
				return;
			}
			dateFormatPopup.showAsDropDown(dateFormatLayout, 0, 0);
		} else if (id == R.id.time_format_layout) {
			showTimeFormatPopup(timeFormatView);
			if (timeFormatPopup == null || timeFormatPopup.isShowing()) {
				return;
			}
			timeFormatPopup.showAsDropDown(timeFormatLayout, 0, 0);
		} else if (id == R.id.sdt_enable) {
			// Flips the icon state and sdtEnabled together, then saves at once; before Locales has
			// loaded, the flag changes but nothing is sent.
			if (sdtEnableView.isSelected()) {
				sdtEnableView.setSelected(false);
				sdtEnabled = false;
			} else {
				sdtEnableView.setSelected(true);
				sdtEnabled = true;
			}
			setDeviceSettings();
		}
	}

	@Override
	public void onGetNewDevConfigResult(int result, int channel, Object config) {
		if (result != 0) {
			hindProgressDialog();
			showToast(ErrorHelper.getError(result, this));
			return;
		}
		// Only a Locales result is applied, and the dialog is hidden after the views are filled.
		if (config instanceof AV_CFG_Locales) {
			locales = (AV_CFG_Locales) config;
			updateLocales(locales);
			hindProgressDialog();
		}
	}
}
