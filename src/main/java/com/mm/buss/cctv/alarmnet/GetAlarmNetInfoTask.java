/*
 * Background task that reads a device's alarm input and output counts and one channel's network
 * alarm configuration, then passes all of them to a listener. doTask runs the queries with the
 * login handle supplied by BaseTask and stores the results in fields. onPostExecute then hands the
 * result code and those fields to the listener.
 */
package com.mm.buss.cctv.alarmnet;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetAlarmNetInfoTask extends BaseTask {
	public interface OnGetAlarmNetInfoResultListener {
		void onResult(
				int result, LoginHandle loginHandle, Integer alarmInCount,
				Integer alarmOutCount, CFG_NETALARMIN_INFO info);
	}

	private OnGetAlarmNetInfoResultListener listener;
	private LoginHandle loginHandle;

	private Integer alarmInCount;
	private Integer alarmOutCount;
	private CFG_NETALARMIN_INFO info;
	private int channelId;

	public GetAlarmNetInfoTask(Device mLoginDevice, int channelId,
			OnGetAlarmNetInfoResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		// These defaults give the listener non-null values even when the queries fail.
		this.info = new CFG_NETALARMIN_INFO();
		this.alarmInCount = new Integer(0);
		this.alarmOutCount = new Integer(0);
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		this.loginHandle = loginHandle;
		int ret = 0;
		// Query type 1 with a null buffer takes alarmInCount as its count argument, and only its
		// success decides whether the other two lookups run.
		if (INetSDK.QueryIOControlState(loginHandle.handle,
				1, null, alarmInCount, 5000)) {
			// The boolean result of this type 2 query is not checked, so its failure neither
			// changes ret nor stops the config lookup.
			INetSDK.QueryIOControlState(loginHandle.handle,
					2, null, alarmOutCount, 5000);
			// When the first query succeeds, the returned code comes only from the config lookup,
			// which is 0 on success.
			ret = AlarmNetServer.getInstance().queryAlarmNetInfo(info,
					mLoginDevice, channelId);
		} else {
			// If the input query fails, the output count and the config are not queried and keep
			// their defaults.
			ret = INetSDK.GetLastError();
		}

		return ret;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (listener != null) {
			listener.onResult(result, loginHandle, alarmInCount, alarmOutCount,
					info);
		}
	}

}
