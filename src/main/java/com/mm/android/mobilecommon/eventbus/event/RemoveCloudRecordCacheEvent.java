package com.mm.android.mobilecommon.eventbus.event;

/**
 * The cached cloud records were removed: the record list reloads.
 */
public class RemoveCloudRecordCacheEvent {
}
