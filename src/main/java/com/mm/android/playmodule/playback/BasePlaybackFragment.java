/*
 * Abstract playback fragment that adds a speed-setting panel to the base play fragment and drives
 * playback through the presenter across the fragment lifecycle. The first onStart hands off to the
 * subclass's startPlayback. Later starts refresh the presenter's windows and resume the floating
 * window. releaseOnStop tears down window state, restarts all presenter windows and then stops
 * that floating window. A result for request code 120 starts record playback from the returned
 * extras, while the contract's playback state, end and time callbacks are accepted and ignored.
 */
package com.mm.android.playmodule.playback;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.constract.BasePlaybackConstract;
import com.mm.android.playmodule.mvp.presenter.BasePlaybackPresenter;
import com.mm.android.playphone.preview.camera.controlviews.PlaySpeedSetView;
import com.mm.android.playphone.views.FloatPlayWindow;

import java.util.Date;

public abstract class BasePlaybackFragment<T extends BasePlaybackConstract.Presenter> extends BasePlayFragment<T>
        implements BasePlaybackConstract.View {

    protected FloatPlayWindow floatWindow;
    /**
     * True until the first onStart, so startPlayback runs once per fragment instance and later
     * starts only refresh.
     */
    private boolean firstStart = true;

    private void initSpeedSetView(View view) {
        this.speedSetView = ((PlaySpeedSetView) view.findViewById(R.id.speed_set_container));
        this.speedSetView.setVisibility(View.GONE);
        // The cast needs mPresenter to be a BasePlaybackPresenter; any other contract presenter
        // throws ClassCastException here.
        this.speedSetView.setPresenter((BasePlaybackPresenter) mPresenter);
    }

    @Override
    public void hideTimeBar() {
        // onScreenChanged is only called when the volume panel exists; toggleSpeedView runs either
        // way.
        if (volumeSetView != null)
            onScreenChanged();

        toggleSpeedView();
    }

    @Override
    protected void releaseOnStop() {
        onNoWindow();
        onScreenChanged();
        mPresenter.startAllWindows();

        if (floatWindow != null) {
            floatWindow.stopPlay();
        }
    }

    @Override
    public boolean isPlaybackPaused() {
        return isSpeedViewShown();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        initSpeedSetView(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 120:
                if (data == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (extras == null) {
                    return;
                }
                mPresenter.playRecord(extras, resultCode, 1);
                setPlaybackSpeed(mPresenter.getWindowCount());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            startPlayback();
            firstStart = false;
        } else {
            mPresenter.refreshWindows();
            if (floatWindow != null) {
                floatWindow.resumePlay();
            }
        }
    }

    protected abstract void startPlayback();

    @Override
    public void onPlaybackState(int state, int channel, int position) {
    }

    @Override
    public void onPlaybackEnd() {
    }

    @Override
    public void setPlaybackTime(Date date) {

    }
}
