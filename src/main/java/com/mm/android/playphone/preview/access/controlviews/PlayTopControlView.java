/*
 * Top control bar of the door-access live preview, with capture, stream, sound and full-screen
 * buttons. Each click becomes a call on the AccessPreviewPresenter from setPresenter, which must
 * be set before any click or refreshState call. Button state is shown through the selected flag:
 * refreshState selects the stream button for HD and the sound button when the current window is
 * paused.
 */
package com.mm.android.playphone.preview.access.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.dipatcher.StreamDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.mvp.presenter.AccessPreviewPresenter;

public class PlayTopControlView extends BaseView implements View.OnClickListener {

    AccessPreviewPresenter presenter;

    private ImageView captureBtn;
    private ImageView streamBtn;
    private ImageView soundSwitch;
    private ImageView fullscreenBtn;

    public PlayTopControlView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Shared by all three constructors; the layout must be inflated into this view before
     * initViews can look up the buttons.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_access_preview_top_control, this);
        initViews();
    }
    /**
     * Restarts the current window, then sets the sound button's selected state from the paused
     * state read after the restart.
     */
    private void toggleSound() {
        this.presenter.restartWindow(PlayConstantHelper.CURRENT_WINDOW);
        setSoundSelected(presenter.isCurrentWindowPaused());
    }
    private void initViews() {
        captureBtn = findViewById(R.id.capture_btn);
        streamBtn = findViewById(R.id.stream_btn);
        soundSwitch = findViewById(R.id.sound_switch);
        fullscreenBtn = findViewById(R.id.window_fullscreen);

        captureBtn.setOnClickListener(this);
        streamBtn.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        fullscreenBtn.setOnClickListener(this);
    }

    /**
     * 设置门禁的presenter，来进行关锁，开锁，抓图，开音频等操作
     * @param presenter
     */
    public void setPresenter(AccessPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * 刷新ui, 比如清晰度icon和音频icon
     */
    public void refreshState() {
        // HD marks the stream button selected; any other stream type clears it.
        setStreamSelected(presenter.getStreamType() == StreamDispatcher.STREAM_HD);
        setSoundSelected(presenter.isCurrentWindowPaused());
    }
    public void setSoundSelected(boolean isSound) {
        soundSwitch.setSelected(isSound);
    }

    /**
     * 设置当前播放清晰度是否高清
     * @param selected
     */
    public void setStreamSelected(boolean selected){
        streamBtn.setSelected(selected);
    }

    /**
     * Has the same effect as setSoundSelected: both set the sound button's selected flag.
     */
    public void setSoundChecked(boolean onoff) {
        soundSwitch.setSelected(onoff);
    }

    @Override
    public void onClick(View v){
        int i = v.getId();
        if (i == R.id.capture_btn) {
            presenter.startCaptureOrSnapshot(PlayConstantHelper.CURRENT_WINDOW);
        } else if (R.id.stream_btn == i) {
            // Ignored while not playing. Smooth toggles to HD and any other type to smooth, e.g.
            // HD becomes smooth. The button's selected state is left to refreshState or
            // setStreamSelected.
            if (!presenter.isPlaying()) return;
            int wish = presenter.getStreamType();
            wish = wish == StreamDispatcher.STREAM_SMOOTH ? StreamDispatcher.STREAM_HD : StreamDispatcher.STREAM_SMOOTH;
            presenter.setStreamType(wish);
        } else if (R.id.sound_switch == i) {
            // Rapid repeated taps are dropped, so the window is not restarted twice in quick
            // succession.
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            toggleSound();
        } else if (R.id.window_fullscreen == i) {
            // Full-screen switching is handled entirely by the presenter.
            presenter.switchFullScreen();
        }
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlayTopControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
}
