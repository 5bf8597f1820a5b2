/*
 * Background task that asks a logged-in device for its storage-device info, then hands the filled
 * result to the shared DiskStorageInfo and to a listener.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_STORAGE_DEV_INFOS;
import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class QueryDiskInfo3GenerationTask extends BaseTask {
	private OnQueryDiskInfo3GenerationListener listener;
	private NET_OUT_STORAGE_DEV_INFOS info ;

	public QueryDiskInfo3GenerationTask(Device mLoginDevice, OnQueryDiskInfo3GenerationListener listener) {
		this.mLoginDevice = mLoginDevice;
		this.listener = listener;
	}

	@Override
	protected Integer doTask(LoginHandle handle, String... params) {
		NET_IN_STORAGE_DEV_INFOS in = new NET_IN_STORAGE_DEV_INFOS();
		in.emVolumeType = 0;
		// A new output object is made on each run, and onPostExecute reads this field after the
		// query.
		info = new NET_OUT_STORAGE_DEV_INFOS();
		if(!INetSDK.QueryDevInfo(handle.handle, 2, in, info, null, 5000)){
			return INetSDK.GetLastError();
		}
		return 0;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// Both the shared update and the listener call happen only when a listener is set, and
		// they run even after a failed query, with the error code passed alongside.
		if(null != listener){
			DiskStorageInfo.getInstance().updateInfos(info);
			listener.onDiskInfo3GenerationResult(result, info);
		}
	}
	
	public interface OnQueryDiskInfo3GenerationListener {
		void onDiskInfo3GenerationResult(int error,NET_OUT_STORAGE_DEV_INFOS info);
	}

}
