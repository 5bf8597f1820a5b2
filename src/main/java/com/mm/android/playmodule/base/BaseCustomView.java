/*
 * Builds a window overlay in code, with views stacked in the order they are added: the cover at
 * the bottom filling the window, then the spinner, the replay button and the lock picture centred,
 * then the text views placed by gravity. Most methods switch one of these views between VISIBLE
 * and GONE. A few flags (recording, talking, replayEnabled, needShowHelp) remember state, so
 * setExtraVisible, setReplayVisible and setHelpVisible can later restore the matching view. The
 * replay button calls back into the attached DMSSPlayManager to play this overlay's window index
 * again, so setWinIndex and setPlayManager must be called before it does anything.
 */
package com.mm.android.playmodule.base;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.manager.DMSSPlayManager;

/**
 * The overlay a play screen puts into each window of the player: loading, the error text with its
 * replay button, the password tip, the lock picture of a locked account, the recording and talk
 * marks, the speed text and the help hint. The player lays it over the window's picture.
 */
public class BaseCustomView extends FrameLayout {

    /**
     * The player window this overlay belongs to; replay asks the manager to play this index.
     */
    private int winIndex;
    /**
     * May stay null; until it is set, the replay button ignores taps.
     */
    private DMSSPlayManager playManager;

    private final ProgressBar loadingView;
    private final TextView errorText;
    private final ImageView replayView;
    private final ImageView lockView;
    private final ImageView coverView;
    private final TextView passwordTip;
    private final TextView hintText;
    private final TextView recordMark;
    private final TextView talkMark;
    private final TextView osdText;

    /**
     * Starts true, so the help hint may show until a caller turns it off.
     */
    private boolean needShowHelp = true;
    private boolean recording;
    private boolean talking;
    /**
     * Stops the replay button both from showing and from reacting to taps.
     */
    private boolean replayEnabled = true;
    private boolean active;
    /**
     * 0 while no lock picture is shown; otherwise the code passed to showLockImage.
     */
    private int lockCode;

