package com.mm.android.deviceaddphone.p_softap;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * Shows a full-screen first-time guide overlay under the title's right icon. guideFragment must be
 * set before run(), since it is used without a null check.
 */
class SoftAPStep1GuideFragment$1 implements Runnable {
    SoftAPStep1GuideFragment guideFragment;
    @Override
    public void run() {

        // -1 is MATCH_PARENT, so the popup covers the whole window.
        PopupWindow p = new PopupWindow(-1,-1);
        View view = LayoutInflater.from(guideFragment.getActivity()).inflate(R.layout.config_guide_pop, null);
        p.setContentView(view);

        LinearLayout rootView = view.findViewById(R.id.pop_add_root_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        // getBottom() is relative to the parent and is 0 until the icon has been laid out.
        int bottom = guideFragment.titleRightImage.getBottom();
        if(OSHelper.isHUAWEIGRATL00()){//部分华为12手机标题与状态栏有偏差
            bottom+=UIUtils.getStatusBarHeight(guideFragment.mContext);
        }
        layoutParams.setMargins(0,bottom, UIUtils.dp2px(guideFragment.mContext, 10.0f), 0);
        rootView.setLayoutParams(layoutParams);
        p.setAnimationStyle(0);
        // ARGB 0x80000000 is black at about half opacity, dimming the page behind.
        p.setBackgroundDrawable(new ColorDrawable(0x80000000));
        p.setOutsideTouchable(false);
        view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                p.dismiss();
            }
        });

        p.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal clears the first-time flag, so the guide is shown once.
                DssConfigPreferencesUtils.getInstance(guideFragment.mContext).setFirstTimeConfigNetwork(false);
            }
        });
        // Gravity 0 (NO_GRAVITY) at 0,0 anchors the popup to the window's top-left corner.
        p.showAtLocation(view,0,0,0);
    }
}
