package com.mm.android.mobilecommon.entity;

import java.io.Serializable;

/**
 * An entry of the main screen's menu.
 */
public class MenuItem implements Serializable {

}
