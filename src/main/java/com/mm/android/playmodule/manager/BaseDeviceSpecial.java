package com.mm.android.playmodule.manager;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.api.IDeviceSpecial;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Base for device-specific play behaviour. Every IDeviceSpecial method is a no-op here, so
 * subclasses override only what their device type needs.
 */
public class BaseDeviceSpecial<T extends IBaseView, M extends IBasePlayModel> implements IDeviceSpecial{

    protected DMSSPlayManager playManager;
    protected M playModel;
    Context context;
    Handler handler;
    protected WeakReference<T> view;
    IBasePresenter presenter;


    /**
     * The view is held weakly, so this object does not keep the screen alive. The no-argument
     * Handler binds to the constructing thread's Looper, so construct this on a thread that has
     * one, normally the main thread.
     */
    BaseDeviceSpecial(WeakReference<T> view, IBasePresenter presenter, DMSSPlayManager playManager, M model) {
           this.playManager = playManager;
           this.playModel = model;
           handler = new Handler();
           context = ProviderManager.getAppProvider().getAppContext();
           this.view = view;
           this.presenter = presenter;
    }

    @Override
    public void playRecordByTime(int index, Date startTime, Date endTime, int beginFrame, int endFrame) {

    }

    @Override
    public void changeDevice(Device device, int channelId, int streamType, int selectedIndex, String oldThirdSn) {

    }

    @Override
    public void updatePlayState(int windowIndex, boolean isPlay, int position, boolean isCross) {

    }

    @Override
    public void handleWindowInfo(WindowInfo info, boolean isCross) {

    }

    @Override
    public void startPlayAtTime(String startTime, int selectedIndex, Context context) {

    }

    @Override
    public void updateWindowInfo(int selectedIndex, WindowInfo info) {

    }

    @Override
    public void refreshWindow(int selectedIndex) {

    }

    @Override
    public void operatePtz(PTZDispatcher.PtzOperationType type, boolean start, WindowInfo info, boolean afterChangeDevice) {

    }

    @Override
    public void release() {

    }
}
