/*
 * Pairs a service name with a phone number. Both are set only by the constructor and there are no
 * setters, so an instance does not change once built.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A maintenance service offered to the account.
 */
public class MaintainServiceInfo implements Serializable {

    private String name;
    private String phone;

    public MaintainServiceInfo(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
