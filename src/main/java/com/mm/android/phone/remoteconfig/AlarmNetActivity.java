/*
 * Edits the network alarm-input configuration of one device channel and saves it back to the
 * device. onCreate reads a config object from the intent, builds name lists and posts handler
 * messages that fill the switches and texts from that object. Each row either flips a switch,
 * whose "on"/"off" view tag holds its state, or opens a chooser or delay screen for a result, and
 * onActivityResult writes the returned value into the same config object. Saving copies the switch
 * tags into the config and passes it to AlarmNetModule, whose results come back through
 * onAlarmNetInfoLoaded and onAlarmNetInfoSet. A "disconnect" broadcast closes the screen through a
 * dialog, deferred to onResume when it arrives while paused.
 */
package com.mm.android.phone.remoteconfig;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.NetSDK.CFG_ALARM_MSG_HANDLE;
import com.company.NetSDK.CFG_NETALARMIN_INFO;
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
import com.mm.buss.cctv.alarmnet.AlarmNetModule;
import com.mm.logic.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Receives load and save results from AlarmNetModule; onResume registers this instance as the
 * module's callback each time the screen comes to the front.
 */
public class AlarmNetActivity  extends BaseActivity implements AlarmNetModule.AlarmNetCallBack{
	/**
	 * The one config object shown and edited; every edit mutates it in place until saveConfig
	 * sends it, and a fresh load for another channel replaces it, dropping any unsaved edits.
	 */
	private CFG_NETALARMIN_INFO alarmInfo;
	private String[] alarmInNames;
	private String[] alarmOutNames;
	private String[] channelNames;
	/**
	 * Stays -1 when the intent has no "deviceId" extra.
	 */
	private int deviceId;
	private int dvrType;
	/**
	 * Both counts come from the intent with default 0; more than one alarm input turns on the
	 * multi-input layout.
	 */
	private Integer alarmInCount = 0;
	private Integer alarmOutCount = 0;
	/**
	 * Null until the first onPause or onResume, so a disconnect arriving in between is handled as
	 * if resumed; read and written only under stateLock.
	 */
	private ActivityState activityState;
	/**
	 * Runs from both closeActivity and onDestroy, so it can run twice; nulling the receiver makes
	 * the second call skip unregisterReceiver.
	 */
	private void releaseResources() {
		dbHelper.close();
		reserveHook();
		if (disconnectReceiver != null) {
			unregisterReceiver(disconnectReceiver);
			disconnectReceiver = null;
		}
	}
	
	/**
	 * Starts from the intent and is only ever set to false afterwards, when a loaded config
	 * reports abFlashEn false; the flash rows then stay hidden.
	 */
	private boolean flashLightSupported = true;
	private boolean multiAlarmIn = true;
	private TextView alarmInText;
	private TextView channelText;
	/**
	 * Channel whose config is shown, used as the index into alarmInNames and as the channel passed
	 * to setAlarmNetInfo.
	 */
	private int channelId = 0;
	/**
	 * Alarm input index picked through request 110, shown in alarmInText and passed as arg2 when
	 * the UI is refreshed.
	 */
	private int alarmInChannel = 0;
	private TextView detectText;
	private TextView dejitterText;
	private TextView flashDelayText;
	private TextView recordDelayText;
	private TextView recordChannelText;

