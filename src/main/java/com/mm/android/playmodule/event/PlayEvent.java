/*
 * An event with a string code and a data bundle, posted on the default EventBus. Most constants
 * are plain codes; the rest are aliases that take another constant's value. The constructors
 * guarantee the bundle is never null.
 */
package com.mm.android.playmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.BaseEvent;

/**
 * Event of the play screens, posted on the default EventBus: its code tells what happened (the
 * constants below), its bundle carries the data ("integer_param", "string_param", ...). Where a
 * control posts under one name what a screen handles under another, both names carry one code.
 */
public class PlayEvent extends BaseEvent {

    public static final String ADD_FAVORITE_ACTION = "add_favorite_action";
    public static final String ADVANCED_CHILD_CONTROL_ACTION = "advanced_child_control_action";
    /**
     * Aliases refer to later constants through the class name. Because these are compile-time
     * constants, their strings are inlined, so an alias never holds null whatever the declaration
     * order; a bare forward name would not compile.
     */
    public static final String BACK_TO_CONFIG = PlayEvent.OPEN_COLOR_CONFIG_ACTION;
    public static final String CALL_MODE_CHANGED = "call_mode_changed";
    /**
     * CHILD_CONTROL_SHOW, CONFIG_ITEM_SELECTED, PTZ_ADJUST_MODE and ZOOM_FOCUS all carry
     * ptz_child_control_action.
     */
    public static final String CHILD_CONTROL_SHOW = PlayEvent.PTZ_CHILD_CONTROL_ACTION;
    /**
     * CHILD_CONTROL_SWITCH, COLOR_ADJUST and IMAGE_ADJUST all carry color_child_control_action.
     */
    public static final String CHILD_CONTROL_SWITCH = PlayEvent.COLOR_CHILD_CONTROL_ACTION;
    public static final String CLOSE_CHILD_CONTROL_ACTION = "close_child_control_action";
    public static final String CLOSE_FISHEYE_CONTROL_ACTION = "close_fisheye_control_action";
    public static final String CLOSE_FLOAT_WINDOW = "close_float_window";
    /**
     * CLOSE_PANEL, CLOSE_SUB_MENU and CONTROL_RESET all carry reset_control_action.
     */
    public static final String CLOSE_PANEL = PlayEvent.RESET_CONTROL_ACTION;
    /**
     * CLOSE_POPUP, HIDE_POPUP and PANEL_CHANGED all carry close_child_control_action.
     */
    public static final String CLOSE_POPUP = PlayEvent.CLOSE_CHILD_CONTROL_ACTION;
    public static final String CLOSE_SPLIT_ACTION = "close_split_action";
    public static final String CLOSE_SUB_MENU = PlayEvent.RESET_CONTROL_ACTION;
    /** A window played with a new cloud password (ContainActivity keeps it). */
    public static final String PSK_CHANGED = "cloud_pwd_changed";
    /**
     * This carries the same string as PSK_CHANGED, cloud_pwd_changed, despite the different name.
     */
    public static final String CLOUD_PWD_CHANGED = PlayEvent.PSK_CHANGED;
    /**
     * PlayPwdDialogFragment posts this when its isInputCloudPwd argument is true, with the window
     * in integer_param and the password in Pwd.
     */
    public static final String CLOUD_PWD_INPUT = "cloud_pwd_input";
    public static final String COLOR_ADJUST = PlayEvent.COLOR_CHILD_CONTROL_ACTION;
    public static final String COLOR_CHILD_CONTROL_ACTION = "color_child_control_action";
    public static final String CONFIG_ITEM_SELECTED = PlayEvent.PTZ_CHILD_CONTROL_ACTION;
    public static final String CONTROL_MODE_CHANGED = "control_mode_changed";
    public static final String CONTROL_RESET = PlayEvent.RESET_CONTROL_ACTION;
    public static final String CONTROL_VIEW_HIDDEN = "control_view_hidden";
    /**
     * This carries show_cloud_pwd_dialog, the same code as SHOW_CLOUD_PWD_DIALOG, not the
     * device-dialog code.
     */
    public static final String DEVICE_PASSWORD = PlayEvent.SHOW_CLOUD_PWD_DIALOG;
    public static final String DEVICE_PASSWORD_RESULT = PlayEvent.DEV_PWD_RESULT;
    /** A window played with a new device password (ContainActivity keeps it). */
    public static final String PWD_CHANGED = "dev_pwd_changed";
    public static final String DEV_PWD_CHANGED = PlayEvent.PWD_CHANGED;
    /**
     * The same dialog posts this when isInputCloudPwd is false or missing.
     */
    public static final String DEV_PWD_INPUT = "dev_pwd_input";
    public static final String DEV_PWD_RESULT = "dev_pwd_result";
    public static final String DOOR_CALLING = "door_calling";
    public static final String ENTER_FISHEYE = PlayEvent.ADVANCED_CHILD_CONTROL_ACTION;
    public static final String EVENT_FAVORITE = "event_favorite";
    public static final String EVENT_REFRESH = "event_refresh";
    /**
     * EXIT_FISHEYE and FISHEYE_CONTROL_HIDE both carry close_fisheye_control_action.
     */
    public static final String EXIT_FISHEYE = PlayEvent.CLOSE_FISHEYE_CONTROL_ACTION;
    public static final String FAV_CHANNEL_SUCCESS_ACTION = "fav_channel_success_action";
    public static final String FISHEYE_CONTROL_HIDE = PlayEvent.CLOSE_FISHEYE_CONTROL_ACTION;
    public static final String HIDE_FLOAT_VIEW = "hide_float_view";
    public static final String HIDE_POPUP = PlayEvent.CLOSE_CHILD_CONTROL_ACTION;
    public static final String IMAGE_ADJUST = PlayEvent.COLOR_CHILD_CONTROL_ACTION;
    public static final String OPEN_COLOR_CONFIG_ACTION = "open_color_config_action";
    public static final String OPEN_DEVICE_LIST = "open_device_list";
    public static final String OPEN_FUNCTION_PANEL = "open_function_panel";
    public static final String OPEN_PIR_ACTION = "open_pir_action";
    public static final String OPEN_PTZ_ACTION = "open_ptz_action";
    public static final String OPEN_RAINBRUSH_ACTION = "open_rainbrush_action";
    public static final String OPEN_TALK_ACTION = "open_talk_action";
    public static final String PANEL_CHANGED = PlayEvent.CLOSE_CHILD_CONTROL_ACTION;
    public static final String PIR_SHOW = PlayEvent.OPEN_PIR_ACTION;
    public static final String PLAY_OR_STOP_ALL = "play_or_stop_all";
    public static final String PRESET_CHILD_CONTROL_ACTION = "preset_child_control_action";
    public static final String PREVIOUS_PAGE_ACTION = "previous_page_action";
    public static final String PTZ_ADJUST_MODE = PlayEvent.PTZ_CHILD_CONTROL_ACTION;
    public static final String PTZ_CHILD_CONTROL_ACTION = "ptz_child_control_action";
    public static final String PTZ_OPERATE = "ptz_operate";
    /**
     * PTZ_SHOW matches open_ptz_action, which PTZDispatcher posts when entering PTZ mode.
     */
    public static final String PTZ_SHOW = PlayEvent.OPEN_PTZ_ACTION;
    /**
     * RAINBRUSH_SHOW and SHOW_RAIN_BRUSH both carry open_rainbrush_action.
     */
    public static final String RAINBRUSH_SHOW = PlayEvent.OPEN_RAINBRUSH_ACTION;
    public static final String REFRESH_CENTER_ACTION = "refresh_center_action";
    public static final String REQUEST_ORIENTATION = "request_orientation";
    public static final String RESET_CONTROL_ACTION = "reset_control_action";
    public static final String RESUME_SOUND = "resume_sound";
    public static final String SHOW_CLOUD_PWD_DIALOG = "show_cloud_pwd_dialog";
    public static final String SHOW_DEV_PWD_DIALOG = "show_dev_pwd_dialog";
    public static final String SHOW_FAVORITE_ACTION = "show_favorite_action";
    public static final String SHOW_NETADAPT_ACTION = "show_netadapt_action";
    public static final String SHOW_PLAY_INFO = "show_play_info";
    public static final String SHOW_PLAY_SPEED = "show_play_speed";
    public static final String SHOW_RAIN_BRUSH = PlayEvent.OPEN_RAINBRUSH_ACTION;
    public static final String SHOW_ROTATE_ACTION = "show_rotate_action";
    public static final String SHOW_SPLIT_ACTION = "show_split_action";
    public static final String SHOW_STREAM_ACTION = "show_stream_action";
    public static final String SHOW_ZOOM_ACTION = "show_zoom_action";
    public static final String STOP_PLAY_EVENT = "stop_play_event";
    public static final String ZOOM_FOCUS = PlayEvent.PTZ_CHILD_CONTROL_ACTION;

    private final Bundle bundle;

    public PlayEvent(String code) {
        // A code-only event gets an empty bundle through the other constructor.
        this(code, null);
    }

    public PlayEvent(String code, Bundle bundle) {
        super(code);
        // A null bundle becomes a new empty one. A bundle that is passed in is kept as the same
        // object, so later changes by the poster show up in the event.
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public Bundle getBundle() {
        // Returns that same bundle, never null, so handlers can read keys directly; anything one
        // handler puts in it, the next handler sees.
        return bundle;
    }
}
