/*
 * Singleton facade for alarm-output work on a device: it queries output states, trigger modes,
 * alarm-box outputs and light outputs, switches outputs and sets trigger modes. Each public method
 * starts a new background task with this module as its listener. The task's completion method here
 * then relays the result to one AlarmOutCallBack. The onResult overloads differ only in their
 * parameter lists, and each one maps to a different callback method. Results are dropped while no
 * callback is set.
 */
package com.mm.buss.cctv.alarmout;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

public class AlarmOutModule
		implements
		QueryAlarmOutStateTask.OnQueryAlarmOutStateListener,
		IOControlTask.IOControlListener,
		QueryAlarmOutModeTask.OnQueryAlarmOutModeListener,
		SetAlarmTriggerModeTask.SetAlarmTriggerModeListener,
		QueryAlarmboxAlarmOutTask.QueryAlarmboxAlarmOutListener,
		QueryLightAlarmOutTask.QueryLightAlarmOutCallback {
	public interface AlarmOutCallBack {
		void onAlarmOutStateInfo(int result, ALARM_CONTROL[] controls);

		void onAlarmOutModeInfo(int result, TRIGGER_MODE_CONTROL[] modes);

		void onAlarmControlResult(int result, ALARM_CONTROL[] controls);

		void onAlarmHornInfo(int result, ArrayList<AlarmHornInfo> infos);

		void onTriggerModeInfo(int result, TRIGGER_MODE_CONTROL[] modes);

		void onAlarmboxAlarmOutInfo(int result,
				ArrayList<AlarmboxAlarmOutInfo> outputs);
	}

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static AlarmOutModule instance;

	private AlarmOutCallBack callBack = null;

	/**
	 * Result of QueryAlarmOutModeTask; deviceId is not passed on to the callback.
	 */
	@Override
	public void onResult(int result, int deviceId, TRIGGER_MODE_CONTROL[] modes) {
		if (callBack != null) {
			callBack.onAlarmOutModeInfo(result, modes);
		}
	}

	/**
	 * Result of QueryAlarmOutStateTask; deviceId is not passed on here either.
	 */
	@Override
	public void onResult(int result, int deviceId, ALARM_CONTROL[] controls) {
		if (callBack != null) {
			callBack.onAlarmOutStateInfo(result, controls);
		}
	}

	/**
	 * Delivered as onTriggerModeInfo, so results from setting modes and from querying them reach
	 * different callback methods.
	 */
	@Override
	public void onTriggerModeSetResult(int result, TRIGGER_MODE_CONTROL[] modes) {
		if (callBack != null) {
			callBack.onTriggerModeInfo(result, modes);
		}
	}

	@Override
	public void onAlarmHornResult(int result, ArrayList<AlarmHornInfo> infos) {
		if (callBack != null) {
			callBack.onAlarmHornInfo(result, infos);
		}
	}

	/**
	 * Result of QueryAlarmboxAlarmOutTask; outputs may hold a partial list when result is nonzero.
	 */
	@Override
	public void onResult(int result, ArrayList<AlarmboxAlarmOutInfo> outputs) {
		if (callBack != null) {
			callBack.onAlarmboxAlarmOutInfo(result, outputs);
		}
	}

	/**
	 * Result of IOControlTask, where controls is the same array that was passed to
	 * controlAlarmOut.
	 */
	@Override
	public void onResult(int result, ALARM_CONTROL[] controls) {
		if (callBack != null) {
			callBack.onAlarmControlResult(result, controls);
		}
	}

	public static AlarmOutModule getInstance() {
		if (instance == null)
			instance = new AlarmOutModule();
		return instance;
	}

	public void controlAlarmOut(Device mLoginDevice, ALARM_CONTROL[] controls) {
		new IOControlTask(mLoginDevice, controls, AlarmOutModule.this)
				.execute();
	}

	public void queryAlarmOutMode(Device mLoginDevice) {
		new QueryAlarmOutModeTask(mLoginDevice, AlarmOutModule.this).execute();
	}

	public void queryAlarmboxAlarmOut(Device device) {
		new QueryAlarmboxAlarmOutTask(device, AlarmOutModule.this).execute();
	}

	/**
	 * snCode is only passed on to the task.
	 */
	public void queryLightAlarmOut(Device device, String snCode) {
		new QueryLightAlarmOutTask(device, snCode, AlarmOutModule.this)
				.execute();
	}

	public void queryAlarmOutState(Device mLoginDevice) {
		new QueryAlarmOutStateTask(mLoginDevice, AlarmOutModule.this).execute();
	}

	public void setAlarmTriggerMode(Device mLoginDevice,
			TRIGGER_MODE_CONTROL[] modes) {
		new SetAlarmTriggerModeTask(mLoginDevice, modes, AlarmOutModule.this)
				.execute();
	}

	/**
	 * Replaces any earlier callback, including for tasks that are already running.
	 */
	public void setCallBack(AlarmOutCallBack callBack) {
		this.callBack = callBack;
	}

}
