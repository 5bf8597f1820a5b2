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

    /**
     * Makes a window ready for its next search: the search still running ends and the records the
     * last one found ("winCell") go, so the next search's first records play. The playback page
     * calls it before it searches the window again, when the window closes and when a search
     * ended without records.
     */
    public void fetch(int winIndex) {
        cancel(winIndex);
        playManager.addFlag(winIndex, "winCell", null);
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
