package com.mm.android.messagemodule.phone;

/**
 * Push settings of an access controller: the same switch for its door call pushes.
 */
public class PushDoorAccessConfigActivity extends PushDoorConfigActivity {
}
