/*
 * Shows the current playback speed between a slower and a faster button, and passes each press to
 * the playback presenter, which owns the speed value. Every constructor inflates the same layout
 * and binds its views. setPresenter then shows the first value, and each button press changes the
 * speed and redraws the label from the presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;

/**
 * 远程回放界面控制播放速度View
 */
public class PlaySpeedSetView extends BaseView {

    private ImageView slowButton;

    private ImageView fastButton;

    private TextView speedText;

    private BasePlaybackPresenter presenter;

    public PlaySpeedSetView(@NonNull Context context) {
        super(context);
        inflateLayout(context);
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public PlaySpeedSetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Inflates with this view as the root, so the buttons become its children and findViewById in
     * bindViews can find them. The layout must hold all three ids, or the listener calls in
     * bindViews fail.
     */
    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_speed_set_view, this);
        bindViews();
    }

    private void bindViews() {
        fastButton = (ImageView) findViewById(R.id.playBackfast);
        slowButton = (ImageView) findViewById(R.id.playBackslow);
        speedText = (TextView) findViewById(R.id.playBackspeedtv);

        fastButton.setOnClickListener(this);
        slowButton.setOnClickListener(this);
    }

    /**
     * The presenter must not be null here, because its speed is read at once. The label is the
     * speed followed by X, so a speed of 2 shows as 2X.
     */
    public void setPresenter(BasePlaybackPresenter presenter) {
        this.presenter = presenter;
        speedText.setText(this.presenter.getPlaySpeed() + "X");
    }

    /**
     * Safe to call before setPresenter: it does nothing until both the label and the presenter
     * exist.
     */
    public void refreshSpeedText() {
        if (speedText != null&& presenter!=null) {
            speedText.setText(presenter.getPlaySpeed() + "X");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.playBackfast) {
            if (presenter != null) {
                presenter.changePlaySpeed(true);
                speedText.setText(presenter.getPlaySpeed() + "X");
            }
        } else if (id == R.id.playBackslow) {
            if (presenter != null) {
                presenter.changePlaySpeed(false);
                speedText.setText(presenter.getPlaySpeed() + "X");
            }
        }
    }
}
