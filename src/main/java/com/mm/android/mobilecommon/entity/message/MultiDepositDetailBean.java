package com.mm.android.mobilecommon.entity.message;

import java.io.Serializable;

/**
 * The devices of a deposit request.
 */
public class MultiDepositDetailBean implements Serializable {

}
