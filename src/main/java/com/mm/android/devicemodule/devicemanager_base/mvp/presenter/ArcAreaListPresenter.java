/*
 * Lists, edits and deletes an alarm hub's areas through the cloud service. Each action runs its
 * cloud call on an RxThread and posts message 1 with the result to an LCBusinessHandler, which
 * ignores it once the view is gone. bindAreaRoom edits the caller's area objects in place before
 * saving and restores their zone lists if the save does not succeed. deleteArea reads the area
 * list from the hub again, drops the area and writes the rest back. putZoneInto is the list edit
 * that bindAreaRoom relies on, and it can also be called on its own.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.content.Context;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.constract.ArcAreaListConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas of an alarm hub, to move a part (by its short address, zone = address - 1) into one
 * of them or to delete an empty one.
 */
public class ArcAreaListPresenter<T extends ArcAreaListConstract.View> extends BasePresenter<T> implements ArcAreaListConstract.Presenter {

    /**
     * Passed to every cloud call of this presenter.
     */
    private static final int TIMEOUT = 15000;

    private final Context context;
    private final RxThread rxThread = new RxThread();

    public ArcAreaListPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void queryDeviceAreas(final ArcDeviceReq req) {
        // Message 1 carries the area list; any other outcome shows the empty state.
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView.get() == null) {
                    return;
                }
                if (msg.what == 1) {
                    mView.get().showAreaRoomList((List<AreaRoomBean>) msg.obj);
                } else {
                    mView.get().showAreaListEmpty();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                getHander().obtainMessage(1, ProviderManager.getSaasService().queryAreaRoomList(req.getDeviceId(),
                        req.getDevUser(), req.getDevPassword(), TIMEOUT)).sendToTarget();
            }
        });
    }

    /** Puts the part's zone into the chosen area only, and stores all the areas. */
    @Override
    public void bindAreaRoom(final DeviceEntity device, final List<AreaRoomBean> areas, final AreaRoomBean target, Integer shortAddr) {
        // Short addresses count from 1 and zones from 0, so address 5 is zone 4; a null address
        // leaves zone null, and then nothing is added to the target area.
        final Integer zone = shortAddr == null ? null : shortAddr - 1;
        // A new list, but it holds the same AreaRoomBean objects as areas, so the edit below is
        // seen through the caller's list too.
        final List<AreaRoomBean> stored = new ArrayList<>(areas);
        // Each area's zone list before the edit, by index, to put back if the save does not
        // succeed.
        final List<List<Integer>> previous = new ArrayList<>();
        for (AreaRoomBean area : stored) {
            previous.add(area.getZone());
        }
        putZoneInto(stored, target, zone);
        mView.get().showProgressDialog(com.mm.android.devicemodule.R.string.common_msg_wait, false);
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // A failed call or a false answer restores every area's zone list, even when the
                // view is already gone.
                if (msg.what != 1 || !(Boolean) msg.obj) {
                    for (int i = 0; i < stored.size(); i++) {
                        stored.get(i).setZone(previous.get(i));
                    }
                }
                if (mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();
                // A true or false answer goes to showAreaEnabled; a failed call shows refreshing.
                if (msg.what == 1) {
                    mView.get().showAreaEnabled((Boolean) msg.obj);
                } else {
                    mView.get().showRefreshing();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean saved = ProviderManager.getSaasService().setAreaRoomList(device.getSN(), device.getUserName(),
                        device.getRealPwd(), stored, TIMEOUT);
                getHander().obtainMessage(1, saved).sendToTarget();
            }
        });
    }

    /** Takes the zone out of every area and puts it into the target area only. */
    public static void putZoneInto(List<AreaRoomBean> areas, AreaRoomBean target, Integer zone) {
        for (AreaRoomBean area : areas) {
            // A copy is edited and then set, so the lists that bindAreaRoom saved in previous are
            // not changed here.
            List<Integer> zones = area.getZone() == null ? new ArrayList<Integer>() : new ArrayList<>(area.getZone());
            // remove(Object) with an Integer removes the value, not the index: zone 4 is removed
            // wherever it sits in the list.
            zones.remove(zone);
            // Only the area whose id matches the target's gets the zone, added at the end; every
            // other area ends up without it.
            if (area.getId() == target.getId() && zone != null) {
                zones.add(zone);
            }
            area.setZone(zones);
        }
    }

    @Override
    public void deleteArea(final ArcDeleteArcReq req, final int position) {
        LCBusinessHandler handler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView.get() == null) {
                    return;
                }
                // A true or false answer goes to showAreaOperationResult with the list position; a
                // failed call goes to showAddAreaSuccess.
                if (msg.what == 1) {
                    mView.get().showAreaOperationResult((Boolean) msg.obj, position);
                } else {
                    mView.get().showAddAreaSuccess();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<AreaRoomBean> areas = ProviderManager.getSaasService().queryAreaRoomList(req.getDeviceId(),
                        req.getDevUser(), req.getDevPassword(), TIMEOUT);
                boolean removed = false;
                // Walks backwards so that removing an entry does not shift the ones still to be
                // checked; every area with the id is removed.
                for (int i = areas.size() - 1; i >= 0; i--) {
                    if (areas.get(i).getId() == req.getAreaId()) {
                        areas.remove(i);
                        removed = true;
                    }
                }
                // When no area had the id, && skips the write and false is posted.
                boolean saved = removed && ProviderManager.getSaasService().setAreaRoomList(req.getDeviceId(),
                        req.getDevUser(), req.getDevPassword(), areas, TIMEOUT);
                getHander().obtainMessage(1, saved).sendToTarget();
            }
        });
    }
}
