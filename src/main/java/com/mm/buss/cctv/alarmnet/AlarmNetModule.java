/*
 * Singleton facade that reads and writes a device's network alarm-input configuration in
 * background tasks and relays their results to one registered callback. getAlarmNetInfo and
 * setAlarmNetInfo each start a new task with this module as its listener, and the matching
 * onResult overload passes the result on to the AlarmNetCallBack. If no callback is set when a
 * task finishes, its result is dropped, so setCallBack should be called before either request.
 */
package com.mm.buss.cctv.alarmnet;

import com.company.NetSDK.CFG_NETALARMIN_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;

public class AlarmNetModule implements GetAlarmNetInfoTask.OnGetAlarmNetInfoResultListener,
		SetAlarmNetInfoTask.OnSetAlarmNetInfoResultListener {
	public interface AlarmNetCallBack {
		void onAlarmNetInfoLoaded(int result, LoginHandle loginHandle, Integer alarmInCount, Integer alarmOutCount, CFG_NETALARMIN_INFO info);
		void onAlarmNetInfoSet(int result);
	}
	
    /**
     * Only one callback is held, and a task's result goes to whichever callback is registered when
     * that task finishes.
     */
    private AlarmNetCallBack callBack = null;
    
	/**
	 * The instance is created once, when getInstance first touches Holder during class
	 * initialization.
	 */
	private static class Holder {
		private static final AlarmNetModule instance = new AlarmNetModule();
	}

	public static AlarmNetModule getInstance() {
		return Holder.instance;
	}

    private AlarmNetModule() {
    }

	/**外部报警状态信息**/
	@Override
	public void onResult(int result,LoginHandle loginHandle,
								Integer alarmInCount, Integer alarmOutCount, 
								CFG_NETALARMIN_INFO info){
		if(callBack != null)
			callBack.onAlarmNetInfoLoaded(result, loginHandle,alarmInCount,alarmOutCount,info);
	}
	
    /**获取外部传感器信息**/
    public void getAlarmNetInfo(Device mLoginDevice, int channelId){
		// A new task is created on every call, so overlapping requests run independently and each
		// reports separately.
		new GetAlarmNetInfoTask(mLoginDevice, channelId,AlarmNetModule.this).execute();
    }
    
    /**外部传感器设置回调**/
	@Override
	public void onResult(int result){
		if(callBack != null)
			callBack.onAlarmNetInfoSet(result);
	}

	/**设置外部传感器信息**/
	public void setAlarmNetInfo(Device mLoginDevice, int channelId, CFG_NETALARMIN_INFO info){
			new SetAlarmNetInfoTask(mLoginDevice, channelId,info,this).execute();
	}
	
	/**模块回调设置**/
    public void setCallBack(AlarmNetCallBack callBack){
    	this.callBack = callBack;
    }
	   
}
