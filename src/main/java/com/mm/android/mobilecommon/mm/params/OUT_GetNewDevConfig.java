package com.mm.android.mobilecommon.mm.params;

/**
 * The struct the configuration is read into, and the SDK's error when the read failed.
 */
public class OUT_GetNewDevConfig {

    public Object outData;
    public int nErrorCode;
}
