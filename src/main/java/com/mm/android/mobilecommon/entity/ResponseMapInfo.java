package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * The answer of a request given as a map of values.
 */
public class ResponseMapInfo implements Serializable {

}
