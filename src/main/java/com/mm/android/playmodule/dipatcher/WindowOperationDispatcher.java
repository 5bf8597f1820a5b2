/*
 * Receives the play window's touch and control reports after registering as playManager's
 * operation listener in its constructor, and passes each one to the view only while the view is
 * active. Two reports also act on the player: a split change starts the stopped windows now on
 * screen, and a refresh or replay button restarts its window before the view is told.
 */
package com.mm.android.playmodule.dipatcher;

import com.android.dahua.dhplaycomponent.IOperationListener;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePlayConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;

import java.lang.ref.WeakReference;

/**
 * Hands what the user does on the play window to the screen: taps, selection, double taps,
 * pages, split changes and the windows' own buttons.
 */
public class WindowOperationDispatcher<T extends BasePlayConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> implements IOperationListener {

    /** The window buttons: refresh after a failure, open an empty window, replay an ended one. */
    public enum WinClickType {
        refresh, open, replay
    }

    public WindowOperationDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager deviceSpecialManager,
                                     BasePlayPresenter presenter) {
        super(viewRef, model, playManager, deviceSpecialManager, presenter);
        playManager.setOperationListener(this);
    }

    @Override
    public void onWindowClick(int winIndex) {
        if (isViewActive()) {
            viewRef.get().onWindowSelected(winIndex);
        }
    }

    @Override
    public void onSelectWinIndexChange(int newIndex, int oldIndex) {
        if (isViewActive()) {
            viewRef.get().onSelectWinIndexChange(newIndex, oldIndex);
        }
    }

    @Override
    public void onWindowDBClick(int winIndex, int splitNumber) {
        if (isViewActive()) {
            viewRef.get().onWindowDBClick(winIndex, splitNumber);
        }
    }

    @Override
    public void onPageChange(int pageCount, int currentPage) {
        if (isViewActive()) {
            // Page swipes always report the page_trun type, passed as its ordinal.
            viewRef.get().onPageChange(pageCount, currentPage, PlayHelper.PageChangeType.page_trun.ordinal());
        }
    }

    @Override
    public void onSplitChanged(int splitNumber, int pageCount, int currentPage) {
        if (isViewActive()) {
            viewRef.get().onSplitChanged(splitNumber);
            // The selected window index is read from playManager at the moment of the change.
            viewRef.get().onSplitNumber(pageCount, currentPage, playManager.getSelectedWindowIndex(), splitNumber);
            // the channels the new split brings on screen play (a window with none stays empty)
            for (int i = currentPage * splitNumber; i < (currentPage + 1) * splitNumber; i++) {
                // Positions cover the current page: with a split of 4 on page 1 they run from 4 to
                // 7, and each is mapped to the window that sits there.
                int index = playManager.getWindowIndexByPosition(i);
                // Only windows that have a channel and a stopped player start; playing or empty
                // windows are left alone.
                if (PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(index)) != null
                        && playManager.getPlayerStatus(index) == PlayHelper.PlayState.STATUS_STOPED.ordinal()) {
                    playManager.playSingleWindow(index);
                }
            }
        }
    }

    @Override
    public void onControlClick(int winIndex, int control) {
        // With no active view the button does nothing, not even a replay.
        if (!isViewActive()) {
            return;
        }
        // CONTROL_OPEN gives open, CONTROL_REPLAY gives replay, and any other code falls back to
        // refresh.
        WinClickType type = control == CONTROL_OPEN ? WinClickType.open
                : control == CONTROL_REPLAY ? WinClickType.replay : WinClickType.refresh;
        // Open only reaches the view; refresh and replay first show progress and then play the
        // window again.
        if (type != WinClickType.open) {
            playManager.updateWindowState(PlayHelper.WinState.PROGRESS, winIndex, "");
            playManager.playSingleWindow(winIndex);
        }
        viewRef.get().onWindowClick(winIndex, type);
    }
}
