package com.mm.android.playmodule.handler;

import android.os.Message;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;

import java.util.List;

/**
 * Receives a search that the cloud answers in batches (what 3 with the batch's items, what 2 with
 * the error code in arg1). Each batch goes to onBatchResult; a full batch (getBatchSize items)
 * asks for the next one, a shorter or empty batch or an error ends the search.
 */
public abstract class QueryInBatchHandler<T> extends LCBusinessHandler {

    public abstract int getBatchSize();

    public abstract void onSearchEnd(int errorCode);

    public abstract void queryNextBatch(List<T> lastResults);

    public abstract void onBatchResult(List<T> result);

    @SuppressWarnings("unchecked")
    @Override
    public void handleBusiness(Message msg) {
        if (msg.what != 3) {
            onSearchEnd(msg.arg1);
            return;
        }
        List<T> result = (List<T>) msg.obj;
        if (result == null || result.isEmpty()) {
            onSearchEnd(0);
            return;
        }
        onBatchResult(result);
        if (result.size() >= getBatchSize()) {
            queryNextBatch(result);
        } else {
            onSearchEnd(0);
        }
    }
}
