/*
 * Builds a column with the alarm text above a bar of image buttons; every button click goes
 * through onClick, keyed by view id, to the presenter. The siren countdown is shared state:
 * setIndex starts it, each 3001 message should lead to loadFirstPage, and 3002 to onAllLoaded.
 * This view only posts those messages and never handles them. The three show*Layout methods decide
 * which buttons appear, from the kind of message and whether it plays live.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.MessagePlaybackPreviewPresenter;

/**
 * The control bar of an alarm message's video (portrait): the alarm text, the camera's light and
 * siren (the siren counts down its seconds: message 3001 each second on the page's handler, 3002
 * when it ends), talk, sound, snapshot, record and fisheye. Which buttons show depends on the
 * message: a single camera, linked channels, or the default set, and whether it plays live.
 */
public class PlayTopMessageControlView extends BaseView {

    protected MessagePlaybackPreviewPresenter presenter;
    /**
     * The bar has to exist before addButton is called, because addButton adds each button to it;
     * the constructor creates it first for that reason.
     */
    protected final LinearLayout bar;
    protected final TextView alarmText;
    protected final ImageView lightButton;
    protected final ImageView sirenButton;
    protected final TextView sirenCountText;
    protected final ImageView talkButton;
    protected final ImageView soundButton;
    protected final ImageView snapshotButton;
    protected final ImageView recordButton;
    protected final ImageView fishEyeButton;
    /**
     * Seconds left on the siren: -1 when it is off, above 0 while counting. A siren click uses it
     * to choose between on and off.
     */
    private int countdown = -1;

    public PlayTopMessageControlView(Context context) {
        this(context, null);
    }

    public PlayTopMessageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        alarmText = new TextView(context);
        alarmText.setTextColor(Color.DKGRAY);
        column.addView(alarmText);
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        lightButton = addButton(context, R.id.menu_light);
        sirenButton = addButton(context, R.id.menu_siren);
        sirenCountText = new TextView(context);
        sirenCountText.setId(R.id.siren_count_txt);
        sirenCountText.setVisibility(GONE);
        // The count label sits right after the siren button and takes its place while the
        // countdown runs.
        bar.addView(sirenCountText);
        talkButton = addButton(context, R.id.menu_h_talk);
        soundButton = addButton(context, R.id.sound_btn);
        snapshotButton = addButton(context, R.id.menu_h_camera);
        recordButton = addButton(context, R.id.menu_h_record);
        fishEyeButton = addButton(context, R.id.fisheye_btn);
        column.addView(bar);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected ImageView addButton(Context context, int id) {
        ImageView button = new ImageView(context);
        button.setId(id);
        button.setImageResource(R.drawable.play_control_placeholder);
        button.setPadding(16, 16, 16, 16);
        button.setOnClickListener(this);
        bar.addView(button);
        return button;
    }

    public void setPresenter(MessagePlaybackPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.menu_light) {
            // Type 0 is the light. The request is the opposite of the button's current selected
            // state, which only setAlarmInfo updates.
            presenter.setLightState(0, !lightButton.isSelected());
        } else if (id == R.id.menu_siren) {
            // Type 1 is the siren: it is asked to turn on when no countdown is running, and off
            // while one is.
            presenter.setLightState(1, countdown <= 0);
        } else if (id == R.id.menu_h_talk) {
            // The selected state comes from setTalking, so one button both starts and stops talk.
            if (talkButton.isSelected()) {
                presenter.stopTalk();
            } else {
                presenter.startChannelTalk();
            }
        } else if (id == R.id.sound_btn) {
            presenter.restartWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else if (id == R.id.menu_h_camera) {
            presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
        } else if (id == R.id.menu_h_record) {
            presenter.resetWindow(PlayConstantHelper.CURRENT_WINDOW);
        } else if (id == R.id.fisheye_btn) {
            // Turns fisheye on when the window mode is not fisheye, and off when it is.
            presenter.toggleFishEyeMode(PlayConstantHelper.CURRENT_WINDOW, presenter.getWindowMode() != PlayHelper.WindowMode.fisheye);
        }
    }

    /** The alarm's text and whether the camera's light is on. */
    public void setAlarmInfo(String alarmInfo, boolean lightOn) {
        // A null or empty text keeps the text already shown.
        if (alarmInfo != null && !alarmInfo.isEmpty()) {
            alarmText.setText(alarmInfo);
        }
        lightButton.setSelected(lightOn);
    }

    /** The siren's seconds left: shown and counted down on handler (3001 each second, 3002 at the end). */
    public void setIndex(int secondsLeft, Handler handler) {
        countdown = secondsLeft;
        if (countdown > 0) {
            sirenCountText.setText(countdown + "S");
            sirenCountText.setVisibility(VISIBLE);
            sirenButton.setVisibility(GONE);
            // Any pending tick is removed first so repeated calls never stack up ticks. For
            // example, setIndex(3, h) shows "3S", hides the siren button and posts 3001 one second
            // later.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            // A value of 0 or less ends the countdown at once.
            onAllLoaded(handler);
        }
    }

    /** One second of the siren passed. */
    public void loadFirstPage(Handler handler) {
        // Example trace: 3 becomes 2 and shows "2S", then 2 becomes 1 and shows "1S". When 1
        // becomes 0, 3002 is posted one second later, and "1S" stays on screen for that last
        // second.
        countdown--;
        if (countdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            sirenCountText.setText(countdown + "S");
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    /** The siren stopped. */
    public void onAllLoaded(Handler handler) {
        // Going back to -1 makes the next siren click a turn-on request. Only 3001 is removed
        // here; a pending 3002 stays.
        countdown = -1;
        sirenCountText.setVisibility(GONE);
        sirenButton.setVisibility(VISIBLE);
        handler.removeMessages(3001);
    }

    private void showButtons(boolean realTime, boolean light, boolean talk) {
        // The light and siren need both their flag and live play. Record and snapshot show in
        // every layout.
        lightButton.setVisibility(light && realTime ? VISIBLE : GONE);
        sirenButton.setVisibility(light && realTime ? VISIBLE : GONE);
        talkButton.setVisibility(talk && realTime ? VISIBLE : GONE);
        recordButton.setVisibility(VISIBLE);
        snapshotButton.setVisibility(VISIBLE);
    }

    /** A single camera's message: light, siren and talk while it plays live. */
    public void showSingleLayout(boolean realTime, int width) {
        showButtons(realTime, true, true);
        // The width is a minimum for this whole view, not for the bar.
        setMinimumWidth(width);
    }

    /** A message with linked channels: no light or siren. */
    public void showLinkageLayout(boolean realTime, int width) {
        showButtons(realTime, false, false);
        setMinimumWidth(width);
    }

    /**
     * The default layout allows talk but not the light or the siren.
     */
    public void showDefaultLayout(boolean realTime, int width) {
        showButtons(realTime, false, true);
        setMinimumWidth(width);
    }

    public void setTalkEnabled(boolean enabled) {
        talkButton.setEnabled(enabled);
        talkButton.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setTalking(boolean talking) {
        talkButton.setSelected(talking);
    }

    public void setAudioState(boolean open) {
        soundButton.setSelected(open);
    }

    public void setFishEyeEnabled(boolean enabled) {
        fishEyeButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    /** Nothing selected, as when the page opened. */
    public void reset() {
        // The sound and light states are left as they are.
        talkButton.setSelected(false);
        recordButton.setSelected(false);
        fishEyeButton.setSelected(false);
    }
}
