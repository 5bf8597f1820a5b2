/*
 * Bottom toolbar of the playback screen. It inflates its button layout, sends each button tap to a
 * PlaybackPresenter, and lets the presenter side push state back through the public setters. Taps
 * arrive in onClick, which picks a small @ClickEvent method by view id, and each of those methods
 * makes one presenter call. The presenter must be supplied through setPresenter before any tap,
 * because every action calls into it. Several setters write the cut button's enabled state, and
 * the closed flag links disableCloseAndCut to updateRecordState.
 */
package com.mm.android.playphone.playback.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PlaybackPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PBBottomControlView extends LinearLayout implements View.OnClickListener {
	PlaybackPresenter presenter;

	private ImageView    cameraButton;
	private ImageView    recordButton;
	private ImageView    soundButton;
	private ImageView    fisheyeButton;
	private ImageView    cutButton;
	private ImageView    closeButton;
	private boolean 	closed = false; //关闭和剪辑被禁用后置为true，之后剪辑保持禁用


	public PBBottomControlView(Context context) {
		super(context);
		init(context);
	}

	public PBBottomControlView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PBBottomControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.play_playback_bottom_control, this);
		this.bindViews();
	}

	@ClickEvent
	private void audioAction(boolean selected) {
		presenter.restartWindow(PlayConstantHelper.WINDOW_INDEX);
		// The icon is read back from the presenter after restartWindow, so it shows the pause
		// state the presenter reports, not the argument passed in.
		setAudioIcon(presenter.isCurrentWindowPaused());
	}

	@ClickEvent
	private void captureAction() {
		presenter.startCaptureOrSnapshot(PlayConstantHelper.WINDOW_INDEX);
	}

	@ClickEvent
	private void closeAllAction() {
		presenter.resetPlaybackWindow();
	}

	private void bindViews() {
		cutButton = this.findViewById(R.id.playback_menucut);
		cutButton.setOnClickListener(this);
		closeButton = this.findViewById(R.id.playback_menuclose);
		closeButton.setOnClickListener(this);
		cameraButton = this.findViewById(R.id.playback_menucamera);
		cameraButton.setOnClickListener(this);
		recordButton = this.findViewById(R.id.playback_menurecord);
		recordButton.setOnClickListener(this);
		soundButton = this.findViewById(R.id.playback_menusound);
		soundButton.setOnClickListener(this);
		fisheyeButton = this.findViewById(R.id.playback_menufisheye);
		fisheyeButton.setOnClickListener(this);
		// Fisheye visibility is decided once, during inflation, by whether the capability set
		// contains the string FishEye; nothing here revisits it later.
		if (ProviderManager.getCapabilityProvider().getCapabilities().contains("FishEye")) {
			fisheyeButton.setVisibility(VISIBLE);
		} else {
			fisheyeButton.setVisibility(GONE);
		}
	}

	@ClickEvent
	private void fisheyeAction() {
		// Passes true when the current window mode is anything other than fisheye and false when
		// it already is, so each tap flips the mode.
		presenter.toggleFishEyeMode(PlayConstantHelper.WINDOW_INDEX, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
	}

	@ClickEvent
	private void recordAction(boolean selected) {
		presenter.resetWindow(PlayConstantHelper.WINDOW_INDEX);
	}

	@ClickEvent
	private void recordCutAction() {
		presenter.startCutRecord();
	}

	public void setRecordingMode(boolean enable) {
		// While recording, both cut and fisheye are disabled and dimmed to half alpha; enable
		// false restores both to full alpha. The closed flag is not consulted here.
		cutButton.setEnabled(!enable);
		cutButton.setAlpha(!enable ? 1f : 0.5f);
        fisheyeButton.setEnabled(!enable);
        fisheyeButton.setAlpha(enable ? 0.5f : 1f);
	}

	public void setCutEnabled(boolean playing) {
		// A true argument dims and disables cut, false enables it at full alpha.
		if (playing) {
			cutButton.setEnabled(false);
			cutButton.setAlpha(0.5f);
		} else {
			cutButton.setEnabled(true);
			cutButton.setAlpha(1f);
		}
	}

    public void disableCloseAndCut() {
	    // closed is set first so that later updateRecordState calls keep cut dimmed even when
	    // nothing is recording.
	    closed = true;
        closeButton.setEnabled(false);
        closeButton.setAlpha(0.5f);
        cutButton.setEnabled(false);
        cutButton.setAlpha(0.5f);
    }

	public void setPresenter(PlaybackPresenter presenter) {
		this.presenter = presenter;
		// Only the two push device types disable the close button here; any other type leaves it
		// as it was.
		if(presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.alarmbox_push ||
				presenter.getPlayDeviceType() == PlayHelper.PlayDeviceType.common_push){
			//推送设备禁用关闭按钮
			closeButton.setEnabled(false);
			closeButton.setAlpha(76);
		}
	}

	public void setCutVisible(boolean visible) {
		cutButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setFisheyeSelected(boolean selected) {
		fisheyeButton.setSelected(selected);
	}

	public void updateRecordState(boolean isRecording, boolean isRecover) {
		recordButton.setSelected(isRecording);
		// Cut is enabled only when not recording, not recovering and closed is false. For example,
		// isRecording false and isRecover false after disableCloseAndCut still leaves cut disabled
		// at half alpha.
		if (recordButton.isSelected()) {
			cutButton.setEnabled(false);
			cutButton.setAlpha(0.5f);
		} else if(isRecover || closed) {
			cutButton.setEnabled(false);
			cutButton.setAlpha(0.5f);
		} else {
			cutButton.setEnabled(true);
			cutButton.setAlpha(1f);
		}
	}

	public void setAudioIcon(boolean paused) {
		// A paused window shows the audioon drawable and a running one shows the audiooff
		// drawable.
		if (paused) {
			soundButton.setImageResource(R.drawable.playback_body_audioon_n);
		} else {
			soundButton.setImageResource(R.drawable.playback_body_audiooff_n);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids not listed fall through with no action. The record and sound branches pass the
		// presenter's current recording and pause state to their actions.
		int id = v.getId();
		if (id == R.id.playback_menucamera) {
			captureAction();
		} else if (id == R.id.playback_menurecord) {
			recordAction(presenter.isCurrentWindowRecording());
		} else if (id == R.id.playback_menusound) {
			audioAction(presenter.isCurrentWindowPaused());
		} else if (id == R.id.playback_menufisheye) {
			fisheyeAction();
		} else if (id == R.id.playback_menuclose) {
			closeAllAction();
		} else if (id == R.id.playback_menucut) {
			recordCutAction();
		}
	}
}
