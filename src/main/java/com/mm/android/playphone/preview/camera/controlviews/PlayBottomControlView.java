/*
 * Builds a horizontally scrolling strip of preview control buttons and forwards their taps to a
 * PreviewPresenter or to the event bus through PlayHelper.postEvent. initViews reads the device
 * ability string once and shows an ability-bound button only when that string contains its
 * keyword; the canvas change, rotate, net-adapt, color, siren and light buttons keep the
 * visibility the layout gives them. A scroll listener on the strip shows or hides the left and
 * right pull hints from the scroll position, comparing against a content width measured once and
 * kept in cachedWidth. setPresenter must run before any tap, because onClick and the click helpers
 * dereference presenter.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.views.scrollview.CustomHorizontalScrollView;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class PlayBottomControlView extends BaseView {


    private String capabilities;
    private ImageView autotrackButton;
    private ImageView cloudButton;
    private ImageView alarmButton;
    private ImageView rotateButton;
    private ImageView netadaptButton;
    private ImageView colorButton;
    private ImageView wiperButton;
    private ImageView pirButton;
    private View sirenButton;
    private ImageView sirenImg;
    private ImageView lightButton;
    private PreviewPresenter presenter;
    private ImageView fisheyeButton;
    private ImageView canvasChangeButton;

    /**
     * Zero means not measured yet; getCenterOffset fills it and stops recomputing once it is
     * positive, so later changes in content width are not picked up.
     */
    private int cachedWidth = 0;
    /**
     * Created on the thread that constructs this view and handed to the scroll view in initViews.
     */
    Handler scrollHandler = new Handler();

    public PlayBottomControlView(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_control, this);
        initViews();
    }

    // Width of the scroll content minus half a button, cached after the first measurement
    private int getCenterOffset(HorizontalScrollView scrollView) {
        if (cachedWidth > 0) {
            return cachedWidth;
        } else {
            // The strip's first child must be a LinearLayout, or this cast throws
            // ClassCastException. If the content is not laid out yet, its width is 0 and the
            // result is negative, so the next call measures again. Example: content 1000 px wide,
            // with 82 dp equal to 164 px, gives 1000 - 82 = 918.
            View childView = ((LinearLayout) scrollView.getChildAt(0));
            cachedWidth = childView.getWidth();
            cachedWidth = cachedWidth - UIUtils.dip2px(getContext(), 82.0f) / 2;
            return cachedWidth;
        }
    }

    private void initViews() {
        // Each check below is a substring test on this one string, so a button appears whenever
        // its keyword occurs anywhere in it.
        capabilities = ProviderManager.getMainProvider().getDeviceAbilities();
        autotrackButton = (ImageView) findViewById(R.id.menu_autotrack);
        autotrackButton.setOnClickListener(this);
        if (capabilities.contains("SmartTrack")) {
            autotrackButton.setVisibility(View.VISIBLE);
        } else {
            autotrackButton.setVisibility(View.GONE);
        }
        cloudButton = (ImageView) findViewById(R.id.menu_cloud);
        cloudButton.setOnClickListener(this);
        if (capabilities.contains("PTZ")) {
            cloudButton.setVisibility(View.VISIBLE);
        } else {
            cloudButton.setVisibility(View.GONE);
        }
        fisheyeButton = (ImageView) findViewById(R.id.menu_fisheye);
        fisheyeButton.setOnClickListener(this);
        if (capabilities.contains("FishEye")) {
            fisheyeButton.setVisibility(View.VISIBLE);
        } else {
            fisheyeButton.setVisibility(View.GONE);
        }
        // The canvas change and rotate buttons get no ability check; their visibility comes from
        // the layout.
        canvasChangeButton = (ImageView) findViewById(R.id.menu_canvas_change);
        canvasChangeButton.setOnClickListener(this);

        rotateButton = (ImageView) findViewById(R.id.menu_rotate);
        rotateButton.setOnClickListener(this);

        alarmButton = (ImageView) findViewById(R.id.menu_alarm);
        alarmButton.setOnClickListener(this);
        if (capabilities.contains("AlarmOut")) {
            alarmButton.setVisibility(View.VISIBLE);
        } else {
            alarmButton.setVisibility(View.GONE);
        }
        netadaptButton = (ImageView) findViewById(R.id.menu_netadapt);
        netadaptButton.setOnClickListener(this);

        colorButton = (ImageView) findViewById(R.id.menu_color);
        colorButton.setOnClickListener(this);
        wiperButton = (ImageView) findViewById(R.id.menu_wiper);
        wiperButton.setOnClickListener(this);
        if (capabilities.contains("Wiper")) {
            wiperButton.setVisibility(View.VISIBLE);
        } else {
            wiperButton.setVisibility(View.GONE);
        }
        pirButton = (ImageView) findViewById(R.id.menu_pir);
        pirButton.setOnClickListener(this);
        if (capabilities.contains("LightSound")) {
            pirButton.setVisibility(View.VISIBLE);
        } else {
            pirButton.setVisibility(View.GONE);
        }
        sirenButton = findViewById(R.id.menu_siren);
        sirenButton.setOnClickListener(this);
        sirenImg = (ImageView) findViewById(R.id.siren_img);
        TextView sirenCountText = (TextView) findViewById(R.id.siren_count_txt);
        lightButton = (ImageView) findViewById(R.id.menu_light);
        lightButton.setOnClickListener(this);
        CustomHorizontalScrollView scrollView = (CustomHorizontalScrollView) findViewById(R.id.hscroll_layout);
        ImageView leftPull = (ImageView) findViewById(R.id.leftpull);
        ImageView rightPull = (ImageView) findViewById(R.id.rightpull);
        scrollView.setSmoothScrollingEnabled(true);
        scrollView.setHandler(scrollHandler);
        // The listener captures scrollView, leftPull and rightPull, which works because each is a
        // local assigned only once.
        scrollView.setOnScrollStateChangedListener(new CustomHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollStateChanged(CustomHorizontalScrollView.ScrollType scrollType) {
                // Only IDLE and TOUCH_SCROLL update the hints; any other scroll type leaves them
                // as they were.
                switch (scrollType) {
                    case IDLE:
                    case TOUCH_SCROLL:
                        Rect rect = new Rect();
                        scrollView.getDrawingRect(rect);
                        // rect.right is the visible right edge in content coordinates, that is
                        // scrollX plus the visible width.
                        int maxX = rect.right;
                        // Called only so cachedWidth is filled before the comparisons below; the
                        // return value is not used here.
                        getCenterOffset(scrollView);
                        // Within 50px of the start, only the right hint shows. Once the visible
                        // right edge reaches the cached width, the right hint turns INVISIBLE and
                        // keeps its space. The left hint shows once the strip is scrolled past 50px.
                        if (scrollView.getScrollX() <= 50) {
                            leftPull.setVisibility(View.GONE);
                            rightPull.setVisibility(View.VISIBLE);
                        } else if (maxX >= cachedWidth) {
                            leftPull.setVisibility(View.VISIBLE);
                            rightPull.setVisibility(View.INVISIBLE);
                        } else {
                            leftPull.setVisibility(View.VISIBLE);
                            rightPull.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setPresenter(PreviewPresenter presenter) {
        this.presenter = presenter;
    }

    @ClickEvent
    private void lightAction(boolean show) {
        // Index 0 of setLightState carries the flag chosen by onClick for the light button.
        presenter.setLightState(0, show);
    }

    @ClickEvent
    private void ptzAction() {
        presenter.togglePtz();
    }

    @ClickEvent
    private void sirenAction(boolean isSelect) {
        // The siren uses index 1 of the same presenter call.
        presenter.setLightState(1, isSelect);
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        int i = v.getId();
        if (i == R.id.menu_cloud) {
            ptzAction();
        } else {
            if (i == R.id.menu_fisheye) {
                // The second argument requests fisheye mode unless the window is already in it, so
                // each tap toggles the mode; CLOSE_PANEL then closes the panel.
                presenter.toggleFishEyeMode(PlayConstantHelper.CURRENT_WINDOW, presenter.getWindowMode() == PlayHelper.WindowMode.fisheye ? false : true);
                PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
            } else if (i == R.id.menu_canvas_change) {
                presenter.changeCanvas();
            } else if (i == R.id.menu_autotrack) {
                presenter.toggleAutoTrack();
            } else if (i == R.id.menu_wiper) {
                // A wiper tap starts the rain brush only while the button is not selected; a tap
                // on the selected button just closes the panel. The PIR button follows the same
                // pattern with openPir.
                if (!v.isSelected()) {
                    presenter.toggleRainBrush();
                } else {
                    PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
                }
            } else if (i == R.id.menu_pir) {
                if (!v.isSelected()) {
                    presenter.openPir();
                } else {
                    PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
                }
            } else if (i == R.id.menu_alarm) {
                presenter.toggleAlarmOut();
            } else if (i == R.id.menu_siren) {
                // The flag is true while the siren icon is showing.
                sirenAction(sirenImg.getVisibility() == View.VISIBLE);
            } else if (i == R.id.menu_light) {
                // The flag is the opposite of the button's current selection; this method does not
                // change that selection itself.
                lightAction(!lightButton.isSelected());
            } else if (i == R.id.menu_color) {
                // the preview opens its image settings (the config panel) on this event
                PlayHelper.postEvent(PlayEvent.OPEN_COLOR_CONFIG_ACTION);
            }
        }
    }
}
