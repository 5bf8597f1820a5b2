/*
 * Reads a door station's voice messages as record files and pages them out to a handler.
 * queryLeaveWords runs on an RxThread worker: it gets the device's LoginHandle, reads up to
 * MAX_FILES files in one SDK query, reverses them, and stores them under a new find handle in the
 * static QUERIES map before sending the first page. loadMoreLeaveWords looks the handle up and
 * sends the next PAGE_SIZE files from the stored cursor, and deleteLeaveWord drops the entry.
 * Because the map is static, a handle works with any instance until it is deleted.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A door station's voice messages are its record files (channel 0), newest first. A query reads
 * them all from the device once and hands them out a page at a time; its find handle names it until
 * deleteLeaveWord lets it go.
 */
public class LeaveWordModel implements ILeaveWordModel {

    /**
     * Files per page: a query of 45 files goes out as 20, 20 and 5, and any later call sends an
     * empty page.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Size of the buffer handed to the SDK, so one query never yields more than 512 files.
     */
    private static final int MAX_FILES = 512;
    /**
     * Find handles start at 1 and only grow, so no handle is handed out twice in one process.
     */
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    /**
     * Every access is synchronized on the map itself; an entry stays until deleteLeaveWord removes
     * it.
     */
    private static final Map<Long, Query> QUERIES = new HashMap<>();

    /**
     * One query's files in display order; next is the index of the first file not yet sent.
     */
    private static class Query {
        final List<NET_RECORDFILE_INFO> files;
        int next;

        Query(List<NET_RECORDFILE_INFO> files) {
            this.files = files;
        }
    }

    private final RxThread rxThread = new RxThread();

    /**
     * Zero-padded "yyyy-MM-dd HH:mm:ss"; for example hour 9 and minute 5 give "09:05". Locale.US
     * keeps the digits ASCII whatever the phone's language.
     */
    private static String text(NET_TIME t) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", t.dwYear, t.dwMonth, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
    }

    /**
     * Year, month and day arrive as long and are narrowed to int for the SDK struct.
     */
    private static NET_TIME time(long year, long month, long day, int hour, int minute, int second) {
        NET_TIME time = new NET_TIME();
        time.dwYear = (int) year;
        time.dwMonth = (int) month;
        time.dwDay = (int) day;
        time.dwHour = hour;
        time.dwMinute = minute;
        time.dwSecond = second;
        return time;
    }

    /** The next page of the query, as the handler's data. */
    private static void sendPage(long findHandle, Query query, DHBaseHandler handler) {
        ArrayList<LeaveWordInfo> infos = new ArrayList<>();
        ArrayList<NET_RECORDFILE_INFO> files = new ArrayList<>();
        // The end is clamped to the list size: with 45 files and next at 40, end is 45.
        int end = Math.min(query.next + PAGE_SIZE, query.files.size());
        for (int i = query.next; i < end; i++) {
            NET_RECORDFILE_INFO file = query.files.get(i);
            LeaveWordInfo info = new LeaveWordInfo();
            info.setTime(text(file.starttime));
            // trim drops characters up to U+0020 at both ends, which covers NUL padding after the
            // name.
            info.setFilePath(new String(file.filename).trim());
            infos.add(info);
            files.add(file);
        }
        // The cursor advances before the message goes out, so a second loadMore call never resends
        // this page.
        query.next = end;
        Message msg = handler.obtainMessage(1);
        Bundle data = new Bundle();
        data.putParcelableArrayList("leaveWordInfos", infos);
        // The raw files travel alongside the infos, at the same indices.
        data.putSerializable("recordfile_infos", files);
        // Each page carries the handle, so the receiver can ask for the next page or release the
        // query.
        data.putLong("findHandle", findHandle);
        msg.setData(data);
        msg.sendToTarget();
    }

    @Override
    public void queryLeaveWords(final long startYear, final long startMonth, final long startDay, final int endYear,
                                final int endMonth, final int endDay, final int deviceId, final DHBaseHandler handler) {
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // A missing device, or a login without a handle (0), fails with the login's error
                // code, or with -1 when there is no login at all.
                Device device = DeviceManager.instance().getDeviceByID(deviceId);
                LoginHandle handle = device == null ? null : LoginModule.instance().getLoginHandle(device);
                if (handle == null || handle.handle == 0) {
                    throw new BusinessException(handle == null ? -1 : handle.errorCode);
                }
                // The SDK fills structs the caller made, so every slot is allocated before the
                // query.
                NET_RECORDFILE_INFO[] page = new NET_RECORDFILE_INFO[MAX_FILES];
                for (int i = 0; i < page.length; i++) {
                    page[i] = new NET_RECORDFILE_INFO();
                }
                Integer count = new Integer(0);
                // The range runs from 00:00:00 of the start day to 23:59:59 of the end day, so
                // both days are whole. On false, the SDK's last error becomes the
                // BusinessException.
                if (!INetSDK.QueryRecordFile(handle.handle, 0, 0, time(startYear, startMonth, startDay, 0, 0, 0),
                        time(endYear, endMonth, endDay, 23, 59, 59), null, page, count, 10000, false)) {
                    throw new BusinessException(INetSDK.GetLastError());
                }
                List<NET_RECORDFILE_INFO> files = new ArrayList<>();
                // The loop is also bounded by the buffer. Inserting at index 0 reverses the
                // device's order: A, B, C becomes C, B, A.
                for (int i = 0; i < count && i < page.length; i++) {
                    files.add(0, page[i]);
                }
                // The query is registered before the first page is sent, so the handle is already
                // valid when the page arrives.
                long findHandle = NEXT_HANDLE.getAndIncrement();
                Query query = new Query(files);
                synchronized (QUERIES) {
                    QUERIES.put(findHandle, query);
                }
                sendPage(findHandle, query, handler);
            }
        });
    }

    /**
     * Runs on the caller's thread without touching the device. An unknown or deleted handle
     * answers what 2 with obj Integer 0, since the two-argument obtainMessage sets obj, not arg1.
     */
    @Override
    public void loadMoreLeaveWords(int deviceId, DHBaseHandler handler, long findHandle) {
        Query query;
        synchronized (QUERIES) {
            query = QUERIES.get(findHandle);
        }
        if (query == null) {
            handler.obtainMessage(2, 0).sendToTarget();
        } else {
            sendPage(findHandle, query, handler);
        }
    }

    /**
     * Removing an unknown handle does nothing, and the answer is what 1 either way.
     */
    @Override
    public void deleteLeaveWord(long findHandle, DHBaseHandler handler) {
        synchronized (QUERIES) {
            QUERIES.remove(findHandle);
        }
        handler.obtainMessage(1).sendToTarget();
    }
}
