/*
 * Landscape bottom bar for the preview configuration screen with four tab buttons: smooth, picture
 * flip, image adjustment and adaptive. Each tab reveals its own panel and hides the other three.
 * Tab clicks go through onClick, which keeps the current tab in selectedView and posts HIDE_POPUP
 * on each real switch. Panel buttons either post a PlayEvent whose Bundle carries an integer_param
 * code or call the presenter directly, so setPresenter must run before those are tapped and before
 * any tab other than smooth is chosen. Becoming GONE in config mode also posts HIDE_POPUP.
 */
package com.mm.android.playphone.preview.camera.controlviews.land;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseAutoHideView;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public class ConfigPreviewBottomControlViewHor extends BaseAutoHideView implements View.OnClickListener {
    private ImageView hueButton;
    private ImageView contrastButton;
    private ImageView saturationButton;
    private ImageView brightnessButton;
    private ImageView focusButton;
    private ImageView ptzZoomButton;
    private View smoothLayout;
    private View adaptiveLayout;
    private View imageAdjustmentLayout;
    private View flipLayout;
    private PreviewPresenter presenter;
    private View imageAdjustmentButton;
    private View pictureFlipButton;
    private View smoothButton;
    private View adaptiveButton;
    /**
     * Currently highlighted tab button; it is null until the first accepted tab click, so at first
     * no tab is highlighted and the panels keep their layout visibility.
     */
    private View selectedView;

    private void initEmpty() {
    }

    public ConfigPreviewBottomControlViewHor(Context context) {
        super(context);
        initView(context);
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ConfigPreviewBottomControlViewHor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflated into this view so the init methods can find the children; every constructor
        // goes through here.
        LayoutInflater.from(context).inflate(R.layout.config_preview_bottom_control_land, this);
        initEmpty();
        initControls();
    }

    private void initImageAdjustment() {
        imageAdjustmentLayout = findViewById(R.id.imageadjustment_layout);
        imageAdjustmentButton = findViewById(R.id.livepreview_body_imageadjustment);
        imageAdjustmentButton.setOnClickListener(this);
        brightnessButton = (ImageView) findViewById(R.id.color_bri);
        // Each of the four colour buttons carries an Integer tag of 50, readable through getTag.
        brightnessButton.setTag(50);
        brightnessButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Bundle localBundle = new Bundle();
                // Brightness, contrast, saturation and hue post IMAGE_ADJUST with codes 4, 5, 7
                // and 6; the Bundle carries only that code, no value.
                localBundle.putInt("integer_param", 4);
                PlayHelper.postEvent(PlayEvent.IMAGE_ADJUST, localBundle);
            }
        });
        contrastButton = (ImageView) findViewById(R.id.color_con);
        contrastButton.setTag(50);
        contrastButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Bundle localBundle = new Bundle();
                localBundle.putInt("integer_param", 5);
                PlayHelper.postEvent(PlayEvent.IMAGE_ADJUST, localBundle);
            }
        });
        saturationButton = (ImageView) findViewById(R.id.color_sat);
        saturationButton.setTag(50);
        saturationButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Bundle localBundle = new Bundle();
                localBundle.putInt("integer_param", 7);
                PlayHelper.postEvent(PlayEvent.IMAGE_ADJUST, localBundle);
            }
        });
        hueButton = (ImageView) findViewById(R.id.color_hue);
        hueButton.setTag(50);
        hueButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Bundle localBundle = new Bundle();
                localBundle.putInt("integer_param", 6);
                PlayHelper.postEvent(PlayEvent.IMAGE_ADJUST, localBundle);
            }
        });
        ((ImageView) findViewById(R.id.color_resert)).setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Reset skips the event and calls setColorValue(8, true) on the presenter, so it
                // needs setPresenter to have run.
                ConfigPreviewBottomControlViewHor.this.presenter.setColorValue(8, true);
            }
        });
    }

    /**
     * Wires each tab button to this class's onClick and each panel's own buttons to their separate
     * listeners.
     */
    private void initControls() {
        initImageAdjustment();
        initFlip();
        initAdaptive();
        initSmooth();
    }

    private void initSmooth() {
        smoothLayout = findViewById(R.id.smooth_layout);
        smoothButton = findViewById(R.id.livepreview_body_smooth);
        smoothButton.setOnClickListener(this);

        ptzZoomButton = (ImageView) findViewById(R.id.menu_ptz_zoom_s);
        focusButton = (ImageView) findViewById(R.id.menu_focus_s);
        ptzZoomButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Bundle localBundle = new Bundle();
                // Zoom posts ZOOM_FOCUS with 1 and focus posts it with 2, both under
                // integer_param.
                localBundle.putInt("integer_param", 1);
                PlayHelper.postEvent(PlayEvent.ZOOM_FOCUS, localBundle);
            }
        });
        focusButton.setOnClickListener(new OnClickListener() {
            public void onClick(View paramAnonymousView) {
                Bundle localBundle = new Bundle();
                localBundle.putInt("integer_param", 2);
                PlayHelper.postEvent(PlayEvent.ZOOM_FOCUS, localBundle);
            }
        });
    }

    private void initAdaptive() {
        adaptiveLayout = findViewById(R.id.adaptive_layout);
        adaptiveButton = findViewById(R.id.livepreview_body_adaptive);
        adaptiveButton.setOnClickListener(this);

        ImageView normalButton = (ImageView) findViewById(R.id.livepreview_normal_btn);
        ImageView realtimeButton = (ImageView) findViewById(R.id.livepreview_time_btn);
        // This local is the adaptive panel's livepreview_smooth_btn and shadows the smoothButton
        // field, which initSmooth sets to the smooth tab.
        ImageView smoothButton = (ImageView) findViewById(R.id.livepreview_smooth_btn);
        normalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In setNetAdapt, normal maps to 0, real-time to 2 and smooth to 1.
                presenter.setNetAdapt(0);
            }
        });
        realtimeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setNetAdapt(2);
            }
        });
        smoothButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setNetAdapt(1);
            }
        });
    }

    private void initFlip() {
        flipLayout = findViewById(R.id.flip_layout);
        pictureFlipButton = findViewById(R.id.livepreview_body_picture_flip);
        pictureFlipButton.setOnClickListener(this);

        LinearLayout rotateMirror = (LinearLayout) findViewById(R.id.rotate_mirror);
        LinearLayout rotateFlip = (LinearLayout) findViewById(R.id.rotate_flip);
        LinearLayout rotateClockwise = (LinearLayout) findViewById(R.id.rotate_clockwise);
        LinearLayout rotateAntiClockwise = (LinearLayout) findViewById(R.id.rotate_anit_clockwise);
        LinearLayout rotate180 = (LinearLayout) findViewById(R.id.rotate_180);

        rotateMirror.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // setPictureFlip receives 9 for mirror, 10 for flip, 12 for clockwise, 13 for
                // anticlockwise and 14 for 180.
                presenter.setPictureFlip(9);
            }
        });
        rotateFlip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(10);
            }
        });
        rotateClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(12);
            }
        });
        rotateAntiClockwise.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(13);
            }
        });
        rotate180.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.setPictureFlip(14);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.livepreview_body_smooth == id
                || R.id.livepreview_body_picture_flip == id
                || R.id.livepreview_body_imageadjustment == id
                || R.id.livepreview_body_adaptive == id) {
            // Re-tapping the current tab does nothing, so HIDE_POPUP is not posted again.
            if (view == selectedView) {
                return;
            }
            // Every tab except smooth is refused when checkFunctionSupported returns true for the
            // current window count. A refused tap leaves the previous tab selected and its panel
            // showing. Smooth skips the check, so it never touches the presenter here.
            if (R.id.livepreview_body_smooth != id && presenter.checkFunctionSupported(presenter.getWindowCount(), true)) {
                return;
            }
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            view.setSelected(true);
            selectedView = view;
            // Posted after the selection moves and before the panels swap.
            PlayHelper.postEvent(PlayEvent.HIDE_POPUP);
            // Exactly one panel ends up VISIBLE; for example, after tapping adaptive, the smooth,
            // flip and image adjustment panels are all GONE.
            if (R.id.livepreview_body_smooth == id) {
                smoothLayout.setVisibility(View.VISIBLE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustmentLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (R.id.livepreview_body_picture_flip == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.VISIBLE);
                imageAdjustmentLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (R.id.livepreview_body_imageadjustment == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustmentLayout.setVisibility(View.VISIBLE);
                adaptiveLayout.setVisibility(View.GONE);
            } else if (R.id.livepreview_body_adaptive == id) {
                smoothLayout.setVisibility(View.GONE);
                flipLayout.setVisibility(View.GONE);
                imageAdjustmentLayout.setVisibility(View.GONE);
                adaptiveLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only GONE counts, not INVISIBLE, and only while the local data provider reports config
        // mode.
        if (visibility == View.GONE
                && ProviderManager.getDMSSLocalDataProvider().isConfigMode()) {
            PlayHelper.postEvent(PlayEvent.HIDE_POPUP);
        }
    }


    public void setPresenter(PreviewPresenter presenter) {
        // The click listeners read this field at click time rather than capturing it, so replacing
        // it redirects all of them.
        this.presenter = presenter;
    }

}
