package com.mm.android.base.mvp.entity;

import java.io.Serializable;

/**
 * A channel of a favorite group as the group lists it: its id and its full name
 * ("device - channel").
 */
public class ChannelListElement implements Serializable {

    private final int id;
    private final String fullName;

    public ChannelListElement(int id, String fullName) {
        this.id = id;
        this.fullName = fullName;
    }

    public int getId() {
        return id;
    }

    public String getFullName() {
        return fullName;
    }
}
