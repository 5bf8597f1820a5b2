package com.mm.android.eventcollectionmodule.JJEvent.bean;

/**
 * The outcome of a talk: its error code, when it ended and the cost.
 */
public class TalkResult extends BaseReportEvent {
    public Object channelInfo;
    public long cost;
    public long time;
    public String code;
    public int type;
}
