/*
 * Builds the whole view tree in code and wires it to a PlaybackPicturePresenter. initData shows a
 * wait dialog and passes the fragment arguments to the presenter, which then fills the screen
 * through the View callbacks in the lower half: count, time, picture, ranges and errors. The wait
 * dialog closes on the first non-null bitmap or on an error. The presenter is released when the
 * view is destroyed.
 */
package com.mm.android.playphone.playback.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.PlaybackPictureConstract;
import com.mm.android.playmodule.mvp.presenter.PlaybackPicturePresenter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picture playback: the stills a device stored for a time range, shown one after another with
 * their time; the bar moves through them, the buttons take a snapshot of the shown picture or
 * play the range again. The range comes in the arguments ("channelId", "startTime"/"endTime" or
 * the day and hour fields).
 */
public class PlaybackPicureFragment<T extends PlaybackPicturePresenter> extends BaseMvpFragment<T>
        implements PlaybackPictureConstract.View, View.OnClickListener {

    private ImageView pictureView;
    private TextView timeView;
    private TextView infoView;
    private SeekBar seekBar;
    private View snapshotButton;
    private View replayButton;

    /**
     * Arguments are set only for a non-null bundle. Otherwise getArguments() returns null and that
     * null is what initData passes on.
     */
    public static PlaybackPicureFragment newInstance(Bundle bundle) {
        PlaybackPicureFragment fragment = new PlaybackPicureFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);
        pictureView = new ImageView(inflater.getContext());
        pictureView.setId(R.id.playback_picture);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 makes the picture fill the space left by the text rows, the bar
        // and the buttons.
        root.addView(pictureView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        timeView = new TextView(inflater.getContext());
        timeView.setId(R.id.playback_picture_time);
        timeView.setTextColor(Color.WHITE);
        timeView.setGravity(Gravity.CENTER);
        root.addView(timeView);
        infoView = new TextView(inflater.getContext());
        infoView.setTextColor(Color.LTGRAY);
        infoView.setGravity(Gravity.CENTER);
        root.addView(infoView);
        seekBar = new SeekBar(inflater.getContext());
        seekBar.setId(R.id.playback_picture_seekbar);
        root.addView(seekBar);
        LinearLayout buttons = new LinearLayout(inflater.getContext());
        buttons.setGravity(Gravity.CENTER);
        snapshotButton = addButton(buttons, R.id.playback_picture_snapshot, R.string.play_snapshot);
        replayButton = addButton(buttons, R.id.playback_picture_replay, R.string.play_replay);
        root.addView(buttons);
        return root;
    }

    private View addButton(LinearLayout parent, int id, int text) {
        TextView button = new TextView(parent.getContext());
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // Padding is in raw pixels, not dp.
        button.setPadding(32, 24, 32, 24);
        parent.addView(button);
        return button;
    }

    @Override
    protected void initPresenter() {
        // Whatever T is, the presenter created here is a PlaybackPicturePresenter cast to T.
        mPresenter = (T) new PlaybackPicturePresenter(this);
    }

    @Override
    protected void initView(View rootView) {
        snapshotButton.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user reach the presenter. setPictureSelected moves the bar
                // with fromUser false, so presenter updates do not loop back to it.
                if (fromUser) {
                    mPresenter.setPlaySpeed(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    protected void initData() {
        // The dialog stays up until showPicture gets a non-null bitmap or onPictureError runs.
        showProgressDialog(R.string.common_msg_wait, true);
        mPresenter.dispatchBundleData(getArguments());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.playback_picture_snapshot) {
            mPresenter.takeSnapshot();
        } else if (v.getId() == R.id.playback_picture_replay) {
            mPresenter.replayLast();
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before the base class tears the view down.
        mPresenter.release();
        super.onDestroyView();
    }

    /**
     * Formats as year-month-day hours:minutes:seconds with zero padding. Locale.US keeps the
     * digits ASCII, and a null time gives an empty string.
     */
    private static String format(NET_TIME time) {
        return time == null ? "" : String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                time.dwYear, time.dwMonth, time.dwDay, time.dwHour, time.dwMinute, time.dwSecond);
    }

    @Override
    public void showPictureUrl(String url) {
        showToastInfo(getString(R.string.play_snapshot_saved) + " " + url);
    }

    @Override
    public void setPictureTime(NET_TIME time) {
        timeView.setText(format(time));
    }

    @Override
    public void setPictureSelected(boolean selected, int index) {
        // A negative index is shown as 0, and the selected flag does not change anything here.
        seekBar.setProgress(Math.max(0, index));
    }

    @Override
    public void setPictureVisible(boolean visible) {
        // INVISIBLE keeps the picture's space, so the rows below do not move.
        pictureView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setPictureCount(int count) {
        // A count of 0 or less leaves the max unchanged. A count of 10 gives max 9, so bar
        // positions 0 to 9 match picture indices.
        if (count > 0) {
            seekBar.setMax(count - 1);
        }
    }

    @Override
    public void showPictureRanges(NET_TIME begin, NET_TIME end, ArrayList<Pair<NET_TIME, NET_TIME>> ranges) {
        // Shows the whole span and the number of ranges; a null list counts as 0.
        infoView.setText(format(begin) + " - " + format(end) + " (" + (ranges == null ? 0 : ranges.size()) + ")");
    }

    @Override
    public void setPictureEnabled(boolean enabled) {
        // Only snapshot and the bar follow this flag; replay stays enabled.
        snapshotButton.setEnabled(enabled);
        seekBar.setEnabled(enabled);
    }

    @Override
    public void showPicture(Bitmap bitmap) {
        pictureView.setImageBitmap(bitmap);
        // A null bitmap clears the picture but leaves the wait dialog up.
        if (bitmap != null) {
            hideProgressDialog();
        }
    }

    @Override
    public void setPictureBitmap(Bitmap bitmap, boolean visible) {
        // The visible argument is ignored; the picture is always made visible.
        pictureView.setImageBitmap(bitmap);
        pictureView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPictureError(int index, int width, String message) {
        hideProgressDialog();
        // With a null or empty message, the text falls back to index and width, for example
        // "3/12".
        infoView.setText(message == null || message.isEmpty() ? index + "/" + width : message);
    }
}
