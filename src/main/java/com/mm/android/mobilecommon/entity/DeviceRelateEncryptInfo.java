package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * What a device's relate QR code holds (parsed from its decrypted JSON): the device's SN.
 */
public class DeviceRelateEncryptInfo implements Serializable {

    private String sn;

    public String getSn() {
        return sn;
    }
}
