/*
 * Background task that reads the trigger mode of every alarm output on a device and reports the
 * result code and the modes array to a listener. It first reads the system attribute config to
 * learn how many outputs there are. It then sizes and fills a TRIGGER_MODE_CONTROL array with a
 * type 7 state query.
 */
package com.mm.buss.cctv.alarmout;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.utils.LogHelper;

@SuppressLint("UseValueOf")
public class QueryAlarmOutModeTask extends BaseTask{
	public interface OnQueryAlarmOutModeListener {
		void onResult(int result, int deviceId, TRIGGER_MODE_CONTROL[] modes);
	}

	private OnQueryAlarmOutModeListener listener;
	private TRIGGER_MODE_CONTROL[] modes;
	
	public QueryAlarmOutModeTask(Device mLoginDevice, OnQueryAlarmOutModeListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		int ret = 0;
		
		// GetDevConfig fills this one-element array, and validNum is not read afterwards.
		SDKDEV_SYSTEM_ATTR_CFG[] system = new SDKDEV_SYSTEM_ATTR_CFG[1];
		Integer validNum = new Integer(0);
		system[0] = new SDKDEV_SYSTEM_ATTR_CFG();
		Integer result = new Integer(0);
		if (INetSDK.GetDevConfig(loginHandle.handle,1,-1,system,validNum,3000)){
        	LogHelper.d("blue", "count = " + system[0].byAlarmOutNum, null);
        	// byAlarmOutNum sets the array size; for example, 4 gives a modes array of four
        	// entries.
        	result = new Integer(system[0].byAlarmOutNum);
        }else{
        	// This early return leaves modes null, so the listener gets null modes along with the
        	// error code.
        	return INetSDK.GetLastError();
        }
		
		// Every entry is allocated before the query, so no element stays null.
		modes = new TRIGGER_MODE_CONTROL[result];
		for (int i = 0; i < modes.length; i++) {
			modes[i] = new TRIGGER_MODE_CONTROL();
		}
		// The output count is passed as the count argument of the type 7 query.
		if (INetSDK.QueryIOControlState(loginHandle.handle,7, modes, result, 5000)) {
			ret = 0;
		} else {
			ret = INetSDK.GetLastError();
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(listener != null){
			// mLoginDevice must be non-null here, because getId is called on it.
			listener.onResult(result, mLoginDevice.getId(), modes);
		}
	}
}
