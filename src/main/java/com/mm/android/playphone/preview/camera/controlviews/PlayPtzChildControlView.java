/*
 * Turns holding a plus or minus button into a continuous PTZ command. operationOf combines which
 * button was touched with controlType, inherited from the parent class, to pick the operation. A
 * press sends it with true and a release or cancel sends the same operation with false. The event
 * is then passed to the parent's onTouch.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;

/**
 * The plus/minus panel of PTZ zoom (type 1), focus (2) and aperture (3): while a button is held
 * the camera zooms, focuses or opens/closes that way; letting go stops it.
 */
public class PlayPtzChildControlView extends PlayChildControlView {

    public PlayPtzChildControlView(Context context) {
        super(context);
    }

    public PlayPtzChildControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private PTZDispatcher.PtzOperationType operationOf(View v) {
        // Any view other than the minus button counts as plus.
        boolean plus = v.getId() != R.id.child_minus;
        switch (controlType) {
            case 1:
                return plus ? PTZDispatcher.PtzOperationType.zoomin : PTZDispatcher.PtzOperationType.zoomout;
            case 2:
                return plus ? PTZDispatcher.PtzOperationType.focus_add : PTZDispatcher.PtzOperationType.focus_dec;
            case 3:
                return plus ? PTZDispatcher.PtzOperationType.aperture_add : PTZDispatcher.PtzOperationType.aperture_dec;
            // Any other control type gives unknow, and that value is still sent to the presenter.
            default:
                return PTZDispatcher.PtzOperationType.unknow;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (presenter == null) {
            return false;
        }
        // The masked action ignores pointer-index bits, so only the type of action is compared.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            presenter.controlPtz(operationOf(v), true, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            presenter.controlPtz(operationOf(v), false, false);
        }
        // The parent's handler decides whether the event counts as consumed.
        return super.onTouch(v, event);
    }
}
