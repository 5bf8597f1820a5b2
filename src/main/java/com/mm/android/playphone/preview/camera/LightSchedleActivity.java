/*
 * Edits a daily time period, pushes it to a device and returns it to the caller. The caller
 * supplies the start and end hour and minute as extras, along with a device id. Tapping either
 * time label shows one shared pair of hour and minute wheels and sets editingIndex, which routes
 * wheel changes into the start or the end fields and their label. The save button accepts the
 * period only when start is strictly earlier than end. It then calls saveConfig, which reads the
 * device's switch-mode config, writes the two times from the labels and sends it back, and the
 * four values are returned with RESULT_OK.
 */
package com.mm.android.playphone.preview.camera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_VIDEOIN_SWITCH_MODE_INFO;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.widget.wheel.ArrayWheelAdapter;
import com.mm.android.mobilecommon.widget.wheel.WheelView;
import com.mm.android.playmodule.R;

import java.util.ArrayList;
import java.util.List;

public class LightSchedleActivity extends BaseActivity {

	private TextView startView;
	private TextView endView;
	
	// 0 while the start time is being edited, 1 for the end time
	private int editingIndex = 0;
	
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private LinearLayout wheelLayout;
	
	private ArrayWheelAdapter hourAdapter;
	private ArrayWheelAdapter minuteAdapter;
	
	/**
	 * Filled in initView with zero-padded strings, "00" to "23" and "00" to "59", so a list index
	 * equals the number it shows.
	 */
	private List<String> hourList = new ArrayList<String>();
	private List<String> minuteList = new ArrayList<String>();
	
	private String startTimeText;
	private String endTimeText;
	private String selectedHour = "00";
	private String selectedMinute = "00";
	
	/**
	 * The current period in 24-hour numbers, seeded from the Intent and updated by the wheel
	 * listeners; these fields drive validation and the returned extras.
	 */
	private int startHour = 0;
	private int startMinute = 0;
	private int endHour = 0;
	private int endMinute = 0;
	
	private NET_VIDEOIN_SWITCH_MODE_INFO switchModeInfo;
	
