/*
 * Rows form a tree through pushItems. A node sees only its direct children, so each lookup here
 * checks one level, and hasGrandson() checks two.
 */
package com.mm.android.messagemodule.common;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row of the push configuration tree: an event group, an event type or a channel (or alarm input)
 * that can be checked, with the rows under it.
 */
public class PushNode implements Serializable {

    private int id;
    private String title;
    private String type;
    private int num;
    private boolean checked;
    /**
     * Starts empty, and the setter swaps null for an empty list, so the child checks never meet
     * null.
     */
    private ArrayList<PushNode> pushItems = new ArrayList<>();

    public PushNode() {
    }

    public PushNode(int id, String title, String type, int num) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.num = num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public ArrayList<PushNode> getPushItems() {
        return pushItems;
    }

    public void setPushItems(ArrayList<PushNode> pushItems) {
        this.pushItems = pushItems == null ? new ArrayList<PushNode>() : pushItems;
    }

    public boolean hasChildren() {
        return !pushItems.isEmpty();
    }

    /**
     * True when a row under this one has rows of its own.
     */
    public boolean hasGrandson() {
        // Stops at the first child that has children; returns false for a leaf or when every child
        // is a leaf.
        for (PushNode child : pushItems) {
            if (child.hasChildren()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first direct child with the id, or null when none matches; deeper rows are not
     * searched.
     */
    public PushNode getPushChildByChildId(int id) {
        for (PushNode child : pushItems) {
            if (child.getId() == id) {
                return child;
            }
        }
        return null;
    }

    /**
     * Same lookup by number: the first direct child with that num, or null.
     */
    public PushNode getPushChildByChildNum(int num) {
        for (PushNode child : pushItems) {
            if (child.getNum() == num) {
                return child;
            }
        }
        return null;
    }
}
