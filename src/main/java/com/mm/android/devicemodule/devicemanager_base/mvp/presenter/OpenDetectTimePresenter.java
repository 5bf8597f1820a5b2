/*
 * Reads and writes a recorder's linkage-off schedule through the device SDK, each call on its own
 * new thread, and hands the outcome back on the main thread through one shared Handler. Both calls
 * look up the device's login handle and treat a zero handle as failure without calling the SDK.
 * Results reach the view only while it exists and is active, so a closed screen gets no callback.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE_TIME_SECTION;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.OpenDetectTimeConstract;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The periods in which a recorder's alarm linkage is switched off (the device's config 9301).
 */
public class OpenDetectTimePresenter<T extends OpenDetectTimeConstract.View> extends BasePresenter<T> implements OpenDetectTimeConstract.Presenter {
    /** GetConfig / SetConfig number of the linkage-off periods. */
    private static final int CFG_DISABLE_LINKAGE_TIME_SECTION = 9301;
    /**
     * Bound to the main looper so the view calls posted from the worker threads run on the UI
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public OpenDetectTimePresenter(T view) {
        super(view);
    }

    @Override
    public void loadDetectTime(final Device device) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final NET_CFG_DISABLE_LINKAGE_TIME_SECTION section = new NET_CFG_DISABLE_LINKAGE_TIME_SECTION();
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                // A zero handle short-circuits the && so GetConfig is never called; otherwise
                // channel -1 and the empty section object go straight to the SDK, whose result is
                // read after the post.
                final boolean ok = handle.handle != 0
                        && INetSDK.GetConfig(handle.handle, CFG_DISABLE_LINKAGE_TIME_SECTION, -1, section, 5000, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        if (view == null || !view.isViewActive()) {
                            return;
                        }
                        view.hideProgressDialog();
                        if (ok) {
                            boolean enabled = false;
                            // The switch counts as on if any of the seven days has its first
                            // period enabled; later periods of a day are not checked. For example,
                            // only day 3's first period enabled still gives true.
                            for (int d = 0; d < 7; d++) {
                                enabled |= section.stuTimeSection[d][0].bEnable != 0;
                            }
                            view.setDetectEnabled(enabled);
                            view.showDetectTime(section);
                        } else {
                            view.showDetectError();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * With cancelTimeSection every period is switched off before the periods are written.
     */
    @Override
    public void saveDetectTime(final NET_CFG_DISABLE_LINKAGE_TIME_SECTION timeSection, final Device device, boolean cancelTimeSection) {
        if (cancelTimeSection) {
            // Every period of every day is cleared in place, so the caller's object changes too
            // and all periods are written disabled.
            for (int d = 0; d < timeSection.stuTimeSection.length; d++) {
                for (int s = 0; s < timeSection.stuTimeSection[d].length; s++) {
                    timeSection.stuTimeSection[d][s].bEnable = 0;
                }
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                // As on load, a zero handle fails without reaching SetConfig; the view gets
                // showDetectError for a failed load and a failed save alike.
                final boolean ok = handle.handle != 0
                        && INetSDK.SetConfig(handle.handle, CFG_DISABLE_LINKAGE_TIME_SECTION, -1, timeSection, 5000, null, null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        if (view == null || !view.isViewActive()) {
                            return;
                        }
                        view.hideProgressDialog();
                        if (ok) {
                            view.showSaveSuccess();
                        } else {
                            view.showDetectError();
                        }
                    }
                });
            }
        }).start();
    }
}
