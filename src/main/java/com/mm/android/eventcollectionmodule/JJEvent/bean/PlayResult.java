package com.mm.android.eventcollectionmodule.JJEvent.bean;

/**
 * The outcome of a play: its error code and how long it took.
 */
public class PlayResult extends BaseReportEvent {
    public Object channelInfo;
    public long cost;
    public String type;
    public String code;
}
