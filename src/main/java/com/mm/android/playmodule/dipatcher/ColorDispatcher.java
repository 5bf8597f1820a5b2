/*
 * Changes a channel's image settings by reading its colour configuration, editing it and writing
 * it back. setColorValue stores the command and direction in fields, registers this object as the
 * callback of the shared ColorModule and asks Color_module to load the channel. onQueryColorResult
 * then applies the stored step and saves, and onSetColorResult reports the outcome. Only one
 * command waits at a time, and release must clear the callback.
 */
package com.mm.android.playmodule.dipatcher;

import com.company.NetSDK.AV_CFG_VideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.manager.color.Color_module;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.buss.cctv.color.ColorModule;

import java.lang.ref.WeakReference;

/**
 * Image adjustment of a window's channel on the device: one step of brightness, contrast, hue or
 * saturation up or down, or all back to the middle. The channel's colour is read from the device
 * first, changed, and written back.
 */
public class ColorDispatcher<T extends IBaseView, F extends IBasePlayModel> extends BaseDispatcher<T, F> implements ColorModule.ColorCallBack {

    /** The adjust commands (the image panel's item codes). */
    public static final int COLOR_BRIGHTNESS = 4;
    public static final int COLOR_CONTRAST = 5;
    public static final int COLOR_HUE = 6;
    public static final int COLOR_SATURATION = 7;
    public static final int COLOR_RESET = 8;
    /**
     * Each press moves a value by 10, and clamp keeps the result within 0 to 100.
     */
    private static final int STEP = 10;

    private final Color_module colorModule = new Color_module();
    /**
     * -1 means no command is waiting; any other value is read and cleared by the next load result.
     */
    private int pendingCommand = -1;
    private boolean pendingPlus;

    public ColorDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager,
                           BasePlayPresenter presenter) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
    }

    /** One step of cmd on the window's channel: up when plus (the panel's + button), else down. */
    public void setColorValue(int index, int cmd, boolean plus) {
        WindowInfo windowInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index));
        Device device = windowInfo == null ? null : windowInfo.getDevice();
        if (device == null) {
            return;
        }
        // These are stored before the load so the callback can read them. A second call before the
        // result arrives overwrites them, so only the last command is applied.
        pendingCommand = cmd;
        pendingPlus = plus;
        ColorModule.getInstance().setCallBack(this);
        colorModule.loadColor(device, windowInfo.getChannelNum());
    }

    @Override
    public void onQueryColorResult(int retCode) {
        int cmd = pendingCommand;
        pendingCommand = -1;
        // A failed load, or a load nobody asked for, changes nothing; only a non-zero code
        // produces a message.
        if (retCode != 0 || cmd == -1) {
            showResult(retCode);
            return;
        }
        // Reset is handed to resetColor and skips both the step and the save below.
        if (cmd == COLOR_RESET) {
            colorModule.resetColor();
            return;
        }
        int delta = pendingPlus ? STEP : -STEP;
        // The loop is bounded by both the reported count and the array length, so a count larger
        // than the array cannot index past it; every entry gets the same step.
        for (int i = 0; i < colorModule.getVideoColor().nColorNum && i < colorModule.getVideoColor().stuColor.length; i++) {
            AV_CFG_VideoColor color = colorModule.getVideoColor().stuColor[i];
            if (cmd == COLOR_BRIGHTNESS) {
                // For example, brightness 95 plus 10 gives 105, which is clamped to 100; 5 minus
                // 10 gives 0.
                color.nBrightness = clamp(color.nBrightness + delta);
            } else if (cmd == COLOR_CONTRAST) {
                color.nContrast = clamp(color.nContrast + delta);
            } else if (cmd == COLOR_HUE) {
                color.nHue = clamp(color.nHue + delta);
            } else if (cmd == COLOR_SATURATION) {
                color.nSaturation = clamp(color.nSaturation + delta);
            }
        }
        colorModule.saveColor();
    }

    @Override
    public void onSetColorResult(int ret) {
        showResult(ret);
    }

    private void showResult(int ret) {
        // Success stays silent; a failure shows a toast only while the view is still active.
        if (ret != 0 && isViewActive()) {
            viewRef.get().showToastInfo(R.string.device_function_control_failed, 0);
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }

    public void release() {
        ColorModule.getInstance().setCallBack(null);
    }
}
