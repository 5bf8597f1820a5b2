/*
 * Asks each channel of the device for its coaxial control capabilities and adds a horn entry for
 * every channel whose camera can switch a speaker. The list goes to the callback in onPostExecute.
 * A channel whose query fails is skipped, so one bad channel does not stop the others.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_GET_COAXIAL_CONTROL_IO_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.buss.cctv.alarmpir.AlarmPirModule;

import java.util.ArrayList;

/**
 * Lists the horns (sirens) of a device's cameras: each channel whose camera can switch a speaker
 * over the coaxial cable gives one horn output, named with the given label and the channel
 * number ("Horn 1", ...).
 */
public class QueryLightAlarmOutTask extends BaseTask {
	public interface QueryLightAlarmOutCallback {
		void onAlarmHornResult(int result, ArrayList<AlarmHornInfo> infos);
	}

	private final String hornName;
	private final QueryLightAlarmOutCallback callback;
	private final ArrayList<AlarmHornInfo> infos = new ArrayList<>();

	public QueryLightAlarmOutTask(Device mLoginDevice, String hornName, QueryLightAlarmOutCallback callback) {
		this.mLoginDevice = mLoginDevice;
		this.hornName = hornName;
		this.callback = callback;
	}

	@Override
	protected Integer doTask(LoginHandle loginHandle, String... params) {
		int lastError = 0;
		// At least one channel is always queried: a device reporting 0 channels still gets channel
		// 0 checked, since Math.max(1, 0) is 1.
		for (int channel = 0; channel < Math.max(1, mLoginDevice.getChannelCount()); channel++) {
			NET_IN_GET_COAXIAL_CONTROL_IO_CAPS in = new NET_IN_GET_COAXIAL_CONTROL_IO_CAPS();
			in.nChannel = channel;
			NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS caps = new NET_OUT_GET_COAXIAL_CONTROL_IO_CAPS();
			if (!INetSDK.GetDevCaps(loginHandle.handle, AlarmPirModule.DEV_CAP_COAXIAL_CONTROL_IO, in, caps, 5000)) {
				lastError = INetSDK.GetLastError();
				continue;
			}
			if (caps.bSupportControlSpeaker) {
				AlarmHornInfo info = new AlarmHornInfo();
				info.setChannel(channel);
				// Names are 1-based while channels are 0-based: with hornName "Horn", channel 2
				// becomes "Horn 3".
				info.setName(hornName + " " + (channel + 1));
				infos.add(info);
			}
		}
		// Any horn found makes the result 0 even if other channels failed. With none, the result
		// is the error of the last failed channel, or 0 if every query succeeded but no camera has
		// a speaker. Example: four channels where channels 1 and 3 fail and none has a speaker
		// gives channel 3's error.
		return infos.isEmpty() ? lastError : 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (callback != null) {
			callback.onAlarmHornResult(result, infos);
		}
	}
}
