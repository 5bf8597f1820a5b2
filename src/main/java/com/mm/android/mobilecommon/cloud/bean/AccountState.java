package com.mm.android.mobilecommon.cloud.bean;

import java.io.Serializable;

/**
 * The state of one account that the cloud reports (ISaasService.queryAccountStates).
 */
public class AccountState implements Serializable {
}
