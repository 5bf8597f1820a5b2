package com.mm.android.mobilecommon.entity.helper;

import java.io.Serializable;

/**
 * A help article.
 */
public class HelperBean implements Serializable {

}
