/*
 * Keeps one shared instance, created lazily under the class lock, that receives storage-device
 * info results through updateInfos.
 */
package com.mm.buss.cctv.disk;

import com.company.NetSDK.NET_OUT_STORAGE_DEV_INFOS;

public class DiskStorageInfo {

	private static DiskStorageInfo instance;
	
	public static synchronized DiskStorageInfo getInstance() {
		if(instance == null){
			instance = new DiskStorageInfo();
		}
		return instance;
	}
	
	public void updateInfos(NET_OUT_STORAGE_DEV_INFOS info) {
	}
}
