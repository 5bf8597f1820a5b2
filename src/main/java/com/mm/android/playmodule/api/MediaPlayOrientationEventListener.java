package com.mm.android.playmodule.api;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.OrientationEventListener;

import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;

/**
 * Watches how the phone is held while a play page is open. When it is turned between upright and
 * sideways, the page is asked to follow the sensor again (REQUEST_ORIENTATION), which undoes a
 * full-screen or portrait lock set by a button.
 */
public class MediaPlayOrientationEventListener extends OrientationEventListener {

    private static final int UNKNOWN = -1;
    private static final int PORTRAIT = 0;
    private static final int LANDSCAPE = 1;

    private int lastPosture = UNKNOWN;

    public MediaPlayOrientationEventListener(Context context, int rate) {
        super(context, rate);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        int posture;
        if (orientation < 30 || orientation > 330 || (orientation > 150 && orientation < 210)) {
            posture = PORTRAIT;
        } else if ((orientation > 60 && orientation < 120) || (orientation > 240 && orientation < 300)) {
            posture = LANDSCAPE;
        } else {
            return;
        }
        if (lastPosture != UNKNOWN && posture != lastPosture) {
            Bundle bundle = new Bundle();
            bundle.putInt("requestedOrientation", ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            PlayHelper.postEvent(PlayEvent.REQUEST_ORIENTATION, bundle);
        }
        lastPosture = posture;
    }
}
