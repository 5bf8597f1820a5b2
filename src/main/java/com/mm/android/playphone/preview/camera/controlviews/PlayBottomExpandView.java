/*
 * Runs the preview's bottom bar: a row of buttons, some shown only for matching device abilities,
 * plus a strip of further controls that opens and closes through an expand toggle. Taps go to a
 * PreviewPresenter or to PlayHelper.postEvent, and setPresenter hands the same presenter to the
 * nested PlayBottomControlView. The owner drives state from outside: selectMode, setLightSelected
 * and setFisheyeSelected mirror the current mode, and showSirenMode swaps the row between siren
 * controls and the ability-bound ones. showCountdown and onCountdownTick run a per-second siren
 * countdown on a Handler passed in by the caller. onInterceptTouchEvent takes over gestures that
 * end mostly vertical or with a long vertical move, so they do not count as taps on a child
 * button.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PlayBottomExpandView extends BaseView {
    private String capabilities;
    private ImageView favoriteSwitch;
    private ImageView cloudButton;
    private View nightButton;
    private ImageView fisheyeButton;
    private ImageView wiperButton;
    private ImageView pirButton;
    private View sirenButton;
    private ImageView sirenImg;
    private ImageView lightButton;
    private PreviewPresenter presenter;
    private ExpandView expandView;
    private ImageView expandImg;
    /**
     * Remaining siren seconds; resetCountdown sets it to -1, and the label shows it only while it
     * is above zero.
     */
    private int countdownSeconds;
    private TextView sirenCountText;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the ACTION_UP position to
     * decide interception.
     */
    private int downX;
    private int downY;

    private PlayBottomExpandListener expandListener;


    public PlayBottomExpandView(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_expand_control, this);
        initViews();
    }

    private void favoriteAction() {
        presenter.toggleFavorite();
    }

    private void initViews() {
        // Each ability-bound button is shown only when this string contains its keyword;
        // showSirenMode repeats the same checks when leaving siren mode.
        capabilities = ProviderManager.getMainProvider().getDeviceAbilities();
        favoriteSwitch = findViewById(R.id.favorite_switch);
        favoriteSwitch.setOnClickListener(this);
        cloudButton = findViewById(R.id.menu_cloud);
        cloudButton.setOnClickListener(this);
        if (capabilities.contains("PTZ")) {
            cloudButton.setVisibility(View.VISIBLE);
        } else {
            cloudButton.setVisibility(View.GONE);
        }
        nightButton = findViewById(R.id.menu_night);
        nightButton.setOnClickListener(this);
        fisheyeButton = findViewById(R.id.menu_fisheye);
        fisheyeButton.setOnClickListener(this);
        if (capabilities.contains("FishEye")) {
            fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeButton.setVisibility(View.GONE);
        }
        wiperButton = findViewById(R.id.menu_wiper);
        wiperButton.setOnClickListener(this);
        if (capabilities.contains("Wiper")) {
            wiperButton.setVisibility(View.VISIBLE);
        } else {
            wiperButton.setVisibility(View.GONE);
        }
        pirButton = findViewById(R.id.menu_pir);
        pirButton.setOnClickListener(this);
        if (capabilities.contains("LightSound")) {
            pirButton.setVisibility(View.VISIBLE);
        } else {
            pirButton.setVisibility(View.GONE);
        }
        sirenButton = findViewById(R.id.menu_siren);
        sirenButton.setOnClickListener(this);
        sirenImg = findViewById(R.id.siren_img);
        sirenCountText = findViewById(R.id.siren_count_txt);
        lightButton = findViewById(R.id.menu_light);
        lightButton.setOnClickListener(this);

        expandView = findViewById(R.id.expand_view);
        expandImg = findViewById(R.id.expand_img);
        // Taps on the expand control toggle the extra strip; this method sets no listener on the
        // arrow image itself.
        findViewById(R.id.expand_control).setOnClickListener(this);
    }

    @ClickEvent
    private void lightAction(boolean show) {
        presenter.setLightState(0, show);
    }

    @ClickEvent
    private void ptzAction() {
        presenter.togglePtz();
    }

    @ClickEvent
    private void sirenAction(boolean isSelect) {
        presenter.setLightState(1, isSelect);
    }

    public void setControlsDisabled(boolean disabled) {
        // Disabling dims the siren and light buttons to half alpha and blocks their clicks;
        // enabling restores full alpha and clicks.
        if (disabled) {
            sirenButton.setAlpha(0.5f);
            sirenButton.setEnabled(false);
            lightButton.setAlpha(0.5f);
            lightButton.setEnabled(false);
        } else {
            sirenButton.setAlpha(1.0f);
            sirenButton.setEnabled(true);
            lightButton.setAlpha(1.0f);
            lightButton.setEnabled(true);
        }
    }

    public void disableFavorite() {
        // Nothing in this class enables the favorite switch again, so this lasts for the life of
        // the view.
        favoriteSwitch.setEnabled(false);
        favoriteSwitch.setAlpha(0.5f);
    }

    /**
     * Entering siren mode clears the siren selection and any running countdown. Leaving it makes
     * the PIR, PTZ, fisheye and wiper buttons visible where the device abilities support them.
     */
    public void showSirenMode(boolean show, Handler handler) {
        if (show) {
            sirenButton.setVisibility(VISIBLE);
            sirenButton.setSelected(false);
            lightButton.setVisibility(VISIBLE);
            // resetCountdown clears every pending callback and message on the given handler, not
            // only the countdown messages.
            resetCountdown(handler);
            pirButton.setVisibility(GONE);
            cloudButton.setVisibility(GONE);
            fisheyeButton.setVisibility(GONE);
            wiperButton.setVisibility(GONE);
        } else {
            sirenButton.setVisibility(GONE);
            lightButton.setVisibility(GONE);
            pirButton.setVisibility(capabilities.contains("LightSound") ? VISIBLE : GONE);
            cloudButton.setVisibility(capabilities.contains("PTZ") ? VISIBLE : GONE);
            fisheyeButton.setVisibility(capabilities.contains("FishEye") ? VISIBLE : GONE);
            wiperButton.setVisibility(capabilities.contains("Wiper") ? VISIBLE : GONE);
        }
    }

    public void setExpanded(boolean expanded) {
        // The listener hears the new state before the strip itself changes.
        if (expandListener != null) {
            expandListener.onExpandChanged(expanded);
        }
        expandView.setExpanded(expanded);
        // The arrow follows the state: the close icon while expanded, the open icon while
        // collapsed.
        if (expanded) {
            expandImg.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_close_n));
        } else {
            expandImg.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_open_n));
        }
    }

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
        // the strip of further controls that expands under the bar
        ((PlayBottomControlView) findViewById(R.id.bottom_more_control_view)).setPresenter(presenter);
    }


    public void onCountdownTick(Handler handler) {
        // Counts down one second per call. Above zero it redraws the label and queues 3001 for one
        // second later; at zero or below it queues 3002 instead and leaves the label as it was.
        // Example: showCountdown(3) shows 3S, and three ticks give 2S, then 1S, then a 3002 one
        // second after the count reaches 0.
        countdownSeconds--;
        if (countdownSeconds <= 0) {
            // Removing before sending keeps at most one pending 3002 on the handler.
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000L);
            return;
        }
        showCountdown(countdownSeconds, handler);
        handler.removeMessages(3001);
        handler.sendEmptyMessageDelayed(3001, 1000L);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        if (id == R.id.menu_cloud) {
            ptzAction();
        } else if (id == R.id.menu_fisheye) {
            // Unlike the nested strip, this closes the panel before toggling fisheye, which is
            // requested unless the window is already in fisheye mode.
            PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
            presenter.toggleFishEyeMode(PlayConstantHelper.CURRENT_WINDOW, presenter.getWindowMode() == PlayHelper.WindowMode.fisheye ? false : true);
        } else if (id == R.id.menu_canvas_change) {
            presenter.changeCanvas();
        } else if (id == R.id.menu_autotrack) {
            presenter.toggleAutoTrack();
        } else if (id == R.id.menu_wiper) {
            if (!v.isSelected()) {
                presenter.toggleRainBrush();
            } else {
                PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
            }
        } else if (id == R.id.menu_night) {
            presenter.toggleLight();
        } else if (id == R.id.menu_pir) {
            if (!v.isSelected()) {
                presenter.openPir();
            } else {
                PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
            }
        } else if (id == R.id.menu_alarm) {
            presenter.toggleAlarmOut();
        } else if (id == R.id.menu_siren) {
            // While a countdown runs, the siren icon is gone and the label shows instead, so a tap
            // then passes false.
            sirenAction(sirenImg.getVisibility() == View.VISIBLE);
        } else if (id == R.id.menu_light) {
            lightAction(!lightButton.isSelected());
        } else if (id == R.id.expand_img || id == R.id.expand_control) {
            // Toggles from the strip's current state and goes through setExpanded, so the icon and
            // the listener follow too.
            setExpanded(!expandView.isExpanded());
        } else if (id == R.id.favorite_switch) {
            favoriteAction();
        }

    }

    boolean intercepting = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtil.d("PlayBottomExpandView", "onInterceptTouchEvent " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts out not intercepted, so DOWN and MOVE return false and
                // reach the child buttons.
                intercepting = false;
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                event.getRawX();
                event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                event.getRawX();
                event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: a down at (100, 500) and an up at (130, 420) give 30 < 80, so it
                // intercepts; an up at (300, 380) is wider than tall, but 120 > 100, so it
                // intercepts too; an up at (300, 480) does not.
                float eventX = event.getRawX();
                float eventY = event.getRawY();
                // Intercept mostly-vertical gestures or long vertical moves
                if (Math.abs(eventX - downX) < Math.abs(eventY - downY) || Math.abs(eventY - downY) > 100) {
                    // Returning true on ACTION_UP makes Android send ACTION_CANCEL to the child
                    // that held the gesture, so that child's click does not fire.
                    intercepting = true;
                }
                break;
        }
        return intercepting;
    }

    public void clearSelection() {
        cloudButton.setSelected(false);
        wiperButton.setSelected(false);
        pirButton.setSelected(false);
    }

    public void resetCountdown(Handler handler) {
        // -1 marks that no countdown is running.
        countdownSeconds = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(GONE);
        sirenImg.setVisibility(VISIBLE);
        // Passing null drops everything queued on this handler, including any 3001 or 3002 and
        // anything else its owner posted.
        handler.removeCallbacksAndMessages(null);
    }

    public void showCountdown(int number, Handler handler) {
        countdownSeconds = number;
        // A number of zero or below resets the countdown instead of showing it.
        if (countdownSeconds > 0) {
            sirenCountText.setVisibility(VISIBLE);
            sirenCountText.setText(countdownSeconds + "S");
            sirenImg.setVisibility(GONE);
            // Removing before sending keeps a single pending 3001, so repeated calls do not make
            // the ticks come faster.
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            resetCountdown(handler);
        }

    }

    public void setLightSelected(String function, boolean selected) {
        lightButton.setSelected(selected);

    }

    public void setFisheyeSelected(boolean selected) {
        fisheyeButton.setSelected(selected);
    }


    public void selectMode(PlayCenterControlView.CenterMode mode) {
        // Every call clears the three mode buttons first, so any mode other than ptz, rainbrush or
        // pir leaves none of them selected; the fisheye button is not part of this set.
        clearSelection();
        switch (mode) {
            case ptz:
                cloudButton.setSelected(true);
                break;
            case rainbrush:
                wiperButton.setSelected(true);
                break;
            case pir:
                pirButton.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * setExpanded calls this with the requested state on every call, even when the state does not
     * change.
     */
    public interface PlayBottomExpandListener {
        void onExpandChanged(boolean expand);
    }

    public void setExpandListener(PlayBottomExpandListener listener) {
        this.expandListener = listener;
    }
}
