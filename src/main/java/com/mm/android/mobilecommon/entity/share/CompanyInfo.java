package com.mm.android.mobilecommon.entity.share;

import java.io.Serializable;

/**
 * A company devices can be deposited with.
 */
public class CompanyInfo implements Serializable {

}
