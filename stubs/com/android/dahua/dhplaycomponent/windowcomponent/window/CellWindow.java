// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves: see PlayManagerProxy.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;

import java.util.HashMap;
import java.util.Map;

/**
 * One window of the play window: the picture (a plain surface with the stream's name, since no
 * video is decoded), a wait spinner, the refresh / open / replay buttons, a row of toolbar images
 * and, above them, the app's own overlay.
 */
public class CellWindow extends FrameLayout {

    private static final int PICTURE_COLOR = 0xFF263238;
    private static final int BORDER_COLOR = 0xFF101010;
    private static final int SELECTED_BORDER_COLOR = 0xFFFF9800;

    private final PlayWindow playWindow;
    private final int winIndex;
    private final TextView picture;
    private final ProgressBar waitProgress;
    private final ImageView refreshBtn;
    private final ImageView openBtn;
    private final ImageView replayBtn;
    private final LinearLayout toolbar;
    private final TextView ptzArrow;
    private final Map<Integer, ImageView> toolbarImages = new HashMap<>();
    private final GradientDrawable border = new GradientDrawable();
    private View customView;

    CellWindow(Context context, PlayWindow playWindow, int winIndex) {
        super(context);
        this.playWindow = playWindow;
        this.winIndex = winIndex;
        setBackground(border);
        picture = new TextView(context);
        picture.setBackgroundColor(PICTURE_COLOR);
        picture.setTextColor(Color.WHITE);
        picture.setGravity(Gravity.BOTTOM | Gravity.START);
        int padding = dp(6);
        picture.setPadding(padding, padding, padding, padding);
        picture.setVisibility(GONE);
        addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        waitProgress = new ProgressBar(context);
        waitProgress.setVisibility(GONE);
        addView(waitProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refreshBtn = newButton(context, 0xFF2196F3, IOperationListener.CONTROL_REFRESH);
        openBtn = newButton(context, 0xFF9E9E9E, IOperationListener.CONTROL_OPEN);
        replayBtn = newButton(context, 0xFF4CAF50, IOperationListener.CONTROL_REPLAY);
        openBtn.setVisibility(VISIBLE);
        toolbar = new LinearLayout(context);
        addView(toolbar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ptzArrow = new TextView(context);
        ptzArrow.setTextColor(Color.WHITE);
        ptzArrow.setTextSize(32);
        ptzArrow.setVisibility(GONE);
        addView(ptzArrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private ImageView newButton(Context context, int color, final int control) {
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(color);
        round.setSize(dp(48), dp(48));
        ImageView button = new ImageView(context);
        button.setBackground(round);
        button.setVisibility(GONE);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playWindow.onControlClick(winIndex, control);
            }
        });
        addView(button, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
        return button;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void showWaitProgress() {
        waitProgress.setVisibility(VISIBLE);
    }

    public void hideWaitProgress() {
        waitProgress.setVisibility(GONE);
    }

    public void showRefreshBtn() {
        refreshBtn.setVisibility(VISIBLE);
    }

    public void hideRefreshBtn() {
        refreshBtn.setVisibility(GONE);
    }

    public void showOpenBtn() {
        openBtn.setVisibility(VISIBLE);
    }

    public void hideOpenBtn() {
        openBtn.setVisibility(GONE);
    }

    public void showReplayBtn() {
        replayBtn.setVisibility(VISIBLE);
    }

    public void hideReplayBtn() {
        replayBtn.setVisibility(GONE);
    }

    public ImageView getRefreshView() {
        return refreshBtn;
    }

    public ImageView getOpenView() {
        return openBtn;
    }

    /** Used by the player: the text the picture shows while the window plays. */
    public void setPictureText(CharSequence text) {
        picture.setText(text);
    }

    void setPictureVisible(boolean visible) {
        picture.setVisibility(visible ? VISIBLE : GONE);
    }

    View getPicture() {
        return picture;
    }

    void setBorder(int width, boolean selected) {
        border.setStroke(width, selected ? SELECTED_BORDER_COLOR : BORDER_COLOR);
        setPadding(width, width, width, width);
    }

    void setCustomView(View view) {
        removeCustomView();
        customView = view;
        addView(view, indexOfChild(toolbar), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    View getCustomView() {
        return customView;
    }

    void removeCustomView() {
        if (customView != null) {
            removeView(customView);
            customView = null;
        }
    }

    ImageView toolbarImage(int position) {
        ImageView image = toolbarImages.get(position);
        if (image == null) {
            image = new ImageView(getContext());
            image.setVisibility(GONE);
            toolbarImages.put(position, image);
            toolbar.addView(image, new LinearLayout.LayoutParams(dp(24), dp(24)));
        }
        return image;
    }

    void flash(int position, FlashMode mode) {
        ImageView image = toolbarImage(position);
        if (image.getDrawable() == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            image.setImageDrawable(dot);
        }
        image.setVisibility(VISIBLE);
        if (mode == FlashMode.Normal) {
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            image.startAnimation(blink);
        } else {
            image.clearAnimation();
        }
    }

    void stopFlash(int position) {
        ImageView image = toolbarImage(position);
        image.clearAnimation();
        image.setVisibility(GONE);
    }

    void showPtzArrow(Direction direction) {
        String[] arrows = {"\u2190", "\u2192", "\u2191", "\u2193", "\u2196", "\u2199", "\u2197", "\u2198"};
        ptzArrow.setText(arrows[direction.ordinal()]);
        ptzArrow.setVisibility(VISIBLE);
        removeCallbacks(hideArrow);
        postDelayed(hideArrow, 1000);
    }

    private final Runnable hideArrow = new Runnable() {
        @Override
        public void run() {
            ptzArrow.setVisibility(GONE);
        }
    };
}
