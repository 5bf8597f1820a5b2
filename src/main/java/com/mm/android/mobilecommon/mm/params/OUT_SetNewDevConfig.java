package com.mm.android.mobilecommon.mm.params;

/**
 * The SDK's error when writing a configuration failed.
 */
public class OUT_SetNewDevConfig {

    public int nErrorCode;
}
