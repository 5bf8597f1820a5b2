/*
 * Holds the two display modes, picture or list, for a home list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

public class DeviceMainPageHelper {
    //列表显示模式
    public enum HomeListMode{PICTURE, LIST}
}
