package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.mm.android.playmodule.R;

import com.mm.android.playphone.preview.camera.controlviews.land.PlayBottomControlViewHor;

/**
 * The landscape control bar of an alarm message's video: the portrait bar's buttons, plus the
 * landscape panel mode (PTZ, wiper, PIR or none), the live/recorded state and the PTZ button.
 */
public class PlayMessageBottomControlViewHor extends PlayTopMessageControlView {

    private final ImageView ptzButton;

    public PlayMessageBottomControlViewHor(Context context) {
        this(context, null);
    }

    public PlayMessageBottomControlViewHor(Context context, AttributeSet attrs) {
        super(context, attrs);
        ptzButton = addButton(context, R.id.ptz_btn);
        ptzButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ptz_btn && presenter != null) {
            presenter.togglePtz();
            return;
        }
        super.onClick(v);
    }

    /** The panel over the bar: only normal shows the buttons. */
    public void setMode(PlayBottomControlViewHor.Mode mode) {
        bar.setVisibility(mode == PlayBottomControlViewHor.Mode.normal ? VISIBLE : GONE);
    }

    /** Live video (true) or the message's recording. */
    public void setPreviewMode(boolean previewMode) {
        recordButton.setVisibility(VISIBLE);
        talkButton.setVisibility(previewMode ? VISIBLE : GONE);
    }

    public void setPtzVisible(boolean visible) {
        ptzButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The selected window changed: the bar shows its state again. */
    public void refreshSelectedWindow() {
        if (presenter != null) {
            setAudioState(presenter.isCurrentWindowPaused());
            recordButton.setSelected(presenter.isCurrentWindowRecording());
        }
    }
}
