package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * PTZ of a window's camera: the PTZ mode of the window (drags on it move the camera), the
 * buttons' moves, zoom, focus and aperture, and the raw PTZ commands.
 */
public class PTZDispatcher<T extends IBaseView, F extends IPreviewModel> extends BaseDispatcher<T, F> implements IPTZListener {

    public enum PtzOperationType {
        unknow, left, right, up, down, leftUp, rightUp, leftDown, rightDown, zoomin, zoomout, focus_add, focus_dec, aperture_add, aperture_dec
    }

    private int speed = 5;

    public PTZDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager,
                         BasePlayPresenter presenter) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
        playManager.setPTZListener(this);
    }

    /** Drags on the window move the camera; the window's electronic zoom is off meanwhile; the page shows its PTZ panel. */
    public void enterPtzMode(int index, boolean isPaasStream, Camera camera) {
        presenter.setCurrentWindowMode(PlayHelper.WindowMode.ptz);
        playManager.setEZoomEnable(index, false);
        playManager.setPTZEnable(index, true);
        PlayHelper.postEvent(PlayEvent.OPEN_PTZ_ACTION);
    }

    public void ptzControl(int index, PtzOperationType operation, boolean begin, boolean speedIsFast) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        if (windowInfo != null) {
            deviceSpecialManager.getSpecial().controlPtz(operation, begin, windowInfo, speedIsFast);
        }
    }

    /** A PTZ command as the device takes it (command, two parameters). */
    public void sendPtzRaw(int index, int msgType, byte param1, byte param2) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        if (windowInfo != null) {
            model.controlPtzDirection(msgType, true, param1, param2, windowInfo);
        }
    }

    /** Moves with a given speed (1-8); when the drag is over, the move stops. */
    public void applyPtzSpeed(int index, PtzOperationType operation, boolean isPaasStream, int speed, boolean draggerOver) {
        this.speed = speed;
        ptzControl(index, operation, !draggerOver, speed > 4);
    }

    @Override
    public void onPTZControl(int winIndex, Direction direction, boolean isStop) {
        playManager.notifyPtzEvent(winIndex, direction);
        ptzControl(winIndex, toOperation(direction), !isStop, speed > 4);
    }

    private static PtzOperationType toOperation(Direction direction) {
        switch (direction) {
            case Left:
                return PtzOperationType.left;
            case Right:
                return PtzOperationType.right;
            case Up:
                return PtzOperationType.up;
            case Down:
                return PtzOperationType.down;
            case Left_up:
                return PtzOperationType.leftUp;
            case Left_down:
                return PtzOperationType.leftDown;
            case Right_up:
                return PtzOperationType.rightUp;
            default:
                return PtzOperationType.rightDown;
        }
    }
}
