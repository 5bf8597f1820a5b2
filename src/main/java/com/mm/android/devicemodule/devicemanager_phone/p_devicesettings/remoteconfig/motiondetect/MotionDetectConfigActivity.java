/*
 * Edits one channel's motion-detection configuration for a device. It starts from a
 * CFG_MOTION_INFO passed in the launching intent and shows its enable flags, latches, sensitivity,
 * and linked record, alarm-out and snapshot channels. Each user change is written straight into
 * that object through MotionDetectManager, and nothing reaches the device until save. Sub-screens
 * are started with request codes 100–112, and onActivityResult routes each result back into
 * motionInfo and the matching text. Changing the channel fetches a fresh config asynchronously,
 * and onGetMotionDetectResult replaces motionInfo before the views are redrawn.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_EMAIL_INFO;
import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.eventbus.UpdateMotionInfoEvent;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.devicemodule.devicemanager_phone.utils.SharedPreferUtility;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.motiondetect.SetMotionDetectTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.Nullable;

/**
 * Motion detection configuration page.
 */
public class MotionDetectConfigActivity extends BaseMvpActivity implements View.OnClickListener,
		GetMotionDetectTask.OnGetMotionDetectResultListener,SetMotionDetectTask.OnSetMotionDetectResultListener, ConfigManager.ConfigCallback{

	/**
	 * Read from the "dvrType" extra with default 0. It is used only to lower the dejitter maximum
	 * from 600 to 100 when it equals 20.
	 */
	private int dvrType;
	/**
	 * Set to -1 when the extra is absent. It is used to look up the Device, the channel names and
	 * the channel list for the detect-area screen.
	 */
	private int deviceId;
	private Device device;
	/**
	 * The config being edited in place. Null means no config is loaded, and the toggles, pickers
	 * and save then return early. Each fetch replaces it.
	 */
	private CFG_MOTION_INFO motionInfo;
	/**
	 * Set to -1 when the caller passes no channel. Any other value hides the channel chooser row
	 * in refreshMotionViews.
	 */
	private int channelNum;
	/**
	 * Names of the device's normal channels. An index into this array is the channel number used
	 * by channelId and by the record and snapshot masks.
	 */
	private String[] channelNames;
	/**
	 * Set from the intent, then reset from the alarmOut argument of every fetch. The labels in
	 * alarmoutChannelNames are rebuilt from it each time.
	 */
	private int alarmoutChannelCount;
	private String[] alarmoutChannelNames;
	/**
	 * Starts as motionInfo.nChannelID and changes when request 100 returns. It indexes
	 * channelNames and, in openDetectArea, the device's channel list.
	 */
	private int channelId;
	/**
	 * readIntentExtras overwrites the initial true with the extra, which defaults to false. When
	 * false, both flashlight rows are hidden.
	 */
	private boolean flashLightEnabled = true;

	private LinearLayout moreConfigLayout;
	private RelativeLayout channelChooseLayout;
	private TextView channelChooseText;
	private RelativeLayout motionEnableLayout;
	private ImageView enableBtn;

	private ImageView moreConfigBtn;
	private RelativeLayout moreConfigBtnLayout;
	private RelativeLayout detectTimeLayout;
	private RelativeLayout dejitterLayout;
	private TextView dejitterTime;
	private RelativeLayout levelLayout;
	private TextView levelText;
	private RelativeLayout regionLayout;

	private RelativeLayout flashlightEnableLayout;
	private ImageView flashlightEnableBtn;
	private RelativeLayout flashlightTimeLayout;
	private TextView flashlightDelayText;

	private ImageView recordEnableBtn;
	private RelativeLayout recordChannelLayout;
	private TextView recordChannelText;
	private RelativeLayout recordTimeLayout;
	private TextView recordTimeText;

	private RelativeLayout alarmoutEnableLayout;
	private ImageView alarmoutEnableBtn;
	private RelativeLayout alarmoutChannelLayout;
	private TextView alarmoutChannelText;
	private RelativeLayout alarmoutTimeLayout;
	private TextView alarmoutTimeText;


	private ImageView snapEnableBtn;
	private View alarmoutSnapChannelLayout;
	private TextView snapChannelText;

	/**
	 * True from a save request until onSetMotionDetectResult, so repeated taps on Save send only
	 * one request.
	 */
	private boolean saving = false;

	private RelativeLayout emailConfigLayout;
	private ImageView emailAlertEnableBtn;

	/**
	 * The four init hooks are left empty; setup runs in onCreate through readIntentExtras,
	 * initViews and refreshMotionViews.
	 */
	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initLayout() {

	}

	/**
	 * Each toggle flips its button's selected state and writes the new value into motionInfo. The
	 * change stays local until saveMotionConfig sends it.
	 */
	private void toggleSnapshotEnable() {
		if (motionInfo == null) {
			return;
		}
		boolean enable = !snapEnableBtn.isSelected();
		snapEnableBtn.setSelected(enable);

		MotionDetectManager.getInstance().setSnapshotEnable(motionInfo, enable);
	}

	private void toggleRecordEnable() {
		if (motionInfo == null) {
			return;
		}
		boolean enable = !recordEnableBtn.isSelected();
		recordEnableBtn.setSelected(enable);

		MotionDetectManager.getInstance().setRecordEnable(motionInfo, enable);
	}

	private void toggleAlarmoutEnable() {
		if (motionInfo == null) {
			return;
		}
		boolean enable = !alarmoutEnableBtn.isSelected();
		alarmoutEnableBtn.setSelected(enable);

		MotionDetectManager.getInstance().setAlarmOutEnable(motionInfo, enable);
	}

	/**
	 * Starts from the stored "emailEnable" preference being 0, then follows the toggle.
	 * refreshMotionViews sets the button from the config's bMailEnable instead.
	 */
	private boolean emailEnabled = false;

	private void toggleEmailEnable() {
		if (motionInfo == null) {
			return;
		}
		// The email toggle flips the button state into the emailEnabled field, and writes that
		// value into the config.
		emailEnabled = !emailAlertEnableBtn.isSelected();
		emailAlertEnableBtn.setSelected(emailEnabled);

		MotionDetectManager.getInstance().setMailEnable(this.motionInfo, emailEnabled);
	}

	private void toggleMotionEnable() {
		if (motionInfo == null) {
			return;
		}
		boolean enable = !enableBtn.isSelected();
		enableBtn.setSelected(enable);
		MotionDetectManager.getInstance().setEnable(motionInfo, enable);
	}

	private void toggleFlashlightEnable() {
		if (motionInfo == null) {
			return;
		}
		boolean enable = !flashlightEnableBtn.isSelected();
		flashlightEnableBtn.setSelected(enable);
		MotionDetectManager.getInstance().setFlashEnable(motionInfo, enable);
	}

	/**
	 * Expects "HH:MM - HH:MM". Only an end of 24:00 is changed, so "08:00 - 24:00" becomes "08:00
	 * - 23:59", while "24:00 - 10:00" is returned as it is. A null or empty string is returned
	 * unchanged.
	 */
	@Nullable
	private String normalizeTimeRange(String timeString) {
		if (StringUtils.notNullNorEmpty(timeString) && timeString.contains("24:00")) {
			String[] timeArray = timeString.split(" - ");
			if (timeArray[1].equals("24:00")) {
				timeString = timeArray[0] + " - 23:59";
			}
		}
		return timeString;
	}

	/**
	 * The chooser receives the names and the indexes to show as selected. Its answer returns to
	 * onActivityResult under requestCode.
	 */
	private void startChannelChoose(int type, String[] channelNames, int[] usefulChannels, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("type", type);
		intent.putExtra("channelNames", channelNames);
		intent.putExtra("usefulChannel", usefulChannels);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Closes the page without saving, so edits held only in motionInfo are discarded.
	 */
	private void exitPage() {
		finish();
	}

	/**
	 * Nulls motionInfo, which turns the later toggles and save into no-ops. The motion enable,
	 * flashlight, email buttons and channel label keep their current state.
	 */
	private void clearMotionViews() {
		motionInfo = null;
		dejitterTime.setText("");
		levelText.setText("");
		recordEnableBtn.setSelected(false);
		recordChannelText.setText("");
		recordTimeText.setText("");
		alarmoutEnableBtn.setSelected(false);
		alarmoutChannelText.setText("");
		alarmoutTimeText.setText("");
		snapEnableBtn.setSelected(false);
	}

	/**
	 * Indexes at or beyond the names length are dropped before joining with the localized comma.
	 * For example, {0, 2, 5} with three names gives names[0] + comma + names[2]. An empty array
	 * gives "".
	 */
	private String joinChannelNames(int[] array, String[] channelNames) {
		List<Integer> usefulChn = new ArrayList<Integer>();
		for (int i = 0; i < array.length; i++) {
			if (array[i] < channelNames.length) {
				usefulChn.add(array[i]);
			}
		}

		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < usefulChn.size(); i++) {
			int index = usefulChn.get(i);
			if (i == usefulChn.size() - 1) {
				stringBuffer.append(channelNames[index]);
			} else {
				stringBuffer.append(channelNames[index] + getString(R.string.common_title_comma));
			}
		}

		return stringBuffer.toString();
	}

	/**
	 * Builds 7 day lists (keys 0–6) of 6 sections each, holding the section mask and an "HH:MM -
	 * HH:MM" string. Seconds are dropped, and an end of 24:00 is shown as 23:59.
	 */
	private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(CFG_MOTION_INFO motionInfo) {
		HashMap<Integer, ArrayList<DetectWeekTimeBean>> weekTimeData = new HashMap<Integer, ArrayList<DetectWeekTimeBean>>();
		CFG_TIME_SECTION[][] nCie = motionInfo.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			ArrayList<DetectWeekTimeBean> timeList = new ArrayList<DetectWeekTimeBean>();
			for (int j = 0; j < 6; j++) {
				String time =
						String.format(Locale.US, "%02d:%02d" + " - " + "%02d:%02d", nCie[i][j].nBeginHour,
								nCie[i][j].nBeginMin, nCie[i][j].nEndHour, nCie[i][j].nEndMin);
				time = normalizeTimeRange(time);
				DetectWeekTimeBean detectWeekTimeBean = new DetectWeekTimeBean(nCie[i][j].dwRecordMask, time);
				timeList.add(detectWeekTimeBean);
			}
			weekTimeData.put(i, timeList);
		}
		return weekTimeData;
	}

	private CFG_TIME_SECTION parseTimeSectionWithMask(String timeString) {
		CFG_TIME_SECTION section = new CFG_TIME_SECTION();
		String[] timeStringGroup = timeString.split(" ");
		section.dwRecordMask = Integer.valueOf(timeStringGroup[0]);
		String[] timeArray = timeStringGroup[1].split("-");
		String[] startTime = timeArray[0].split(":");
		String[] endTime = timeArray[1].split(":");
		section.nBeginHour = Integer.parseInt(startTime[0]);
		section.nBeginMin = Integer.parseInt(startTime[1]);
		section.nBeginSec = Integer.parseInt(startTime[2]);
		section.nEndHour = Integer.parseInt(endTime[0]);
		section.nEndMin = Integer.parseInt(endTime[1]);
		section.nEndSec = Integer.parseInt(endTime[2]);
		return section;
	}

	private CFG_TIME_SECTION parseTimeSection(String timeString) {
		CFG_TIME_SECTION section = new CFG_TIME_SECTION();
		String[] timeStringGroup = timeString.split(" ");
		section.dwRecordMask = Integer.valueOf(timeStringGroup[0]);
		String[] startTime = timeStringGroup[1].split(":");
		String[] endTime = timeStringGroup[3].split(":");
		section.nBeginHour = Integer.parseInt(startTime[0]);
		section.nBeginMin = Integer.parseInt(startTime[1]);
		section.nBeginSec = 0;
		section.nEndHour = Integer.parseInt(endTime[0]);
		section.nEndMin = Integer.parseInt(endTime[1]);
		section.nEndSec = 0;
		return section;
	}

	/**
	 * Requires the "motionDetect" extra, because channelId is read from it right away. Must run
	 * before initViews, which reads emailEnabled.
	 */
	private void readIntentExtras() {
		channelNum = getIntent().getIntExtra("channelNum", -1);
		deviceId = getIntent().getIntExtra("deviceId", -1);
		dvrType = getIntent().getIntExtra("dvrType", 0);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		motionInfo = (CFG_MOTION_INFO) getIntent().getSerializableExtra("motionDetect");
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(deviceId).toArray(new String[0]);
		alarmoutChannelCount = getIntent().getIntExtra("alarmout_channel", 0);
		alarmoutChannelNames = new String[alarmoutChannelCount];
		channelId = motionInfo.nChannelID;
		// Labels are the channel-number string plus a two-digit 1-based index. For example, a
		// count of 2 gives "<label> 01" and "<label> 02".
		for (int i = 0; i < alarmoutChannelCount; i++) {
			String channelName = getString(R.string.remote_chn_num) + " " + String.format("%02d", (i + 1));
			alarmoutChannelNames[i] = channelName;
		}
		flashLightEnabled = getIntent().getBooleanExtra("flashLightInfo", false);
		emailEnabled = SharedPreferUtility.getInt(this, "emailEnable") == 0;
	}

	/**
	 * Binds the views and wires the clicks. Most rows go to onClick through this, while the
	 * snapshot-channel and email rows have their own listeners.
	 */
	private void initViews() {
		TextView titleCenter = (TextView) findViewById(R.id.title_center);
		titleCenter.setText(R.string.remote_type_video_detect_motion);

		ImageView titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
		titleLeftImage.setOnClickListener(this);

		TextView titleRightText = (TextView) findViewById(R.id.title_right_text);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(R.string.common_save);
		titleRightText.setOnClickListener(this);

		moreConfigLayout = (LinearLayout) findViewById(R.id.more_config_layout);

		channelChooseLayout = (RelativeLayout) findViewById(R.id.channel_choose_layout);
		channelChooseText = (TextView) findViewById(R.id.channel_choose_text);
		motionEnableLayout = (RelativeLayout) findViewById(R.id.motion_enable_layout);
		enableBtn = (ImageView) findViewById(R.id.enable_btn);
		moreConfigBtn = (ImageView) findViewById(R.id.more_config_btn);

		moreConfigBtnLayout = (RelativeLayout) findViewById(R.id.more_config_btn_layout);
		detectTimeLayout = (RelativeLayout) findViewById(R.id.detect_time_layout);
		dejitterLayout = (RelativeLayout) findViewById(R.id.dejitter_layout);
		dejitterTime = (TextView) findViewById(R.id.dejitter_time);
		levelLayout = (RelativeLayout) findViewById(R.id.level_layout);
		levelText = (TextView) findViewById(R.id.level_text);
		regionLayout = (RelativeLayout) findViewById(R.id.region_layout);

		flashlightEnableLayout = (RelativeLayout) findViewById(R.id.flashlight_enable_layout);
		flashlightEnableBtn = (ImageView) findViewById(R.id.flashlight_enable_btn);
		flashlightTimeLayout = (RelativeLayout) findViewById(R.id.flashlight_time_layout);
		flashlightDelayText = (TextView) findViewById(R.id.flashlight_delay_time);

		RelativeLayout recordEnableLayout = (RelativeLayout) findViewById(R.id.record_enable_layout);
		recordEnableBtn = (ImageView) findViewById(R.id.record_enable_btn);
		recordChannelLayout = (RelativeLayout) findViewById(R.id.record_channel_layout);
		recordChannelText = (TextView) findViewById(R.id.record_channel_text);
		recordTimeLayout = (RelativeLayout) findViewById(R.id.record_time_layout);
		recordTimeText = (TextView) findViewById(R.id.record_time_text);

		alarmoutEnableLayout = (RelativeLayout) findViewById(R.id.alarmout_enable_layout);
		alarmoutEnableBtn = (ImageView) findViewById(R.id.alarmout_enable_btn);
		alarmoutChannelLayout = (RelativeLayout) findViewById(R.id.alarmout_channel_layout);
		alarmoutChannelText = (TextView) findViewById(R.id.alarmout_channel_text);
		alarmoutTimeLayout = (RelativeLayout) findViewById(R.id.alarmout_time_layout);
		alarmoutTimeText = (TextView) findViewById(R.id.alarmout_time_text);

		View sntaLayout = findViewById(R.id.snapt_layout);
		snapEnableBtn = (ImageView) findViewById(R.id.snapt_enable);
		alarmoutSnapChannelLayout = findViewById(R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelText = (TextView) findViewById(R.id.snap_channel);

		// The snapshot channel row uses request 112, which onActivityResult turns back into the
		// dwSnapshot mask.
		alarmoutSnapChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSnapChannelChoose(112);
			}
		});

		emailConfigLayout = (RelativeLayout) findViewById(R.id.email_config_layout);
		emailAlertEnableBtn = (ImageView) findViewById(R.id.email_alert_enable);
		emailAlertEnableBtn.setSelected(emailEnabled);

		// Asks for the device's "Email" config with channel -1. The callback is set before the
		// request so onGetNewDevConfigResult receives the answer and opens the email screen.
		emailConfigLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showProgressDialog(R.string.common_msg_wait, false);
                CFG_EMAIL_INFO cfgEmailInfo = new CFG_EMAIL_INFO();
                ConfigManager.instance().setCallback(MotionDetectConfigActivity.this);
                ConfigManager.instance().getNewDevConfigAsync(device, -1, "Email", cfgEmailInfo);
			}
		});

		emailAlertEnableBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleEmailEnable();
			}
		});

		channelChooseLayout.setOnClickListener(this);
		motionEnableLayout.setOnClickListener(this);
		motionEnableLayout.setOnClickListener(this);

		moreConfigBtnLayout.setOnClickListener(this);
		detectTimeLayout.setOnClickListener(this);
		dejitterLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		regionLayout.setOnClickListener(this);

		flashlightEnableLayout.setOnClickListener(this);
		flashlightTimeLayout.setOnClickListener(this);

		recordEnableLayout.setOnClickListener(this);
		recordChannelLayout.setOnClickListener(this);
		recordTimeLayout.setOnClickListener(this);

		alarmoutEnableLayout.setOnClickListener(this);
		alarmoutChannelLayout.setOnClickListener(this);
		alarmoutTimeLayout.setOnClickListener(this);

		sntaLayout.setOnClickListener(this);

		// The extra settings section is always expanded, and its expand button is hidden.
		moreConfigBtn.setSelected(true);
		moreConfigLayout.setVisibility(View.VISIBLE);
		moreConfigBtn.setVisibility(View.GONE);
	}

	/**
	 * Joins names with a trailing space after each and skips indexes past channelNames. For
	 * example, {0, 1} gives "A B ".
	 */
	private void showSnapshotChannels(int[] usefulChannel) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < usefulChannel.length; i++) {
			int channelIndex = usefulChannel[i];
			if (channelIndex < channelNames.length) {
				stringBuffer.append(channelNames[channelIndex] + " ");
			}
		}
		snapChannelText.setText(stringBuffer.toString());
	}

	/**
	 * Redraws every row from motionInfo. The channel label is set first, so it is shown even when
	 * no config is loaded.
	 */
	private void refreshMotionViews() {
		int[] usefulChannel = { channelId };
		String channelName = joinChannelNames(usefulChannel, channelNames);
		channelChooseText.setText(channelName);

		if (motionInfo == null) {
			clearMotionViews();
			return;
		}

		if (motionInfo.bEnable) {
			enableBtn.setSelected(true);
		} else {
			enableBtn.setSelected(false);
		}

		String timeDescription = getString(R.string.remote_second);

		CFG_ALARM_MSG_HANDLE md_alarm = motionInfo.stuEventHandler;
		emailAlertEnableBtn.setSelected(md_alarm.bMailEnable);

		dejitterTime.setText(String.valueOf(md_alarm.nEventLatch) + timeDescription);
		// Region mode keeps sensitivity in region 0, and grid mode keeps it at the top level. The
		// level picker in onClick uses the same split.
		if (motionInfo.abDetectRegion) {
			levelText.setText(String.valueOf(motionInfo.stuRegion[0].nSenseLevel));
		} else {
			levelText.setText(String.valueOf(motionInfo.nSenseLevel));
		}

		if (flashLightEnabled) {
			flashlightEnableBtn.setSelected(md_alarm.bFlashEnable);
			flashlightDelayText.setText(String.valueOf(md_alarm.nFlashLatch) + timeDescription);
		} else {
			flashlightEnableLayout.setVisibility(View.GONE);
			flashlightTimeLayout.setVisibility(View.GONE);
		}

		recordEnableBtn.setSelected(md_alarm.bRecordEnable);
		// getUseFulChns turns the bit mask into an array of channel indexes for joinChannelNames.
		usefulChannel = StringUtility.getUseFulChns(md_alarm.dwRecordMask);
		channelName = joinChannelNames(usefulChannel, channelNames);
		recordChannelText.setText(channelName);
		recordTimeText.setText(String.valueOf(md_alarm.nRecordLatch) + timeDescription);

		// A device with no alarm-out channels gets all three alarm-out rows hidden.
		if (alarmoutChannelNames.length == 0) {
			alarmoutEnableLayout.setVisibility(View.GONE);
			alarmoutTimeLayout.setVisibility(View.GONE);
			alarmoutChannelLayout.setVisibility(View.GONE);
		} else {
			alarmoutEnableBtn.setSelected(md_alarm.bAlarmOutEn);
			usefulChannel = StringUtility.getUseFulChns(md_alarm.dwAlarmOutMask);
			channelName = joinChannelNames(usefulChannel, alarmoutChannelNames);
			alarmoutChannelText.setText(channelName);
			alarmoutTimeText.setText(String.valueOf(md_alarm.nAlarmOutLatch) + timeDescription);
		}

		usefulChannel = StringUtility.getUseFulChns(md_alarm.dwSnapshot);
		showSnapshotChannels(usefulChannel);
		snapEnableBtn.setSelected(md_alarm.bSnapshotEn);

		// A channel fixed by the caller cannot be changed here.
		if (channelNum != -1) {
			channelChooseLayout.setVisibility(View.GONE);
		}

		// With a single channel there is nothing to pick, so every video channel chooser row is
		// hidden. The alarm-out chooser follows the alarm-out count instead.
		if (channelNames.length == 1) {
			channelChooseLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			if (alarmoutChannelNames.length <= 1) {
				alarmoutChannelLayout.setVisibility(View.GONE);
			}
			alarmoutSnapChannelLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Skipped while no config is loaded or a save is running. The saving flag is cleared only in
	 * onSetMotionDetectResult.
	 */
	private void saveMotionConfig() {
		if (motionInfo == null) {
			return;
		}

		if (saving) {
			return;
		}
		saving = true;
		showProgressDialog(R.string.common_msg_save_cfg, false);
		MotionDetectManager.getInstance().saveMotionDetect(device, channelId, motionInfo, this);
	}

	/**
	 * A generic numeric picker, also used for sensitivity. The value comes back in the "delay"
	 * extra and is handled in the second switch of onActivityResult.
	 */
	private void openDelaySetting(int requestCode, int delay, int min, int max, String title) {
		if (motionInfo == null) {
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", title);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Started without a request code. The edited schedule returns through UpdateMotionInfoEvent,
	 * which onMessageEvent handles.
	 */
	private void openWeekDetectTimeList() {
		if (device == null || motionInfo == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("type", "type_motion_info");
		bundle.putSerializable("time", buildWeekTimeMap(motionInfo));
		bundle.putSerializable("device", device);
		goToActivity(WeekDetectTimeListActivity.class, bundle);
	}

	/**
	 * Grid mode needs nonzero rows and columns, or an error toast is shown. The channel object at
	 * position channelId in the device's channel list supplies the id, and the result returns as
	 * request 104.
	 */
	private void openDetectArea() {
		if (motionInfo == null) {
			return;
		}

		if (!motionInfo.abDetectRegion) {
			if (motionInfo.nMotionRow == 0 || motionInfo.nMotionCol == 0) {
				showToastInfo(R.string.common_msg_return_data_error, 0);
				return;
			}
		}
		List<Channel> channels = ChannelManager.instance().getChannelsByDid(deviceId);

		Postcard postcard= ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
		postcard.withInt("channel_id", channels.get(channelId).getId());
		postcard.withSerializable("motionDetect", motionInfo);
		postcard.navigation(this, 104);
	}

	/**
	 * Only request 112 fills the extras. Any other code starts the chooser with null channel data.
	 * Nothing happens while no config is loaded.
	 */
	private void openSnapChannelChoose(int requestCode) {
		if (motionInfo == null) {
			return;
		}
		Intent intent = new Intent();
		int[] usefulChannels = null;
		String[] channelNames = null;
		CFG_ALARM_MSG_HANDLE md_alarm = motionInfo.stuEventHandler;
		switch (requestCode) {
		case 112:
			usefulChannels = StringUtility.getUseFulChns(md_alarm.dwSnapshot);
			channelNames = this.channelNames;
			break;
		}

		intent.putExtra("usefulChannel", usefulChannels);
		intent.putExtra("channelNames", channelNames);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, requestCode);
	}

	/**
	 * Results with no data are ignored, even when they are RESULT_OK. Codes 100–104 and 112 are
	 * handled and return in the first switch, and 105–109 fall through to the picker switch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}

		switch (requestCode) {
		// A new channel was picked, so its config is fetched. The views refresh and the dialog
		// closes in onGetMotionDetectResult.
		case 100:
			if (resultCode == RESULT_OK) {
				showProgressDialog(R.string.common_msg_get_cfg, false);
				channelId = data.getIntExtra("channelNum", 0);
				channelChooseText.setText(channelNames[channelId]);
				MotionDetectManager.getInstance().requestMotionDetect(device, channelId, this);
			}
			return;
		// Expects 42 strings in day-major order at index i*6+j. A null list leaves every section
		// null in the array passed to setTimeSection.
		case 103:
			if (resultCode == RESULT_OK) {
				ArrayList<String> time = data.getStringArrayListExtra("time");
				CFG_TIME_SECTION[][] timeInfo = new CFG_TIME_SECTION[7][6];
				if (time != null) {
					for (int i = 0; i < 7; i++) {
						for (int j = 0; j < 6; j++) {
							String timeString = time.get(i * 6 + j);
							CFG_TIME_SECTION section = parseTimeSectionWithMask(timeString);
							timeInfo[i][j] = section;
						}
					}
				}
				MotionDetectManager.getInstance().setTimeSection(motionInfo, timeInfo);
			}
			return;
		// Only the region bitmap is copied back, taken from region 0 or from the top-level grid
		// according to the current mode.
		case 104:
			if (resultCode == RESULT_OK) {
				CFG_MOTION_INFO tempMotionInfo = (CFG_MOTION_INFO) data.getSerializableExtra("motionDetect");
				if (motionInfo.abDetectRegion) {
					MotionDetectManager.getInstance().setRegion(motionInfo, tempMotionInfo.stuRegion[0].byRegion);
				} else {
					MotionDetectManager.getInstance().setRegion(motionInfo, tempMotionInfo.byRegion);
				}
			}
			return;
		// The record-mask flag is set before the new mask is written.
		case 101:
			if (resultCode == RESULT_OK) {
				int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
				this.motionInfo.stuEventHandler.abRecordMask = true;
				MotionDetectManager.getInstance().setRecordMask(motionInfo, usefulChannel);
				String channelName = joinChannelNames(usefulChannel, channelNames);
				recordChannelText.setText(channelName);
			}
			return;
		case 102:
			if (resultCode == RESULT_OK) {
				int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
				MotionDetectManager.getInstance().setAlarmOutMask(motionInfo, usefulChannel);
				String channelName = joinChannelNames(usefulChannel, alarmoutChannelNames);
				alarmoutChannelText.setText(channelName);
			}
			return;
		// The mask is rebuilt by intArrayToMask from the selection and the old mask. abSnapshot is
		// set only when at least one channel was chosen.
		case 112:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					CFG_ALARM_MSG_HANDLE md_alarm = motionInfo.stuEventHandler;
					int[] usefulChannel = data.getIntArrayExtra("usefulChannel");
					md_alarm.dwSnapshot = StringUtility.intArrayToMask(usefulChannel, md_alarm.dwSnapshot);
					if (usefulChannel.length > 0) {
						md_alarm.abSnapshot = true;
					}
					showSnapshotChannels(usefulChannel);
				}
			}
			return;
		}

		// Picker results carry their value in "delay", which defaults to 0.
		if (resultCode == RESULT_OK) {
			String timeDescription = getString(R.string.remote_second);
			int delay = 0;
			if (data != null) {
				delay = data.getIntExtra("delay", 0);
			}
			switch (requestCode) {
			case 105:
				dejitterTime.setText(delay + timeDescription);
				MotionDetectManager.getInstance().setEventLatch(motionInfo, delay);
				break;

			// Sensitivity reuses the "delay" extra and is shown without the seconds suffix.
			case 106:
				levelText.setText(String.valueOf(delay));
				MotionDetectManager.getInstance().setSenseLevel(motionInfo, delay);
				break;

			case 107:
				flashlightDelayText.setText(delay + timeDescription);
				MotionDetectManager.getInstance().setFlashLatch(motionInfo, delay);
				break;

			case 108:
				recordTimeText.setText(delay + timeDescription);
				MotionDetectManager.getInstance().setRecordLatch(motionInfo, delay);
				break;

			case 109:
				alarmoutTimeText.setText(delay + timeDescription);
				MotionDetectManager.getInstance().setAlarmOutLatch(motionInfo, delay);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Dispatches by view id. The pickers get these ranges: dejitter 0–600 (0–100 when dvrType is
	 * 20), sensitivity 0–100 in region mode or 1–6 in grid mode, flash and record delay 10–300,
	 * and alarm-out delay 0–300.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_left_image) {
			exitPage();
		} else if (id == R.id.title_right_image || id == R.id.title_right_text) {
			saveMotionConfig();
		} else if (id == R.id.channel_choose_layout) {
			// The current channel is the only preselected index, and request 100 refetches the
			// config when it returns.
			int[] useFulChn = new int[1];
			useFulChn[0] = channelId;
			startChannelChoose(100, channelNames, useFulChn, 100);
		} else if (id == R.id.motion_enable_layout) {
			toggleMotionEnable();
		} else if (id == R.id.detect_time_layout) {
			openWeekDetectTimeList();
		} else if (id == R.id.dejitter_layout) {
			if (motionInfo == null) {
				return;
			}
			int maxDelay = 600;
			if (20 == dvrType) {
				maxDelay = 100;
			}
			openDelaySetting(105, motionInfo.stuEventHandler.nEventLatch, 0, maxDelay,
					getString(R.string.remote_dejitter));
		} else if (id == R.id.level_layout) {
			if (motionInfo == null) {
				return;
			}
			int currentLevel = 0, min = 0, max = 0;
			if (motionInfo.abDetectRegion) {
				currentLevel = motionInfo.stuRegion[0].nSenseLevel;
				min = 0;
				max = 100;
			} else {
				currentLevel = motionInfo.nSenseLevel;
				min = 1;
				max = 6;
			}
			openDelaySetting(106, currentLevel, min, max, getString(R.string.remote_sensitivity));
		} else if (id == R.id.region_layout) {
			openDetectArea();
		} else if (id == R.id.flashlight_enable_layout) {
			toggleFlashlightEnable();
		} else if (id == R.id.flashlight_time_layout) {
			if (motionInfo == null) {
				return;
			}
			openDelaySetting(107, motionInfo.stuEventHandler.nFlashLatch, 10, 300, getString(R.string.remote_delay));
		} else if (id == R.id.record_enable_layout) {
			toggleRecordEnable();
		} else if (id == R.id.record_channel_layout) {
			if (motionInfo == null) {
				return;
			}
			int[] useFulChannel = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwRecordMask);
			startChannelChoose(-1, channelNames, useFulChannel, 101);
		} else if (id == R.id.record_time_layout) {
			if (motionInfo == null) {
				return;
			}
			openDelaySetting(108, motionInfo.stuEventHandler.nRecordLatch, 10, 300, getString(R.string.remote_delay));
		} else if (id == R.id.alarmout_enable_layout) {
			toggleAlarmoutEnable();
		} else if (id == R.id.alarmout_channel_layout) {
			if (motionInfo == null) {
				return;
			}
			int[] useFulChannel = StringUtility.getUseFulChns(motionInfo.stuEventHandler.dwAlarmOutMask);
			startChannelChoose(-1, alarmoutChannelNames, useFulChannel, 102);
		} else if (id == R.id.alarmout_time_layout) {
			if (motionInfo == null) {
				return;
			}
			openDelaySetting(109, motionInfo.stuEventHandler.nAlarmOutLatch, 0, 300, getString(R.string.remote_delay));
		} else if (id == R.id.snapt_layout) {
			toggleSnapshotEnable();
		}
	}

    /**
     * 0 means success. One specific error code gets the no-permission text before the description,
     * and any other code shows the description alone. The dialog and the saving flag are always
     * reset.
     */
    @Override
    public void onSetMotionDetectResult(int result) {
        if (result == 0) {
            showToastInfo(R.string.common_msg_save_cfg_success, 20000);
        } else if (result == -2147483623) {
            // Device rejected the request for lack of permission
            String exceptionCode = ProviderManager.getAppProvider().getErrorDescription(this, 60005, "");
            showToastInfo(getString(R.string.common_msg_no_permission) + "," + exceptionCode, 0);
        } else {
            showToastInfo(ProviderManager.getAppProvider().getErrorDescription(this, 60005, ""), 0);
        }
        hideProgressDialog();
        saving = false;
    }

    /**
     * A finishing page only closes the dialog. Otherwise motionInfo and the alarm-out names are
     * replaced whatever the result, and a failure then clears motionInfo through clearMotionViews.
     */
    @Override
    public void onGetMotionDetectResult(int result, LoginHandle handle, int alarmOut, CFG_MOTION_INFO motionInfo) {
        if (this.isFinishing()) {
            hideProgressDialog();
            return;
        }

        this.motionInfo = motionInfo;
        alarmoutChannelCount = alarmOut;
        alarmoutChannelNames = new String[alarmoutChannelCount];
        for (int i = 0; i < alarmoutChannelCount; i++) {
            String channelName = getString(R.string.remote_chn_num) + " " + String.format("%02d", (i + 1));
            alarmoutChannelNames[i] = channelName;
        }
        if (result == 0) {
            refreshMotionViews();
        } else {
            clearMotionViews();
            showToastInfo(ProviderManager.getAppProvider().getErrorDescription(this, 60004, ""), 0);
        }

        hideProgressDialog();
    }

    @Override
    public void OnQueryNewSystemInfoResult(int result, int channel, Object info) {

    }

    @Override
    public void OnSetNewDevConfigResult(int result) {

    }

    /**
     * The dialog is hidden first, so it closes even when the page is finishing. Only a successful
     * CFG_EMAIL_INFO result opens the email alerts screen.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int channel, Object config) {
        this.hideProgressDialog();
        if(this.isFinishing()) {
            return;
        }

        if(result != 0) {
            this.showToast(ProviderManager.getAppProvider().getErrorDescription(this, 60004, ""), 0);
        } else if(config instanceof CFG_EMAIL_INFO ) {
            CFG_EMAIL_INFO cfgEmailInfo = (CFG_EMAIL_INFO)config;

            Postcard postcard = ARouter.getInstance().build("/DeviceModule/activity/ EmailAlertsActivity");
            postcard.withInt("deviceId",deviceId);
            postcard.withSerializable("emailAlertsInfo",cfgEmailInfo);
            postcard.navigation();
        }
    }

    /**
     * The back key goes through exitPage and is consumed, so unsaved edits are dropped.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.exitPage();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * The order matters: extras fill the fields that initViews and refreshMotionViews read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ProviderManager.getAppProvider().notifyPageCreated();
		setContentView(R.layout.device_module_motiondetect_config);
		readIntentExtras();
		initViews();
		refreshMotionViews();
	}

	/**
	 * Receives the edited schedule on the main thread as four-token strings in day-major order
	 * (index i*6+j). A null list writes a grid of null sections into motionInfo.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(UpdateMotionInfoEvent event) {
		ArrayList<String> time = event.getTimeList();
		CFG_TIME_SECTION[][] timeInfo = new CFG_TIME_SECTION[7][6];
		if (time != null) {
			for (int i = 0; i < 7; i++) {
				for (int j = 0; j < 6; j++) {
					String timeString = time.get(i * 6 + j);
					CFG_TIME_SECTION section = parseTimeSection(timeString);
					timeInfo[i][j] = section;
				}
			}
		}
		MotionDetectManager.getInstance().setTimeSection(this.motionInfo, timeInfo);
	}
}
