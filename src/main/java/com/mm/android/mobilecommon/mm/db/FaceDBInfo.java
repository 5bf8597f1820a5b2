package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * A face database (group) of a device that face alarms can be limited to; "Stranger" stands for
 * faces found in none.
 */
public class FaceDBInfo implements Serializable {

    private String groupId;
    private String groupName;
    private boolean selected;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
