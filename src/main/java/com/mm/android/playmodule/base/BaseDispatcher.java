package com.mm.android.playmodule.base;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * One concern of a play screen (playing, window gestures, talk, PTZ, ...) that a presenter hands
 * off: it acts on the player and reports to the screen.
 */
public class BaseDispatcher<T extends IBaseView, F extends IBasePlayModel> {
    protected WeakReference<T> viewRef;
    protected F model;
    protected DMSSPlayManager playManager;
    protected DeviceSpecialManager deviceSpecialManager;
    protected BasePlayPresenter presenter;

    public BaseDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager, BasePlayPresenter presenter) {
        this.viewRef = viewRef;
        this.model = model;
        this.playManager = playManager;
        this.deviceSpecialManager = deviceSpecialManager;
        this.presenter = presenter;
    }

    /** True while the screen is there to report to. */
    protected boolean isViewActive() {
        return viewRef != null && viewRef.get() != null;
    }
}
