/*
 * Builds a centred row of three image buttons with this view as their click listener. onClick
 * tells them apart by view id and calls the matching FilePlayPresenter method. The enabled states
 * and the middle icon are set only from outside, through the setters at the end; a click does not
 * change them itself. Before setPresenter is called, clicks are ignored.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;

/**
 * The previous / play-pause / next buttons over a local file in portrait, like those of the
 * landscape bar: previous and next change the file, the middle one pauses or resumes it.
 */
public class PlayNextLastView extends BaseView {

    private final ImageView lastButton;
    private final ImageView pauseButton;
    private final ImageView nextButton;
    private FilePlayPresenter presenter;

    public PlayNextLastView(Context context) {
        this(context, null);
    }

    public PlayNextLastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        // onClick dispatches on these ids, so each of the three ids must stay distinct.
        lastButton = addButton(context, row, R.id.play_last, R.drawable.play_file_last);
        // Starts with the pause icon, meaning playing, until updatePlayState or setPlayingState
        // says otherwise.
        pauseButton = addButton(context, row, R.id.play_pause, R.drawable.livepreview_body_pause);
        nextButton = addButton(context, row, R.id.play_next, R.drawable.play_file_next);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private ImageView addButton(Context context, LinearLayout row, int id, int image) {
        ImageView button = new ImageView(context);
        button.setId(id);
        button.setImageResource(image);
        // Padding is in raw pixels, not dp.
        button.setPadding(24, 24, 24, 24);
        button.setOnClickListener(this);
        row.addView(button);
        return button;
    }

    public void setPresenter(FilePlayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v.getId() == R.id.play_last) {
            presenter.previousRecord();
        } else if (v.getId() == R.id.play_next) {
            presenter.nextRecord();
        } else if (v.getId() == R.id.play_pause) {
            // The icon is not flipped here; it changes only when the state comes back through
            // updatePlayState or setPlayingState.
            presenter.togglePlayPause();
        }
    }

    public void setLastEnabled(boolean enabled) {
        lastButton.setEnabled(enabled);
        // A disabled button is also drawn at half opacity so the state can be seen.
        lastButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /** playState is a PlayHelper.PlayState ordinal. */
    public void updatePlayState(int playState) {
        // Only the STATUS_PLAYING ordinal shows the pause icon. Any other value, including one
        // that matches no state, shows play.
        setPlayingState(playState == PlayHelper.PlayState.STATUS_PLAYING.ordinal());
    }

    public void setPlayingState(boolean playing) {
        pauseButton.setImageResource(playing ? R.drawable.livepreview_body_pause : R.drawable.livepreview_body_play);
    }
}
