/*
 * A single seek bar that mirrors the media volume: the owner sets its range and its current value
 * from outside. Drags by the user write the value straight to the music stream.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import com.mm.android.playmodule.base.BaseView;

/**
 * The volume bar over the play windows: it shows the media volume and sets it while dragged.
 */
public class PlayVolumeSetView extends BaseView implements SeekBar.OnSeekBarChangeListener {

    private final SeekBar seekBar;

    public PlayVolumeSetView(Context context) {
        this(context, null);
    }

    public PlayVolumeSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(this);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setSoundProgressMax(int max) {
        seekBar.setMax(max);
    }

    public void setCurrentProgress(int progress) {
        // A value set here does not change the volume, because onProgressChanged acts only on
        // drags by the user.
        seekBar.setProgress(progress);
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // The bar value is used as the stream's volume index unchanged, so the bar's range
                // is whatever setSoundProgressMax gave it. Flags of 0 show no system volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }
}
