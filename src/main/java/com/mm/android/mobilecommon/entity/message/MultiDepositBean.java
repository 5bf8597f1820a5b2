package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * A request to deposit several devices with a company.
 */
public class MultiDepositBean implements Serializable {

}
