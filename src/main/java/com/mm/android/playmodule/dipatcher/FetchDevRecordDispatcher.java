package com.mm.android.playmodule.dipatcher;

import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.playback.PBRecordRequestCell;

import java.util.Date;
import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Searches a window's records on its device (page by page, the results going to the window's time
 * bar and player through CommonDeviceSpecial) and keeps the search as the window's
 * "recordRequestCell", so it can be run again.
 */
public class FetchDevRecordDispatcher<T extends IBaseView, F extends IBasePlayModel> extends BaseDispatcher<T, F> {

    private final Set<Integer> fetching = new HashSet<>();

    public FetchDevRecordDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager,
                                    BasePlayPresenter presenter) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
    }

    /**
     * Searches the records of a channel between two times for a window. A device of the cloud
     * platform (remote false) answers through its relay session just the same.
     */
    public void fetch(int winIndex, Date startDate, Date endDate, int channelId, int playbackType, boolean remote) {
        playManager.addFlag(winIndex, "recordRequestCell",
                new PBRecordRequestCell(startDate, endDate, channelId, playbackType, remote, true));
        synchronized (fetching) {
            fetching.add(winIndex);
        }
        deviceSpecialManager.getSpecial().fetchDeviceRecord(winIndex, startDate, endDate, channelId, playbackType);
    }

    /** Runs a window's last search again. */
    public void fetch(int winIndex) {
        PBRecordRequestCell cell = (PBRecordRequestCell) playManager.getFlag(winIndex, "recordRequestCell");
        if (cell != null) {
            fetch(winIndex, cell.getStartDate(), cell.getEndDate(), cell.getChannelId(), cell.getPlaybackType(), cell.isRemote());
        }
    }

    public void cancel(int winIndex) {
        synchronized (fetching) {
            fetching.remove(winIndex);
        }
        deviceSpecialManager.getSpecial().stopFetchRecord(winIndex);
    }

    /** Stops the searches still running. */
    public void stop() {
        Integer[] windows;
        synchronized (fetching) {
            windows = fetching.toArray(new Integer[0]);
        }
        for (Integer winIndex : windows) {
            cancel(winIndex);
        }
    }
}
