package com.mm.android.eventcollectionmodule.JJEvent.bean;

/**
 * The first stream data of a play arriving, cost milliseconds after its start.
 */
public class PlayStreamBegin extends BaseReportEvent {
    public Object channelInfo;
    public long cost;
}
