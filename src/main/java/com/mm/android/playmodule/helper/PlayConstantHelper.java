package com.mm.android.playmodule.helper;

/**
 * Constants of the play screens. A window index of -1, under whichever name a caller uses, means
 * "the window the user has selected": the presenters and DMSSPlayManager resolve it.
 */
public class PlayConstantHelper {

    public static final int SELECTED_WINDOW = -1;
    public static final int CURRENT_WINDOW = SELECTED_WINDOW;
    public static final int CURRENT_WINDOW_INDEX = SELECTED_WINDOW;
    public static final int WINDOW_CURRENT = SELECTED_WINDOW;
    public static final int WINDOW_INDEX = SELECTED_WINDOW;
    public static final int DEFAULT_WINDOW_INDEX = SELECTED_WINDOW;
    public static final int INVALID_WINDOW = SELECTED_WINDOW;
    /** The window whose sound the audio button switches. */
    public static final int AUDIO_ACTION = SELECTED_WINDOW;
    /** Closes the sound of the selected window (talk starting). */
    public static final int CLOSE_AUDIO_TYPE = SELECTED_WINDOW;
    /** The window a channel picked in the channel list goes to. */
    public static final int CHANNEL_TYPE = SELECTED_WINDOW;

    /** Delays in milliseconds. */
    public static final long VIEW_HIDE_DELAY = 3000;
    public static final long TIPS_HIDE_DELAY = 2000;
    public static final long PAGE_TIPS_DISMISS_DELAY = 5000;
    public static final long HIDE_CONTROL_DELAY = 5000;
    public static final long GUIDE_TIP_DURATION = 3000;

    /** What the motion-area editor draws ("integer_param"): a motion config, a region, a new area. */
    public static final int TYPE_MOTION_DETECT = 0;
    public static final int TYPE_REGION_INFO = 1;
    public static final int TYPE_MOTION_REGION = 2;
    public static final int TYPE_MOTION_INFO = TYPE_MOTION_DETECT;
    public static final int TYPE_NEW_AREA_DETECT = TYPE_MOTION_REGION;
    public static final int REGION_TYPE_MOTION_DETECT = TYPE_MOTION_DETECT;
    public static final int REGION_TYPE_REGION_INFO = TYPE_REGION_INFO;
    public static final int REGION_TYPE_DETECT_AREA = TYPE_MOTION_REGION;
}
