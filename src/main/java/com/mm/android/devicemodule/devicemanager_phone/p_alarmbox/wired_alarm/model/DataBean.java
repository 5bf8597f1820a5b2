/*
 * Holds one area of a wired alarm host together with its zones, the form the area list is built
 * from and the form a zone is passed between screens in as a Serializable extra.
 * WiredAlarmModel.loadAreas fills every field from the host's alarm-input configs, and the zone
 * screens read the zone's channel, name and armed flag back out.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One area of a wired alarm host and its zones. parentArmingState: 1 armed (total), 2 P1, 3 P2,
 * 4 partly armed, 5 armed (forced), 6 disarmed.
 */
public class DataBean implements Serializable {

    private String parentAreaName;
    /**
     * loadAreas sets this to the number of armed zones; for example, 2 of 3 armed gives 2.
     */
    private int parentZoneOpenNum;
    private int parentArmingState;
    /**
     * Starts as an empty list, so loaders can add zones without a null check unless the setter is
     * given null.
     */
    private ArrayList<ChildBean> childBeanArrayList = new ArrayList<>();

    public String getParentAreaName() {
        return parentAreaName;
    }

    public void setParentAreaName(String parentAreaName) {
        this.parentAreaName = parentAreaName;
    }

    public int getParentZoneOpenNum() {
        return parentZoneOpenNum;
    }

    public void setParentZoneOpenNum(int parentZoneOpenNum) {
        this.parentZoneOpenNum = parentZoneOpenNum;
    }

    public int getParentArmingState() {
        return parentArmingState;
    }

    public void setParentArmingState(int parentArmingState) {
        this.parentArmingState = parentArmingState;
    }

    public ArrayList<ChildBean> getChildBeanArrayList() {
        return childBeanArrayList;
    }

    public void setChildBeanArrayList(ArrayList<ChildBean> childBeanArrayList) {
        this.childBeanArrayList = childBeanArrayList;
    }

    /** One zone (an alarm input of the host): its channel, name, state texts and linked camera. */
    public static class ChildBean implements Serializable {
        /**
         * The zero-based alarm-input index on the host; saveZone writes the zone back by this
         * number.
         */
        private int channel;
        /**
         * Mirrors the "bEnable" value of the zone's config as loadAreas read it.
         */
        private boolean armed;
        private String childZoneName;
        /**
         * A localised text built from the armed flag at load time; it does not change when armed
         * is set later.
         */
        private String childZoneState;
        private String childZoneBypassState;
        /**
         * loadAreas always sets this to an empty string.
         */
        private String childZoneRelativeIPC;

        public int getChannel() {
            return channel;
        }

        public void setChannel(int channel) {
            this.channel = channel;
        }

        public boolean isArmed() {
            return armed;
        }

        public void setArmed(boolean armed) {
            this.armed = armed;
        }

        public String getChildZoneName() {
            return childZoneName;
        }

        public void setChildZoneName(String childZoneName) {
            this.childZoneName = childZoneName;
        }

        public String getChildZoneState() {
            return childZoneState;
        }

        public void setChildZoneState(String childZoneState) {
            this.childZoneState = childZoneState;
        }

        public String getChildZoneBypassState() {
            return childZoneBypassState;
        }

        public void setChildZoneBypassState(String childZoneBypassState) {
            this.childZoneBypassState = childZoneBypassState;
        }

        public String getChildZoneRelativeIPC() {
            return childZoneRelativeIPC;
        }

        public void setChildZoneRelativeIPC(String childZoneRelativeIPC) {
            this.childZoneRelativeIPC = childZoneRelativeIPC;
        }
    }
}
