/*
 * Drives a bottom settings panel that keeps five sub-panels inside one inflated layout: a parent
 * menu and four child panels for smooth, rotate, color and net-adapt options. initLayout inflates
 * the layout, and initViews binds each panel's buttons with this view as their click listener.
 * onClick then either switches panels through showPanel or forwards a choice. Value items post
 * CONFIG_ITEM_SELECTED with an integer code, while the default, flip and net-adapt buttons call
 * the inherited presenter directly. currentView records the visible panel, so handleBack knows
 * whether to close the whole panel or step back to the parent menu.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playphone.views.PlayBottomBaseView;

public class PlayBottomConfigView extends PlayBottomBaseView {

    // 视频质量
    ImageView autoImg, hdImg, sdImg;

    ImageView rotateImg, smoothImg, colorImg;

    ImageView brightImg, contrastImg, imgadjustImg, saturationImg, defaultImg;

    ImageView focusImg, zoomImg;
    /**
     * The button that received the previous click; each new click clears its selected state first,
     * so at most one value item stays highlighted.
     */
    View lastClickedView;

    ImageView netadaptImg;

    ImageView mirrorImg, left180Img, right180Img, left90Img, right90Img;
    View rotateView, smoothView, colorView, parentView;
    View netadaptView;
    /**
     * Null until showPanel first runs with a number from 0 to 4; after that it is the panel
     * showPanel made visible.
     */
    View currentView;

    public PlayBottomConfigView(Context context) {
        super(context);
        initLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public PlayBottomConfigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Inflation must come before initViews, because every findViewById there searches the
        // children of the layout inflated here.
        LayoutInflater.from(context).inflate(R.layout.play_preview_bottom_config, this);
        initViews();
    }

    private void handleBack() {
        // On the parent menu, back closes the whole panel; on a child panel it posts
        // BACK_TO_CONFIG with integer_param 5 and returns to the parent. If showPanel has never
        // run, currentView is null, which is not parentView, so the first back tap takes the
        // second path and shows the parent menu.
        if (currentView == parentView) {
            PlayHelper.postEvent(PlayEvent.CLOSE_PANEL);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("integer_param", 5);
            PlayHelper.postEvent(PlayEvent.BACK_TO_CONFIG, bundle);
            showPanel(0);
        }
    }

    private void initColorPanel() {
        colorView = findViewById(R.id.color_view);
        brightImg = (ImageView) colorView.findViewById(R.id.bright_img);
        contrastImg = (ImageView) colorView.findViewById(R.id.contrast_img);
        imgadjustImg = (ImageView) colorView.findViewById(R.id.imgadjust_img);
        saturationImg = (ImageView) colorView.findViewById(R.id.saturation_img);
        defaultImg = (ImageView) colorView.findViewById(R.id.default_img);

        brightImg.setOnClickListener(this);
        contrastImg.setOnClickListener(this);
        imgadjustImg.setOnClickListener(this);
        saturationImg.setOnClickListener(this);
        defaultImg.setOnClickListener(this);
    }

    private void initNetadaptPanel() {
        netadaptView = findViewById(R.id.netadapt_view);
        autoImg = (ImageView) netadaptView.findViewById(R.id.auto_img);
        sdImg = (ImageView) netadaptView.findViewById(R.id.sd_img);
        hdImg = (ImageView) netadaptView.findViewById(R.id.hd_img);

        autoImg.setOnClickListener(this);
        sdImg.setOnClickListener(this);
        hdImg.setOnClickListener(this);
    }

    private void initParentPanel() {
        parentView = findViewById(R.id.parent_view);
        smoothImg = (ImageView) parentView.findViewById(R.id.smooth_img);
        rotateImg = (ImageView) parentView.findViewById(R.id.rotate_img);
        colorImg = (ImageView) parentView.findViewById(R.id.color_img);
        netadaptImg = (ImageView) parentView.findViewById(R.id.netadapt_img);

        smoothImg.setOnClickListener(this);
        rotateImg.setOnClickListener(this);
        colorImg.setOnClickListener(this);
        netadaptImg.setOnClickListener(this);
    }

    private void initRotatePanel() {
        rotateView = findViewById(R.id.rotate_view);
        mirrorImg = (ImageView) rotateView.findViewById(R.id.mirror_img);
        left180Img = (ImageView) rotateView.findViewById(R.id.left180_img);
        right180Img = (ImageView) rotateView.findViewById(R.id.right180_img);
        left90Img = (ImageView) rotateView.findViewById(R.id.left90_img);
        right90Img = (ImageView) rotateView.findViewById(R.id.right90_img);

        mirrorImg.setOnClickListener(this);
        left180Img.setOnClickListener(this);
        right180Img.setOnClickListener(this);
        right90Img.setOnClickListener(this);
        left90Img.setOnClickListener(this);
    }

    private void initSmoothPanel() {
        smoothView = findViewById(R.id.smooth_view);
        focusImg = (ImageView) smoothView.findViewById(R.id.focus_img);
        zoomImg = (ImageView) smoothView.findViewById(R.id.zoom_img);

        focusImg.setOnClickListener(this);
        zoomImg.setOnClickListener(this);
    }

    // 0: parent, 1: smooth, 2: rotate, 3: color, 4: netadapt
    private void showPanel(int panel) {
        // All five panels are hidden first so that only one is visible afterwards; a number
        // outside 0 to 4 leaves all of them hidden and currentView unchanged. Every panel field
        // must already be set by initViews, or these calls throw NullPointerException.
        parentView.setVisibility(GONE);
        colorView.setVisibility(GONE);
        smoothView.setVisibility(GONE);
        rotateView.setVisibility(GONE);
        netadaptView.setVisibility(GONE);
        // The parent menu gets one back icon; every other number, including an out-of-range one,
        // gets the other.
        if (panel == 0) {
            backImg.setImageResource(R.drawable.preview_back_btn_background);
        } else {
            backImg.setImageResource(R.drawable.preview_back1_btn_background);
        }

        switch (panel) {
            case 0:
                parentView.setVisibility(VISIBLE);
                currentView = parentView;
                break;
            case 1:
                smoothView.setVisibility(VISIBLE);
                currentView = smoothView;
                break;
            case 2:
                rotateView.setVisibility(VISIBLE);
                currentView = rotateView;
                break;
            case 3:
                colorView.setVisibility(VISIBLE);
                currentView = colorView;
                break;
            case 4:
                netadaptView.setVisibility(VISIBLE);
                currentView = netadaptView;
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        // super.initViews runs before the panel inits; each init then looks up its buttons inside
        // that panel's own view.
        super.initViews();
        initParentPanel();
        initSmoothPanel();
        initRotatePanel();
        initColorPanel();
        initNetadaptPanel();
    }

    public void resetPanel() {
        // Returns to the parent menu and restores the parent back icon.
        showPanel(0);
    }

    @Override
    public void onClick(View v) {

        int viewId = v.getId();

        // The previous button is deselected on every click, including back and panel switches, and
        // the clicked view becomes lastClickedView at the end of this method.
        if (lastClickedView != null) {
            lastClickedView.setSelected(false);
        }

        if (viewId == R.id.back) {
            handleBack();
        } else if (viewId == R.id.smooth_img) {
            showPanel(1);
        } else if (viewId == R.id.rotate_img) {
            showPanel(2);
        } else if (viewId == R.id.color_img) {
            showPanel(3);
        } else if (viewId == R.id.netadapt_img) {
            showPanel(4);
        } else if (viewId == R.id.bright_img
                || viewId == R.id.saturation_img
                || viewId == R.id.contrast_img
                || viewId == R.id.imgadjust_img
                || viewId == R.id.focus_img
                || viewId == R.id.zoom_img) {
            Bundle bundle = new Bundle();

            // The code is chosen by which button was pressed, starting from 4, the bright value.
            // Example: tapping contrast_img posts CONFIG_ITEM_SELECTED with integer_param 5, and
            // tapping zoom_img posts it with 1.
            int currentParam = 4;
            if (viewId == R.id.bright_img) {
                currentParam = 4;
            } else if (viewId == R.id.saturation_img) {
                currentParam = 7;
            } else if (viewId == R.id.contrast_img) {
                currentParam = 5;
            } else if (viewId == R.id.imgadjust_img) {
                currentParam = 6;
            } else if (viewId == R.id.focus_img) {
                currentParam = 2;
            } else if (viewId == R.id.zoom_img) {
                currentParam = 1;
            }
            bundle.putInt("integer_param", currentParam);
            PlayHelper.postEvent(PlayEvent.CONFIG_ITEM_SELECTED, bundle);
            // Only these value items are marked selected; the next click anywhere in this view
            // clears the mark again.
            v.setSelected(true);
        } else if (viewId == R.id.default_img) {
            // The default button calls setColorValue with code 8 and true, without posting an
            // event or marking itself selected.
            presenter.setColorValue(8, true);
        } else if (R.id.mirror_img == viewId) {
            // Each flip button passes its own fixed code to setPictureFlip: mirror 9, left180 10,
            // right90 12, left90 13, right180 14.
            presenter.setPictureFlip(9);
        } else if (R.id.left180_img == viewId) {
            presenter.setPictureFlip(10);
        } else if (R.id.left90_img == viewId) {
            presenter.setPictureFlip(13);
        } else if (R.id.right90_img == viewId) {
            presenter.setPictureFlip(12);
        } else if (R.id.right180_img == viewId) {
            presenter.setPictureFlip(14);
        } else if (R.id.auto_img == viewId) {
            // Net-adapt codes run 0, 1 and 2 for the auto, sd and hd buttons.
            presenter.setNetAdapt(0);
        } else if (R.id.sd_img == viewId) {
            presenter.setNetAdapt(1);
        } else if (R.id.hd_img == viewId) {
            presenter.setNetAdapt(2);
        }
        lastClickedView = v;

    }
}
