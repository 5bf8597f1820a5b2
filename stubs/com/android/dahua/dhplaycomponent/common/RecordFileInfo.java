// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.common;

/**
 * One record file on a device, as the player plays it back: times are seconds since 1970.
 */
public class RecordFileInfo {
    public int ch;
    public int size;
    public int driveNo;
    public int startCluster;
    public int recordFileType;
    public int importantReCId;
    public int hint;
    public int recType;
    public String fileName;
    public int beginTime;
    public int endTime;
}
