package com.mm.android.playmodule.dipatcher;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * The device SDK side of a play screen: how a window's picture is scaled, and the device requests
 * still open for the screen, which release ends.
 */
public class NetSDKDispatcher<T extends IBaseView, F extends IBasePlayModel> extends BaseDispatcher<T, F> {

    /** Window options: 0 fills the window, 1 keeps the picture's proportion. */
    public static final int OPTION_FILL = 0;
    public static final int OPTION_ORIGINAL = 1;

    public NetSDKDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager,
                            BasePlayPresenter presenter) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
    }

    public void setWindowOption(int index, int winOption) {
        playManager.setFormat(index, winOption);
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        if (winOption == OPTION_ORIGINAL && windowInfo != null && windowInfo.getDevice() != null) {
            playManager.setViewProportion(index, 9, 16);
        }
    }

    /** Ends the device requests still running for the screen. */
    public void release() {
        if (deviceSpecialManager != null) {
            deviceSpecialManager.release();
        }
    }
}
