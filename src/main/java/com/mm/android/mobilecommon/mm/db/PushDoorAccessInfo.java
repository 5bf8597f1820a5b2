package com.mm.android.mobilecommon.mm.db;

import java.io.Serializable;

/**
 * One door of a door access device in the list of doors whose pushes the user picks.
 */
public class PushDoorAccessInfo implements Serializable {
}
