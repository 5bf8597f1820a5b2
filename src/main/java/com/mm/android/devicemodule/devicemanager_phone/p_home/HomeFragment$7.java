package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.StatusBarUtils;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * Shows a full-screen guidance overlay with an animated drag hint. Dismissing it records that the
 * first-time guidance has been shown.
 */
class HomeFragment$7 implements Runnable {
    HomeFragment fragment;

    HomeFragment$7(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        PopupWindow pop_add_type = new PopupWindow();
        View view = LayoutInflater.from(this.fragment.getActivity()).inflate(R.layout.home_guidancd_pop, null);
        pop_add_type.setContentView(view);
        // -1 is MATCH_PARENT.
        pop_add_type.setWidth(-1);
        // Covers the screen plus the status and navigation bars, with clipping off.
        pop_add_type.setHeight(DisplayUtil.getScreenHeight(this.fragment.mContext) + StatusBarUtils.getStatusBarHeight(this.fragment.mActivity) + StatusBarUtils.getNavigationBarHeight(this.fragment.mActivity));
        pop_add_type.setClippingEnabled(false);
        ImageView drag_root_view = view.findViewById(R.id.pop_drag_root_view);
        final AnimationDrawable animationDrawable = (AnimationDrawable) drag_root_view.getDrawable();
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
        RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) drag_root_view.getLayoutParams();
        // The hint sits 34 dp below the status bar.
        relativeParams.setMargins(0, UIUtils.dp2px(this.fragment.mContext, 34.0f) + StatusBarUtils.getStatusBarHeight(this.fragment.mActivity), 0, 0);
        drag_root_view.setLayoutParams(relativeParams);
        pop_add_type.setAnimationStyle(0);
        // -2147483648 is 0x80000000, which is black at half alpha.
        pop_add_type.setBackgroundDrawable(new ColorDrawable(-2147483648));
        // Outside touches do not dismiss it; only a tap on the content root does.
        pop_add_type.setOutsideTouchable(false);
        final PopupWindow popupWindow = pop_add_type;
        view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        pop_add_type.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                DssConfigPreferencesUtils.getInstance(HomeFragment$7.this.fragment.mContext).setFirstTimeGuidance(false);
                animationDrawable.stop();
            }
        });
        // Gravity 0 is NO_GRAVITY, so the overlay is placed at the window origin.
        pop_add_type.showAtLocation(view, 0, 0, 0);
    }
}
