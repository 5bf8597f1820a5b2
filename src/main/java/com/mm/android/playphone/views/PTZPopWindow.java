/*
 * Binds one touch listener to the eight PTZ buttons. Each press becomes a start command, and each
 * release or cancel a stop command, for the same operation; both go through the presenter. BUTTONS
 * and OPERATIONS are parallel arrays matched by index. refresh clears any pressed state left from
 * an earlier opening.
 */
package com.mm.android.playphone.views;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.views.popwindow.BasePopWindow;

/**
 * The PTZ panel of the portrait preview: while a direction, zoom or focus button is held the
 * camera moves that way; letting go stops it.
 */
public class PTZPopWindow extends BasePopWindow implements View.OnTouchListener {

    /**
     * Entry i here drives OPERATIONS[i], so edit both arrays together and keep them the same
     * length.
     */
    private static final int[] BUTTONS = {R.id.ptz_up, R.id.ptz_down, R.id.ptz_left, R.id.ptz_right,
            R.id.ptz_zoom_in, R.id.ptz_zoom_out, R.id.ptz_focus_add, R.id.ptz_focus_dec};
    private static final PTZDispatcher.PtzOperationType[] OPERATIONS = {PTZDispatcher.PtzOperationType.up,
            PTZDispatcher.PtzOperationType.down, PTZDispatcher.PtzOperationType.left, PTZDispatcher.PtzOperationType.right,
            PTZDispatcher.PtzOperationType.zoomin, PTZDispatcher.PtzOperationType.zoomout,
            PTZDispatcher.PtzOperationType.focus_add, PTZDispatcher.PtzOperationType.focus_dec};

    private BasePreviewPresenter presenter;

    public PTZPopWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        for (int id : BUTTONS) {
            contentView.findViewById(id).setOnTouchListener(this);
        }
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /** No button is held when the panel opens. */
    public void refresh() {
        for (int id : BUTTONS) {
            getContentView().findViewById(id).setPressed(false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (presenter == null) {
            return false;
        }
        // Stays unknow for a view that is not in BUTTONS.
        PTZDispatcher.PtzOperationType operation = PTZDispatcher.PtzOperationType.unknow;
        // Linear search for the touched id: ptz_zoom_in sits at index 4 and so maps to zoomin.
        for (int i = 0; i < BUTTONS.length; i++) {
            if (BUTTONS[i] == v.getId()) {
                operation = OPERATIONS[i];
            }
        }
        int action = event.getActionMasked();
        // ACTION_DOWN starts the move and ACTION_UP or ACTION_CANCEL stop it. Move events change
        // nothing, so the camera keeps going while the finger slides.
        if (action == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            presenter.controlPtz(operation, true, false);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            v.setPressed(false);
            presenter.controlPtz(operation, false, false);
        }
        // Consuming the touch, including ACTION_DOWN, keeps the rest of the gesture coming here,
        // so the release that stops the camera is seen. With no presenter, false is returned
        // earlier and the view handles the touch itself.
        return true;
    }
}
