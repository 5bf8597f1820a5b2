// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.camera.PBCamera;

import com.android.dahua.dhplaycomponent.camera.inner.DirectCameraParam;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A device channel's recordings between two times (seconds since 1970), the record files found
 * there, and where in that range playing starts (seconds after the start).
 */
public class DirectPBCameraParam extends DirectCameraParam {
    public List<RecordFileInfo> recordFileList = new ArrayList<>();
    private int startTime;
    private int endTime;
    private int offsetTime;

    public void addRecordFile(RecordFileInfo recordFileInfo) {
        recordFileList.add(recordFileInfo);
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getOffsetTime() {
        return offsetTime;
    }

    public void setOffsetTime(int offsetTime) {
        this.offsetTime = offsetTime;
    }
}
