package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A maintenance service offered to the account.
 */
public class MaintainServiceInfo implements Serializable {

}
