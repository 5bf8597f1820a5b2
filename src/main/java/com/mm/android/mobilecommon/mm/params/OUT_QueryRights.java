package com.mm.android.mobilecommon.mm.params;

/**
 * The answer of a rights check: whether the user has the right; nErrorCode -7777 when the device
 * could not tell.
 */
public class OUT_QueryRights {

    public boolean nHasRight;
    public int nErrorCode;
}
