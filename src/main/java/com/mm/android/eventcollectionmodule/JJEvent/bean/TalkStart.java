package com.mm.android.eventcollectionmodule.JJEvent.bean;

/**
 * A talk starting: protocol, network, the channel talked to and how the talk was set up.
 */
public class TalkStart extends BaseReportEvent {
    public Object channelInfo;
    public String networkType;
    public long time;
    public String talkProtocolOnStart;
    public String talkToChannel;
    public boolean isOptHandleOk;
    public String talkType;
    public boolean isMultiChannel;
}
