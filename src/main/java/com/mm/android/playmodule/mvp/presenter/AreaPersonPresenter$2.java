package com.mm.android.playmodule.mvp.presenter;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.mvp.constract.BaseAreaConstract;

import java.lang.ref.WeakReference;

/**
 * Handles the result of loading a MotionRegionInfo and draws its grid in window 0.
 */
class AreaPersonPresenter$2 extends DHBaseHandler {
    final AreaPersonPresenter presenter;

    AreaPersonPresenter$2(AreaPersonPresenter areaPersonPresenter, WeakReference view) {
        super(view);
        this.presenter = areaPersonPresenter;
    }

    @Override
    protected void handleBussiness(Message msg) {
        // Reset first so that hasRegions reports false after any failed or empty reply.
        this.presenter.regionLoaded = false;
        if (msg.what == 1) {
            this.presenter.motionRegionInfo = (MotionRegionInfo) msg.obj;
            if (this.presenter.motionRegionInfo == null) {
                ((BaseAreaConstract.View) this.presenter.mView.get()).showToastInfo(R.string.motion_area_get_region_failed);
                return;
            }
            this.presenter.regionLoaded = true;
            // An empty region string parses to null. In that case nothing is drawn, but
            // regionLoaded stays true.
            byte[][] region = this.presenter.parseRegionMask(this.presenter.motionRegionInfo.getRow(), this.presenter.motionRegionInfo.getColumn(), this.presenter.motionRegionInfo.getRegion());
            if (region != null) {
                ((BaseAreaConstract.View) this.presenter.mView.get()).showRegions(region, this.presenter.playManager.isStreamPlayed(0));
                return;
            }
            return;
        }
        ((BaseAreaConstract.View) this.presenter.mView.get()).showToastInfo(R.string.motion_area_get_region_failed);
    }
}
