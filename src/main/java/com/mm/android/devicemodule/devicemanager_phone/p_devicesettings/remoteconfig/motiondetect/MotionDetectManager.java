/*
 * Singleton that starts the motion detection read and write tasks for a channel. It also edits
 * fields of a CFG_MOTION_INFO that a screen holds. The read and write calls each start a new task
 * that reports to the given listener. The setters only change the object in memory, and every
 * setter ignores a null config. Changes reach the device only when the edited object is passed to
 * saveMotionDetect.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.motiondetect;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.company.NetSDK.CFG_TIME_SECTION;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.cctv.motiondetect.GetMotionDetectTask;
import com.mm.buss.cctv.motiondetect.SetMotionDetectTask;

/**
 * Reads and writes a channel's motion detection through com.mm.buss, and edits the fields of the
 * config the screens hold (the same way BlindDetectManager does for blind detection).
 */
public class MotionDetectManager {
    private static MotionDetectManager instance;

    /**
     * Created on first use; the synchronized method keeps concurrent first calls from creating two
     * instances.
     */
    public static synchronized MotionDetectManager getInstance() {
        if (instance == null) {
            instance = new MotionDetectManager();
        }
        return instance;
    }

    public void requestMotionDetect(Device device, int channel, GetMotionDetectTask.OnGetMotionDetectResultListener listener) {
        // Each call starts a new task, and the result goes only to the listener passed in.
        new GetMotionDetectTask(device, channel, listener).execute();
    }

    public void saveMotionDetect(Device device, int channel, CFG_MOTION_INFO motionInfo,
                                 SetMotionDetectTask.OnSetMotionDetectResultListener listener) {
        new SetMotionDetectTask(device, channel, motionInfo, listener).execute();
    }

    public void setEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
        if (motionInfo != null) {
            motionInfo.bEnable = enable;
        }
    }

    public void setSenseLevel(CFG_MOTION_INFO motionInfo, int senseLevel) {
        if (motionInfo != null) {
            motionInfo.nSenseLevel = senseLevel;
        }
    }

    /** The detection grid: the first region's where the config has regions, else its own. */
    public void setRegion(CFG_MOTION_INFO motionInfo, byte[][] region) {
        if (motionInfo == null || region == null) {
            return;
        }
        byte[][] target = motionInfo.abDetectRegion ? motionInfo.stuRegion[0].byRegion : motionInfo.byRegion;
        // Only the overlap is copied: rows and columns beyond either array are left as they were;
        // for example, a 3-row input into a 4-row target leaves the fourth row unchanged.
        for (int row = 0; row < target.length && row < region.length; row++) {
            System.arraycopy(region[row], 0, target[row], 0, Math.min(region[row].length, target[row].length));
        }
    }

    public void setTimeSection(CFG_MOTION_INFO motionInfo, CFG_TIME_SECTION[][] timeSection) {
        if (motionInfo != null) {
            // The array reference itself is stored, not its contents, so later changes to the
            // caller's array also change the config.
            motionInfo.stuTimeSection = timeSection;
        }
    }

    public void setRecordEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.bRecordEnable = enable;
        }
    }

    public void setRecordMask(CFG_MOTION_INFO motionInfo, int[] channels) {
        if (motionInfo != null) {
            // intArrayToMask fills the existing mask array in place, and abRecordMask is set with
            // it; setRecordEnable touches neither.
            StringUtility.intArrayToMask(channels, motionInfo.stuEventHandler.dwRecordMask);
            motionInfo.stuEventHandler.abRecordMask = true;
        }
    }

    public void setRecordLatch(CFG_MOTION_INFO motionInfo, int latch) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.nRecordLatch = latch;
        }
    }

    public void setAlarmOutEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.bAlarmOutEn = enable;
        }
    }

    public void setAlarmOutMask(CFG_MOTION_INFO motionInfo, int[] outputs) {
        if (motionInfo != null) {
            // Filled in place like the record mask, with abAlarmOutMask set alongside.
            StringUtility.intArrayToMask(outputs, motionInfo.stuEventHandler.dwAlarmOutMask);
            motionInfo.stuEventHandler.abAlarmOutMask = true;
        }
    }

    public void setAlarmOutLatch(CFG_MOTION_INFO motionInfo, int latch) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.nAlarmOutLatch = latch;
        }
    }

    public void setSnapshotEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.bSnapshotEn = enable;
        }
    }

    public void setMailEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.bMailEnable = enable;
        }
    }

    public void setFlashEnable(CFG_MOTION_INFO motionInfo, boolean enable) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.bFlashEnable = enable;
            // Unlike the other enable setters, this one also sets the matching ab flag.
            motionInfo.stuEventHandler.abFlashEn = true;
        }
    }

    public void setFlashLatch(CFG_MOTION_INFO motionInfo, int latch) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.nFlashLatch = latch;
        }
    }

    /** How long the alarm lasts after the motion stops. */
    public void setEventLatch(CFG_MOTION_INFO motionInfo, int latch) {
        if (motionInfo != null) {
            motionInfo.stuEventHandler.nEventLatch = latch;
        }
    }
}
