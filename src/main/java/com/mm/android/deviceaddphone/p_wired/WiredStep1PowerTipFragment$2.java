package com.mm.android.deviceaddphone.p_wired;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

/**
 * outerFragment must be set before run(). Its titleRightImage and mContext are read while the
 * popup is built.
 */
class WiredStep1PowerTipFragment$2 implements Runnable {
    WiredStep1PowerTipFragment outerFragment;

    @Override
    public void run() {
        final PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(outerFragment.getActivity()).inflate(R.layout.config_guide_pop, null);
        popupWindow.setContentView(view);
        View inner = view.findViewById(R.id.pop_add_root_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) inner.getLayoutParams();
        int bottom = outerFragment.titleRightImage.getBottom();
        // Top margin is the right title image's bottom edge. When OSHelper.isHUAWEIGRATL00() is
        // true, the status bar height is added, e.g. 120 + 60 = 180 px. Right margin is 10 dp.
        params.setMargins(0, OSHelper.isHUAWEIGRATL00() ? bottom + UIUtils.getStatusBarHeight(outerFragment.getActivity()) : bottom, UIUtils.dp2px(outerFragment.getActivity(), 10.0F), 0);
        inner.setLayoutParams(params);

        popupWindow.setAnimationStyle(0);
        // Alpha 0x80 is 128/255, about 50% black over the full screen.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.argb(0x80, 00, 00, 00)));
        popupWindow.setOutsideTouchable(false);
        view.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                // However the popup is closed, the first-time network config flag is stored as
                // false.
                DssConfigPreferencesUtils.getInstance(outerFragment.getActivity()).setFirstTimeConfigNetwork(false);
            }
        });
        popupWindow.showAtLocation(outerFragment.titleRightImage, 0, 0, 0);

    }
}
