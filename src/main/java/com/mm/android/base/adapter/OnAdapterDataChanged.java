package com.mm.android.base.adapter;

/**
 * What a record grid's adapter tells its screen: whether it is empty, how many records are
 * selected, and when its selection mode, its public-record count or its all-selected state
 * change.
 */
public interface OnAdapterDataChanged {

    void onEmptyStateChanged(boolean isEmpty);

    void onSelectedCountChanged(int count);

    void onAdapterStateChanged(boolean state);

    void onAdapterResult(boolean result);

    void onAdapterUpdated(boolean result);
}
