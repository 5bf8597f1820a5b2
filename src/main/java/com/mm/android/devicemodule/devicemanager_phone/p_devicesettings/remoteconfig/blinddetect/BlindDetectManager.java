/*
 * Gives the blind-detect settings screen one entry point for a channel's CFG_SHELTER_INFO config.
 * getBlindDetect and setBlindDetect pass the device, channel and listener straight to
 * BlindDetectModule. The other setters only edit fields of a config object the caller already
 * holds, and each returns without effect when that config is null. Nothing reaches the device
 * until setBlindDetect is called, so the expected order is fetch, apply setters, then set.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.blinddetect;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.blinddetect.BlindDetectModule;
import com.mm.buss.cctv.blinddetect.GetBlindDetectTask;
import com.mm.buss.cctv.blinddetect.SetBlindDetectTask;

public class BlindDetectManager {
	/**
	 * Created lazily on the first getInstance call and reused afterwards; the class holds no other
	 * state.
	 */
	private static BlindDetectManager instance;

	public static BlindDetectManager getInstance() {
		if (instance == null) {
			instance = new BlindDetectManager();

		}
		return instance;
	}

	/**
	 * The result arrives through the listener, not a return value, and nothing is cached here.
	 */
	public void getBlindDetect(Device device, int channel, GetBlindDetectTask.OnGetBlindDetectResultListener listener) {
		BlindDetectModule.getInstance().queryBlindDetect(device, channel, listener);
	}

	public void setAlarmOutEnable(CFG_SHELTER_INFO shelterInfo, boolean bAlarmOutEn) {
		if (null == shelterInfo) {
			return;
		}
		// Edits the nested event handler in place; the same object must later go to setBlindDetect
		// for the change to be sent.
		shelterInfo.stuEventHandler.bAlarmOutEn = bAlarmOutEn;
	}

	/**
	 * <pre>
	 * 功能描述: 设置外部接口输出报警时长
	 * </pre>
	 */
	public void setAlarmOutLatch(CFG_SHELTER_INFO shelterInfo,int nAlarmOutLatch) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.nAlarmOutLatch = nAlarmOutLatch;
	}

	/**
	 * <pre>
	 * 功能描述: 设置要触发的外部接口
	 * </pre>
	 */
	public void setAlarmOutMask(CFG_SHELTER_INFO shelterInfo,int[] dwAlarmOutMask) {
		if (null == shelterInfo) {
			return;
		}
		// The int array is packed into the array that dwAlarmOutMask already references, then
		// abAlarmOutMask is set, a flag the plain value setters never touch.
		StringUtility.intArrayToMask(dwAlarmOutMask, shelterInfo.stuEventHandler.dwAlarmOutMask);
		shelterInfo.stuEventHandler.abAlarmOutMask = true;
	}


	public void setBlindDetect(Device device, int channel, CFG_SHELTER_INFO shelterInfo,
			SetBlindDetectTask.OnSetBlindDetectResultListener listener) {
		BlindDetectModule.getInstance().setBlindDetect(device, channel, shelterInfo, listener);
	}

	public void setEnable(CFG_SHELTER_INFO shelterInfo, boolean bEnable) {
		if (shelterInfo == null) {
			return;
		}
		shelterInfo.bEnable = bEnable;
	}

	/**
	 * <pre>
	 * 功能描述:  是否录像,true:录像,
	 * </pre>
	 */
	public void setRecordEnable(CFG_SHELTER_INFO shelterInfo, boolean bRecordEnable) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.bRecordEnable = bRecordEnable;
	}

	/**
	 * <pre>
	 * 功能描述: 设置异常录像延时时间
	 * </pre>
	 */
	public void setRecordLatch(CFG_SHELTER_INFO shelterInfo,int nRecordLatch) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.nRecordLatch = nRecordLatch;
	}

	/**
	 * <pre>
	 * 功能描述: 设置要触发的录像通道
	 * </pre>
	 */
	public void setRecordMask(CFG_SHELTER_INFO shelterInfo,int[] dwRecordMask) {
		if (null == shelterInfo) {
			return;
		}
		// Same packing as setAlarmOutMask, writing into dwRecordMask and raising abRecordMask.
		StringUtility.intArrayToMask(dwRecordMask, shelterInfo.stuEventHandler.dwRecordMask);
		shelterInfo.stuEventHandler.abRecordMask = true;
	}

	public void setSnapshotEnable(CFG_SHELTER_INFO shelterInfo, boolean bSnapshotEn) {
		if (null == shelterInfo) {
			return;
		}
		shelterInfo.stuEventHandler.bSnapshotEn = bSnapshotEn;
	}

	public void setTimeSection(CFG_SHELTER_INFO shelterInfo, CFG_TIME_SECTION[][] stuTimeSection) {
		if (null == shelterInfo) {
			return;
		}
		// Keeps the caller's array reference itself, so later edits to that array also change this
		// config.
		shelterInfo.stuTimeSection = stuTimeSection;
	}

}
