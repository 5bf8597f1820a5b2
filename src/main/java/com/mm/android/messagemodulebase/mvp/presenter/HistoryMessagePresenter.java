/*
 * Loads one channel's messages for one day into a player's list in pages of 20, from either the
 * cloud alarm service or the local push store. dispatchBundleData decides the mode and must run
 * first: alarmMode is set only when the device id maps to a stored cloud device, and otherwise the
 * local pushes of uid and channelNum are used. Every load runs its query on a worker thread and
 * hands the page to a callback on the handler, which also decides whether more can be loaded.
 */
package com.mm.android.messagemodulebase.mvp.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.messagemodule.provider.MessageManager;
import com.mm.android.messagemodulebase.mvp.constract.HistoryMessageConstract;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.db.PushMsgHolder;
import com.mm.db.PushMsgManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The messages of the channel a player shows, for one day ("alarmTime"), 20 a page: the cloud
 * alarms of a cloud device ("deviceId" of 1000000 and up, the channel "channelNum") or the stored
 * pushes of a local device ("uid", "channelNum").
 */
public class HistoryMessagePresenter<T extends HistoryMessageConstract.View> extends BasePresenter<T> implements HistoryMessageConstract.Presenter {

    private static final int PAGE_SIZE = 20;

    private final RxThread rxThread = new RxThread();
    /**
     * True only for a cloud device found in the device table; isAlarmMode exposes it so callers
     * pick the alarm or the push loads.
     */
    private boolean alarmMode;
    private String deviceSn;
    private String uid;
    private String channelNum;
    /**
     * Today by default, replaced by "alarmTime" when the bundle has one; only its calendar day
     * bounds the queries.
     */
    private Date alarmDay = new Date();

    public HistoryMessagePresenter(T view, Activity activity) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null) {
            return;
        }
        uid = bundle.getString("uid");
        channelNum = bundle.getString("channelNum");
        if (bundle.getSerializable("alarmTime") != null) {
            alarmDay = (Date) bundle.getSerializable("alarmTime");
        }
        try {
            // A missing or non-numeric "deviceId" makes parseInt throw NumberFormatException,
            // which leaves push mode.
            int deviceId = Integer.parseInt(bundle.getString("deviceId"));
            // Cloud devices are numbered from 1000000 up, so 1000005 looks up the stored device
            // with id 5. Smaller ids keep push mode.
            if (deviceId >= 1000000) {
                DeviceEntity entity = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(),
                        ProviderManager.getAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
                alarmMode = entity != null;
                deviceSn = entity != null ? entity.getSN() : null;
            }
        } catch (NumberFormatException e) {
            alarmMode = false;
        }
    }

    public boolean isAlarmMode() {
        return alarmMode;
    }

    public Date getAlarmDay() {
        return alarmDay;
    }

    /**
     * Keeps alarmDay's date and replaces the time of day. For example, alarmDay at 14:30 with (23,
     * 59, 59) gives 23:59:59 on that date, formatted for the cloud request.
     */
    private String dayBound(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(alarmDay);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return TimeUtils.getNewRequestTime(calendar.getTimeInMillis());
    }

    private interface Query {
        List<Object> run() throws BusinessException;
    }

    private interface Result {
        void show(List<Object> messages);
    }

    /**
     * Runs the query off the main thread and the result on the handler. A failed query only hides
     * the refresh indicator and leaves the list as it was.
     */
    private void load(final Query query, final Result result) {
        LCBusinessHandler handler = new LCBusinessHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (!mView.get().isViewActive()) {
                    return;
                }
                mView.get().hideEmpty();
                if (msg.what == 1) {
                    List<Object> messages = (List<Object>) msg.obj;
                    // A full page of 20 means more may follow, so load-more is offered; a shorter
                    // page is the last.
                    mView.get().showLoadMore(messages.size() >= PAGE_SIZE);
                    result.show(messages);
                } else {
                    mView.get().hideRefresh();
                }
            }
        };
        rxThread.createThread(new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                handler.obtainMessage(1, query.run()).sendToTarget();
            }
        });
    }

    private List<Object> queryAlarms(long beginId, long endId) throws BusinessException {
        // Bounded to the whole day, from 00:00:00 to 23:59:59. Ids of -1 ask from the newest; a
        // begin id asks for the page after that message.
        return new ArrayList<Object>(ProviderManager.getMessageProvider().queryAlarmMessages(deviceSn, channelNum,
                dayBound(0, 0, 0), dayBound(23, 59, 59), beginId, endId, PAGE_SIZE, MessageManager.TIMEOUT));
    }

    public void loadAlarmMessages() {
        load(() -> queryAlarms(-1, -1), messages -> mView.get().showMessages(messages));
    }

    /**
     * The day's alarms from the newest down (newestId: the newest listed, -1 when none).
     */
    public void refreshAlarmMessages(long newestId) {
        load(() -> queryAlarms(-1, -1), messages -> mView.get().refreshMessages(messages));
    }

    /**
     * The page of alarms older than the oldest listed.
     */
    public void loadMoreAlarmMessages(UniAlarmMessageInfo oldest) {
        // An empty page tells the view there is nothing older, instead of appending nothing.
        load(() -> queryAlarms(oldest.getId(), -1), messages -> {
            if (messages.isEmpty()) {
                mView.get().showNoMore();
            } else {
                mView.get().appendMessages(messages);
            }
        });
    }

    /**
     * The channel's stored pushes of the day, newest first, up to a page after the given time
     * (null: from the newest).
     */
    private List<Object> queryPushes(String beforeTime) {
        String day = TimeUtils.date2String(alarmDay, "yyyy-MM-dd");
        List<Object> page = new ArrayList<>();
        for (PushMsgHolder holder : PushMsgManager.getInstance().getChannelMessages(uid, channelNum)) {
            String time = holder.getmStrDateTime();
            // The day is matched by its "yyyy-MM-dd" prefix and times are compared as strings. The
            // page stops growing at 20 entries while the loop still walks every stored push of the
            // channel.
            if (time != null && time.startsWith(day) && (beforeTime == null || time.compareTo(beforeTime) < 0) && page.size() < PAGE_SIZE) {
                page.add(holder);
            }
        }
        return page;
    }

    public void loadPushMessages() {
        load(() -> queryPushes(null), messages -> mView.get().showMessages(messages));
    }

    public void loadMorePushMessages(final String lastTime) {
        // lastTime is the time of the oldest listed push, so only earlier pushes of the same day
        // come back.
        load(() -> queryPushes(lastTime), messages -> {
            if (messages.isEmpty()) {
                mView.get().showNoMore();
            } else {
                mView.get().appendMessages(messages);
            }
        });
    }
}
