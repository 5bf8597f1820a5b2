/*
 * Fisheye mode picker with two buttons, shown over the live preview. It inflates the phone control
 * menu, binds the buttons, cloud views and guide tips, and registers itself as the buttons' touch
 * and click listener. updateLayoutParams rearranges the overlay and its children for portrait or
 * landscape. In portrait it also shows the guide tip while a stored preference flag is set, and
 * hides it later through the shared handler. A tap selects one button and asks the presenter for a
 * ceiling-mount window state with the matching correction mode, so setPresenter must run before
 * updateLayoutParams or any click.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.dahua.dhplaycomponent.common.CorrectMode;
import com.android.dahua.dhplaycomponent.common.InstallType;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;

/**
 * @Description 鱼眼控制
 */
public class PlayFishEyeChildControlView extends BaseView implements View.OnTouchListener, View
        .OnClickListener {

    /**
     * Created on the thread that builds the view; used only to post and cancel hideGuideRunnable.
     */
    protected Handler handler;
    protected View childPlus;
    protected View childMinus;
    protected BasePreviewPresenter presenter;
    /**
     * Single params object built in bindViews and mutated by each updateLayoutParams call.
     */
    protected RelativeLayout.LayoutParams layoutParams;
    protected int primaryIcon;
    protected int secondaryIcon;
    private View cloudPlus;
    private View cloudMinus;
    private View guideTip1;
    private View guideTip;
    /**
     * Kept for the preference lookups and UIUtils.dip2px calls in updateLayoutParams.
     */
    private Context context;

    /**
     * Posted with a delay when the first-time guide tip is shown.
     */
    private Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            guideTip.setVisibility(View.INVISIBLE);
        }
    };

    public PlayFishEyeChildControlView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayFishEyeChildControlView(@NonNull Context context, @Nullable AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        handler = new Handler();
        this.context = context;

        // Unlike PlayChildControlView, this always inflates the phone layout, with no pad branch.
        LayoutInflater.from(context).inflate(R.layout.play_preview_ptz_control_menu, this);
        setTag(false);
        bindViews();
        bringToFront();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the click still reaches onClick.
        return false;
    }

    /**
     * Returns layoutParams arranged for the presenter's current screen mode, and also rearranges
     * the buttons and guide tips inside the menu.
     */
    public ViewGroup.LayoutParams updateLayoutParams(int type) {
        int margin = getResources().getDimensionPixelOffset(R.dimen.control_view_padding);
        // Clearing both horizontal rules first stops portrait's right alignment and landscape's
        // left alignment from stacking up across orientation changes.
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);

        // Portrait anchors the menu bottom-right, with a bottom margin of the padding plus 24 px.
        if (presenter.getScreenMode() == PlayHelper.ScreenMode.port) {

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin,
                    margin + 24);

            RelativeLayout.LayoutParams paramsOfChildPlus = (RelativeLayout.LayoutParams) childPlus
                    .getLayoutParams();
            // Buttons sit on the right edge of the menu, so the guide tips are anchored to their
            // left.
            paramsOfChildPlus.leftMargin = UIUtils.dip2px(context, 10.0F);
            paramsOfChildPlus.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            childPlus.setLayoutParams(paramsOfChildPlus);

            RelativeLayout.LayoutParams paramGT1 = (RelativeLayout.LayoutParams) guideTip1
                    .getLayoutParams();
            paramGT1.removeRule(RelativeLayout.RIGHT_OF);
            paramGT1.addRule(RelativeLayout.LEFT_OF, R.id.child_plus);
            guideTip1.setLayoutParams(paramGT1);
            // guideTip1 is hidden in both orientations; only guideTip can appear.
            guideTip1.setVisibility(View.INVISIBLE);

            // First-time guidance: show guideTip, cancel any pending hide so repeated calls do not
            // stack, schedule a hide after GUIDE_TIP_DURATION, then clear the flag so later
            // portrait layouts keep it hidden.
            if (DssConfigPreferencesUtils.getInstance(context).getFirstFishEyeGuidance()) {
                guideTip.setVisibility(View.VISIBLE);
                handler.removeCallbacks(hideGuideRunnable);
                handler.postDelayed(hideGuideRunnable, PlayConstantHelper.GUIDE_TIP_DURATION);
                DssConfigPreferencesUtils.getInstance(context)
                        .setFirstFishEyeGuidance(false);
            } else {
                guideTip.setVisibility(View.INVISIBLE);
            }

            RelativeLayout.LayoutParams paramsOfChildMinus = (RelativeLayout.LayoutParams)
                    childMinus.getLayoutParams();
            paramsOfChildMinus.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsOfChildMinus.leftMargin = UIUtils.dip2px(context, 10.0F);
            childMinus.setLayoutParams(paramsOfChildMinus);

            RelativeLayout.LayoutParams paramGT3 = (RelativeLayout.LayoutParams) guideTip
                    .getLayoutParams();
            paramGT3.removeRule(RelativeLayout.RIGHT_OF);
            paramGT3.addRule(RelativeLayout.LEFT_OF, R.id.child_minus);
            guideTip.setLayoutParams(paramGT3);

            // The cast assumes cloudMinus's parent is a LinearLayout; any other parent type would
            // throw ClassCastException.
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)
                    cloudMinus.getLayoutParams();
            linearLayoutParams.topMargin = UIUtils.dip2px(context, 10.0F);
            cloudMinus.setLayoutParams(linearLayoutParams);
        } else {
            // Landscape removes the RIGHT_OF and right-edge rules from both buttons, leaving them
            // placed from the left with the dip2px(context, 10) left margin.
            RelativeLayout.LayoutParams paramsOfChildPlus = (RelativeLayout.LayoutParams) childPlus
                    .getLayoutParams();
            paramsOfChildPlus.removeRule(RelativeLayout.RIGHT_OF);
            paramsOfChildPlus.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsOfChildPlus.leftMargin = UIUtils.dip2px(context, 10.0F);
            childPlus.setLayoutParams(paramsOfChildPlus);

            RelativeLayout.LayoutParams paramGT1 = (RelativeLayout.LayoutParams) guideTip1
                    .getLayoutParams();
            // Both guide tips move to the right of child_minus and are hidden, so no guide shows
            // in landscape.
            paramGT1.removeRule(RelativeLayout.LEFT_OF);
            paramGT1.addRule(RelativeLayout.RIGHT_OF, R.id.child_minus);
            guideTip1.setLayoutParams(paramGT1);
            guideTip1.setVisibility(View.INVISIBLE);

            RelativeLayout.LayoutParams paramsOfChildMinus = (RelativeLayout.LayoutParams)
                    childMinus.getLayoutParams();
            paramsOfChildMinus.removeRule(RelativeLayout.RIGHT_OF);
            paramsOfChildMinus.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsOfChildMinus.leftMargin = UIUtils.dip2px(context, 10.0F);
            childMinus.setLayoutParams(paramsOfChildMinus);

            RelativeLayout.LayoutParams paramGT3 = (RelativeLayout.LayoutParams) guideTip
                    .getLayoutParams();
            paramGT3.removeRule(RelativeLayout.LEFT_OF);
            paramGT3.addRule(RelativeLayout.RIGHT_OF, R.id.child_minus);
            guideTip.setLayoutParams(paramGT3);
            guideTip.setVisibility(View.INVISIBLE);

            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams)
                    cloudMinus.getLayoutParams();
            linearLayoutParams.topMargin = UIUtils.dip2px(context, 10.0F);
            cloudMinus.setLayoutParams(linearLayoutParams);

            // The whole menu is anchored bottom-left, with a bottom margin equal to the bottom bar
            // height.
            int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.bottom_bar_height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, margin,
                    bottomBarHeight);
        }
        return layoutParams;
    }

    public void setPresenter(BasePreviewPresenter presenter) {
        this.presenter = presenter;
    }

    public void bindViews() {

        cloudPlus = findViewById(R.id.cloud_plus);
        cloudMinus = findViewById(R.id.cloud_minus);

        childPlus = findViewById(R.id.child_plus);
        this.childPlus.setOnTouchListener(this);
        this.childPlus.setOnClickListener(this);

        childMinus = findViewById(R.id.child_minus);
        this.childMinus.setOnTouchListener(this);
        this.childMinus.setOnClickListener(this);

        layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        guideTip1 = findViewById(R.id.guide_tip1);
        guideTip = findViewById(R.id.guide_tip);
    }

    /**
     * Deselects both buttons; the next click selects one again.
     */
    public void clearSelection() {
        this.childMinus.setSelected(false);
        this.childPlus.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        // Selection is exclusive: the tapped button is selected and the other cleared, then the
        // presenter is given the ceiling mount with the matching correction mode.
        super.onClick(view);
        // child_minus picks the phone correction mode; any other view, including childPlus, takes
        // the else branch.
        if (view.getId() == R.id.child_minus) {
            this.childMinus.setSelected(true);
            this.childPlus.setSelected(false);
            presenter.updateWindowState(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL),
                    CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_PHONE));
        } else {
            // This branch picks the original-plus-three-EPTZ-region correction mode.
            this.childMinus.setSelected(false);
            this.childPlus.setSelected(true);
            presenter.updateWindowState(InstallType.getValue(InstallType.FISHEYEMOUNT_MODE_CEIL),
                    CorrectMode.getValue(CorrectMode.FISHEYECALIBRATE_MODE_ORIGINAL_PLUS_THREE_EPTZ_REGION));
        }
    }

    /**
     * Every type gives the same result: the fisheye screen and VR selector drawables on childPlus
     * and childMinus.
     */
    public void setControlType(int type) {
        this.primaryIcon = R.drawable.selector_livepreview_softkey_fisheye_screen;
        this.secondaryIcon = R.drawable.selector_livepreview_softkey_fisheye_vr;
        this.childPlus.setBackgroundResource(primaryIcon);
        this.childMinus.setBackgroundResource(secondaryIcon);
    }
}
