/*
 * Loads one day's door openings in a single read and pages them locally. dispatchBundleData fixes
 * the day. queryRecordsByRange logs in through AccessControlPresenter's helpers on an RxThread
 * worker and reads up to MAX_RECORDS records between two times of that day; its handler then
 * replaces dayRecords and shows the first page. loadRecordsBefore cuts later pages from the same
 * list without touching the device.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlOpenRecordConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The openings of a door on one day (the bundle's "date"), read from the door station a page at a
 * time, newest first.
 */
public class AccessControlOpenRecordPresenter<T extends AccessControlOpenRecordConstract.View> extends BasePresenter<T> implements AccessControlOpenRecordConstract.Presenter {

    /**
     * Cap handed to the record read.
     */
    private static final int MAX_RECORDS = 256;

    private final RxThread rxThread = new RxThread();
    /**
     * Filled only by the query's handler; pages handed to the view are copies of its slices.
     */
    private final List<AccessControlOpenRecord> dayRecords = new ArrayList<>();
    /**
     * Today until a bundle sets the day.
     */
    private Calendar day = Calendar.getInstance();
    /**
     * Set by each query and used by all later paging.
     */
    private int pageSize = 20;

    public AccessControlOpenRecordPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // A null bundle or a missing "date" leaves the day as today. A fresh Calendar each time
        // keeps an earlier date from carrying over.
        Date date = bundle == null ? null : (Date) bundle.getSerializable("date");
        day = Calendar.getInstance();
        if (date != null) {
            day.setTime(date);
        }
    }

    /** Reads the day's openings between the two times of day and shows the first page. */
    @Override
    public void queryRecordsByRange(final Device device, long total, final int startHour, final int startMin, final int startSec,
                                    final int endHour, final int endMin, final int endSec, int pageSize) {
        this.pageSize = pageSize;
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Cleared on every answer, so a failed read (any what but 1) shows a count of 0
                // and an empty page rather than old records.
                dayRecords.clear();
                if (msg.what == 1) {
                    dayRecords.addAll((List<AccessControlOpenRecord>) msg.obj);
                }
                mView.get().showRecordCount(dayRecords.size());
                mView.get().showRecordsPage(page(0), dayRecords.size());
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Both ends are built on the same stored day with the given times of day.
                List<AccessControlOpenRecord> records = AccessControlPresenter.records(AccessControlPresenter.login(device),
                        AccessControlPresenter.time(day, startHour, startMin, startSec),
                        AccessControlPresenter.time(day, endHour, endMin, endSec), MAX_RECORDS);
                getHander().obtainMessage(1, records).sendToTarget();
            }
        });
    }

    /**
     * Both ends are clamped: with 45 records and pageSize 20, page(40) gives 5 records and
     * page(60) gives none. The copy keeps the view's list intact when dayRecords is later cleared.
     */
    private List<AccessControlOpenRecord> page(int from) {
        return new ArrayList<>(dayRecords.subList(Math.min(from, dayRecords.size()), Math.min(from + pageSize, dayRecords.size())));
    }

    /** The next page, after the records already shown (before: how many are shown). */
    @Override
    public void loadRecordsBefore(long shown) {
        // shown is used as the start index of the next page and narrowed to int.
        mView.get().appendRecordsPage(page((int) shown), dayRecords.size());
    }
}