    public BaseCustomView(Context context) {
        super(context);
        // Added first so it lies under everything else, and with CENTER_CROP it fills the window
        // without gaps.
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        replayView = new ImageView(context);
        replayView.setImageResource(R.drawable.livepreview_window_play_n);
        addView(replayView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        replayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a manager and an enabled replay are needed; otherwise the tap does nothing.
                if (playManager != null && replayEnabled) {
                    // Clearing first hides the error and the button, so the window looks idle
                    // while the manager starts playing it again.
                    resetStatus();
                    playManager.playSingleWindow(winIndex);
                }
            }
        });
        lockView = new ImageView(context);
        lockView.setImageResource(R.drawable.play_window_lock);
        addView(lockView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorText = text(context, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        passwordTip = text(context, Gravity.CENTER);
        passwordTip.setText(R.string.play_password_tip);
        hintText = text(context, Gravity.CENTER);
        hintText.setText(R.string.play_window_help);
        recordMark = text(context, Gravity.TOP | Gravity.START);
        recordMark.setText(R.string.play_recording);
        recordMark.setTextColor(Color.RED);
        talkMark = text(context, Gravity.TOP | Gravity.END);
        talkMark.setText(R.string.play_talking);
        osdText = text(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // Starts with every part hidden, the help hint included, until a caller shows what it
        // needs.
        resetStatus();
    }

    /**
     * Each text view is white, centres its lines, and sits on top of the views added before it at
     * the given gravity.
     */
    private TextView text(Context context, int gravity) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setWinIndex(int winIndex) {
        this.winIndex = winIndex;
    }

    public void setPlayManager(DMSSPlayManager playManager) {
        this.playManager = playManager;
    }

    public void setCustomVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    /** Back to an idle window: no error, lock, tip or marks. */
    public void resetStatus() {
        setCustomVisible(true);
        loadingView.setVisibility(GONE);
        errorText.setVisibility(GONE);
        replayView.setVisibility(GONE);
        lockView.setVisibility(GONE);
        coverView.setVisibility(GONE);
        passwordTip.setVisibility(GONE);
        // Only the mark is hidden; the talking flag is kept, so a later setExtraVisible(true) can
        // show the talk mark again.
        talkMark.setVisibility(GONE);
        osdText.setVisibility(GONE);
        // Goes through showRecordStop so the recording flag is cleared together with its mark.
        showRecordStop();
        setHelpVisible(false);
    }

    /** The window's stream went away: nothing of it stays shown. */
    public void clearContent() {
        resetStatus();
        // After this, getErrorText returns an empty string.
        errorText.setText("");
    }

    public void onWindowClosed() {
        clearContent();
        // A closed window shows the help hint again unless setNeedShowHelp(false) turned it off.
        setHelpVisible(needShowHelp);
    }

    public void refreshWindow() {
        requestLayout();
    }

    public void adjustLayout() {
        requestLayout();
    }

    public void showFullScreen() {
        setCustomVisible(true);
        // bringToFront lifts the overlay above its siblings in the parent.
        bringToFront();
    }

    public boolean isRecording() {
        return recording;
    }

    public void showRecordStart() {
        recording = true;
        recordMark.setVisibility(VISIBLE);
    }

    public void showRecordStop() {
        recording = false;
        recordMark.setVisibility(GONE);
    }

    public void setTalking(boolean talking) {
        this.talking = talking;
        talkMark.setVisibility(talking ? VISIBLE : GONE);
    }

    public void setNeedShowHelp(boolean needShowHelp) {
        this.needShowHelp = needShowHelp;
    }

    public void setHelpVisible(boolean visible) {
        // The hint shows only when both the caller and needShowHelp allow it.
        hintText.setVisibility(visible && needShowHelp ? VISIBLE : GONE);
    }

    public void setHintVisible(boolean visible) {
        setHelpVisible(visible);
    }

    /** The marks and texts beside the picture (a file's window shows only the picture). */
    public void setExtraVisible(boolean visible) {
        // Each extra comes back only if it has something to show: the OSD with non-empty text, the
        // talk and record marks from their flags. For example, visible true with recording true
        // and talking false shows just the record mark.
        osdText.setVisibility(visible && osdText.length() > 0 ? VISIBLE : GONE);
        talkMark.setVisibility(visible && talking ? VISIBLE : GONE);
        recordMark.setVisibility(visible && recording ? VISIBLE : GONE);
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setErrorText(String text) {
        errorText.setText(text);
    }

    public String getErrorText() {
        return errorText.getText().toString();
    }

    public void setErrorVisible(boolean visible) {
        errorText.setVisibility(visible ? VISIBLE : GONE);
    }

    /** A stream that could not be opened: the error text and, where allowed, the replay button. */
    public void showErrorView() {
        loadingView.setVisibility(GONE);
        errorText.setVisibility(VISIBLE);
        // setReplayVisible still checks replayEnabled, so a disabled replay keeps the button
        // hidden.
        setReplayVisible(true);
    }

    public void onPlayFailed() {
        loadingView.setVisibility(GONE);
        osdText.setVisibility(GONE);
    }

    public void setReplayEnabled(boolean enabled) {
        replayEnabled = enabled;
        if (!enabled) {
            // Disabling also hides a button already shown; enabling does not show it again.
            replayView.setVisibility(GONE);
        }
    }

    public void setReplayVisible(boolean visible) {
        replayView.setVisibility(visible && replayEnabled ? VISIBLE : GONE);
    }

    public boolean isReplayVisible() {
        return replayView.getVisibility() == VISIBLE;
    }

    public void setPasswordTipVisible(boolean visible) {
        passwordTip.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The device locked the account (code 1004 / 1005): the lock picture instead of a picture. */
    public void showLockImage(boolean show, int code) {
        // Hiding resets the code to 0, whatever code is passed.
        lockCode = show ? code : 0;
        lockView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // The spinner is hidden whenever the lock picture shows.
            loadingView.setVisibility(GONE);
        }
    }

    public int getLockCode() {
        return lockCode;
    }

    /** The speed (or other) text shown over a playback window; empty hides it. */
    public void setOsdText(String text) {
        osdText.setText(text);
        // Null or empty text hides the view; any other text shows it.
        osdText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void hideSpeedTip() {
        // The empty text goes through setOsdText and so also hides the OSD view.
        setOsdText("");
    }

    /** Frame-by-frame play paused the picture: no spinner while it waits. */
    public void pause() {
        loadingView.setVisibility(GONE);
    }

    public void onSeekStart() {
        // A seek clears any error and replay button and shows the spinner in their place.
        errorText.setVisibility(GONE);
        replayView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void setActive(boolean active) {
        // Only stored; the overlay draws nothing differently when active.
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /** The picture kept from the last time the window played, shown until it plays again. */
    public ImageView getCoverImg() {
        return coverView;
    }

    public void setCoverShown(boolean shown) {
        coverView.setVisibility(shown ? VISIBLE : GONE);
    }
}
