/*
 * Base MVP contract for the play screens in this package; most other contracts here extend its
 * View and Presenter, directly or through the preview and playback contracts. The Presenter
 * manages windows by integer index together with split number, page, screen mode, window mode and
 * play mode, and it starts, stops, restarts, records and swaps them. The View receives per-window
 * events (errors, progress, times, clicks, touch, fish-eye and move gestures) keyed by the same
 * index, plus page and split changes.
 */
package com.mm.android.playmodule.mvp.constract;

import android.os.Bundle;
import android.view.MotionEvent;

import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.dipatcher.WindowOperationDispatcher;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.PlayParams;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.List;

public class BasePlayConstract {

    /**
     * Window callbacks name the window by its index; onWindowChanged passes the old index first,
     * onSelectWinIndexChange the new one.
     */
    public interface View extends IBaseView {
        void setWindowCell(CellWindow cellWindow, String configId, boolean enabled);
        void showWindowList(List<Integer> statusList, String title);
        void onScreenChanged();
        void onNoWindow();
        void refreshView();
        void onWindowError(int index, int error, String errorMessage);
        void onPlayStarted();
        void onWindowClosed(int index);
        void onPlayProgress(int index, long progress);
        void onTimeChanged(int index, long playTime, long duration);
        void onFileTime(int index, long playTime, long duration);
        void onSnapshotDone();
        void setFishEyeEnabled(boolean enabled);
        void onRecordStop();
        void setTalkEnabled(boolean enabled);
        void setPtzEnabled(boolean enabled);
        void onSplitChanged(int splitNumber);
        void onWindowDBClick(int index, int splitNumber);
        void onPageChange(int pageCount, int currentPage, int deviceChannelNumber);
        void onFishEyeWindowUserMoving(int index, float cx, float cy);
        void onWindowSelected(int index);
        void onSelectWinIndexChange(int newIndex, int oldIndex);
        void onFishEyeWindowUserClick(int index, float cx, float cy);
        void onFishEyeWindowUserMoveBegin(int index, float cx, float cy);
        void onFishEyeWindowUserMoveEnd(int index, float cx, float cy);
        void onFishEyeZoomBegin(int index);
        void onFishEyeZooming(int index, float sx);
        void onMovingWindow(int index, float tx, float ty);
        /**
         * The only gesture callback that returns a value, so the View can give an answer when a
         * window move ends.
         */
        boolean onMoveWindowEnd(int index, float tx, float ty);
        void onMoveWindowBegin(int index);
        void onTouch(int index, MotionEvent motionEvent);
        void onWindowFling(int index, MotionEvent e0, MotionEvent e1, float f0, float f1);
        void onWindowState(int index, int state, Bundle bundle);
        void onWindowClick(int index, WindowOperationDispatcher.WinClickType type);
        void onWindowChanged(int oldIndex, int newIndex);
        /**
         * The only View call here that takes code rather than state; the View decides where and
         * when the Runnable runs.
         */
        void postOnUi(Runnable runnable);
        void onSplitNumber(int pageCount, int currentPage, int selectedIndex, int page);
        void showPlayError();
        void showMessage(String msg);
        /** The play state of the selected window changed (playing or not). */
        void refreshPlayState(boolean isStartPlay);
    }

    public interface Presenter extends IBasePresenter {
        /**
         * stopAll, clearWindows and uninit are separate calls, and the contract itself sets no
         * order among them.
         */
        void stopAll();

        /**
         * Takes a page number where most other calls here take a window index.
         */
        void setPlayParams(int page, PlayParams params);

        /**
         * isWindowPlaying, isWindowOpened and isStreamPlayed each ask about one window index,
         * while isPlaying takes none.
         */
        boolean isWindowPlaying(int index);

        boolean isWindowOpened(int index);

        void play(int index);

        void startAllWindows();

        void restartWindow(int index);

        void playWindowStream(WindowInfo info, String deviceId, boolean closeOthers);

        boolean isPlaying();

        void clearWindows();

        void stopWindow(int index);

        void resetWindow(int index);

        void setFreezeMode(boolean mode);

        void uninit();

        /**
         * The mode set here is the one getScreenMode reports; enterFullScreen and isFullScreen are
         * separate calls that work by window index.
         */
        void setScreenMode(PlayHelper.ScreenMode mode);

        void selectSplitWindow(int split);

        float getScale(int index);

        void enterFullScreen(int windowIndex);

        PlayHelper.ScreenMode getScreenMode();

        WindowInfo getWindowInfo(int windowIndex);

        /** The file of the last snapshot (or recording's picture) shown in the corner. */
        String getSnapshotPath();

        int getWindowCount();

        int getSplitNumber();

        int getSelectedWindow();

        PlayHelper.WindowMode getWindowMode();

        PlayHelper.PlayMode getPlayMode();

        /**
         * Links a PlayWindow and a channel to a window index, the same index used by the play,
         * stop and query calls.
         */
        void bindPlayWindow(int index, int channel, PlayWindow playWindow);

        void focusWindow(int index);

        boolean isFullScreen();

        void refreshWindows();

        void resumeAll();

        /**
         * Takes a WindowInfo, as playWindowStream and getWindowInfo do, rather than a bare index.
         */
        void setWindowStream(WindowInfo windowInfo, String streamPath);

        void startWindowAudio(int windowIndex, String deviceId, boolean closeOthers);

        void startWindowRecord(int windowIndex, String deviceId, boolean closeOthers);

        void setWindowSound(int windowIndex, int status, boolean isSetStatusRecord);

        void swapWindows(int windowIndex1, int windowIndex2);

        void setDeviceId(String deviceId);

        BaseCustomView getCustomView(int index);

        boolean isStreamPlayed(int index);

        int appendRecFile(int recType, String filePath);
    }
}
