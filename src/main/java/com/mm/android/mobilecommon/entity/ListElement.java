/*
 * Keeps one row of the device tree as plain fields. One of the two constructors fills the tree
 * position, names and flags, and the setters change them later. shared, device and selectState are
 * never set by a constructor and are left to their setters. Nothing here links a row to its parent
 * or children; callers match parent against another row's id and keep the expanded and selection
 * states in step themselves.
 */
package com.mm.android.mobilecommon.entity;

import com.mm.android.mobilecommon.entity.db.Device;
import java.io.Serializable;

/**
 * A row of a device tree: a device (level 0, may have children) or a channel (level 1, child of
 * parent). isOnline and isFavorite are 0 or 1, previewNum is the channel's preview number (-1:
 * none), selectState the selection of the row and its children.
 */
public class ListElement implements Serializable {

    private int id;
    private int num;
    private String name;
    private boolean mhasParent;
    private boolean mhasChild;
    /**
     * Only the parent's id and name are stored, not the row itself, so renaming a parent leaves
     * parentName stale until it is set again.
     */
    private int parent;
    private String parentName;
    private int level;
    private boolean expanded;
    private int isOnline;
    private int isFavorite;
    private int groupId;
    private int deviceType;
    private boolean shared;
    /**
     * A new row starts unselected. setSelectState stores whatever it is given, including null.
     */
    private SELECT_STATE selectState = SELECT_STATE.NO_SELECTED;
    /**
     * Neither constructor fills it; only setDevice does, so it stays null for rows built without
     * it.
     */
    private Device device;

    /** How much of a row and its children is selected. */
    public enum SELECT_STATE {
        /**
         * No code in this class works out HALF_SELECTED from the children; callers set each state.
         */
        NO_SELECTED, HALF_SELECTED, ALL_SELECTED
    }

    /**
     * Public as well as settable through setPreviewNum, and there is no getter, so readers use the
     * field directly. A row whose preview number was never set reads -1.
     */
    public int previewNum = -1;

    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent, String parentName,
                       int level, boolean expanded, int isOnline, int isFavorite, int groupId) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.mhasParent = mhasParent;
        this.mhasChild = mhasChild;
        this.parent = parent;
        this.parentName = parentName;
        this.level = level;
        this.expanded = expanded;
        this.isOnline = isOnline;
        this.isFavorite = isFavorite;
        this.groupId = groupId;
    }

    public ListElement(int id, int num, String name, boolean mhasParent, boolean mhasChild, int parent, String parentName,
                       int level, boolean expanded, int isOnline, int isFavorite, int groupId, int deviceType) {
        // Runs the twelve-argument constructor first, so every shared field is set before
        // deviceType. Rows built with the shorter constructor keep deviceType 0.
        this(id, num, name, mhasParent, mhasChild, parent, parentName, level, expanded, isOnline, isFavorite, groupId);
        this.deviceType = deviceType;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isMhasParent() {
        return mhasParent;
    }

    public void setMhasParent(boolean mhasParent) {
        this.mhasParent = mhasParent;
    }

    public boolean isMhasChild() {
        return mhasChild;
    }

    public void setMhasChild(boolean mhasChild) {
        this.mhasChild = mhasChild;
    }

    public int getParent() {
        return parent;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(int isFavorite) {
        this.isFavorite = isFavorite;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public SELECT_STATE getSelectState() {
        return selectState;
    }

    public void setSelectState(SELECT_STATE selectState) {
        this.selectState = selectState;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }
}
