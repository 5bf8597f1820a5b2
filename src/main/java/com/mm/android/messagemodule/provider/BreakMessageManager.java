package com.mm.android.messagemodule.provider;

import com.mm.android.mobilecommon.entity.message.BreakMessageInfo;
import com.mm.android.mobilecommon.entity.message.BreakMsgBean;

import java.util.ArrayList;

/**
 * The fault messages loaded so far, in the order the pages came (the cloud sends 20 a page, newest
 * first); the next page starts after the last one kept.
 */
public class BreakMessageManager {

    private static final int PAGE_SIZE = 20;

    private static BreakMessageManager instance;

    private final ArrayList<BreakMsgBean> breakMsgBeans = new ArrayList<>();
    private boolean hasMore = true;

    public static synchronized BreakMessageManager getInstance() {
        if (instance == null) {
            instance = new BreakMessageManager();
        }
        return instance;
    }

    public synchronized void addBreakMessageInfo(BreakMessageInfo info) {
        if (info == null || info.getBreakMsgBeans() == null) {
            hasMore = false;
            return;
        }
        breakMsgBeans.addAll(info.getBreakMsgBeans());
        hasMore = info.getBreakMsgBeans().size() >= PAGE_SIZE;
    }

    public synchronized ArrayList<BreakMsgBean> getBreakMsgBeans() {
        return new ArrayList<>(breakMsgBeans);
    }

    public synchronized void clearBreakMessages() {
        breakMsgBeans.clear();
        hasMore = true;
    }

    /**
     * The id of the last message kept, "" when none is kept (the first page is asked for).
     */
    public synchronized String getLastMsgId() {
        return breakMsgBeans.isEmpty() ? "" : String.valueOf(breakMsgBeans.get(breakMsgBeans.size() - 1).getId());
    }

    public synchronized boolean hasMore() {
        return hasMore;
    }
}
