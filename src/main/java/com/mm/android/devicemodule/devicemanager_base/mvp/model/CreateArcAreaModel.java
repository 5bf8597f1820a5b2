/*
 * Each operation reads the hub's whole area list from the cloud on an RxThread worker, changes it
 * in memory, writes the whole list back through setAreaRoomList and then reports to the caller's
 * Handler as message what 1. The read and the write are separate calls with no lock between them,
 * so what is written is the list as read at the start of the task plus this task's change.
 * createArea answers with the new area's id. bindAreaRoom and deleteArc answer with whether a
 * matching area existed and the write returned true.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.arc.ArcCreateAreaReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeleteArcReq;
import com.mm.android.mobilecommon.entity.arc.ArcDeviceReq;
import com.mm.android.mobilecommon.entity.arc.AreaRoomBean;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.List;

/**
 * Creates, renames and deletes the areas of an alarm hub, which the cloud keeps as the hub's area
 * list: a new area takes the next free id, starts disarmed ("D") and shown.
 */
public class CreateArcAreaModel implements ICreateArcAreaModel {

    /**
     * Timeout passed to both cloud calls of this class.
     */
    private static final int TIMEOUT = 15000;
    /** The hub has no room for another area. */
    public static final int ERROR_AREA_FULL = 3010;
    /**
     * createArea refuses once the stored list already holds this many entries.
     */
    private static final int MAX_AREAS = 32;

    private final RxThread rxThread = new RxThread();

    /**
     * Fetches the full area list, which each of the three tasks changes in place before saving it
     * back.
     */
    private static List<AreaRoomBean> areas(ArcDeviceReq req) throws BusinessException {
        return ProviderManager.getSaasService().queryAreaRoomList(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), TIMEOUT);
    }

    private static boolean save(ArcDeviceReq req, List<AreaRoomBean> areas) throws BusinessException {
        return ProviderManager.getSaasService().setAreaRoomList(req.getDeviceId(), req.getDevUser(), req.getDevPassword(), areas, TIMEOUT);
    }

    @Override
    public void createArea(final ArcCreateAreaReq req, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<AreaRoomBean> areas = areas(req);
                // A list of 32 or more entries is rejected before any id is picked, so the
                // exception ends the task before anything is written.
                if (areas.size() >= MAX_AREAS) {
                    throw new BusinessException(ERROR_AREA_FULL, "no free area");
                }
                // The new id is one past the highest stored id, and at least 1: ids 1, 2 and 5
                // give 6, and an empty list gives 1. Gaps left by deleted areas are not reused.
                int id = 1;
                for (AreaRoomBean area : areas) {
                    id = Math.max(id, area.getId() + 1);
                }
                AreaRoomBean area = new AreaRoomBean();
                area.setId(id);
                area.setName(req.getRoomName());
                area.setMode("D");
                area.setEnable(true);
                areas.add(area);
                // The whole list, new area included, replaces the stored one. Its boolean result
                // is not read here, so the id is sent whenever the call returns without throwing.
                save(req, areas);
                if (getHander() != null) {
                    getHander().obtainMessage(1, id).sendToTarget();
                }
            }
        });
    }

    /** Writes the area's name and shown state over the stored area of the same id. */
    @Override
    public void bindAreaRoom(final ArcDeviceReq req, final AreaRoomBean bean, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<AreaRoomBean> areas = areas(req);
                boolean found = false;
                // Every stored entry with the bean's id is updated, not only the first, and each
                // keeps its stored mode.
                for (AreaRoomBean area : areas) {
                    if (area.getId() == bean.getId()) {
                        area.setName(bean.getName());
                        area.setEnable(bean.isEnable());
                        found = true;
                    }
                }
                // save is called only when some area matched, because && short-circuits, so an
                // unknown id writes nothing and answers false.
                boolean saved = found && save(req, areas);
                if (getHander() != null) {
                    getHander().obtainMessage(1, saved).sendToTarget();
                }
            }
        });
    }

    @Override
    public void deleteArc(final ArcDeleteArcReq req, Handler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                List<AreaRoomBean> areas = areas(req);
                boolean removed = false;
                // Walking from the end lets remove(i) drop every entry with the id without
                // skipping the element that slides into position i.
                for (int i = areas.size() - 1; i >= 0; i--) {
                    if (areas.get(i).getId() == req.getAreaId()) {
                        areas.remove(i);
                        removed = true;
                    }
                }
                // As in bindAreaRoom, an id not in the list skips the write and answers false.
                boolean saved = removed && save(req, areas);
                if (getHander() != null) {
                    getHander().obtainMessage(1, saved).sendToTarget();
                }
            }
        });
    }
}
