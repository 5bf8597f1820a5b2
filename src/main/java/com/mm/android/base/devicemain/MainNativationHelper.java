package com.mm.android.base.devicemain;

import android.os.Bundle;

import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;

/**
 * The main screen's functions and the way other screens ask it to open one: a GO_MAIN_PAGE_ACTION
 * event whose bundle carries the function under "seria_param" (the main screen also accepts a
 * tab index there), plus whatever the function needs.
 */
public class MainNativationHelper {

    public enum FunctionMode {
        user, settings, preivew, favorite, message, cloud, devicemanager, playback, door, alarmbox,
        localfile, cloud_playback, file_play, message_playback
    }

    public static void onFunctionOpen(FunctionMode mode) {
        onFunctionOpen(mode, new Bundle());
    }

    public static void onFunctionOpen(FunctionMode mode, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putSerializable("seria_param", mode);
        new DMSSCommonEvent(DMSSCommonEvent.GO_MAIN_PAGE_ACTION, args).notifyEvent();
    }
}
