package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * The stream a window plays (the device's main, clear stream or its sub, fluent one) and the
 * number of windows a page shows.
 */
public class StreamDispatcher<T extends IBaseView, F extends IBasePlayModel> extends BaseDispatcher<T, F> {

    public static final int MAIN_STREAM = 0;
    public static final int SUB_STREAM = 1;
    public static final int HD_STREAM = MAIN_STREAM;
    public static final int STREAM_HD = MAIN_STREAM;
    public static final int STREAM_SMOOTH = SUB_STREAM;
    public static final int DEFAULT_STREAM_TYPE = SUB_STREAM;
    /** The stream state of a window whose device talks. */
    public static final int STATUS_TALKING = PlayHelper.PlayState.STATUS_TALKING.ordinal();

    public StreamDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager,
                            BasePlayPresenter presenter) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
    }

    /** The stream of a window: a stream of the cloud platform (isPaasStream) is always the sub one. */
    public int queryStreamType(int index, boolean isPaasStream) {
        Camera camera = playManager.getWindowChannelInfo(index).cameraParam;
        if (isPaasStream || !(camera instanceof DirectRTCamera)) {
            return DEFAULT_STREAM_TYPE;
        }
        return ((DirectRTCamera) camera).getCameraParam().getStreamType() == MAIN_STREAM ? MAIN_STREAM : SUB_STREAM;
    }

    public void applyStreamType(int index, boolean isPaasStream, int streamType) {
        if (streamType == queryStreamType(index, isPaasStream)) {
            return;
        }
        deviceSpecialManager.setSpecialStream(index, isPaasStream, playManager.getSplitMode(), streamType == SUB_STREAM);
    }

    /** Shows winNum windows a page and keeps the choice. */
    public void applySplit(boolean isPaasStream, int winNum) {
        playManager.setSplitMode(winNum);
        model.saveSplitNumber(winNum);
    }

    /** Opens a window's stream again, after its device's stream settings changed. */
    public void refreshStream(int winIndex, int winNum, boolean onlyPreview, boolean force) {
        if (force || playManager.isStreamPlayed(winIndex) || onlyPreview) {
            playManager.playSingleWindow(winIndex);
        }
    }
}
