/*
 * Holds one string of service addresses in all_Addr; it is set and read as given, without parsing.
 */
package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The addresses of the platform's services.
 */
public class ServiceAddressInfo implements Serializable {

    private String all_Addr;

    public String getAll_Addr() {
        return all_Addr;
    }

    public void setAll_Addr(String all_Addr) {
        this.all_Addr = all_Addr;
    }
}
