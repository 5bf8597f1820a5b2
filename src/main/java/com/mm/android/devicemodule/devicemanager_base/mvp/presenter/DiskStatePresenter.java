/*
 * setDiskAttribute runs its cloud query on a worker thread and posts the answer back through the
 * main-thread handler. queryDiskState and setDiskProperties hand a Device to FormatDiskTask and
 * QueryRightTask and act in those tasks' listeners. Each method gives its outcome to the view only
 * while the view exists and is active. The presenter keeps no state beyond its handler.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Handler;
import android.os.Looper;

import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DiskStateConstract;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.FormatDiskTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.QueryRightTask;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Formats a device's disks: a directly connected device after its user's storage rights were
 * checked, one disk after the other; the SD card of a cloud device through the cloud.
 */
public class DiskStatePresenter<T extends DiskStateConstract.View> extends BasePresenter<T> implements DiskStateConstract.Presenter {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DiskStatePresenter(T view) {
        super(view);
    }

    /** Cloud path: the card's new state ("format", ...) or refreshDisks on a failure. */
    @Override
    public void setDiskAttribute(final String dvrSN, final int diskIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = null;
                try {
                    // A BusinessException is treated the same as no answer.
                    status = ProviderManager.getSaasService().queryDeviceStringValue(dvrSN, diskIndex, 15000);
                } catch (BusinessException e) {
                    status = null;
                }
                final String answer = status;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        T view = mView.get();
                        if (view == null || !view.isViewActive()) {
                            return;
                        }
                        // Any non-null status goes to showDiskError; null, which comes from a
                        // failure, asks the view to refresh its disks.
                        if (answer != null) {
                            view.showDiskError(answer);
                        } else {
                            view.refreshDisks();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void queryDiskState(int channel, Device device, NET_DEV_DISKSTATE state) {
        new FormatDiskTask(device, state, new FormatDiskTask.OnFormatDiskListener() {
            @Override
            public void onFormatResult(Integer result, int diskIndex) {
                T view = mView.get();
                if (view == null || !view.isViewActive()) {
                    return;
                }
                // 0 means success and shows the index of the formatted disk; any other result
                // reports that disk as failed.
                if (result == 0) {
                    view.showDiskNumber(diskIndex);
                } else {
                    view.showFormatFailed(diskIndex);
                }
            }
        }, channel).execute();
    }

    /** Asks whether the device's user holds both rights (disk management and storage settings). */
    @Override
    public void setDiskProperties(Device device, String dvrSN, String diskIndex) {
        new QueryRightTask(device, new QueryRightTask.OnQueryRightListener() {
            @Override
            public void onRightsResult(OUT_QueryRights rightsResult) {
                T view = mView.get();
                if (view != null && view.isViewActive()) {
                    view.showRights(rightsResult);
                }
            }
        }).execute(dvrSN, diskIndex);
    }
}
