/*
 * Process-wide entry point for hard-disk queries: queryDiskInfo starts a disk-state task with this
 * object as its listener. Each result is forwarded to the DiskCallBack that is set when it
 * arrives, and is dropped if none is set. Storage-info results that reach this object are
 * forwarded the same way.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;

public class DiskModule implements QueryDiskInfoTask.OnQueryDiskInfoListener,QueryDiskInfo3GenerationTask.OnQueryDiskInfo3GenerationListener{
	private DiskCallBack callback = null;
	private static DiskModule instance;

	public static DiskModule getInstance(){
		if(null == instance){
			instance = new DiskModule();
		}
		return instance;
	}

	@Override
	public void onDiskInfo3GenerationResult(int error,NET_OUT_STORAGE_DEV_INFOS info) {
		if(callback != null){
			callback.onDiskInfo(error,info);
		}
	}

	@Override
	public void onDiskStateResult(int error, int deviceId, SDK_HARDDISK_STATE diskState) {
		if(callback != null){
			callback.onDiskState(error, diskState);
		}
	}

	public void queryDiskInfo(Device device){
		new QueryDiskInfoTask(device, this).execute();
	}

	/**
	 * Replaces any earlier callback, since the module holds only one.
	 */
	public void setDiskCallBack(DiskCallBack callback) {
		this.callback = callback;
	}

	public interface DiskCallBack{
		void onDiskState(int error,SDK_HARDDISK_STATE diskState);
		void onDiskInfo(int error,NET_OUT_STORAGE_DEV_INFOS  info);
	}

}
