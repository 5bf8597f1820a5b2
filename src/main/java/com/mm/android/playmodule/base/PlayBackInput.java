package com.mm.android.playmodule.base;

import android.content.Context;

import com.company.NetSDK.NET_RECORDFILE_INFO;

import java.util.List;

/**
 * What a device playback is built from (PlayHelper.createPlaybackParams): the window, the channel,
 * the time range in seconds since 1970 and the record files found there.
 */
public class PlayBackInput {
    public Context context;
    public int winIndex;
    public List<Integer> channelIds;
    public int startTime;
    public int endTime;
    /** The name of the first record file ("" when it has none). */
    public String fileName;
    public int recordFileType;
    public int recType;
    /** The record type the files were searched with (-1 all). */
    public int playbackType;
    /** A tag the caller keeps with the playback (the searched file name). */
    public String extraParam;
    /** The seconds from the start where playing begins. */
    public int extraFlag;
    public List<NET_RECORDFILE_INFO> recordFiles;
}
