/*
 * Process-wide facade over EventBeanDao that callers use to save, delete, expire and batch-read
 * cached events. The single instance is built lazily and takes its context from JJEventManager at
 * that moment.
 */
package com.mm.android.eventcollectionmodule.JJEvent.dao;

import android.accounts.AccountManager;

import com.mm.android.eventcollectionmodule.JJEvent.JJEventManager;
import com.mm.android.eventcollectionmodule.JJEvent.bean.EventBean;

import java.util.List;

public class EventBeanManager {
    private  EventBeanDao dao;
    private static volatile EventBeanManager instance;

    private EventBeanManager() {
        dao = new EventBeanDao(JJEventManager.getContext());

    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads from each building one.
     */
    public static EventBeanManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new EventBeanManager();
                }
            }
        }
        return instance;
    }

    public boolean save(EventBean eventBean) {
        return dao.save(eventBean);
    }

    public void deleteByIds(List<EventBean> eventBeans){
        dao.deleteByIds(eventBeans);
    }

    /**
     * The cutoff is now minus expireTime in milliseconds, passed as a decimal string.
     * For example, now 1000000 with expireTime 600000 gives "400000".
     */
    public void deleteExpired(long expireTime) {
        long lastWeekTime = System.currentTimeMillis() - expireTime;
        String time = String.valueOf(lastWeekTime);

        dao.deleteBefore(time);
    }

    public List<EventBean> queryByGroupType(long count, String groupType) {
        return dao.queryByGroupType(count, groupType);
    }
}
