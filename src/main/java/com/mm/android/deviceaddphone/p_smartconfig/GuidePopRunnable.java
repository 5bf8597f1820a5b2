/*
 * Builds and shows a full-screen, dimmed guide popup over the smart-config step-0 fragment, with
 * its content placed just under the fragment's title-bar right image. The fragment field must be
 * set before run is called. Run should execute after layout, because the image's getBottom is read
 * and is 0 before the view is laid out. Tapping the guide's root view dismisses the popup, and any
 * dismissal clears the first-time network-config preference flag.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

class GuidePopRunnable implements Runnable {
    SmartConfigStep0Fragment fragment;
    @Override
    public void run() {
        PopupWindow popupWindow = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View inflate = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.config_guide_pop, null);
        popupWindow.setContentView(inflate);
        View view = inflate.findViewById(R.id.pop_add_root_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        int bottom = fragment.titleRightImage.getBottom();

        // When this OSHelper check matches, the status bar height is added so the top offset also
        // covers the status bar.
        if (OSHelper.isHUAWEIGRATL00()) {
            bottom += UIUtils.getStatusBarHeight(fragment.getActivity());
        }
        layoutParams.setMargins(0, bottom, UIUtils.dp2px(fragment.getActivity(), 10.0F), 0);
        view.setLayoutParams(layoutParams);

        popupWindow.setAnimationStyle(0);
        // Integer.MIN_VALUE read as an ARGB color is 0x80000000, a half-transparent black that
        // dims the screen behind the guide.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
        popupWindow.setOutsideTouchable(false);
        inflate.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, not only on the root-view tap, so the flag is cleared
                // however the popup closes.
                DssConfigPreferencesUtils.getInstance(fragment.getActivity()).setFirstTimeConfigNetwork(false);
            }
        });
        popupWindow.showAtLocation(inflate, Gravity.NO_GRAVITY, 0, 0);
    }
}
