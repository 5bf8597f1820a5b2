/*
 * Bottom expandable control strip for a door preview: a siren menu that doubles as a countdown
 * display, a light toggle, and an expand/collapse control that drives an ExpandView. Taps on the
 * menus are turned into presenter calls, so setPresenter must be called before the menus are
 * tapped. The countdown runs on a Handler supplied by the caller. showCountdown starts it by
 * posting message 3001 one second ahead. onCountdownTick lowers the count by one and either
 * reposts 3001 or, once the count is spent, posts 3002. resetCountdown restores the siren icon and
 * clears every pending message on that handler.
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

import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.mvp.presenter.DoorPreviewPresenter;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.ClickEvent;

public class SpecialBottomExpandView extends BaseView {
    private View sirenMenu;
    private ImageView sirenImage;
    private TextView sirenCountText;
    /**
     * Seconds left in the siren countdown; it is 0 until showCountdown sets it and -1 after
     * resetCountdown.
     */
    private int countdown;
    private ImageView lightMenu;
    private DoorPreviewPresenter presenter;
    /**
     * Collapsible container whose isExpanded() is the only record of expanded state, read by both
     * initViews and onClick.
     */
    private ExpandView expandView;
    private ImageView expandImage;
    /**
     * Optional; while null, setExpanded only updates the views.
     */
    private PlayBottomExpandListener expandListener;

    public SpecialBottomExpandView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public SpecialBottomExpandView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public SpecialBottomExpandView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        // Inflates into this view itself, so findViewById in initViews finds the children; every
        // constructor runs this, so the fields are set before any public method can be called.
        LayoutInflater.from(context).inflate(R.layout.play_door_preview_bottom_expand_control, this);
        initViews();
    }

    private void initViews() {
        ProviderManager.getDMSSMainProvider().isDeployed();
        sirenMenu = findViewById(R.id.menu_siren);
        sirenMenu.setOnClickListener(this);
        sirenImage = (ImageView) findViewById(R.id.siren_img);
        sirenCountText = (TextView) findViewById(R.id.siren_count_txt);
        lightMenu = (ImageView) findViewById(R.id.menu_light);
        lightMenu.setOnClickListener(this);
        expandView = (ExpandView) findViewById(R.id.expand_view);
        expandImage = (ImageView) findViewById(R.id.expand_img);
        findViewById(R.id.expand_control).setOnClickListener(this);
        // Collapses to height 0 directly rather than through setExpanded, so the listener is not
        // told and the expand icon keeps whatever the layout gives it.
        if (!expandView.isExpanded()) {//初始化非展开状态
            expandView.animateHeight(expandView, 0);
        }
    }

    @Override
    public void onClick(View view) {
        LogHelper.d("PTZOPT", "enter PlayBottomControlView.onClick...", null);
        if (view.getId() == R.id.menu_siren) {
            // isOpen is true while the siren icon is visible and false while the countdown text
            // has replaced it.
            sirenAction(sirenImage.getVisibility()==View.VISIBLE);
        } else if (view.getId() == R.id.menu_light) {
            // Asks for the inverse of the light menu's selected state; the menu itself only
            // changes when setLightSelected is called.
            lightAction(!lightMenu.isSelected());
        } else if (view.getId() == R.id.expand_img || view.getId() == R.id.expand_control) {
            setExpanded(!expandView.isExpanded());
        }
    }

    @ClickEvent
    private void sirenAction(boolean isOpen) {
        // Passes 1 here and 0 in lightAction to the same setLightState call; presenter is null
        // until setPresenter runs, so a tap before then throws NullPointerException.
        presenter.setLightState(1, isOpen);
    }

    @ClickEvent
    private void lightAction(boolean isOpen) {
        presenter.setLightState(0, isOpen);
    }

    /**
     * disabled 为 true 时置灰并禁用声光和灯光菜单
     */
    public void setMenuEnabled(boolean disabled) {
        if (disabled) {
            sirenMenu.setAlpha(0.5f);
            sirenMenu.setEnabled(false);
            lightMenu.setAlpha(0.5f);
            lightMenu.setEnabled(false);
        } else {
            sirenMenu.setAlpha(1.0f);
            sirenMenu.setEnabled(true);
            lightMenu.setAlpha(1.0f);
            lightMenu.setEnabled(true);
        }
    }

    public void setExpanded(boolean expanded) {
        // The listener hears about the change before the ExpandView changes and the icon swaps,
        // and it is called even when expanded equals the current state.
        if (expandListener != null) {
            expandListener.onExpandChanged(expanded);
        }
        expandView.setExpanded(expanded);
        if (expanded) {
            // Expanded shows the close drawable, collapsed the open drawable.
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_close_n));
        } else {
            expandImage.setImageDrawable(getContext().getDrawable(R.drawable.livepreview_body_more_open_n));
        }
    }

    public void setPresenter(DoorPreviewPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Example: count 2 drops to 1, so showCountdown(1) shows "1S" and 3001 is posted one second
     * later; removeMessages before each post keeps only one pending. On the next tick 1 drops to
     * 0, so 3002 is posted instead and the "1S" text stays as it was.
     */
    public void onCountdownTick(Handler handler) {
        countdown--;
        if (countdown <= 0) {
            handler.removeMessages(3002);
            handler.sendEmptyMessageDelayed(3002, 1000);
        } else {
            showCountdown(countdown, handler);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        }
    }

    public void updateAbilities(DeviceEntity deviceEntity) {
        if (deviceEntity != null) {
            // A null entity leaves both menus' visibility as it was; otherwise each menu is shown
            // only when the device reports the matching ability.
            if (deviceEntity.hasAbility("Siren")) {
                sirenMenu.setVisibility(View.VISIBLE);
            } else {
                sirenMenu.setVisibility(View.GONE);
            }
            if (deviceEntity.hasAbility("WhiteLight")) {
                lightMenu.setVisibility(View.VISIBLE);
            } else {
                lightMenu.setVisibility(View.GONE);
            }
        }
    }

    public void resetCountdown(Handler handler) {
        // -1 keeps the count non-positive, so a later tick still takes the 3002 branch.
        countdown = -1;
        sirenCountText.setText("");
        sirenCountText.setVisibility(View.GONE);
        sirenImage.setVisibility(View.VISIBLE);
        // The null token removes every callback and message on this handler, not only 3001 and
        // 3002.
        handler.removeCallbacksAndMessages(null);
    }

    public void showCountdown(int time, Handler handler) {
        countdown = time;
        // Zero or a negative time means no countdown and goes straight to resetCountdown; for
        // example, 5 shows "5S" in place of the siren icon.
        if (countdown > 0) {
            sirenCountText.setVisibility(View.VISIBLE);
            sirenCountText.setText(countdown + "S");
            sirenImage.setVisibility(View.GONE);
            handler.removeMessages(3001);
            handler.sendEmptyMessageDelayed(3001, 1000);
        } else {
            resetCountdown(handler);
        }
    }

    public void setLightSelected(String deviceId, boolean selected) {
        // This selected state is what a light tap inverts to pick the requested state.
        lightMenu.setSelected(selected);
    }

    /**
     * Reset to false on ACTION_DOWN and set only on ACTION_UP. Moves after a down therefore return
     * false, and any other action returns the last result.
     */
    private boolean touchMoved = false;

    private int downX;//记录按下的X坐标
    private int downY;//记录按下的Y坐标

    /**
     * 抬起时若为竖直方向或竖直位移超过 100 则拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        LogUtil.d("PlayBottomExpandView", "onInterceptTouchEvent " + event.getAction());
        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchMoved = false;
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                x = event.getRawX();
                y = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getRawX();
                y = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                x = event.getRawX();
                y = event.getRawY();
                // Example: down at (100,100) and up at (130,160) gives 30 < 60, so the event is
                // intercepted. Up at (300,120) gives 200 against 20, which is not intercepted. Raw
                // coordinates are screen-relative, so the test does not depend on where this view
                // sits.
                if (Math.abs(x - downX) < Math.abs(y - downY) || Math.abs(y-downY)>100) {
                    touchMoved = true;
                }
                break;
        }
        return touchMoved;
    }

    public interface PlayBottomExpandListener {
        void onExpandChanged(boolean expanded);
    }

    public void setExpandListener(PlayBottomExpandListener expandListener) {
        // Replaces any earlier listener; passing null stops notifications.
        this.expandListener = expandListener;
    }


}
