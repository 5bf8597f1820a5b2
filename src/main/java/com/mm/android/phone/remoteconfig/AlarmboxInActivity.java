/*
 * Edits the local alarm configuration of one alarm box input on a device and sends it back through
 * AlarmboxInModule. onCreate reads a config object and counts from the intent, builds display
 * names, and posts a handler message so refreshUi fills the widgets from alarmInfo. Tapping a row
 * opens a chooser, a delay screen or the time-section screen under a request code, and
 * onActivityResult writes the returned value into alarmInfo.stuEventHandler. Picking another alarm
 * box channel reloads its config through onGetAlarmboxInConfig, and Save copies the switch tags
 * into alarmInfo before sending it. A "disconnect" broadcast shows a closing dialog at once, or on
 * the next resume if the screen is paused.
 */
package com.mm.android.phone.remoteconfig;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_LOCAL_EXT_ALARME_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelChooseActivity;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.DelaySettingActivity;
import com.mm.buss.cctv.alarmboxin.AlarmboxInModule;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AlarmboxInActivity extends BaseActivity implements AlarmboxInModule.AlarmboxInCallBack 
{
	/**
	 * Loaded in readIntentData. hideAnimation's end listener sets detailPanel to GONE, so the
	 * panel collapses only after the animation finishes.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;
	
	//基础布局
	private View alarmChannelLayout;
	private TextView alarmChannelText;
	
	private View alarmStartupLayout;
	private ImageView alarmStartupSwitch;
	
	//详细布局
	private View detailLayout;
	private ImageView detailSwitch;
	private View detailPanel;
	
	private View alarmInLayout;
	private TextView alarmInText;
	
	private View detectLayout;
	private TextView detectText;
	
	private View dejitterLayout;
	private TextView dejitterText;
	
	private View sensorLayout;
	private ImageView sensorSwitch;
	
	private View flashlightLayout;
	private ImageView flashlightSwitch;
	
	private View flashlightDelayLayout;
	private TextView flashlightDelayText;
	
	private View recordLayout;
	private ImageView recordSwitch;
	
	private View recordDelayLayout;
	private TextView recordDelayText;
	
	private View recordChannelLayout;
	private TextView recordChannelText;
	
	private View alarmOutLayout;
	private ImageView alarmOutSwitch;
	
	private View alarmOutDelayLayout;
	private TextView alarmOutDelayText;
	
	private View alarmOutChannelLayout;
	private TextView alarmOutChannelText;
	
	private View snapLayout;
	private View snapChannelLayout;
	private ImageView snapSwitch;
	private TextView snapChannelText;
	
	/**
	 * Names of the device's normal channels from ChannelManager. Record and snapshot channel
	 * indexes are looked up in this array.
	 */
	private String[] channelNames;
	/**
	 * Set in initData to alarmInCount > 1. When false, updateLayoutVisibility hides the channel
	 * chooser rows.
	 */
	private boolean multiAlarmIn = true;
	/**
	 * Alarm box channel index, first taken from the "chooseChannel" extra. It indexes
	 * alarmBoxInNames in refreshUi and is the channel passed to set and get config. A value of -1
	 * is turned into 0 before use.
	 */
	private int selectedChannel = 0;
	/**
	 * Index into alarmInNames, shown to the user as a 1-based number.
	 */
	private int selectedAlarmInIndex = 0;
	private int deviceId;
	/**
	 * Used only to cap the dejitter range at 100 instead of 600 when it equals 20.
	 */
	private int dvrType;
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	private String[] alarmInNames;
	private String[] alarmOutNames;
	private ArrayList<Integer> alarmBoxInList = null;
	private ArrayList<Integer> alarmBoxOutList = null;
	private String[] alarmBoxInNames;
	/**
	 * The one config object the screen edits. It starts from the "alamrNetInfo" extra, refreshUi
	 * and the click handlers read it, onActivityResult and saveConfig change it, and
	 * onGetAlarmboxInConfig replaces it.
	 */
	private CFG_LOCAL_EXT_ALARME_INFO alarmInfo;	
	private DBHelper dbHelper;
	private Device device;
	/**
	 * Built in the constructor with no looper argument, so it is bound to the constructing
	 * thread's looper. It handles message 100 (refresh the UI) and message 101 (hide rows).
	 */
	private Handler handler;
	private Broadcast disconnectReceiver;
	/**
	 * Starts from the "flashLightInfo" extra. Afterwards it is only ever set to false, when a
	 * config reports abFlashEn false, so the flashlight rows stay hidden for the rest of this
	 * screen.
	 */
	private boolean flashLightSupported = true;
	
	private enum ActivityState
	{
		Pause, 
		Resume
	};

	/**
	 * Null until the first onPause or onResume. The disconnect receiver treats null like Resume
	 * and shows the dialog at once.
	 */
	private ActivityState activityState;
	private boolean disconnectedWhilePaused = false;
	/**
	 * Lock shared by onPause, onResume and the receiver, so the state check and the deferred flag
	 * change together.
	 */
	private byte[] stateLock = new byte[1];
	
	public AlarmboxInActivity()
	{
		handler = new Handler() {
			public void handleMessage(Message msg) {
				// Messages arriving after finish() are dropped, so a closing screen gets no widget
				// updates.
				if (isFinishing()) {
					return;
				}
				switch (msg.what) {
				// arg1 carries the alarm box channel and arg2 the alarm input index.
				case 100:
					refreshUi(msg.arg1, msg.arg2);
					break;
					
				case 101:
					updateLayoutVisibility();
					break;

				default:
					break;
				}
			}			
		};
	}
	
	/**
	 * The "on"/"off" tag is the toggle state. Hiding only starts hideAnimation; the panel becomes
	 * GONE in that animation's end listener.
	 */
	private void toggleDetail()
	{
		if (detailSwitch.getTag().equals("off")) {
			detailSwitch.setTag("on");
			detailSwitch.setSelected(true);
			detailPanel.setVisibility(View.VISIBLE); //可见才能产生动画
			detailPanel.startAnimation(showAnimation);
		} else {
			detailSwitch.setTag("off");
			detailSwitch.setSelected(false);
			detailPanel.startAnimation(hideAnimation);
		}
	}
	
	/**
	 * Reads getTag() without a null check, so the tag must already be set, as setSwitchState does
	 * in refreshUi. saveConfig later reads the same tag strings.
	 */
	private void toggleSwitch(ImageView control)
	{
		if (control.getTag().equals("off")) {
			control.setTag("on");
			control.setSelected(true);
		} else {
			control.setTag("off");
			control.setSelected(false);
		}
	}
	
	/**
	 * Runs from both closeActivity and onDestroy, so it can run twice.
	 * unregisterDisconnectReceiver nulls its field, so the second call does not unregister again.
	 */
	private void releaseResources()
	{
		dbHelper.close();
		clearState();
		unregisterDisconnectReceiver();
	}
	
	/**
	 * Runs through message 101 from initData. With one alarm input the channel rows are hidden,
	 * and the record delay row gets the last-item background because the record channel row below
	 * it is gone.
	 */
	private void updateLayoutVisibility()
	{
		if (!multiAlarmIn) {
			alarmChannelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * In non-quick mode it shows a progress dialog and asks the module for the config of channel
	 * recordType; the reply arrives in onGetAlarmboxInConfig. In quick mode it uses the alarmInfo
	 * already held and posts message 100. Example: initData calls it with chooseChannel 2 and
	 * saveId 0, which posts refreshUi(2, 0).
	 */
	private void fetchConfig(int recordType, int saveId, boolean quick) {
		if (!quick) {
			showProgressDialog(R.string.common_msg_wait,false);
			int channelIndex = recordType ;
			AlarmboxInModule.instance().getAlarmboxInConfig(device, channelIndex);
		} else {
			// 设备不支持闪光灯时隐藏闪光灯设置
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightSupported = false;
			}
			
			Message msg = new Message();
			int channel = (recordType == -1) ? 0 : recordType;
			if (selectedChannel == -1) {
				selectedChannel = 0;
			}
			msg.what = 100;
			msg.arg1 = channel;
			msg.arg2 = saveId;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Example: a count of 3 gives the label followed by " 01", " 02" and " 03". Locale.US keeps
	 * the digits ASCII.
	 */
	private void buildAlarmInNames(int alarmInCount)
	{
		String alarmIn = getString(R.string.remote_alarm_in);
		alarmInNames = new String[alarmInCount];
		for(int i = 0; i < alarmInCount; ++i){
			String number = " " + String.format(Locale.US, "%02d", i + 1);
			alarmInNames[i] = alarmIn + number;
		}
	}
	
	/**
	 * Formats each given number as is, not i + 1. initData passes 1..n, so the name at index i
	 * carries number i + 1. An empty array leaves alarmOutNames as it was.
	 */
	private void buildAlarmOutNames(int[] alarmOutCount)
	{
		if(alarmOutCount.length > 0){
			String alarmOut = getString(R.string.fun_alarm_out);
			alarmOutNames = new String[alarmOutCount.length];
			for(int i = 0; i < alarmOutCount.length; ++i){
				String number = " " + String.format(Locale.US, "%02d", alarmOutCount[i]);
				alarmOutNames[i] = alarmOut + number;
			}
		}
	}

	/**
	 * Sized by the value initData passes, which is alarmInCount.
	 */
	private void buildAlarmBoxInNames(int alarmBoxInCount)
	{
		String alarmBoxInStr = getString(R.string.remote_type_alarmbox_alarm_in);
		alarmBoxInNames = new String[alarmBoxInCount];
		for(int i = 0; i < alarmBoxInCount; ++i){
			String number = " " + String.format(Locale.US, "%02d", i + 1);
			alarmBoxInNames[i] = alarmBoxInStr + number;
		}
	}
	
	/*
	 	这里的数据是类似于这种：1 00:00:00-23:59:59
	*/
	private void parseTimeSection(String timeSection, CFG_TIME_SECTION out)
	{
		// Reverses the format written in openDetectSetting. Example: "1 08:00:00-17:30:00" gives
		// mask 1, begin 8:0:0 and end 17:30:0. A string without these separators throws while
		// parsing.
		String[] array = timeSection.split(" "); //分割开掩码与时分秒
		out.dwRecordMask = Integer.parseInt(array[0]);
		String[] beginAndEnd = array[1].split("-");//分割开开始时间与结束时间
		String[] beginParts = beginAndEnd[0].split(":"); //开始时分秒
		String[] endParts = beginAndEnd[1].split(":"); //结束时分秒
		out.nBeginHour = Integer.parseInt(beginParts[0]);
		out.nBeginMin = Integer.parseInt(beginParts[1]);
		out.nBeginSec = Integer.parseInt(beginParts[2]);
		out.nEndHour = Integer.parseInt(endParts[0]);
		out.nEndMin = Integer.parseInt(endParts[1]);
		out.nEndSec = Integer.parseInt(endParts[2]);
	}
	
	/**
	 * Must run after initData, because it reads channelNames to hide the snapshot channel row when
	 * the device has exactly one channel. The dejitter and sensor rows are always hidden here.
	 * Each row either flips a switch or opens a sub-screen whose request code onActivityResult
	 * handles.
	 */
	private void initViews()
	{
		TextView title = (TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center);
		title.setText(R.string.remote_type_alarmbox_alarm_in);
		
		ImageView titleBackImg = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
		titleBackImg.setBackgroundResource(R.drawable.title_btn_back);
		titleBackImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
			}
		});
		
		ImageView titleSave = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_right_image);
		titleSave.setBackgroundResource(R.drawable.title_save_btn);
		titleSave.setVisibility(View.VISIBLE);
		titleSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});
		
		alarmChannelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_channel);
		alarmChannelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_channel_layout);
		alarmChannelLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(108);
			}
		});
	
		alarmStartupSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_startup);
		alarmStartupLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_startup_layout);
		alarmStartupLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmStartupSwitch);
			}
		});
		
		detailSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_detail);
		detailLayout = (View) findViewById(com.mm.android.AMCREST2.R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleDetail();
			}
		});
		detailPanel = findViewById(com.mm.android.AMCREST2.R.id.alarm_detail_parent);
		
		alarmInText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_in); 
		alarmInLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(110);
			}
		});
		
		detectText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_detect);
		detectLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openDetectSetting();
			}
		});
		
		dejitterText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_dejitter);
		dejitterLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dejitter is limited to 0..600 seconds, or 0..100 when dvrType is 20.
				int maxValue = 600;
				if (20 == dvrType) {
					maxValue = 100;
				}
				int delay = alarmInfo.stuEventHandler.nEventLatch;
				openDelaySetting(103, delay, 0, maxValue, getString(R.string.remote_dejitter));
			}
		});
		dejitterLayout.setVisibility(View.GONE);

		sensorSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_sensor_layout); 
		sensorLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorSwitch);
			}
		});
		sensorLayout.setVisibility(View.GONE);
		
		flashlightSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_flash_light);
		flashlightLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_flashlight_layout);
		flashlightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(flashlightSwitch);
			}
		});
		
		flashlightDelayText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_flashlight_delay);
		flashlightDelayLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_flashlight_delay_layout);
		flashlightDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nFlashLatch;
				// Flashlight delay is limited to 10..300 seconds.
				openDelaySetting(104, delay, 10, 300, getString(R.string.remote_delay));
			}
		});
		
		recordSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(recordSwitch);
			}
		});
		
		recordDelayText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_record_delay); 
		recordDelayLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nRecordLatch;
				// Record delay is limited to 10..300 seconds.
				openDelaySetting(105, delay, 10, 300, getString(R.string.remote_delay));
			}
		});
		
		recordChannelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(109);
			}
		});
		
		alarmOutSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutSwitch);				
			}
		});
		
		alarmOutDelayText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int delay = alarmInfo.stuEventHandler.nAlarmOutLatch;
				// Alarm output delay is limited to 0..300 seconds, so zero is allowed here, unlike
				// the record and flashlight delays.
				openDelaySetting(106 , delay, 0, 300, getString(R.string.remote_delay));				
			}
		});
		
		alarmOutChannelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(111);
			}
		});
		
		snapSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSwitch(snapSwitch);
			}
		});
		
		snapChannelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openChannelChooser(112);
			}
		});
		
		if(channelNames != null && channelNames.length == 1){
			snapChannelLayout.setVisibility(View.GONE);	
		}
	}
	
	/**
	 * Builds the names lazily if none exist yet. If they are still null, the text is left
	 * unchanged. Indexes beyond the name array are skipped: with two names, [0, 2] shows only the
	 * first name.
	 */
	private void showAlarmOutChannels(int[] showChn)
	{
		if(alarmOutNames == null){
			buildAlarmOutNames(showChn);
		}
		
		if(alarmOutNames == null){
			return;
		}
		
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < showChn.length; ++i){
			int chn = showChn[i];
			if(chn < alarmOutNames.length){
				buffer.append(alarmOutNames[chn] + " ");
			}		
		}
		alarmOutChannelText.setText(buffer.toString());
	}
	
	/**
	 * Needs channelNames set by initData. Indexes past the end are skipped, and the names are
	 * joined with trailing spaces.
	 */
	private void  showRecordChannels(int[] showChn)
	{
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < showChn.length; ++i){
			int chn = showChn[i];
			if(chn < channelNames.length){
				buffer.append(channelNames[chn] + " ");
			}
		}
		
		recordChannelText.setText(buffer.toString());
	}
	
	private void showSnapChannels(int[] showChn)
	{
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < showChn.length; ++i){
			int chn = showChn[i];
			if(chn < channelNames.length){
				buffer.append(channelNames[chn] + " ");
			}
		}
		
		snapChannelText.setText(buffer.toString());
	}
	
	 /**
	  * Copies alarmInfo into the widgets. It is called from message 100 and directly after a new
	  * alarm input is chosen. The detect row has no summary and is cleared. The masks are turned
	  * into index arrays by StringUtility.getUseFulChns before display.
	  */
	 private void refreshUi(int channel, int alarmInIndex)
	{
		final CFG_ALARM_MSG_HANDLE msg = alarmInfo.stuEventHandler;		
		alarmChannelText.setText(alarmBoxInNames[channel]);
		setSwitchState(alarmStartupSwitch, alarmInfo.bEnable);
		// Index 0 is shown as "01".
		alarmInText.setText(getString(R.string.remote_alarm_in) + " " + String.format(Locale.US, "%02d", alarmInIndex + 1));
		final String second = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(msg.nEventLatch) + second);
		// Unsupported flashlight rows are hidden rather than filled.
		if (flashLightSupported) {
			setSwitchState(flashlightSwitch, msg.bFlashEnable);
			flashlightDelayText.setText(msg.nFlashLatch + second);			
		} else {
			flashlightLayout.setVisibility(View.GONE);
			flashlightDelayLayout.setVisibility(View.GONE);
		}
		setSwitchState(recordSwitch, msg.bRecordEnable);
		recordDelayText.setText(msg.nRecordLatch + second);
		
		int[] recordShowChn = StringUtility.getUseFulChns(msg.dwRecordMask);
		showRecordChannels(recordShowChn);
		setSwitchState(alarmOutSwitch, msg.bAlarmOutEn);
		alarmOutDelayText.setText(msg.nAlarmOutLatch + second);
		
		int[] alarmOutShowChn = StringUtility.getUseFulChns(msg.dwExAlarmOutMask);
		showAlarmOutChannels(alarmOutShowChn);
		
		int[] snapShowChn = StringUtility.getUseFulChns(msg.dwSnapshot);
		showSnapChannels(snapShowChn);
		setSwitchState(snapSwitch, msg.bSnapshotEn);
	}
	
	/**
	 * The request code selects which data to send and comes back unchanged in onActivityResult.
	 * Codes 108 and 110 pass the single current index, and 109, 111 and 112 pass the indexes from
	 * the current mask. An unknown code sends null data and names.
	 */
	private void openChannelChooser(int showChnType)
	{
		Intent intent = new Intent();
		final CFG_ALARM_MSG_HANDLE msg = alarmInfo.stuEventHandler;		
		
		int[] data = null;
		String[] showNames = null;
		switch (showChnType) {		
		case 108:  //报警盒通道
			intent.putExtra("type", 0x64);
			intent.putExtra("showlist", alarmBoxInList);
			data = new int[] { selectedChannel };
			showNames = alarmBoxInNames;
			break;

		case 109:  //录像通道
			data = StringUtility.getUseFulChns(msg.dwRecordMask);
			showNames = channelNames;
			break;
			
		case 110:  //报警输入
			intent.putExtra("type", 0x64);
			data = new int[] { selectedAlarmInIndex };
			showNames = alarmInNames;
			break;
			
		case 111:  //报警输出通道
			intent.putExtra("showlist", alarmBoxOutList);
			data = StringUtility.getUseFulChns(msg.dwExAlarmOutMask);
			showNames = alarmOutNames;
			break;
			
		case 112:  //抓图通道
			data = StringUtility.getUseFulChns(msg.dwSnapshot);
			showNames = channelNames;
			break;

		default:
			break;
		}
		intent.putExtra("usefulChannel", data);
		intent.putExtra("channelNames", showNames);
		intent.setClass(AlarmboxInActivity.this, ChannelChooseActivity.class);  
		goToActivityForResult(intent, showChnType);
	}
	
	/**
	 * The chooser returns its value in the "delay" extra under the same request code.
	 */
	private void openDelaySetting(int type ,int delay, int min, int max , String title)
	{
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", title);
		goToActivityForResult(intent, type);
	}
	
	/**
	 * Flattens the 7×6 time-section grid row by row into 42 strings in the form parseTimeSection
	 * reads back. Example: mask 1 from 8:00:00 to 17:30:00 becomes "1 08:00:00-17:30:00".
	 */
	private void openDetectSetting()
	{
		ArrayList<String> times = new ArrayList<String>();
		CFG_TIME_SECTION[][] cfgTimes = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6;j++) {				
				String time = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", 
												cfgTimes[i][j].dwRecordMask,
												cfgTimes[i][j].nBeginHour,
												cfgTimes[i][j].nBeginMin,
												cfgTimes[i][j].nBeginSec,
												cfgTimes[i][j].nEndHour,
												cfgTimes[i][j].nEndMin,
												cfgTimes[i][j].nEndSec);
				times.add(time);
			}
		}
		
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", times);
		goToActivityForResult(intent, 102);
	}
	
	/**
	 * Uses the same row-major order as openDetectSetting: day 2, slot 3 reads entry 15. The list
	 * needs at least 42 entries.
	 */
	private void applyTimeSections(ArrayList<String> times)
	{
		CFG_TIME_SECTION[][] cfgTimes = alarmInfo.stuEventHandler.stuTimeSection.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6;j++) {
				int index = i * 6 + j;
				parseTimeSection(times.get(index), cfgTimes[i][j]);	
			}
		}
	}
	
	/**
	 * Only the five switch states are copied here. Delays, masks and time sections were already
	 * written into alarmInfo by onActivityResult. The progress dialog is closed in
	 * onSetAlarmboxInConfig.
	 */
	private void saveConfig()
	{
		showProgressDialog(R.string.common_msg_wait, false);
		final CFG_LOCAL_EXT_ALARME_INFO info = alarmInfo;
		CFG_ALARM_MSG_HANDLE msg = info.stuEventHandler;
		info.bEnable = alarmStartupSwitch.getTag().equals("on");
		msg.bFlashEnable = flashlightSwitch.getTag().equals("on");
		msg.bRecordEnable = recordSwitch.getTag().equals("on");
		msg.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");
		msg.bSnapshotEn = snapSwitch.getTag().equals("on");
		AlarmboxInModule.instance().setAlarmboxInConfig(device , selectedChannel , alarmInfo);
	}
	
	/**
	 * A result of 0 means the save succeeded; any other value shows the failure toast.
	 */
	@Override
	public void onSetAlarmboxInConfig(int result) 
	{
		hindProgressDialog();
		if (result == 0) {
			showToast(R.string.common_msg_save_cfg_success);
		} else {
			showToast(R.string.common_msg_save_cfg_failed);
		}
	}
	
	/**
	 * A type of 0 means success: the reply replaces alarmInfo and the refresh is posted through
	 * the handler. On failure only a toast is shown, and alarmInfo keeps the config that was
	 * loaded before.
	 */
	@Override
	public void onGetAlarmboxInConfig(int type ,LoginHandle deviceLoginHandle, CFG_LOCAL_EXT_ALARME_INFO localExtAlarmeInfo)
	{
		hindProgressDialog();
		//更新UI
		if (type == 0) {
			alarmInfo = localExtAlarmeInfo;
			// 设备不支持闪光灯时隐藏闪光灯设置
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightSupported = false;
			}

			Message msg = new Message();
			if (selectedChannel == -1) {
				selectedChannel = 0;
			}
			msg.what = 100;
			msg.arg1 = selectedChannel;
			msg.arg2 = selectedAlarmInIndex;
			handler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed);
		}
	}
	
	/**
	 * Results other than RESULT_OK are ignored. "delay" is read for every request code, defaulting
	 * to 0, and only the delay codes use it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode != RESULT_OK) {
			return;
		}
				
		String second = getString(R.string.remote_second);
		int delay = 0;
		if (null != data) {
			delay = data.getIntExtra("delay", 0);
		}
		final CFG_ALARM_MSG_HANDLE msg = alarmInfo.stuEventHandler;
		switch (requestCode) {
		// A new alarm box channel reloads its config from the device. The reply replaces
		// alarmInfo, dropping any unsaved edits.
		case 108:
			if (null != data) {
				selectedChannel = data.getIntExtra("channelNum", 0);

				fetchConfig(selectedChannel, selectedAlarmInIndex, false);
			}
			break;

		case 103:
			// The delay codes update both the label and alarmInfo. Nothing reaches the device
			// until saveConfig.
			String dejitterValue = String.valueOf(delay) + second;
			dejitterText.setText(dejitterValue);
			msg.nEventLatch = delay;
			break;
			
		case 104:
			String lightValue = String.valueOf(delay) + second;
			flashlightDelayText.setText(lightValue);
			msg.nFlashLatch = delay;
			break;
			
		case 105:
			String recordValue = String.valueOf(delay) + second;
			recordDelayText.setText(recordValue);
			msg.nRecordLatch = delay;
			break;
		
		case 106:
			String alarmOutValue = String.valueOf(delay) + second;
			alarmOutDelayText.setText(alarmOutValue);
			msg.nAlarmOutLatch = delay;
			break;
			
		case 109:
			if (null != data) {
				int[] chnMask = data.getIntArrayExtra("usefulChannel");
				// The previous mask is passed along with the chosen indexes. abRecordMask is set
				// only when at least one channel was chosen.
				msg.dwRecordMask = StringUtility.intArrayToMask(chnMask , msg.dwRecordMask);
				if (chnMask.length > 0) {
					msg.abRecordMask = true;
				}
				showRecordChannels(chnMask);
			}
			break;
			
		case 110:
			if (null != data) {
				// Changes the shown alarm input only. refreshUi redraws from the same alarmInfo
				// without a reload.
				int index = data.getIntExtra("channelNum", 0);
				alarmInText.setText(alarmInNames[index]);	
				selectedAlarmInIndex = index;
				refreshUi(selectedChannel, index);
			}
			break;
			
		case 111:
			if (null != data) {
				int[] chnMask = data.getIntArrayExtra("usefulChannel");
				// Same pattern as the record mask, for alarm output channels and abAlarmOutMask.
				msg.dwExAlarmOutMask = StringUtility.intArrayToMask(chnMask , msg.dwExAlarmOutMask);
				if (chnMask.length > 0) {
					msg.abAlarmOutMask = true;
				}
				showAlarmOutChannels(chnMask);
			}
			break;
	
		case 112:
			if (null != data) {
				int[] chnMask = data.getIntArrayExtra("usefulChannel");
				// Same pattern again, for snapshot channels and abSnapshot.
				msg.dwSnapshot = StringUtility.intArrayToMask(chnMask , msg.dwSnapshot);
				if (chnMask.length > 0) {
					msg.abSnapshot = true;
				}
				showSnapChannels(chnMask);
			}
			break;
			
		case 102:
			if (null != data) {
				// Returns the 42 edited time strings in the order openDetectSetting sent them.
				ArrayList<String> times = data.getStringArrayListExtra("time");

				applyTimeSections(times);
			}
			break;
		}
	}

	/**
	 * readIntentData must come first, since initData needs the device and counts. Messages 101 and
	 * 100 posted by initData run only after onCreate returns, when initViews has already found
	 * every widget.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		// 从intent读取数据
		readIntentData();
		setContentView(com.mm.android.AMCREST2.R.layout.alarm_box_in_config);
		
		initData();
		initViews();
		
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new Broadcast();
		registerReceiver(disconnectReceiver, filter);
	}
	
	/**
	 * Runs releaseResources a second time if closeActivity already ran it; the receiver field
	 * guard stops a second unregister.
	 */
	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}
	
	/**
	 * Besides the intent extras, it prepares the snapshot directory, opens the DBHelper that
	 * releaseResources closes, and loads the panel animations. A device id with no match leaves
	 * device null, which initData reports.
	 */
	private void readIntentData()
	{
		UIUtility.prepareSnapshotDir(this);
		
		dbHelper = new DBHelper();
		
		Intent intent = getIntent();
		flashLightSupported = intent.getBooleanExtra("flashLightInfo", true);
		deviceId = intent.getIntExtra("deviceId", -1);
		dvrType = intent.getIntExtra("dvrType", 0);
		alarmInCount = intent.getIntExtra("alarmInCount", 0);
		alarmOutCount = intent.getIntExtra("alarmOutCount", 0);
		alarmBoxInList = intent.getIntegerArrayListExtra("alarmboxin");
		alarmBoxOutList = intent.getIntegerArrayListExtra("alarmboxout");
		alarmInfo = (CFG_LOCAL_EXT_ALARME_INFO)intent.getSerializableExtra("alamrNetInfo");
        selectedChannel = intent.getIntExtra("chooseChannel",0);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		
		showAnimation = AnimationUtils.loadAnimation(this, com.mm.android.AMCREST2.R.anim.push_top_in2);
		hideAnimation = AnimationUtils.loadAnimation(this, com.mm.android.AMCREST2.R.anim.push_top_out2);
		hideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(android.view.animation.Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				detailPanel.setVisibility(View.GONE);
			}
		});
	}
	
	private void clearState()
	{
	}
	
	/**
	 * Releases resources before finish(); onDestroy then calls releaseResources again.
	 */
	final void closeActivity()
	{
		releaseResources();
		finish();
	}
		
	private void initData()
	{
		// With no device it returns early, so channelNames stays null and no refresh is posted.
		if (null == device) {
			showToast(R.string.common_msg_connect_timeout);
			return;
		}
		if(alarmInCount > 1){
			multiAlarmIn = true;
		} else {
			multiAlarmIn = false;
		}
		
		handler.sendEmptyMessage(101);
		
		// 报警输出编号从1开始
		int[] alarmOutChannels = new int[alarmOutCount];
		// Example: alarmOutCount 2 gives [1, 2].
		for(int i = 0; i < alarmOutCount; ++i){
			alarmOutChannels[i] = i + 1;
		}
		buildAlarmInNames(alarmInCount);
		buildAlarmBoxInNames(alarmInCount);
		buildAlarmOutNames(alarmOutChannels);
		
		List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(deviceId);
		channelNames= names.toArray(new String[0]);
		
		fetchConfig(selectedChannel, 0, true);	
	}
	
	/**
	 * Nulls the field, so later calls do nothing.
	 */
	private void unregisterDisconnectReceiver() 
	{
		if (null != disconnectReceiver) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}

	/**
	 * Reacts to the "disconnect" action. It unregisters itself after the first disconnect, so at
	 * most one dialog comes from it.
	 */
	private class Broadcast extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if (action.equals("disconnect")) {
				// When paused, the dialog is deferred to onResume, which checks the same flag
				// under the same lock.
				synchronized (stateLock) {
					if (activityState == ActivityState.Pause) {
						disconnectedWhilePaused = true;
					} else {
						showMessageDialog(R.string.dev_state_disconnected , true);
					}
				}
				unregisterDisconnectReceiver();
			}
		}
	}
	
	/**
	 * Sets both the tag that saveConfig and toggleSwitch read and the selected look of the image.
	 */
	private void setSwitchState(ImageView imageView, boolean enable)
	{
		if (enable) {
			imageView.setTag("on");
			imageView.setSelected(true);
		} else {
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}
	
	/**
	 * Posts to the UI thread and does nothing if the screen is finishing. The dialog cannot be
	 * cancelled, and confirming closes the screen when finishActivity is true. Any exception
	 * raised while building or showing it is caught and printed.
	 */
	private void showMessageDialog(final int stringID, final boolean finishActivity) 
	{
		runOnUiThread(new Runnable() {
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
					new CommonAlertDialog.Builder(AlarmboxInActivity.this).setMessage(stringID).setCancelable(false)
							.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {

								@Override
								public void onClick(CommonAlertDialog dialog, int which) {
									if (finishActivity) {
										closeActivity();
									}
								}
							}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Back goes through closeActivity so resources are released, and the event is consumed.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Recorded under stateLock so the receiver sees the paused state.
	 */
	protected void onPause() {
		synchronized (stateLock) {
			activityState = ActivityState.Pause;
		}
		super.onPause();
	}

	/**
	 * Shows a disconnect that arrived while paused. Each resume registers this instance as the
	 * module callback, so config replies go to the most recently resumed screen.
	 */
	protected void onResume() {
		synchronized (stateLock) {
			activityState = ActivityState.Resume;
			if (disconnectedWhilePaused) {
				disconnectedWhilePaused = false;
				showMessageDialog(R.string.dev_state_disconnected , true);
			}
		}
		
		AlarmboxInModule.instance().setAlarmboxInCallBack(this);

		super.onResume();
	}
}
