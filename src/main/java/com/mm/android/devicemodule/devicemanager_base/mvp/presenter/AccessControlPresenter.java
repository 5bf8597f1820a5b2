/*
 * Drives a door access screen through the device SDK. dispatchBundleData picks the door and hands
 * it to the view. Each later action runs its SDK work on the presenter's RxThread: it first gets a
 * login handle, then posts message 1 with its result to a handler that updates the view. The
 * static helpers make the SDK calls: login checks the handle, relay and switchRelay read and set
 * output 0 of I/O type 2, and records turns a time window into open records, with time and text
 * converting between Calendar, NET_TIME and text. Apart from that thread holder, nothing is kept
 * between calls.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.presenter;

import android.os.Bundle;
import android.os.Message;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.AccessControlConstract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A door access device (local device type 4), through the device SDK: its door lock is the
 * device's first relay (alarm output 0), which an opening switches on for a moment; the openings
 * are the device's records of channel 0.
 */
public class AccessControlPresenter<T extends AccessControlConstract.View> extends BasePresenter<T> implements AccessControlConstract.Presenter {

    /** How long the door shows as open after an opening, in ms. */
    public static final int OPEN_SHOW_TIME = 3000;
    /**
     * Size of the record array handed to the SDK, so at most 11 of a day's openings are read and
     * shown.
     */
    private static final int RECORD_PAGE = 11;

    /**
     * Runs the background task of every request this presenter makes.
     */
    private final RxThread rxThread = new RxThread();

    public AccessControlPresenter(T view) {
        super(view);
    }

    /** The door of the bundle's "device", else the first door access device stored. */
    @Override
    public void dispatchBundleData(Bundle bundle) {
        // A bundle without a "device" entry, or no bundle at all, falls back to the stored
        // devices.
        Device device = bundle == null ? null : (Device) bundle.getSerializable("device");
        if (device == null) {
            // Type 4 selects door access devices; when several are stored, the first one is shown.
            List<Device> doors = DeviceManager.instance().getAllDevice(4);
            device = doors.isEmpty() ? null : doors.get(0);
        }
        if (device == null) {
            mView.get().showEmptyView();
        } else {
            mView.get().showDeviceInfo(device);
        }
    }

