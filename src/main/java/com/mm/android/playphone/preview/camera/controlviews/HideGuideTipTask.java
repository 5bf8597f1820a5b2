/*
 * Hides the guide tip of the control view stored in view; view must be set first.
 */
package com.mm.android.playphone.preview.camera.controlviews;

import android.view.View;

class HideGuideTipTask implements Runnable {
    PlayChildControlView view;

    @Override
    public void run() {
        view.guideTip.setVisibility(View.INVISIBLE);
    }
}
