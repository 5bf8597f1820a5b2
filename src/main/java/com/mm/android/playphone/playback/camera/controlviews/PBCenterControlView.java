/*
 * Centre playback control strip. It binds the play, frame-step, fast, slow, speed-reset, cut,
 * sound and fullscreen buttons and sends each tap to a PlaybackPresenter. onClick dispatches by
 * view id, either calling the presenter directly or going through small @ClickEvent methods. The
 * presenter side updates the display through setPlaying, updateSpeedState, setAudioIcon and the
 * enabling setters. setPresenter must run before any tap and before setPlaying or
 * updateSpeedState, since these call into the presenter.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PBCenterControlView extends LinearLayout implements View.OnClickListener {
	PlaybackPresenter presenter;

	private ImageView    soundButton;
	private ImageView    cutButton;

	private ImageView    playButton;
	private TextView     playText;
	private ImageView    frameButton;
	private ImageView    fastButton;
	private ImageView    slowButton;
	private ImageView    speedButton;
	private ImageView    fullscreenButton;

	public PBCenterControlView(Context context) {
		super(context);
		init(context);
	}

	public PBCenterControlView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PBCenterControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.play_playback_center_control, this);
		this.bindViews();
	}

	@ClickEvent
	private void audioAction(boolean selected) {
		presenter.restartWindow(PlayConstantHelper.WINDOW_INDEX);
		setAudioIcon(presenter.isCurrentWindowPaused());
	}

	private void bindViews() {
		soundButton = this.findViewById(R.id.playback_sound_switch);
		soundButton.setOnClickListener(this);
		cutButton = this.findViewById(R.id.playback_menucut);
		cutButton.setOnClickListener(this);
		playButton = this.findViewById(R.id.playBackPlay);
		// The label under the play button gets no listener; only the image responds to taps.
		playText = this.findViewById(R.id.playBackPlay_text);
		playButton.setOnClickListener(this);
		frameButton = this.findViewById(R.id.playBackframe);
		frameButton.setOnClickListener(this);
		fastButton = this.findViewById(R.id.playBackfast);
		fastButton.setOnClickListener(this);
		slowButton = this.findViewById(R.id.playBackslow);
		slowButton.setOnClickListener(this);
		speedButton = this.findViewById(R.id.playBackspeed);
		speedButton.setOnClickListener(this);
		fullscreenButton = this.findViewById(R.id.window_fullscreen);
		fullscreenButton.setOnClickListener(this);
	}

	@ClickEvent
	private void fastPlayAction() {
		// true asks the presenter for a faster speed; slowPlayAction passes false for the slower
		// direction.
		presenter.changePlaySpeed(true);
	}

	@ClickEvent
	private void frameAction() {
		presenter.enterFramePlay();
	}

    @ClickEvent
    private void recordCutAction() {
        presenter.startCutRecord();
    }

	@ClickEvent
	private void slowPlayAction() {
		presenter.changePlaySpeed(false);
	}

	public void setCutEnabled(boolean playing) {
		// A true argument disables cut at half alpha, and false enables it at full alpha.
		cutButton.setEnabled(!playing);
		cutButton.setAlpha(!playing ? 1f : 0.5f);
	}

	public void setControlsEnabled(boolean playing) {
		// A true argument disables and dims the slow, fast, cut, frame and speed controls
		// together. Play, sound and fullscreen are left untouched, so playback can still be paused
		// or resumed.
		if (playing) {
			slowButton.setEnabled(false);
			slowButton.setAlpha(0.5f);
			fastButton.setEnabled(false);
			fastButton.setAlpha(0.5f);
			cutButton.setEnabled(false);
			cutButton.setAlpha(0.5f);
			frameButton.setEnabled(false);
			frameButton.setAlpha(0.5f);
			speedButton.setEnabled(false);
			speedButton.setAlpha(0.5f);
		} else {
			slowButton.setEnabled(true);
			slowButton.setAlpha(1f);
			fastButton.setEnabled(true);
			fastButton.setAlpha(1f);
			cutButton.setEnabled(true);
			cutButton.setAlpha(1f);
			frameButton.setEnabled(true);
			frameButton.setAlpha(1f);
			speedButton.setEnabled(true);
			speedButton.setAlpha(1f);
		}
	}

	public void disableCut() {
		cutButton.setEnabled(false);
		cutButton.setAlpha(0.5f);
	}

	public void setPresenter(PlaybackPresenter presenter) {
		this.presenter = presenter;
	}

	public void setPlaying(boolean playing) {
		playButton.setSelected(playing);
		playText.setText(playing ? "Pause" : "Play");
		// Frame playback takes priority: while the window is frame playing, play_s is shown
		// whatever the playing flag says. Otherwise playing shows stop_n and paused shows play_s.
		if (presenter.isFramePlaying(PlayConstantHelper.WINDOW_INDEX)) {
			playButton.setImageResource(R.drawable.playback_play_s);
		} else if (playing) {
			playButton.setImageResource(R.drawable.playback_stop_n);
		} else {
			playButton.setImageResource(R.drawable.playback_play_s);
		}
	}

	public void updateSpeedState() {
		// The speed is cast to int before the comparison, so any fraction is dropped. A reported
		// speed of 1.5 becomes 1 and leaves the button unselected, while 0.5 becomes 0 and selects
		// it.
		speedButton.setSelected((int) presenter.getPlaySpeed() != 1);
	}

	public void setAudioIcon(boolean paused) {
		if (paused) {
			soundButton.setImageResource(R.drawable.livepreview_window_audioon_n);
		} else {
			soundButton.setImageResource(R.drawable.livepreview_window_audiooff_n);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.playBackPlay) {
			presenter.togglePlayPause();
		} else if (id == R.id.playBackframe) {
			frameAction();
		} else if (id == R.id.playBackfast) {
			fastPlayAction();
		} else if (id == R.id.playBackslow) {
			slowPlayAction();
		} else if (id == R.id.playback_menucut) {
			recordCutAction();
		} else if (id == R.id.playback_sound_switch) {
			audioAction(presenter.isCurrentWindowPaused());
		} else if (id == R.id.playBackspeed) {
			// The speed button resets the speed on the presenter rather than offering a choice.
			presenter.resetPlaySpeed();
		} else if (id == R.id.window_fullscreen) {
			// The fullscreen button makes no layout change here; it only calls notifyPlayReady on
			// the presenter.
			presenter.notifyPlayReady();
		}
	}
}
