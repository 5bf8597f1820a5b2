/*
 * Background task that reads a device's hard-disk state and reports the error code, the device's
 * id and the filled state to a listener.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QueryDiskInfoTask extends BaseTask {
	private SDK_HARDDISK_STATE diskState = new SDK_HARDDISK_STATE();
	private OnQueryDiskInfoListener listener;

	public QueryDiskInfoTask(Device mLoginDevice, OnQueryDiskInfoListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.diskState = new SDK_HARDDISK_STATE();
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		// Fills diskState in place, waiting up to 5000 ms; on failure the SDK's last error code is
		// returned, otherwise 0.
		if(!INetSDK.QueryDevState(handle.handle, 4, diskState, 5000)){
			return INetSDK.GetLastError();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if(null != listener){
			listener.onDiskStateResult(result, mLoginDevice.getId(), diskState);
		}
	}
	
	public interface OnQueryDiskInfoListener {
		void onDiskStateResult(int error,int deviceId, SDK_HARDDISK_STATE diskState);
	}

}
