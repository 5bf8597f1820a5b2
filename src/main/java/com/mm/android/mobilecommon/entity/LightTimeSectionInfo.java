package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * A time section of a light plan.
 */
public class LightTimeSectionInfo implements Serializable {

}
