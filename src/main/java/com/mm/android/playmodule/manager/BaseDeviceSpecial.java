/*
 * Supplies empty default bodies for every IDeviceSpecial operation, so a device-specific subclass
 * overrides only what its device supports and inherits silent no-ops for the rest. The constructor
 * stores the shared DMSSPlayManager, the play model, the view and the presenter, and also fills in
 * a Handler and the application context for subclasses.
 */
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

public class BaseDeviceSpecial<T extends IBaseView, M extends IBasePlayModel> implements IDeviceSpecial{

    protected DMSSPlayManager playManager;
    protected M playModel;
    Context context;
    Handler handler;
    /**
     * Held weakly, so get() may return null once the view is gone; check it before each use.
     */
    protected WeakReference<T> view;
    IBasePresenter presenter;


    /**
     * Package-private, so only classes in this package can create one.
     */
    BaseDeviceSpecial(WeakReference<T> view, IBasePresenter presenter, DMSSPlayManager playManager, M model) {
           this.playManager = playManager;
           this.playModel = model;
           // new Handler() binds to the Looper of the constructing thread, so construction must
           // run on a thread that has one, such as the main thread; otherwise it throws.
           handler = new Handler();
           context = ProviderManager.getAppProvider().getAppContext();
           this.view = view;
           this.presenter = presenter;
    }

    @Override
    public void fetchDeviceRecord(int windowIndex, Date start, Date end, int channelID, int recordSource) {

    }

    @Override
    public void queryRecordDays(Device device, int channel, int year, int month, String dateType) {

    }

    @Override
    public void controlCoaxialIO(int winIndex, boolean doRelayOutput, int relayType, boolean isTalking) {

    }

    @Override
    public void controlRainBrush(WindowInfo windowInfo, boolean isRelayOutput) {

    }

    @Override
    public void makeKeyFrame(String serialID, int videoOutputID, Context context) {

    }

    @Override
    public void setAutoTrack(int windowIndex, WindowInfo windowInfo) {

    }

    @Override
    public void stopFetchRecord(int windowIndex) {

    }

    @Override
    public void controlPtz(PTZDispatcher.PtzOperationType operationType, boolean pressed, WindowInfo windowInfo, boolean isPTZ3D) {

    }

    @Override
    public void release() {

    }
}