	private TextView alarmOutDelayText;
	private TextView alarmOutChannelText;
	private TextView snapChannelText;
	private ImageView startupSwitch;
	private ImageView detailSwitch;
	private ImageView sensorSwitch;
	private ImageView flashSwitch;
	private ImageView recordSwitch;
	private ImageView alarmOutSwitch;
	private ImageView snapSwitch;
	private View startupLayout;
	private View detailLayout;
	private View detailContainer;
	private View alarmInLayout;
	private View detectLayout;
	private View dejitterLayout;
	private View sensorLayout;
	private View flashLayout;
	private View flashDelayLayout;
	private View recordLayout;
	private View recordDelayLayout;
	private View recordChannelLayout;
	private View alarmOutLayout;
	private View alarmOutDelayLayout;
	private View alarmOutChannelLayout;
	private View snapChannelLayout;
	private View snapLayout;
	private View channelLayout;
	/**
	 * Monitor shared by the disconnect receiver and onPause/onResume so activityState and
	 * disconnectedWhilePaused change together.
	 */
	private final byte[] stateLock = new byte[1];
	/**
	 * Set when a disconnect arrives while paused, so onResume can show the dialog then.
	 */
	private boolean disconnectedWhilePaused = false;
	private DBHelper dbHelper;
	private Device device;
	private Broadcast disconnectReceiver;
	private Animation pushInAnim;
	private Animation pushOutAnim;
	// 100: show the config of a channel, 101: hide the layouts not needed for a single alarm input
	private Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Messages can still be queued after finish(); dropping them avoids updating a closing
			// screen.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case 100:
				// arg1 is the channel index into alarmInNames, arg2 the alarm input index.
				int channenId = msg.arg1;
				int alarmIn = msg.arg2;
				refreshUi(channenId,alarmIn);
				break;
			case 101:
				hideExtraLayouts();
				break;
			default:
				break;
			}
		}
		
	};
	
	
	/**
	 * The tag, not the view state, says whether the panel is open. On close the container stays
	 * visible while pushOutAnim runs; the listener set in readArguments hides it when the
	 * animation ends.
	 */
	private void toggleDetailPanel(){
		if (detailSwitch.getTag().equals("off")) {
			detailSwitch.setTag("on");
			detailSwitch.setSelected(true);
			detailContainer.setVisibility(View.VISIBLE);
			detailContainer.startAnimation(pushInAnim);
		}else {
			detailSwitch.setTag("off");
			detailSwitch.setSelected(false);
			detailContainer.startAnimation(pushOutAnim);
		}
	}
	
	/**
	 * Only the tag is read back by saveConfig; setSelected just switches the drawable.
	 */
	private void toggleSwitch(ImageView imageView){
		if (imageView.getTag().equals("off")) {
			imageView.setTag("on");
			imageView.setSelected(true);
		}else{
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}
	
	
	/**
	 * With a single alarm input the channel, record-channel and alarm-out-channel rows are hidden,
	 * so the record delay row takes the last-item background.
	 */
	private void hideExtraLayouts(){
		if (!multiAlarmIn) {
			channelLayout.setVisibility(View.GONE);
			recordChannelLayout.setVisibility(View.GONE);
			recordDelayLayout.setBackgroundResource(R.drawable.table_last_item);
			alarmOutChannelLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Two paths: not from cache shows a progress dialog and asks the module, whose answer reaches
	 * onAlarmNetInfoLoaded; from cache uses the current alarmInfo directly. Both end by posting
	 * message 100.
	 */
	private void loadConfig(int channendId,int alarmIn,boolean isFromCache){
		if (!isFromCache) {
			showProgressDialog(R.string.common_msg_wait, false);
			AlarmNetModule.getInstance().getAlarmNetInfo(device, channendId);
		}else {
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightSupported = false;
			}
			Message msg = new Message();
			// A channel of -1 becomes 0 in both the local and the field, so refreshUi indexes
			// alarmInNames from 0; for example a config with nChannelID -1 shows alarmInNames[0].
			if(channendId == -1){
				channendId = 0;
				channelId = 0;
			}
			msg.what = 100;
			msg.arg1 = channendId;
			msg.arg2 = alarmIn;
			uiHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Numbers the names from 1 with two digits: limit 3 gives the label followed by " 01", " 02",
	 * " 03". A limit of 0 leaves an empty array.
	 */
	private void buildAlarmInNames(int limit){
		String ml = getString(R.string.remote_alarm_in);
		alarmInNames = new String[limit];
		for (int i = 0; i < alarmInNames.length; i++) {
			alarmInNames[i] = ml + String.format(Locale.US, " %02d", i+1);
		}
	}
	
	/**
	 * Names use the mask values, not their positions: initData passes 1..alarmOutCount, so index 0
	 * is labelled " 01". An empty array returns early and leaves alarmOutNames null, which
	 * showAlarmOutChannels checks.
	 */
	private void buildAlarmOutNames(int[] masks){
		
		int len = masks.length;
		if (len <=0) {
			return;
		}
		String ml = getString(R.string.fun_alarm_out);
		alarmOutNames = new String[len];
		for (int i = 0; i < len; i++) {
			alarmOutNames[i] = ml + String.format(Locale.US, " %02d", masks[i]);
		}
	}

	private void parseTimeSection(String section,CFG_TIME_SECTION item){
		String[] type_time= section.split(" ");
		item.dwRecordMask=Integer.parseInt(type_time[0]);
		String[] tempString=type_time[1].split("-");
		
		String[] startString=tempString[0].split(":");
		String[] endString=tempString[1].split(":");
		item.nBeginHour=Integer.parseInt(startString[0]);
		item.nBeginMin=Integer.parseInt(startString[1]);
		item.nBeginSec=Integer.parseInt(startString[2]);
		item.nEndHour=Integer.parseInt(endString[0]);
		item.nEndMin=Integer.parseInt(endString[1]);
		item.nEndSec=Integer.parseInt(endString[2]);
	}
	
	/**
	 * Runs after initData, but the messages initData posts are handled only after onCreate
	 * returns, so every view found here exists by the time refreshUi runs.
	 */
	private void initViews(){
		((TextView) findViewById(com.mm.android.AMCREST2.R.id.title_center)).setText(R.string.remote_type_alarm_network);
		ImageView imageView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_left_image);
		imageView.setBackgroundResource(R.drawable.title_btn_back);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				closeActivity();
				
			}
		});
		imageView = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.title_right_image);
		imageView.setBackgroundResource(R.drawable.title_save_btn);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});
		
		channelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_channel);
		channelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_channel_layout);
		channelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each chooser request code also selects what openChannelChooser sends and how
				// onActivityResult applies the answer.
				openChannelChooser(108);
			}
		});
		startupSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_startup);
		startupLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_startup_layout);
		startupLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(startupSwitch);
				
			}
		});
		detailSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_detail);
		detailLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_detail_layout);
		detailLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleDetailPanel();
				
			}
		});
		detailContainer = findViewById(com.mm.android.AMCREST2.R.id.alarm_detail_parent);
		alarmInText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_in);
		alarmInLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_in_layout);
		alarmInLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(110);
			}
		});
		detectText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_detect);
		detectLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_detect_layout);
		detectLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDetectSettings();
			}
		});
		

		dejitterText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_dejitter);
		dejitterLayout= findViewById(com.mm.android.AMCREST2.R.id.alarm_dejitter_layout);
		dejitterLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					int max;
				// The dejitter range is 0 to 100 when dvrType is 20 and 0 to 600 otherwise.
				if (20 == dvrType) {
					max = 100;
				}else {
					max = 600;
				}
					openDelaySetting(103, alarmInfo.stuEventHandler.nEventLatch, 0, max,getString(R.string.remote_dejitter));
			}
		});
		
		// The dejitter and sensor rows are hidden unconditionally, although their listeners are
		// still attached.
		dejitterLayout.setVisibility(View.GONE);
		sensorSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_sensor);
		sensorLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_sensor_layout);
		sensorLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(sensorSwitch);
			}
		});
		
		sensorLayout.setVisibility(View.GONE);
		flashSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_flash_light);
		flashLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_flashlight_layout);
		flashLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(flashSwitch);
			}
		});
		flashDelayText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_flashlight_delay);
		flashDelayLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_flashlight_delay_layout);
		flashDelayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flash delay range is 10 to 300; the result comes back under request 104.
				openDelaySetting(104, alarmInfo.stuEventHandler.nFlashLatch, 10, 300,getString(R.string.remote_delay));
				
			}
		});
		recordSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_record);
		recordLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_record_layout);
		recordLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(recordSwitch);
			}
		});
		recordDelayText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_record_delay);
		recordDelayLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_record_delay_layout);
		recordDelayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Record delay uses the same 10 to 300 range under request 105.
				openDelaySetting(105, alarmInfo.stuEventHandler.nRecordLatch,10, 300,getString(R.string.remote_delay));
			}
		});
		recordChannelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_record_channel);
		recordChannelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_record_channel_layout);
		recordChannelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(109);
				
			}
		});
		
		alarmOutSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout);
		alarmOutLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_layout);
		alarmOutLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(alarmOutSwitch);
			}
		});
		alarmOutDelayText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_delay);
		alarmOutDelayLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_delay_layout);
		alarmOutDelayLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Alarm-out delay allows 0 to 300, unlike the flash and record delays.
				openDelaySetting(106, alarmInfo.stuEventHandler.nAlarmOutLatch, 0, 300,getString(R.string.remote_delay));
			}
		});
		alarmOutChannelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_channel);
		alarmOutChannelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_channel_layout);
		alarmOutChannelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(111);
			}
		});
		snapSwitch = (ImageView) findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_snap);
		snapChannelText = (TextView) findViewById(com.mm.android.AMCREST2.R.id.snap_channel);
		snapLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_snap_layout);
		snapLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleSwitch(snapSwitch);
			}
		});
		snapChannelLayout = findViewById(com.mm.android.AMCREST2.R.id.alarm_alarmout_snap_channel_choose_layout);
		snapChannelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openChannelChooser(112);				
			}
		});
		
		// channelNames is already filled because initData ran first. It stays null when initData
		// returned early for a missing device, and the null check covers that.
		if (channelNames != null && channelNames.length == 1) {
			snapChannelLayout.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Names are built on first use when initData made none; in that case they come from the given
	 * channel values themselves. Each value is used as an index, and values outside the name array
	 * are skipped.
	 */
	private void showAlarmOutChannels(int[] alarmOutChns){
		if (alarmOutNames == null) {
			buildAlarmOutNames(alarmOutChns);
		}
		if (alarmOutNames == null) {
			return;
		}
		// The result is space separated with a trailing space, for example "A B ".
		StringBuffer sb = new StringBuffer();
		int which;
		for (int i = 0; i < alarmOutChns.length; i++) {
			which = alarmOutChns[i];
			if (which < alarmOutNames.length) {
				sb.append(alarmOutNames[which]+" ");
			}
		}
		alarmOutChannelText.setText(sb.toString());
	}
	
	/**
	 * Each value is an index into channelNames; out-of-range indices are skipped rather than
	 * shown.
	 */
	private void showRecordChannels(int[] recordMask){
		StringBuffer sb = new StringBuffer();
		int which;
		for (int i = 0; i < recordMask.length; i++) {
			which = recordMask[i];
			if (which < channelNames.length) {
				sb.append(channelNames[which]+" ");
			}
		}
		recordChannelText.setText(sb.toString());
	}
	
	/**
	 * Same index rule as showRecordChannels, applied to the snapshot channel list.
	 */
	private void showSnapChannels(int[] nSnapChn){
		StringBuffer sb = new StringBuffer();
		int which;
		for ( int i = 0; i < nSnapChn.length; i++) {
			which = nSnapChn[i];
			if (which < channelNames.length) {
				sb.append(channelNames[which]+" ");
			}
		}
		snapChannelText.setText(sb.toString());
	}
	
	/**
	 * The channelId parameter shadows the field. Every row is filled from alarmInfo, and the
	 * detect text is left empty.
	 */
	private void refreshUi(int channelId,int alarmIn){
		CFG_ALARM_MSG_HANDLE handle = alarmInfo.stuEventHandler;
		channelText.setText(alarmInNames[channelId]);
		setSwitchState(startupSwitch, alarmInfo.bEnable);
		alarmInText.setText(getString(R.string.remote_alarm_in)+String.format(Locale.US, " %02d", alarmIn+1));
		String msg = getString(R.string.remote_second);
		detectText.setText("");
		dejitterText.setText(String.valueOf(handle.nEventLatch)+msg);
		// The sensor switch is on only for nAlarmType 1; saveConfig writes back 1 or 0.
		boolean sst = 1 == alarmInfo.nAlarmType;
		setSwitchState(sensorSwitch, sst);
		if (flashLightSupported) {
			setSwitchState(flashSwitch, handle.bFlashEnable);
			flashDelayText.setText(handle.nFlashLatch + msg);
		}else{
			flashLayout.setVisibility(View.GONE);
			flashDelayLayout.setVisibility(View.GONE);
		}
		setSwitchState(recordSwitch, handle.bRecordEnable);
		recordDelayText.setText(handle.nRecordLatch + msg);
		// Despite its name this local holds the record channel list decoded from dwRecordMask.
		int[] alarmOutChns = StringUtility.getUseFulChns(handle.dwRecordMask);
		showRecordChannels(alarmOutChns);
		setSwitchState(alarmOutSwitch, handle.bAlarmOutEn);
		alarmOutDelayText.setText(handle.nAlarmOutLatch + msg);
		int[] alarmOutChn = StringUtility.getUseFulChns(handle.dwAlarmOutMask);
		showAlarmOutChannels(alarmOutChn);
		int[] snapChn = StringUtility.getUseFulChns(handle.dwSnapshot);
		showSnapChannels(snapChn);
		setSwitchState(snapSwitch, handle.bSnapshotEn);
		
	}
	
	/**
	 * Request code 108 is the channel chooser and 110 the alarm input chooser: both pass "type"
	 * 100 and only the current index. Codes 109, 111 and 112 pass the channels decoded from the
	 * current record, alarm-out or snapshot mask. An unknown code sends null arrays.
	 */
	private void openChannelChooser(int type){
		Intent intent = new Intent();
		int[] usefulChannel = null;
		String[] channelemes = null;
		CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
		switch (type) {
		case 108:
			intent.putExtra("type", 100);
			usefulChannel = new int[]{channelId};
			channelemes = alarmInNames;
			break;

		case 111:
			usefulChannel = StringUtility.getUseFulChns(event.dwAlarmOutMask);
			channelemes = alarmOutNames;
			break;
		case 112:
			usefulChannel = StringUtility.getUseFulChns(event.dwSnapshot);
			channelemes = channelNames;
			break;
		case 110:
			intent.putExtra("type", 100);
			usefulChannel = new int[]{alarmInChannel};
			channelemes = alarmInNames;
			break;
		case  109:
			usefulChannel = StringUtility.getUseFulChns(event.dwRecordMask);
			channelemes = channelNames;
			break;
	
		default:
			break;
		}
		intent.putExtra("usefulChannel", usefulChannel);
		intent.putExtra("channelNames", channelemes);
		intent.setClass(this, ChannelChooseActivity.class);
		goToActivityForResult(intent, type);
	}
	
	/**
	 * The request code tells onActivityResult which latch field the returned "delay" goes into.
	 */
	private void openDelaySetting(int request,int delay, int min, int max, String tile){
		Intent intent = new Intent();
		intent.setClass(this, DelaySettingActivity.class);
		intent.putExtra("delay", delay);
		intent.putExtra("min", min);
		intent.putExtra("max", max);
		intent.putExtra("configTitle", tile);
		goToActivityForResult(intent, request);
	}
	
	/**
	 * Flattens the 7 by 6 time-section grid into 42 strings in row order, entry i*6+j, the same
	 * order applyTimeSections reads back.
	 */
	private void openDetectSettings(){
		ArrayList<String> mv_tictime = new ArrayList<String>();
		CFG_TIME_SECTION[][] times = alarmInfo.stuTimeSection;
		String text;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				text = String.format(Locale.US, "%d %02d:%02d:%02d-%02d:%02d:%02d", 
						times[i][j].dwRecordMask,times[i][j].nBeginHour,times[i][j].nBeginMin,times[i][j].nBeginSec,
						times[i][j].nEndHour,times[i][j].nEndMin,times[i][j].nEndSec);
				mv_tictime.add(text);
			}
		}
		Intent intent = new Intent();
		intent.setClass(this, DetectShowActivity.class);
		intent.putStringArrayListExtra("time", mv_tictime);
		goToActivityForResult(intent, 102);
	}
	
	/**
	 * Expects the 42 entries in openDetectSettings order; a shorter list throws. The parsed values
	 * go into the existing section objects in place.
	 */
	private void applyTimeSections(ArrayList<String> time){
	
		CFG_TIME_SECTION[][] times = alarmInfo.stuTimeSection;
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 6; j++) {
				parseTimeSection(time.get(i*6+j), times[i][j]);
			}
		}
	}
	
	/**
	 * config is alarmInfo itself, so delays and masks set in onActivityResult are already in it;
	 * only the switch states are copied here. The progress dialog is dismissed in
	 * onAlarmNetInfoSet.
	 */
	private void saveConfig()
	{
		showProgressDialog(R.string.common_msg_wait, false);
		CFG_NETALARMIN_INFO config = alarmInfo;
		CFG_ALARM_MSG_HANDLE event = config.stuEventHandler;
		config.bEnable = startupSwitch.getTag().equals("on");
		config.nAlarmType = sensorSwitch.getTag().equals("on") ? 1 : 0;
		
		event.bFlashEnable = flashSwitch.getTag().equals("on");
		event.bRecordEnable = recordSwitch.getTag().equals("on");
		event.bAlarmOutEn = alarmOutSwitch.getTag().equals("on");
		event.bSnapshotEn = snapSwitch.getTag().equals("on");
		AlarmNetModule.getInstance().setAlarmNetInfo(device, channelId, config);
	}
	
	/**
	 * Sets the tag and selected state together so later reads of the tag match what the user sees.
	 */
	private void setSwitchState(ImageView imageView,boolean state){
		if (state) {
			imageView.setTag("on");
			imageView.setSelected(true);
		}else{
			imageView.setTag("off");
			imageView.setSelected(false);
		}
	}
	
	/**
	 * Posts to the UI thread so any caller can use it. The dialog can't be cancelled, so only the
	 * confirm button dismisses it, and it closes the screen when needClose is set. Exceptions
	 * thrown while showing it are caught and printed.
	 */
	private void showMessageDialog(final int mid, final boolean needClose){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (isFinishing()) {
					return;
				}
				try {
					CommonAlertDialog.Builder dialogbuilder = new CommonAlertDialog.Builder(AlarmNetActivity.this);
					dialogbuilder.setMessage(mid).setCancelable(false).setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
						
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							if (needClose) {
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
	 * Must run before initData, which needs deviceId, device and the counts. The config extra
	 * "alamrNetInfo" is required, since channelId is read from it at once.
	 */
	private void readArguments(){
		 UIUtility.prepareSnapshotDir(this);
		 dbHelper = new DBHelper();
			flashLightSupported = getIntent().getBooleanExtra("flashLightInfo", true);
			deviceId = getIntent().getIntExtra("deviceId", -1);
			dvrType = getIntent().getIntExtra("dvrType",0);
			alarmInCount = getIntent().getIntExtra("alarmInCount",0);
			alarmOutCount = getIntent().getIntExtra("alarmOutCount", 0);
			alarmInfo = (CFG_NETALARMIN_INFO) getIntent().getSerializableExtra("alamrNetInfo");
			channelId = alarmInfo.nChannelID;
			device = DeviceManager.instance().getDeviceByID(deviceId);
			pushInAnim = AnimationUtils.loadAnimation(this, com.mm.android.AMCREST2.R.anim.push_top_in2);
			pushOutAnim = AnimationUtils.loadAnimation(this, com.mm.android.AMCREST2.R.anim.push_top_out2);
			// Hiding the container only at the end of the push-out animation lets
			// toggleDetailPanel animate the collapse.
			pushOutAnim.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					detailContainer.setVisibility(View.GONE);
				}
			});
		
	}
	/**
	 * onDestroy will call releaseResources again after finish(); see releaseResources for why that
	 * is tolerated.
	 */
	final void closeActivity() {
		releaseResources();
		finish();
		
	}
	
	 /**
	  * With no device this shows a toast and returns, leaving the name arrays and channelNames
	  * null and posting no refresh.
	  */
	 private void initData(){
		 
		 if (this.device == null) {
				showToast(R.string.common_msg_connect_timeout, 0);
			 return;
		}
		if (alarmInCount > 1) {
			multiAlarmIn = true;
		}else {
			multiAlarmIn = false;
		}
		// Message 101 is queued before the 100 posted by loadConfig, so rows are hidden before
		// they are filled.
		uiHandler.sendEmptyMessage(101);
		// alarm-out numbers start at 1
		int[] masks = new int[alarmOutCount];
		// For alarmOutCount 3 this gives {1, 2, 3}.
		for (int i = 0; i < masks.length; i++) {
			masks[i] = i+1;
		}

		buildAlarmInNames(alarmInCount);
		
		buildAlarmOutNames(masks);
		channelNames = ChannelManager.instance().getNormalChannelNamesByDid(this.deviceId).toArray(new String[0]);
		// Uses the config passed in the intent, without a round trip to the device.
		loadConfig(channelId, 0, true);
	 }
	
	/**
	 * Only the "disconnect" action is handled. The receiver unregisters itself after the first
	 * one, so the dialog appears at most once.
	 */
	private  class Broadcast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("disconnect")) {
				// While paused the dialog is deferred through disconnectedWhilePaused; otherwise
				// it is shown at once and closes the screen on confirm.
				synchronized (stateLock) {
					if (activityState == ActivityState.Pause) {
						disconnectedWhilePaused = true;
					}else {
						showMessageDialog(R.string.dev_state_disconnected,true);
					}
				}
				
				if (disconnectReceiver != null) {
					unregisterReceiver(disconnectReceiver);
					disconnectReceiver = null;
				}
			}
			
		}
		
	}

	


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing. "delay" is read for every request code and defaults to
		// 0 when there is no data.
		if (resultCode == Activity.RESULT_OK) {
			
			int delay = 0;
			String second = getString(R.string.remote_second);
			if (data != null) {
				 delay = data.getIntExtra("delay", 0);
			}
			CFG_ALARM_MSG_HANDLE event = alarmInfo.stuEventHandler;
			switch (requestCode) {
			case 102:
				if (data != null) {
					ArrayList<String> time = data.getStringArrayListExtra("time");
					applyTimeSections(time);
				}
				break;
			case 103:
				dejitterText.setText(delay + second);
				event.nEventLatch = delay;
				break;
			case 104:
				flashDelayText.setText(delay + second);
				event.nFlashLatch = delay;
				break;
			case 105:
				recordDelayText.setText(delay + second);
				event.nRecordLatch = delay;
				break;
			case 106:
				alarmOutDelayText.setText(delay + second);
				event.nAlarmOutLatch = delay;
				break;
			// Picking another channel reloads from the device, not the cache, so unsaved edits to
			// the current alarmInfo are replaced when the load returns.
			case 108:
				if (data != null) {
					channelId = data.getIntExtra("channelNum", 0);
					loadConfig(channelId, alarmInChannel, false);
				}
				break;
			case 110:
				if (data != null) {
					// The alarm input index changes only the display; alarmInfo is redrawn as it
					// stands.
					alarmInChannel = data.getIntExtra("channelNum", 0);
					alarmInText.setText(alarmInNames[alarmInChannel]);
					refreshUi(channelId, alarmInChannel);
				}
				break;
			case 111:
				if (data != null) {
					int[] selectedChannels = data.getIntArrayExtra("usefulChannel");
					// The chosen channels are combined with the old mask by intArrayToMask. The
					// matching ab flag is set only for a non-empty choice and is never cleared
					// here.
					event.dwAlarmOutMask = StringUtility.intArrayToMask(selectedChannels, event.dwAlarmOutMask);
					if (selectedChannels.length > 0) {
						event.abAlarmOutMask = true;
					}
					showAlarmOutChannels(selectedChannels);
				}
				break;
			case 109:
				if (data != null) {
					int[] selectedChannels = data.getIntArrayExtra("usefulChannel");
					event.dwRecordMask = StringUtility.intArrayToMask(selectedChannels, event.dwRecordMask);
					if (selectedChannels.length > 0) {
						event.abRecordMask = true;
					}
					showRecordChannels(selectedChannels);
				}
				
				break;
			case 112:
				if (data != null) {
					int[] selectedChannels = data.getIntArrayExtra("usefulChannel");
					event.dwSnapshot = StringUtility.intArrayToMask(selectedChannels, event.dwSnapshot);
					if (selectedChannels.length > 0) {
						event.abSnapshot = true;
					}
					showSnapChannels(selectedChannels);
				}
				break;
				
			default:
				break;
			}
			
			
		}
	
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: readArguments supplies the data, setContentView the views, initData the
		// names and queued messages, and initViews the view fields those messages use.
		super.onCreate(savedInstanceState);
		readArguments();
		setContentView(com.mm.android.AMCREST2.R.layout.alarm_motion_config);
		initData();
		initViews();
		// Registered last, so a disconnect sent before this point goes unseen.
		IntentFilter filter = new IntentFilter();
		filter.addAction("disconnect");
		disconnectReceiver = new Broadcast();
		registerReceiver(disconnectReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through closeActivity so the receiver and database helper are released before
		// finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeActivity();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		synchronized (stateLock) {
            activityState = ActivityState.Pause;
        }
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// Shows a disconnect that arrived while paused; it is checked and cleared under the same
		// lock the receiver uses.
		synchronized (stateLock) {
            activityState = ActivityState.Resume;
            if (disconnectedWhilePaused) {
            	disconnectedWhilePaused = false;
            	showMessageDialog(R.string.dev_state_disconnected,true);
            }
        }
		AlarmNetModule.getInstance().setCallBack(this);
		super.onResume();
	}
	
	private void reserveHook() {
	}
	
	private static enum ActivityState {
        Pause,
        Resume
    }

	/**
	 * A login id of 0 is treated as success. The new config replaces alarmInfo, and the redraw
	 * goes through uiHandler so it runs on the UI thread with the current channel and alarm input.
	 */
	@Override
	public void onAlarmNetInfoLoaded(int nloginID, LoginHandle handle,Integer errorId, Integer rspId, CFG_NETALARMIN_INFO configInfo) {
		hindProgressDialog();
		if (nloginID == 0) {
			alarmInfo =  configInfo;
			if (!alarmInfo.stuEventHandler.abFlashEn) {
				flashLightSupported = false;
			}
			Message msg = new Message();
			// Same -1 to 0 mapping as loadConfig, so alarmInNames is indexed from 0.
			if(channelId == -1){
				channelId = 0;
			}
			msg.what = 100;
			msg.arg1 = channelId;
			msg.arg2 = alarmInChannel;
			uiHandler.sendMessage(msg);
		} else {
			showToast(R.string.common_msg_get_cfg_failed, 0);
		}		
	}

	@Override
	public void onAlarmNetInfoSet(int errorId) {
		hindProgressDialog();
		if (errorId == 0) {
			showToast(R.string.common_msg_save_cfg_success, 20000);
		}else {
			showToast(R.string.common_msg_save_cfg_failed, 0);
		}
		
	}
}
