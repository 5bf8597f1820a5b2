/*
 * Sends a caller's CFG_ALARMIN_INFO as the Alarm command for one channel through
 * CommonConfigServer, using the handle that BaseTask supplies, and reports the outcome to the
 * listener.
 */
package com.mm.buss.cctv.alarmmotion;

import com.company.NetSDK.CFG_ALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

public class SetAlarmMotionInfoTask extends BaseTask {
	public interface OnSetAlarmInfoResultListener {
		void onSetResult(int result);
	}

	private CFG_ALARMIN_INFO alarmInfo;
	private int channelId;
	private OnSetAlarmInfoResultListener listener;

	public SetAlarmMotionInfoTask(Device mLoginDevice, int channelId,
			CFG_ALARMIN_INFO alarmInfo,
			OnSetAlarmInfoResultListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.channelId = channelId;
		this.listener = listener;
		this.alarmInfo = alarmInfo;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		IN_SetNewDevConfig inData = new IN_SetNewDevConfig();
		inData.nCommand = "Alarm";
		inData.nChannelID = channelId;
		inData.nCommandObject = alarmInfo;
		OUT_SetNewDevConfig outParam = new OUT_SetNewDevConfig();

		boolean ret = CommonConfigServer.instance().setNewDevConfig(
				loginHandle.handle, inData, outParam);
		if (!ret) {
			return outParam.nErrorCode;
		}

		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The listener, which the module sets to itself, receives only the code; the written
		// object is not passed back.
		if (null != listener) {
			listener.onSetResult(result);
		}
	}
}
