package com.mm.android.mobilecommon.entity.alarmbox;

import java.io.Serializable;

/**
 * The state of an alarm light or horn output.
 */
public class AlarmHornInfo implements Serializable {

}
