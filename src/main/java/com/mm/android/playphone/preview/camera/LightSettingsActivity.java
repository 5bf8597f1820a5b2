/*
 * Edits a device's camera lighting settings: the day/night schedule, which profile (day or night)
 * is being edited, the fill-light type and that light's mode. onCreate shows a wait dialog, and
 * loadConfig fetches three configurations in a chain, each request started from the previous one's
 * success callback, so that profileIndex and fillLightMode are set before the lights list is read.
 * Any failure in the chain hides the dialog and shows the error. Child screens return choices
 * through onActivityResult, which writes them into the shared switchModeInfo, lightingSchemeInfo
 * and lightingInfo objects. The save button writes the scheme config and then the Lighting_V2
 * config back to the device.
 */
package com.mm.android.playphone.preview.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.company.NetSDK.CFG_LIGHTING_V2_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO;
import com.company.NetSDK.NET_VIDEOIN_SWITCH_MODE_INFO;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.commonconfig.GetNewDevConfigTask;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;
import com.mm.android.mobilecommon.utils.ErrorHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.task.GetConfigTask;

import java.util.Date;

public class LightSettingsActivity extends BaseActivity {
	
	private Activity activity;
	private int deviceId;
	private int channelId = 0;
	private RelativeLayout scheduleLayout;
	private RelativeLayout profileLayout;
	private RelativeLayout fillLightLayout;
	private RelativeLayout modeLayout;
	private TextView profileText;
	private TextView fillLightText;
	private TextView modeText;
	/**
	 * Scheme mode of the edited profile, read from or written to lightingSchemeInfo.emMode: 4, 2
	 * or 5, labelled IR, white and smart in the UI; it picks which light entry a mode applies to.
	 */
	private int fillLightMode;
	/**
	 * Mode of the selected light: 1 manual, 4 auto, 5 off, going by the labels each value is
	 * given.
	 */
	private int lightMode;
	private Device device;
	private NET_VIDEOIN_SWITCH_MODE_INFO switchModeInfo;
	private NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO lightingSchemeInfo;
	private CFG_LIGHTING_V2_INFO lightingInfo;
	/**
	 * 0 for the day profile, 1 for night; it indexes both emMode and anDNLightInfo.
	 */
	private int profileIndex = 0;
	/**
	 * Raw choice from the fill-light screen (0 IR, 1 white, 2 smart), kept apart from
	 * fillLightMode because only the value 2 makes the mode screen get the "smart" extra.
	 */
	private int fillMode = 0;
	private int modeValue = 0;
	private LoginHandle loginHandle;

	/**
	 * Resolves the device from the "deviceId" extra (-1 if absent) and creates empty config
	 * objects, so the schedule screen and onActivityResult have targets even before loading
	 * finishes.
	 */
	private void initData() {
		activity = this;
		Intent intent = getIntent();
		deviceId = intent.getIntExtra("deviceId", -1);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		switchModeInfo = new NET_VIDEOIN_SWITCH_MODE_INFO();
		lightingSchemeInfo = new NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO();
	}