	/**
	 * Set to -1 when the caller passes no "deviceId".
	 */
	private int deviceId;
	private Device device;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_light_schedle);
		initData();
		initView();
	}
	
    /**
     * The progress dialog wraps saveConfig, which returns only after its config calls finish; the
     * result is then returned and the screen closed whether or not saving succeeded.
     */
    private void returnResult() {
    	showProgressDialog(R.string.common_msg_wait, false);
    	saveConfig();
    	hindProgressDialog();
    	Intent intent = new Intent();
    	Bundle bundle = new Bundle();
        bundle.putInt("startHour", startHour);
        bundle.putInt("startMinute", startMinute);
        bundle.putInt("endHour", endHour);
        bundle.putInt("endMinute", endMinute);
        intent.putExtras(bundle);
    	setResult(RESULT_OK, intent);
    	finish();
    }
	
	private void initData() {
		deviceId = getIntent().getIntExtra("deviceId", -1);
		startHour = getIntent().getIntExtra("startHour", 0);
		startMinute = getIntent().getIntExtra("startMinute", 0);
		endHour = getIntent().getIntExtra("endHour", 0);
		endMinute = getIntent().getIntExtra("endMinute", 0);
		device = DeviceManager.instance().getDeviceByID(deviceId);
		// Starts empty; saveConfig fills it from the device before changing it.
		switchModeInfo = new NET_VIDEOIN_SWITCH_MODE_INFO();
	}
	
	private void initView() {
        ImageView leftImageView = (ImageView) this.findViewById(R.id.title_left_image);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setBackgroundResource(R.drawable.title_btn_back);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
            }
        });
        
        ImageView rightImageView = (ImageView) this.findViewById(R.id.title_right_image);
        rightImageView.setBackgroundResource(R.drawable.common_nav_keep_h);
        rightImageView.setVisibility(View.VISIBLE);
        
        TextView titleView = (TextView) this.findViewById(R.id.title_center);
        titleView.setText(R.string.remote_period_setting);
        
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Start must be strictly before end: 08:30 to 08:45 passes, while 08:30 to 08:30
            	// and 22:00 to 06:00 both show the error toast, so a period cannot cross midnight.
            	if (startHour < endHour) {
					returnResult();
				} else if (startHour == endHour) {
					if (startMinute < endMinute) {
						returnResult();
					} else {
						showToast(R.string.schedle_time_error_msg);
					}
				} else {
					showToast(R.string.schedle_time_error_msg);
				}
            	
            }
        });
        
        // Pads each part to two digits, so hour 7 and minute 5 give "07:05" and hour 14 and minute
        // 30 give "14:30"; saveConfig later splits this "HH:MM" text on the colon.
        if (startHour < 10) {
			if (startMinute < 10) {
				startTimeText = "0" + startHour + ":0" + startMinute;
			} else {
				startTimeText = "0" + startHour + ":" + startMinute;
			}
		} else {
			if (startMinute < 10) {
				startTimeText = startHour + ":0" + startMinute;
			} else {
				startTimeText = startHour + ":" + startMinute;
			}
		}
        
        // The end time gets the same padding, so the two labels always share one format.
        if (endHour < 10) {
			if (endMinute < 10) {
				endTimeText = "0" + endHour + ":0" + endMinute;
			} else {
				endTimeText = "0" + endHour + ":" + endMinute;
			}
		} else {
			if (endMinute < 10) {
				endTimeText = endHour + ":0" + endMinute;
			} else {
				endTimeText = endHour + ":" + endMinute;
			}
		}
		
		startView = (TextView) this.findViewById(R.id.tv_start);
		endView = (TextView) this.findViewById(R.id.tv_end);

		startView.setText(startTimeText);
		endView.setText(endTimeText);
		
		hourWheel = (WheelView) findViewById(R.id.hour_wheel);
		minuteWheel = (WheelView) findViewById(R.id.minute_wheel);
		wheelLayout = (LinearLayout) findViewById(R.id.ll_wheel);
		
		hourWheel.setTextSize(96);
		minuteWheel.setTextSize(96);
		
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				hourList.add("0" + i);
			} else {
				hourList.add(i + "");
			}
		}
		
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				minuteList.add("0" + i);
			} else {
				minuteList.add(i + "");
			}
		}
		
		// The same two adapters serve both start and end editing, and only the wheels' current
		// item changes between them.
		hourAdapter = new ArrayWheelAdapter<String>(hourList);
		minuteAdapter = new ArrayWheelAdapter<String>(minuteList);
		
		// Runs once here with editingIndex at 0, so the wheels hold the start time even before a
		// label is tapped.
		updateWheels();
		
		startView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching fields re-seats both wheels on that field's stored values, so edits to
				// start and end stay independent.
				editingIndex = 0;
				wheelLayout.setVisibility(View.VISIBLE);
				updateWheels();
			}
		});
		
		endView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editingIndex = 1;
				wheelLayout.setVisibility(View.VISIBLE);
				updateWheels();
			}
		});
		
		hourWheel.setChangeListener(new WheelView.ChangeListener() {
			
			@Override
			public void onChanged(int index) {
				// The label text combines this hour with the edited field's own minute.
				selectedHour = hourList.get(index);
				
				if (editingIndex == 0) {
					// The index and the hour are the same number because hourList starts at "00";
					// minuteList.get expects startMinute in 0 to 59, and an out-of-range value
					// from the Intent would throw.
					startHour = index;
					startView.setText(selectedHour + ":" + minuteList.get(startMinute));
				} else {
					endHour = index;
					endView.setText(selectedHour + ":" + minuteList.get(endMinute));
				}
			}
		});
		
		minuteWheel.setChangeListener(new WheelView.ChangeListener() {
			
			@Override
			public void onChanged(int index) {
				selectedMinute = minuteList.get(index);
				
				if (editingIndex == 0) {
					// The stored hour of the same field is kept, so start hour 9 and index 15 give
					// "09:15".
					startMinute = index;
					startView.setText(hourList.get(startHour) + ":" + selectedMinute);
				} else {
					endMinute = index;
					endView.setText(hourList.get(endHour) + ":" + selectedMinute);
				}
			}
		});
	}
	
	// A value of 0 puts the wheel in the middle of its list
	private void updateWheels() {
		hourWheel.setAdapter(hourAdapter);
		if (editingIndex == 0) {
			if (startHour == 0) {
				// With a stored value of 0, 24 / 2 puts the hour wheel on item 12, and below, 60 /
				// 2 puts the minute wheel on item 30.
				hourWheel.setCurrentItem(hourList.size() / 2);
			} else {
				hourWheel.setCurrentItem(startHour);
			}
		} else {
			if (endHour == 0) {
				hourWheel.setCurrentItem(hourList.size() / 2);
			} else {
				hourWheel.setCurrentItem(endHour);
			}
		}
	    
		minuteWheel.setAdapter(minuteAdapter);
		if (editingIndex == 0) {
			if (startMinute == 0) {
				minuteWheel.setCurrentItem(minuteList.size() / 2);
			} else {
				minuteWheel.setCurrentItem(startMinute);
			}
		} else {
			if (endMinute == 0) {
				minuteWheel.setCurrentItem(minuteList.size() / 2);
			} else {
				minuteWheel.setCurrentItem(endMinute);
			}
		}
	}
	
    /**
     * Does a read-modify-write of one device config. GetConfig fills switchModeInfo, so untouched
     * fields keep the device's values, then the mode is set to 2 and both times are replaced
     * before SetConfig sends it back. When the login handle is 0, nothing happens and no toast is
     * shown.
     */
    public void saveConfig() {
    	LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
    	if (loginHandle.handle != 0) {
    		int objectid = 0;
			int configType = 1300;
    		if (INetSDK.GetConfig(loginHandle.handle, configType, objectid, switchModeInfo, 3000, null)) {
    			switchModeInfo.emSwitchMode = 2;
    			
    			// The times come from the label text rather than the int fields: "07:05" splits
    			// into "07" and "05", which parseInt reads as 7 and 5, and seconds are set to 0.
    			String[] startStr = startView.getText().toString().split(":");
    			String[] endStr = endView.getText().toString().split(":");
    			// The start time goes into stuSunRiseTime and the end time into stuSunSetTime.
    			switchModeInfo.stuSunRiseTime.setTime(Integer.parseInt(startStr[0]),Integer.parseInt(startStr[1]), 0);
    			switchModeInfo.stuSunSetTime.setTime(Integer.parseInt(endStr[0]),Integer.parseInt(endStr[1]), 0);
    			if (INetSDK.SetConfig(loginHandle.handle, configType, objectid, switchModeInfo, 3000, null, null)) {
    				showToast("Configuration Saved Successfully");
    			} else {
    				showToast("Configuration Saved Failed");
    			}
    		} else {
    			// A failed read also skips the write, so the device config is left unchanged.
    			showToast("Configuration Saved Failed");
    		}
    	}
    }
	
}