    /**
     * A handle of 0 means the login did not succeed, so its errorCode becomes the exception's
     * code; -1 is used when no handle came back at all.
     */
    static LoginHandle login(Device device) throws BusinessException {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle == null || handle.handle == 0) {
            throw new BusinessException(handle == null ? -1 : handle.errorCode);
        }
        return handle;
    }

    /**
     * Locale.US keeps the digits ASCII whatever the phone's language; each field is zero-padded to
     * a fixed width.
     */
    static String text(NET_TIME time) {
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", time.dwYear, time.dwMonth, time.dwDay,
                time.dwHour, time.dwMinute, time.dwSecond);
    }

    /**
     * Calendar months count from 0 and NET_TIME months from 1, hence the +1; the caller sets the
     * clock part, so 0:0:0 and 23:59:59 bound a whole day.
     */
    static NET_TIME time(Calendar day, int hour, int minute, int second) {
        NET_TIME time = new NET_TIME();
        time.dwYear = day.get(Calendar.YEAR);
        time.dwMonth = day.get(Calendar.MONTH) + 1;
        time.dwDay = day.get(Calendar.DAY_OF_MONTH);
        time.dwHour = hour;
        time.dwMinute = minute;
        time.dwSecond = second;
        return time;
    }

    /** The door's records between two times, newest first, at most max of them. */
    static List<AccessControlOpenRecord> records(LoginHandle handle, NET_TIME from, NET_TIME to, int max) throws BusinessException {
        // The SDK fills objects the caller made, so every slot is created before the query; max
        // sets both the array size and the cap on results.
        NET_RECORDFILE_INFO[] page = new NET_RECORDFILE_INFO[max];
        for (int i = 0; i < page.length; i++) {
            page[i] = new NET_RECORDFILE_INFO();
        }
        // count is passed to the query for the number of entries found; the loop below also stops
        // at page.length so it never reads past the array.
        Integer count = new Integer(0);
        // A failed query throws the SDK's last error code.
        if (!INetSDK.QueryRecordFile(handle.handle, 0, 0, from, to, null, page, count, 10000, false)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        List<AccessControlOpenRecord> records = new ArrayList<>();
        for (int i = 0; i < count && i < page.length; i++) {
            AccessControlOpenRecord record = new AccessControlOpenRecord(i);
            record.setStartTime(text(page[i].starttime));
            record.setEndTime(text(page[i].endtime));
            // Inserting at index 0 reverses the SDK's order: entries 0, 1, 2 become the list 2, 1,
            // 0, each record keeping its page position as its number.
            records.add(0, record);
        }
        return records;
    }

    /**
     * Only one ALARM_CONTROL slot is passed, so only the first output's state is read and
     * returned.
     */
    private static short relay(LoginHandle handle) throws BusinessException {
        ALARM_CONTROL[] states = {new ALARM_CONTROL()};
        if (!INetSDK.QueryIOControlState(handle.handle, 2, states, new Integer(0), 5000)) {
            throw new BusinessException(INetSDK.GetLastError());
        }
        return states[0].state;
    }

    /**
     * Writes index 0 with state 1 for on and 0 for off; a refused write throws the SDK's last
     * error.
     */
    private static void switchRelay(LoginHandle handle, boolean on) throws BusinessException {
        ALARM_CONTROL control = new ALARM_CONTROL();
        control.index = 0;
        control.state = (short) (on ? 1 : 0);
        if (!INetSDK.IOControl(handle.handle, 2, new ALARM_CONTROL[]{control})) {
            throw new BusinessException(INetSDK.GetLastError());
        }
    }

    /** Reads the door's state (0 normal, 2 held open) and today's openings. */
    @Override
    public void toggleDoorLock(final Device device, final boolean firstLoad) {
        // Without a device nothing is read and the view stays as it is.
        if (device == null) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Any message other than 1 carries an error code in arg1, which the view shows.
                if (msg.what != 1) {
                    mView.get().showErrorCode(msg.arg1);
                    return;
                }
                Object[] result = (Object[]) msg.obj;
                // result holds the status and the record list, in the order doTask packs them.
                mView.get().showRelayStatus(device, (Integer) result[0], OPEN_SHOW_TIME);
                mView.get().showOpenRecords((List<AccessControlOpenRecord>) result[1]);
                // Only the first load also shows the push state, and always as on.
                if (firstLoad) {
                    mView.get().showPushState(true);
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                LoginHandle handle = login(device);
                // Any nonzero relay state is reported as 2, so the view sees only 0 or 2.
                int status = relay(handle) == 0 ? 0 : 2;
                Calendar today = Calendar.getInstance();
                // From 00:00:00 to 23:59:59 of the phone's current day.
                List<AccessControlOpenRecord> records = records(handle, time(today, 0, 0, 0), time(today, 23, 59, 59), RECORD_PAGE);
                getHander().obtainMessage(1, new Object[]{status, records}).sendToTarget();
            }
        });
    }

    /** Opens the door: switches the lock relay on; the screen switches it off a moment later. */
    @Override
    public void queryOpenRecords(final Device device) {
        if (device == null) {
            return;
        }
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // Message 1 shows true; any other message shows false.
                mView.get().showAlarmState(msg.what == 1);
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The relay is switched on and left on; it goes off again only through
                // setRelayState with type 11 and false.
                switchRelay(login(device), true);
                getHander().obtainMessage(1).sendToTarget();
            }
        });
    }

    /** Type 11 is the lock relay: switching it off locks the door again. */
    @Override
    public void setRelayState(final Device device, int type, boolean state) {
        // Any other type, or a request to switch on, is ignored.
        if (device == null || type != 11 || state) {
            return;
        }
        // No handler is given, so the outcome, good or bad, never reaches the view.
        rxThread.createThread(new BaseRxOnSubscribe(null) {
            @Override
            public void doTask() throws BusinessException {
                switchRelay(login(device), false);
            }
        });
    }
}