	private void initView() {
		ImageView titleLeft = (ImageView) this.findViewById(R.id.title_left_image);
		titleLeft.setVisibility(View.VISIBLE);
		titleLeft.setBackgroundResource(R.drawable.title_btn_back);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
			}
		});
		
		ImageView saveBtn = (ImageView) this.findViewById(R.id.title_right_image);
		saveBtn.setBackgroundResource(R.drawable.common_nav_keep_h);
		saveBtn.setVisibility(View.VISIBLE);
		
		((TextView)this.findViewById(R.id.title_center)).setText(R.string.remote_light_setting);
		
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveConfig();
			}
		});
		scheduleLayout = (RelativeLayout) this.findViewById(R.id.schedule_layout);
		fillLightLayout = (RelativeLayout) this.findViewById(R.id.fill_light_layout);
		profileLayout = (RelativeLayout) this.findViewById(R.id.profile_layout);
		modeLayout = (RelativeLayout) this.findViewById(R.id.mode_layout);
		
		profileText = (TextView) this.findViewById(R.id.tv_profile);
		fillLightText = (TextView) this.findViewById(R.id.tv_fill_light);
		modeText = (TextView) this.findViewById(R.id.tv_mode);
		
		scheduleLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LightSettingsActivity.this, LightSchedleActivity.class);
				// Passes the current sunrise and sunset times as the schedule screen's start and
				// end; it returns the edited values under the same four keys, read back at request
				// 2001.
				intent.putExtra("startHour", switchModeInfo.stuSunRiseTime.nHour);
				intent.putExtra("startMinute", switchModeInfo.stuSunRiseTime.nMinute);
				intent.putExtra("endHour", switchModeInfo.stuSunSetTime.nHour);
				intent.putExtra("endMinute", switchModeInfo.stuSunSetTime.nMinute);
				intent.putExtra("deviceId", deviceId);
				startActivityForResult(intent, 2001);
			}
		});
		profileLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LightSettingsActivity.this, LightProfileActivity.class);
				startActivityForResult(intent, 2002);
			}
		});
		
		fillLightLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LightSettingsActivity.this, LightFillLightActivity.class);
				startActivityForResult(intent, 2003);
			}
		});
		
		modeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LightSettingsActivity.this, LightModeActivity.class);
				// Only a smart fill choice (2) tells the mode screen to use its "smart" variant.
				if (fillMode == 2) {
					intent.putExtra("smart", true);
				}
				startActivityForResult(intent, 2004);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled child screen leaves all state unchanged; request codes 2001 to 2004 match
		// the schedule, profile, fill-light and mode rows.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			switch (requestCode) {
			case 2001:
				// Storing the returned times in switchModeInfo makes a reopened schedule screen
				// start from them.
				switchModeInfo.stuSunRiseTime.nHour = bundle.getInt("startHour");
				switchModeInfo.stuSunRiseTime.nMinute = bundle.getInt("startMinute");
				switchModeInfo.stuSunSetTime.nHour = bundle.getInt("endHour");
				switchModeInfo.stuSunSetTime.nMinute = bundle.getInt("endMinute");
				break;
			case 2002:
				// Later fill and mode edits write into the slot this index selects; for example,
				// with index 1 a white choice sets emMode[1] = 2.
				profileIndex = bundle.getInt("profile");
				profileText.setText(profileIndex == 0 ? "Day" : "Night");
				break;
			case 2003:
				fillMode = bundle.getInt("fill");
				// Maps the screen choice to a scheme mode: 0 to 4 (IR), 1 to 2 (white), 2 to 5
				// (smart). Smart also forces the mode to auto (4) and its label. An unknown choice
				// leaves emMode as it was, and fillLightMode is re-read from emMode either way.
				switch (fillMode) {
				case 0:
					lightingSchemeInfo.emMode[profileIndex] = 4;
					fillLightText.setText(getString(R.string.remote_light_fill_ir));
					break;
				case 1:
					lightingSchemeInfo.emMode[profileIndex] = 2;
					fillLightText.setText(getString(R.string.remote_light_fill_white));
					break;
				case 2:
					lightingSchemeInfo.emMode[profileIndex] = 5;
					fillLightText.setText(getString(R.string.remote_light_fill_smart));
					modeText.setText(getString(R.string.remote_light_mode_auto));
					lightMode = 4;
					break;
				}
				fillLightMode = lightingSchemeInfo.emMode[profileIndex];
				break;
			case 2004:
				modeValue = bundle.getInt("mode");
				// Maps the screen choice to a light mode: 0 to 1 (manual), 1 to 4 (auto), 2 to 5
				// (off); any other value keeps the previous lightMode.
				switch (modeValue) {
				case 0:
					modeText.setText(getString(R.string.remote_light_mode_manual));
					lightMode = 1;
					break;
				case 1:
					modeText.setText(getString(R.string.remote_light_mode_auto));
					lightMode = 4;
					break;
				case 2:
					modeText.setText(getString(R.string.remote_light_mode_off));
					lightMode = 5;
					break;
				}
				
				// apply the chosen mode to the light matching the current fill light type, once the
				// lights have loaded
				for (int j = 0; lightingInfo != null && j < lightingInfo.anDNLightInfo[profileIndex].nLightInfoLen; j++) {
					// Fill mode 4 pairs with light type 1, mode 2 with type 2 and mode 5 with type
					// 4; every matching entry in the profile gets lightMode, and the other entries
					// keep theirs.
					if (fillLightMode == 4 && lightingInfo.anDNLightInfo[profileIndex].anLightInfo[j].emLightType == 1) {
						lightingInfo.anDNLightInfo[profileIndex].anLightInfo[j].emMode = lightMode;
					} else if (fillLightMode == 2 && lightingInfo.anDNLightInfo[profileIndex].anLightInfo[j].emLightType == 2) {
						lightingInfo.anDNLightInfo[profileIndex].anLightInfo[j].emMode = lightMode;
					} else if (fillLightMode == 5 && lightingInfo.anDNLightInfo[profileIndex].anLightInfo[j].emLightType == 4) {
						lightingInfo.anDNLightInfo[profileIndex].anLightInfo[j].emMode = lightMode;
					}
				}
				
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_setting_config);
		initData();
		initView();
		
		// The dialog stays up until the last callback of loadConfig, or the first failing one,
		// hides it.
		showProgressDialog(R.string.common_msg_wait, false);
		loadConfig();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void loadConfig() {
		// The first request, command 1300, fills switchModeInfo, and its result object replaces
		// the field.
		new GetConfigTask(device, channelId, 1300, switchModeInfo, new GetConfigTask.OnGetConfigResultListener() {
			
			@Override
			public void onResult(int cmd, int index, Object object) {
				if (cmd != 0) {
					hindProgressDialog();
					showToast(ErrorHelper.getError(cmd, activity));
					return;
				}
				switchModeInfo = (NET_VIDEOIN_SWITCH_MODE_INFO) object;
				// pick the day or night profile from the current time
				if (switchModeInfo.emSwitchMode == 2) {
					Date date = new Date(System.currentTimeMillis());
					String curTime = date.getHours() + "";
					
					// Runs only when emSwitchMode is 2; otherwise profileIndex keeps its value (0
					// at first). With sunrise 6:30 and sunset 18:15: 6:10 has the sunrise hour but
					// fewer minutes, so Night. 12:00 gives Day. At 18:10 the first test fails
					// because 18 is not below 18, then the second matches and 10 <= 15 gives Day.
					// 18:20 and 3:00 give Night.
					if ((date.getHours() >= switchModeInfo.stuSunRiseTime.nHour) && (date.getHours() < switchModeInfo.stuSunSetTime.nHour)) {
						if (date.getHours() > switchModeInfo.stuSunRiseTime.nHour || date.getMinutes() >= switchModeInfo.stuSunRiseTime.nMinute) {
							profileText.setText("Day");
							profileIndex = 0;
						} else {
							profileText.setText("Night");
							profileIndex = 1;
						}
					} else if ((date.getHours() >= switchModeInfo.stuSunRiseTime.nHour) && (date.getHours() == switchModeInfo.stuSunSetTime.nHour)) {
						if (date.getMinutes() <= switchModeInfo.stuSunSetTime.nMinute) {
							profileText.setText("Day");
							profileIndex = 0;
						} else {
							profileText.setText("Night");
							profileIndex = 1;
						}
					} else {
						profileText.setText("Night");
						profileIndex = 1;
					}
				}
				// Nested so that it starts only once profileIndex is known, because emMode is read
				// at that index.
				new GetConfigTask(device, channelId, 1324, lightingSchemeInfo, new GetConfigTask.OnGetConfigResultListener() {
					
					@Override
					public void onResult(int cmd, int index, Object object) {
						if (cmd != 0) {
							hindProgressDialog();
							showToast(ErrorHelper.getError(cmd, activity));
							return;
						}
						
						lightingSchemeInfo = (NET_CFG_VIDEOIN_LIGHTING_SCHEME_INFO) object;
						
						fillLightMode = lightingSchemeInfo.emMode[profileIndex];
						// An unrecognised mode leaves the fill-light label as the layout set it.
						switch (fillLightMode) {
						case 2:
							fillLightText.setText("White Light");
							break;
						case 4:
							fillLightText.setText("IR Mode");
							break;
						case 5:
							fillLightText.setText("Smart lllumination");
							break;
						}
						// The last request loads the Lighting_V2 configuration into a fresh
						// object, which becomes lightingInfo, the object later edited by the mode
						// screen and sent on save.
						new GetNewDevConfigTask(device, channelId, "Lighting_V2", new CFG_LIGHTING_V2_INFO(), new GetNewDevConfigTask.OnGetNewDevConfigResultListener() {
							
							@Override
							public void OnGetNewDevConfigResult(int cmd, int index,
									Object object) {
								if (cmd != 0) {
									hindProgressDialog();
									showToast(ErrorHelper.getError(cmd, activity));
									return;
								}
								lightingInfo = (CFG_LIGHTING_V2_INFO) object;
								int modeNum = lightingInfo.nDNLightInfoNum;
								// Only the entries of profile profileIndex are checked. If several
								// lights match, the last one wins. If none match, lightMode keeps
								// its earlier value (0 at first) and the mode label is left
								// unchanged.
								for (int i = 0; i < modeNum; i++) {
									for (int j = 0; j < lightingInfo.anDNLightInfo[i].nLightInfoLen; j++) {
										if (i == profileIndex) {
											if (fillLightMode == 4 && lightingInfo.anDNLightInfo[i].anLightInfo[j].emLightType == 1) {
												lightMode = lightingInfo.anDNLightInfo[i].anLightInfo[j].emMode;
											} else if (fillLightMode == 2 && lightingInfo.anDNLightInfo[i].anLightInfo[j].emLightType == 2) {
												lightMode = lightingInfo.anDNLightInfo[i].anLightInfo[j].emMode;
											} else if (fillLightMode == 5 && lightingInfo.anDNLightInfo[i].anLightInfo[j].emLightType == 4) {
												lightMode = lightingInfo.anDNLightInfo[i].anLightInfo[j].emMode;
											}
										}
									}
								}
								
								switch (lightMode) {
								case 1:
									modeText.setText("Manual");
									break;
								case 4:
									modeText.setText("Auto");
									break;
								case 5:
									modeText.setText("OFF");
									break;
								}
								hindProgressDialog();
							}
						}).execute();
					}
				}).execute();
			}
		}).execute();
	}
	
	public void saveConfig() {
		showProgressDialog(R.string.common_msg_wait, false);
		loginHandle = LoginModule.instance().getLoginHandle(device);
		// A zero handle means there is no login session; the dialog closes and nothing is sent,
		// with no message shown.
		if (loginHandle.handle == 0) {
			hindProgressDialog();
			return;
		}
		// Blocking call with a 10000 wait that sends lightingSchemeInfo under command 1324; the
		// Lighting_V2 write is tried only if this succeeds.
		boolean ret = INetSDK.SetConfig(
				loginHandle.handle,
				1324,
				channelId,
				lightingSchemeInfo,
				10000,
				null,
				null);
		
		if (ret) {
			IN_SetNewDevConfig inBuff = new IN_SetNewDevConfig();
			inBuff.nCommand = "Lighting_V2";
			inBuff.nChannelID = channelId;
			inBuff.nCommandObject = lightingInfo;
			OUT_SetNewDevConfig outBuff = new OUT_SetNewDevConfig();
			// A Lighting_V2 failure shows a toast and still closes the screen, because the scheme
			// has already been written. A scheme failure keeps the screen open without a message.
			if (!ConfigManager.instance().setNewDevConfig(loginHandle.handle, inBuff, outBuff)) {
				showToast("error");
			}
			hindProgressDialog();
			finish();
		} else {
			hindProgressDialog();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes every key press, including back, so the screen is left through
		// the title-bar back button or a successful save.
		return true;
	}
}
