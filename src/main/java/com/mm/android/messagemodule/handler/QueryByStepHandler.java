package com.mm.android.messagemodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import java.util.List;

/**
 * Receives a query made one page at a time: each successful page (what 1, its list in obj) is
 * handed to onStepResult and the next page is asked for while hasNext says there is one. The query
 * ends with onQueryFinish: failed true with the failure (what 2, error code in arg1) of the page
 * that stopped it, else false with the last page's message.
 */
public abstract class QueryByStepHandler<T> extends LCBusinessHandler {

    public abstract boolean hasNext();

    public abstract void onStepResult(List<T> result);

    public abstract void onQueryFinish(boolean failed, Message msg);

    public abstract void queryNext();

    @Override
    public void handleBusiness(Message msg) {
        if (msg.what != 1) {
            onQueryFinish(true, msg);
            return;
        }
        if (msg.obj != null) {
            onStepResult((List<T>) msg.obj);
        }
        if (hasNext()) {
            queryNext();
        } else {
            onQueryFinish(false, msg);
        }
    }
}
