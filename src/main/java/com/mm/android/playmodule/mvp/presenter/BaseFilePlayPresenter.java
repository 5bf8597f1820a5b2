/*
 * Plays either one local file or a list of recorded segments in window 0. playFile stores the
 * path, picks mp4 or dav from its extension and, after a sessionStamp delay, startFilePlay passes
 * local-file parameters to the player. dispatchBundleData instead copies the record list held in
 * WeakDataHolder, reads the start position and playback type, and schedules playRecord.
 * previousRecord and nextRecord move position and replay, and uninit removes the shared list from
 * WeakDataHolder.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PlayBackInput;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BaseFilePlayConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.playmodule.playback.PlaybackWinCell;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFilePlayPresenter<T extends BaseFilePlayConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M> implements BaseFilePlayConstract.Presenter {
    private List<NET_RECORDFILE_INFO> recordFiles;
    private int channelId;
    private int playbackType;
    protected int videoType;
    protected String filePath = "";
    /**
     * Read from the bundle and returned by isCloudDeviceWindow for every window index.
     */
    private boolean isNorthAmerica;
    private boolean paas;
    /**
     * Index into recordFiles of the segment playRecord plays; it starts from the bundle's pos.
     */
    private int position = 0;
    
    public BaseFilePlayPresenter(T v) {
        super(v);
        videoType = PlayHelper.VideoType.mp4.ordinal();
        setPlayMode(PlayHelper.PlayMode.file);
        model = (M) new PlaybackModel();
    }

    public void setSeekStatus(boolean isSeek) {
        playManager.addFlag(0, "status_seek", isSeek);
    }

    public void playFile(String fileName) {
        this.filePath = fileName;

        // An empty path does nothing, and any name not ending in .mp4 is played as dav.
        if (!TextUtils.isEmpty(filePath)) {
            if (filePath.endsWith(".mp4")) {
                videoType = PlayHelper.VideoType.mp4.ordinal();
            } else {
                videoType = PlayHelper.VideoType.dav.ordinal();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startFilePlay();
                }
            }, sessionStamp);
        }
    }

    public int getVideoType() {
        return videoType;
    }

    /**
     * Strips the directory and the last extension, so "/records/clip01.mp4" gives "clip01"; an
     * empty path gives "".
     */
    public String getFileName() {
        if (!TextUtils.isEmpty(filePath)) {
            return filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));
        }
        return "";
    }

    public boolean isPaas() {
        return paas;
    }

    public void startFilePlay() {
        // Fast forward is off for local files; playRecord turns it on again.
        mView.get().setFastForwardEnabled(false);
        PlayParams params = PlayHelper.createLocalFileParams(filePath, videoType);
        setPlayParams(0, params);
    }

    public void previousRecord() {
        position--;
        playRecord();
    }

    public void nextRecord() {
        position++;
        playRecord();
    }


    public void playRecord() {
        if (recordFiles == null || recordFiles.size() == 0) {
            return;
        }
        PlayParams params;
        // The current stream is stopped first, unless stopChannel skips it because playback
        // started under a second ago.
        stopChannel(0);
        PlaybackWinCell cell;
        int intStartStamp;
        int intEndStamp;
        List<Integer> channelIds = new ArrayList<>();

        mView.get().setFastForwardEnabled(true);
        // setPlayEnabled gets whether an earlier segment exists and setSeekEnabled whether a later
        // one does; position 0 of three files gives false and true.
        mView.get().setPlayEnabled(position > 0);
        mView.get().setSeekEnabled(position < recordFiles.size() - 1);
        NET_TIME startTime = recordFiles.get(position).starttime;
        NET_TIME endTime = recordFiles.get(position).endtime;
        // Start and end are swapped if the record lists them reversed, so the range passed on runs
        // forward.
        if (TimeUtils.compareNetTime(startTime, endTime) > 0) {
            NET_TIME temp = startTime;
            startTime = endTime;
            endTime = temp;
        }
        channelIds.add(channelId);
        // Times are converted to seconds and narrowed to int for PlayBackInput and onFileTime.
        intStartStamp = (int) TimeUtils.NetTimeToSecode(startTime);
        intEndStamp = (int) TimeUtils.NetTimeToSecode(endTime);
        String name = "";
        NET_RECORDFILE_INFO recordInfo = recordFiles.get(position);
        if (recordInfo.filename != null) {
            name = String.valueOf(recordInfo.filename);
        }
        // Only the current record is passed as the file list, both to the playback input and to
        // the window cell.
        List<NET_RECORDFILE_INFO> infos = new ArrayList<>();
        infos.add(recordInfo);
        PlayBackInput input = new PlayBackInput();
        input.context = context;
        input.winIndex = 0;
        input.channelIds = channelIds;
        input.startTime = intStartStamp;
        input.endTime = intEndStamp;
        input.fileName = name;
        input.recordFileType = recordInfo.nRecordFileType;
        input.playbackType = playbackType;
        input.extraParam = "";
        input.extraFlag = 0;
        input.recordFiles = infos;
        params = PlayHelper.createPlaybackParams(input);
        cell = new PlaybackWinCell();
        cell.setDate(TimeUtils.NetTimeToDataEXComplete(startTime));
        cell.setRecordFiles(infos);
        LogUtil.d("FilePlayFragment", "playOnline --starttime:" + TimeUtils.NetTimeToSecode(infos.get(0).starttime) + "--" + startTime.toString());
        // The cell is stored as window 0's "winCell" flag before the play parameters are applied.
        playManager.addFlag(0, "winCell", cell);
        if (params != null) {
            if (params != null) {
                // The first camera of the parameters is attached to window 0, along with its
                // extend attributes, before setPlayParams.
                playManager.addCameraToWindow(0, (Camera) params.getCameras().get(0));
                playManager.addExtendAttributes(params.getExtendAttributes());
            }
            setPlayParams(0, params);
        }

        mView.get().onFileTime(0, intStartStamp, intEndStamp);

    }

    public void stopChannel(int windowIndex) {
        if (playManager.isStreamPlayed(windowIndex)) {
            // A stop is skipped when the window's "startTime" flag, compared with
            // System.currentTimeMillis, is less than 1000 ms old; with no such flag the stop goes
            // ahead.
            if(playManager.getFlag(windowIndex, "startTime") != null) {
                long lastStartTime = (long) playManager.getFlag(windowIndex, "startTime");
                long curTime = System.currentTimeMillis();
                if (curTime - lastStartTime < 1000) {
                    return;
                }
            }
            playManager.stopWindow(windowIndex);
            if(getCustomView(windowIndex) != null) {
                getCustomView(windowIndex).resetStatus();
            }
            // After stopping, the custom view is reset if there is one, and the record status is
            // reported as stopped.
            onRecordStatusChanged(DeviceSpecialManager.RECORD_STOPPED);
        }
    }

    @Override
    public void dispatchBundleData(Bundle paramsBundle) {
        super.dispatchBundleData(paramsBundle);
        if (paramsBundle != null) {
            isNorthAmerica = paramsBundle.getBoolean("is_northAmerica_device");
            paas = paramsBundle.getBoolean("is_paas");
            channelId = paramsBundle.getInt("channelId", -1);
            position = paramsBundle.getInt("pos");
            playbackType = paramsBundle.getInt("playbackType");
            PBRecordType type = (PBRecordType) paramsBundle.getSerializable("type");
            boolean hideFisheye = paramsBundle.getBoolean("hide_fisheye", false);
            // recordFiles gets a copy of the holder's list, so clearing the holder in uninit does
            // not empty it; if the list is missing it stays empty.
            recordFiles = new ArrayList<>();
            List<NET_RECORDFILE_INFO> fileList = (List<NET_RECORDFILE_INFO>) WeakDataHolder.getInstance().getData("PLAYBACK_RECORD_INFOS_PLAY");
            if (fileList != null) {
                recordFiles.addAll(fileList);
            }
            // Record playback uses online_dav, replacing the mp4 default set in the constructor.
            videoType = PlayHelper.VideoType.online_dav.ordinal();

            // recordFiles is not null at this point, so playRecord is scheduled whenever the
            // bundle is present; it returns at once on an empty list.
            if (recordFiles != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playRecord();
                    }
                }, sessionStamp);
            }
            
            // When hide_fisheye is set, the view's onFileEnd is called right away.
            if (hideFisheye) {
                mView.get().onFileEnd();
            }
            mView.get().setPlaybackSpeed(0);
        }
    }

    @Override
    public boolean isCloudDeviceWindow(int wndIndex) {
        return isNorthAmerica;
    }

    @Override
    public void uninit() {
        super.uninit();
        WeakDataHolder.getInstance().clearData("PLAYBACK_RECORD_INFOS_PLAY");
    }
}
