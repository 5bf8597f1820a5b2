/*
 * Keeps the hub's timed armings in a local list that loading replaces and saving adds to. The view
 * and callers always get copies of the list. Turning an arming on or off changes the bean and then
 * saves it through the same path.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcTimeDefenceConstract;
import com.mm.android.mobilecommon.entity.arc.ArcTimeDefenceBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;

/**
 * The alarm hub's timed armings (arm or disarm at a time on chosen weekdays), read from the hub
 * through the cloud (queryArcTimeDefenceList) and saved one by one (setArcTimeDefence).
 */
public class ArcTimeDefencePresenter<T extends ArcTimeDefenceConstract.View> extends ArcDevicePresenter<T>
        implements ArcTimeDefenceConstract.Presenter {

    /**
     * Cleared on each load; a save adds a bean only if the list doesn't hold it already.
     */
    private final ArrayList<ArcTimeDefenceBean> list = new ArrayList<>();

    public ArcTimeDefencePresenter(T view, Context context) {
        super(view, context);
    }

    @Override
    public String getDeviceSerial() {
        // Null until a device has been set.
        return device == null ? null : device.getSN();
    }

    @Override
    public void loadTimeDefence() {
        request(new CloudCall<ArrayList<ArcTimeDefenceBean>>() {
            @Override
            public ArrayList<ArcTimeDefenceBean> call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().queryArcTimeDefenceList(hub.getSN(), hub.getUserName(), hub.getRealPwd(), TIMEOUT);
            }
        }, new Answer<ArrayList<ArcTimeDefenceBean>>() {
            @Override
            protected void done(T view, ArrayList<ArcTimeDefenceBean> result) {
                // Each load replaces the old list, and a null answer leaves it empty.
                list.clear();
                if (result != null) {
                    list.addAll(result);
                }
                view.showTimeDefenceList(new ArrayList<>(list));
                // The switch is enabled only when the hub has at least one timed arming.
                view.showDefenceEnabled(!list.isEmpty());
            }
        }, null);
    }

    @Override
    public ArrayList<ArcTimeDefenceBean> getTimeDefenceList() {
        // A copy, so callers can't change the presenter's list.
        return new ArrayList<>(list);
    }

    @Override
    public void saveTimeDefence(final ArcTimeDefenceBean defence) {
        request(new CloudCall<Boolean>() {
            @Override
            public Boolean call(DeviceEntity hub) throws BusinessException {
                return ProviderManager.getSaasService().setArcTimeDefence(hub.getSN(), hub.getUserName(), hub.getRealPwd(), defence, TIMEOUT);
            }
        }, new Answer<Boolean>() {
            @Override
            protected void done(T view, Boolean saved) {
                // Anything but TRUE, null included, leaves both the list and the view unchanged.
                if (!Boolean.TRUE.equals(saved)) {
                    return;
                }
                // contains uses the bean's equals, so a bean already listed is kept rather than
                // added again.
                if (!list.contains(defence)) {
                    list.add(defence);
                }
                view.showTimeDefenceList(new ArrayList<>(list));
                // After a successful save the list has at least one entry.
                view.showDefenceEnabled(true);
            }
        }, null);
    }

    /** Turns one timed arming on or off, saved to the hub. */
    public void setTimeDefenceEnable(ArcTimeDefenceBean defence, boolean enable) {
        // The flag is set before the save, so the bean keeps it even if the save fails.
        defence.setTimeEnable(enable);
        saveTimeDefence(defence);
    }
}
