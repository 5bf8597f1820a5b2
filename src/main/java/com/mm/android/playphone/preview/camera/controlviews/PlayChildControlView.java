/*
 * Base for the two-button control overlays of the live preview. Construction inflates a pad or
 * phone menu layout into this view. bindViews then looks up the plus and minus buttons, cloud
 * views and guide tips, plus the type image on pad only, and registers this view as touch and
 * click listener on both buttons. setControlType picks command codes and icons for a numeric type,
 * and getViewParams places the overlay in its RelativeLayout parent according to the presenter's
 * screen mode, so setPresenter must run before getViewParams. Subclasses react to taps by
 * overriding onClick, which does nothing here.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

public abstract class PlayChildControlView extends BaseView implements View.OnTouchListener, View.OnClickListener {

    /**
     * Buttons with ids child_plus and child_minus; both send touches and clicks to this view.
     */
    protected View childPlus;
    protected View childMinus;
    /**
     * Supplied through setPresenter; getViewParams and subclass click handlers dereference it.
     */
    protected BasePreviewPresenter presenter;
    /**
     * One params object, created in bindViews and mutated by every getViewParams call, so rules
     * set by an earlier call stay unless a later branch resets them.
     */
    protected RelativeLayout.LayoutParams controlLayoutParams;
    /**
     * Assigned only for types 1 to 3 in setControlType; other types leave the values from an
     * earlier call, initially 0.
     */
    protected int primaryCode;
    protected int secondaryCode;
    protected int primaryIcon;
    protected int secondaryIcon;
    protected ImageView typeImage;
    /**
     * Drawable used only on pad, where it is applied to typeImage instead of the two button
     * backgrounds.
     */
    protected int padIcon;
    private View cloudPlus;
    private View cloudMinus;
    private View guideTip1;
    /**
     * Package-private so HideGuideTipTask can hide it.
     */
    View guideTip;
    /**
     * Last value passed to setControlType, which subclasses read when sending commands.
     */
    protected int controlType;

    public PlayChildControlView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {

        Handler mHandler = new Handler();
        // The layout choice must match the isPad checks in bindViews and setControlType, which
        // touch typeImage only on pad.
        if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
            LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu_pad, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu, this);
        }
        setTag(false);
        // Must follow inflation because findViewById can only find the children just added to this
        // view.
        bindViews();
        bringToFront();
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindViews() {

        cloudPlus = findViewById(R.id.cloud_plus);
        cloudMinus = findViewById(R.id.cloud_minus);
        childPlus = findViewById(R.id.child_plus);
        childPlus.setOnTouchListener(this);
        childPlus.setOnClickListener(this);
        childMinus = findViewById(R.id.child_minus);
        childMinus.setOnTouchListener(this);
        childMinus.setOnClickListener(this);

        // Created fresh here, so each bindViews call replaces the object and drops any rules added
        // earlier.
        controlLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // On phone typeImage stays null; setControlType only uses it in its pad branch.
        if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
            typeImage = (ImageView) findViewById(R.id.type_img);
        }
        guideTip1 = findViewById(R.id.guide_tip1);
        guideTip = findViewById(R.id.guide_tip);
    }

    /**
     * Returns controlLayoutParams placed for the current screen mode; presenter must be set, or
     * this throws NullPointerException.
     */
    public ViewGroup.LayoutParams getViewParams() {
        int margin = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);

        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {

            // Portrait anchors the overlay to the bottom-right corner. With a control_view_padding
            // of 16 px, the right margin is 16 and the bottom margin 40, because the 24 is raw
            // pixels.
            controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            controlLayoutParams.setMargins(controlLayoutParams.leftMargin, controlLayoutParams
                    .topMargin, margin, margin + 24);
        } else {

            if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                // Passing 0 clears the corner rules left by an earlier call, so only centring
                // applies.
                controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                controlLayoutParams.setMargins(controlLayoutParams.leftMargin, controlLayoutParams
                        .topMargin, 0, 0);
                controlLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            } else {
                // Landscape phone also uses the bottom-right corner, with a bottom margin equal to
                // the bottom bar height.
                int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
                controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                controlLayoutParams.setMargins(controlLayoutParams.leftMargin, controlLayoutParams
                        .topMargin, margin, bottomBarHeight);
            }
        }
        return controlLayoutParams;
    }

    /**
     * Stores the type, resets both icons to defaults, then specialises them per type; a type not
     * listed keeps the defaults and unchanged codes.
     */
    public void setControlType(int type) {
        controlType = type;

        this.primaryIcon = R.drawable.ptz_focus_big;
        this.secondaryIcon = R.drawable.playback_fast_s;

        // Example: type 2 on phone gives codes 7 and 6 and the focus_big/focus_narrow backgrounds;
        // on pad the same type sets only padIcon, to the smooth drawable.
        switch (type) {

            case 1:
                this.primaryCode = 4;
                this.secondaryCode = 5;
                if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                    this.padIcon = R.drawable.livepreview_body_zoom_n1;
                } else {
                    this.primaryIcon = R.drawable.ptz_enlarge_big;
                    this.secondaryIcon = R.drawable.ptz_enlarge_narrow;
                }

                break;
            case 2:
                this.primaryCode = 7;
                this.secondaryCode = 6;
                if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                    this.padIcon = R.drawable.livepreview_body_smooth_n1;
                } else {
                    this.primaryIcon = R.drawable.ptz_focus_big;
                    this.secondaryIcon = R.drawable.ptz_focus_narrow;
                }

                break;
            case 3:
                this.primaryCode = 8;
                this.secondaryCode = 9;
                if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                    this.padIcon = R.drawable.livepreview_body_aperture_n1;
                } else {
                    this.primaryIcon = R.drawable.ptz_aperture_big;
                    this.secondaryIcon = R.drawable.ptz_aperture_narrow;
                }

                break;
            // Types 4 to 7 change only icons; primaryCode and secondaryCode keep whatever an
            // earlier call set.
            case 4:
                if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                    this.padIcon = R.drawable.livepreview_body_brightness_n1;
                } else {
                    this.primaryIcon = R.drawable.contrast_brightness_big;
                    this.secondaryIcon = R.drawable.contrast_brightness_reduce;
                }

                break;
            case 5:
                if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                    this.padIcon = R.drawable.livepreview_body_contrast_n1;
                } else {
                    this.primaryIcon = R.drawable.contrast_contrast_big;
                    this.secondaryIcon = R.drawable.contrast_contrast_reduce;
                }

                break;
            case 6:
                if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                    this.padIcon = R.drawable.livepreview_body_imageadjustment_n1;
                } else {
                    this.primaryIcon = R.drawable.contrast_chroma_big;
                    this.secondaryIcon = R.drawable.contrast_chroma_reduce;
                }

                break;
            case 7:
                if (ProviderManager.getDMSSLocalDataProvider().isPad()) {
                    this.padIcon = R.drawable.livepreview_body_saturation_n1;
                } else {
                    this.primaryIcon = R.drawable.contrast_saturation_big;
                    this.secondaryIcon = R.drawable.contrast_saturation_reduce;
                }

                break;
            // Type 19 sets the fisheye icons on both device kinds, but on pad only typeImage is
            // updated, using padIcon as left by an earlier call.
            case 19:
                this.primaryIcon = R.drawable.selector_livepreview_softkey_fisheye_screen;
                this.secondaryIcon = R.drawable.selector_livepreview_softkey_fisheye_vr;
                break;
        }
        // Phone shows the icon pair as button backgrounds; pad shows the single padIcon on
        // typeImage.
        if (!ProviderManager.getDMSSLocalDataProvider().isPad()) {
            this.childPlus.setBackgroundResource(primaryIcon);
            this.childMinus.setBackgroundResource(secondaryIcon);
        } else {

            typeImage.setBackgroundResource(padIcon);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
