package com.mm.android.eventcollectionmodule.JJEvent.bean;

/**
 * A live play starting: its protocol, the network it starts on and when.
 */
public class PlayStart extends BaseReportEvent {
    public String playProtocolOnStart;
    public long time;
    public Object channelInfo;
    public String networkType;
}
