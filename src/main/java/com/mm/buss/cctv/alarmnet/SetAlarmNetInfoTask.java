/*
 * Background task that writes a CFG_NETALARMIN_INFO to a device as the "NetAlarm" configuration of
 * one channel and reports 0 or an error code to a listener.
 */
package com.mm.buss.cctv.alarmnet;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmNetInfoTask extends BaseTask {
	public interface OnSetAlarmNetInfoResultListener {
		void onResult(int result);
	}

	private OnSetAlarmNetInfoResultListener listener;
	private int channelId;
	private CFG_NETALARMIN_INFO info;

	public SetAlarmNetInfoTask(Device mLoginDevice, int channelId,
			CFG_NETALARMIN_INFO info, OnSetAlarmNetInfoResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// The object is kept by reference and sent only when doTask runs, so changes made to it
		// before then are included.
		this.info = info;
	}

	@Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        int ret = 0;
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        {
            in.nCommand = "NetAlarm";
            in.nChannelID = channelId;
            in.nCommandObject = info;
        }
        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        // Uses the login handle from BaseTask directly, with no handle-zero check as in
        // AlarmNetServer.
        if (CommonConfigServer.instance().setNewDevConfig(loginHandle.handle, in, out)) {
            ret = 0;
        } else {
            // The error code comes from out.nErrorCode, not from INetSDK.GetLastError.
            ret = out.nErrorCode;
        }
        return ret;
    }

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
