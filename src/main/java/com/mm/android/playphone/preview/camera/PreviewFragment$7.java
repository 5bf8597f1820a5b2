package com.mm.android.playphone.preview.camera;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;

/**
 * Builds and shows the talk guide as a full-screen popup (-1 is MATCH_PARENT) over a 50% black
 * background. The popup window is reused across runs, but its content is inflated anew each time.
 */
class PreviewFragment$7 implements Runnable {

    View anchorView;
    PreviewFragment fragment;
    Context context;

    @Override
    public void run() {
        if (fragment.talkGuideWindow == null)
            fragment.talkGuideWindow = new PopupWindow(-1, -1);
        View inflate = LayoutInflater.from(context).inflate(R.layout.talk_guide_pop, null);
        fragment.talkGuideWindow.setContentView(inflate);
        View talkView = inflate.findViewById(R.id.pop_talk_view);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) talkView.getLayoutParams();


        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorViewWidth = anchorView.getWidth(), anchorViewHeight = anchorView.getHeight();

        // Places the talk view half the anchor's height above the anchor's top. For example, an
        // anchor at screen y 1200 and 160 px tall gives 1120.
        params.setMargins(0, location[1] - anchorViewHeight / 2, 0, 0);
        talkView.setLayoutParams(params);

        fragment.talkGuideWindow.setAnimationStyle(0);
        ColorDrawable dw = new ColorDrawable(0x80000000);
        fragment.talkGuideWindow.setBackgroundDrawable(dw);
        fragment.talkGuideWindow.setOutsideTouchable(true);
        inflate.findViewById(R.id.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.talkGuideWindow.dismiss();
            }
        });

        // Every dismissal, by tap or outside touch, sets the first-time talk tip preference to
        // false.
        fragment.talkGuideWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                DssConfigPreferencesUtils.getInstance(context).setFirstTimeTalkTip(false);
            }
        });
        // Shown only in portrait; updateWindowLayout dismisses it when the layout goes landscape.
        if (((PreviewPresenter) fragment.mPresenter).getScreenMode() == PlayHelper.ScreenMode.port)
            fragment.talkGuideWindow.showAtLocation(inflate, Gravity.NO_GRAVITY, 0, 0);
    }
}
