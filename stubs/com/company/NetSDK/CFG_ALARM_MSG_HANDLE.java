// Stands in for the device SDK (cameras, recorders, door stations, alarm hubs).
package com.company.NetSDK;

import java.io.Serializable;

public class CFG_ALARM_MSG_HANDLE implements Serializable {
    public boolean bRecordEnable;
    public boolean abRecordMask;
    public int[] dwRecordMask = new int[32];
    public int nRecordLatch;
    public boolean bAlarmOutEn;
    public boolean abAlarmOutMask;
    public int[] dwAlarmOutMask = new int[32];
    public int[] dwExAlarmOutMask = new int[32];
    public int nAlarmOutLatch;
    public boolean bSnapshotEn;
    public boolean abSnapshot;
    public int[] dwSnapshot = new int[32];
    public boolean bMailEnable;
    public boolean bFlashEnable;
    public boolean abFlashEn;
    public int nFlashLatch;
    public int nEventLatch;
    public CFG_TIME_SCHEDULE stuTimeSection = new CFG_TIME_SCHEDULE();
}
