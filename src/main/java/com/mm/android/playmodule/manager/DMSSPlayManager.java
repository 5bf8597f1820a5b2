/*
 * Wraps a PlayManagerProxy and the PlayWindow it draws into one facade for a multi-window player,
 * with every window addressed by index. Stream, camera, recording, fish-eye and paging calls go to
 * the proxy. Overlay buttons, toolbar images, per-window flags, audio stop and decode settings go
 * to the PlayWindow. initPlayer hands the context, window count and PlayWindow to the proxy, and
 * release tears down the proxy and then the PlayWindow. Methods such as closeWindow and
 * updateWindowState chain both sides to keep a window's stream and its overlay in step.
 */
package com.mm.android.playmodule.manager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lechange.common.log.Logger;
import com.lechange.common.play.PlayManager;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class DMSSPlayManager {
    Context context;
    PlayManagerProxy proxy;
    PlayWindow playWindow;


    public DMSSPlayManager(Context context, PlayWindow playWindow){
        this.context = context;
        proxy = new PlayManagerProxy();
        this.playWindow = playWindow;
        // Raises the play SDK and common logger log levels only when the app's debug log switch is
        // on; otherwise their defaults stay.
        if (ProviderManager.getDMSSMainProvider().isDebugLogEnabled()){
            playWindow.setPlaySDKLog(0,6);
            Logger.setLogLevel(5,"");
        }
    }

    /**
     * Passes the window count and the main or extra stream choice to the proxy together with the
     * PlayWindow. It then fixes the request timeout at 40 and turns off the proxy's own progress
     * display, since updateWindowState shows the wait progress instead.
     */
    public void initPlayer(int windowCount, int mainOrExtraProtocol){
        proxy.init(context, windowCount,mainOrExtraProtocol, playWindow);
        proxy.setRequestTimeOut(40);
        proxy.setShowProgress(false);
    }


    public void setOperationListener(IOperationListener operationListener){
        proxy.setOnOperationListener(operationListener);
    }

    public void addCameras(List<Camera> cameras){
        proxy.addCameras(cameras);
    }

    public void setPTZListener(IPTZListener iptzListener){
        proxy.setOnPTZListener(iptzListener);
    }

    public void openAudioWindow(int windowIndex){
        proxy.openAudio(windowIndex);
        // The stored enhance level is one higher than the mode passed on; for example, a stored
        // level of 3 applies mode 2.
        this.setSEnhanceMode(windowIndex , ProviderManager.getDMSSLocalDataProvider().getSEnhanceLevel() -1);
    }

    public int getSelectedWindowIndex(){
        return proxy.getSelectedWindowIndex();
    }
    public int getCurrentPage(){
        return  proxy.getCurrentPage();
    }


    public void startToolbarBtnFlash(int windowIndex, int btnOrPosition, FlashMode hideMode) {
        // INVALID_WINDOW means "the selected window", so callers without an index still act on
        // whatever the user has selected.
        if(windowIndex == PlayConstantHelper.INVALID_WINDOW){
            windowIndex = playWindow.getSelectedWindowIndex();
        }
        playWindow.startToolbarBtnFlash(windowIndex,btnOrPosition,hideMode);
    }

    public void stopToolbarBtnFlash(int windowIndex, int btnOrPosition, FlashMode hideMode){
        if(windowIndex == PlayConstantHelper.INVALID_WINDOW){
            windowIndex = playWindow.getSelectedWindowIndex();
        }
        playWindow.stopToolbarBtnFlash(windowIndex,btnOrPosition,hideMode);
    }


    /**
     * 只关闭其对应窗口
     */
    public void stopWindow(int windowIndex){
        // Stops only this window's stream, then re-sizes its refresh and open buttons, because a
        // stopped window shows them again.
        proxy.stopSingle(windowIndex);
        refreshWindowOverlay(windowIndex);
    }

    /**
     * Maps a window index to its cell position in the grid; isOnCurrentPage compares this position
     * against the page range.
     */
    public int getWinPosition(int windowIndex) {
        return playWindow.getWinPosition(windowIndex);
    }

    public void releaseCustomView(int windowIndex){
        proxy.releaseCutomView(windowIndex);
    }

    public void disableFishEye(int windowIndex){
        proxy.disableFishEye(windowIndex);
    }

    public void updateCameraInfo(int windowIndex, Camera camera){
        proxy.onlyUpdateCameraInfo(windowIndex,camera);
    }


    public boolean enableFishEye(int windowIndex){
        // When the proxy refuses fish-eye for this window, electronic zoom is enabled instead, so
        // a false return still leaves a zoom mode on.
        boolean isEnableFisheye = proxy.enableFishEye(windowIndex);
        if (!isEnableFisheye){
            playWindow.enableEZoom(windowIndex);
        }
        return isEnableFisheye;
    }

    // 窗口位置是否在当前页内
    private boolean isOnCurrentPage(int windowIndex) {
        int position = getWinPosition(windowIndex);
        int currentPage = getCurrentPage();
        int cellNumber = getPageCellNumber();
        // Pages hold cellNumber consecutive positions. With currentPage 1 and 4 cells, positions 4
        // to 7 return true, while 3 and 8 return false.
        return  position >= currentPage * cellNumber
                && position < (currentPage + 1) * cellNumber;
    }



    public void notifyPtzEvent(int windowIndex, Direction direction){
        playWindow.notifyPTZEvent(windowIndex,direction);
    }

    public void pauseWindow(int windowIndex) {
        proxy.pauseAsync(windowIndex);
    }

    public int getWindowIndexByPosition(int position) {
        return proxy.getWindowIndexByPosition(position);
    }


    /**
     * Hides any custom view before playing. For a DirectRTCamera, it refreshes the tcp relay flag
     * from the per-device cache, re-adds the camera (which also resets the decode engine) and
     * registers the window's extended attributes, all before playSingle starts the stream. Other
     * camera types play with the settings they already carry.
     */
    public void playSingleWindow(int windowIndex){
        if(getCustomView(windowIndex) != null){
            getCustomView(windowIndex).setCustomVisible(false);
        }
        WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(windowIndex));
        // A null WindowInfo or a missing camera skips the relay setup, but playSingle still runs.
        if(windowInfo != null && windowInfo.getChannelInfo().cameraParam != null){
            Camera camera = windowInfo.getChannelInfo().cameraParam;
            if(camera instanceof DirectRTCamera){
                DirectRTCamera rtCamera = (DirectRTCamera) camera;
                //添加isTcpRelay参数，以获得是否使用tcp代理
                rtCamera.getCameraParam().getLoginExtInfo().setIsTcpRelay(TcpRelayCache.newInstance().
                        getTcpRelayInfoByDeviceId(windowInfo.getDeviceId()));
                addCameraToWindow(windowIndex, rtCamera);

                // Attributes are registered after the camera is added and before playback starts.
                addExtendAttributes(windowInfo.getExtendAttributes());
            }
        }
        proxy.playSingle(windowIndex);
    }

    public void doFishEye(int windowIndex , float x, float y ) {
        proxy.doingFishEye(windowIndex,x, y);
    }

    public void endFishEye(int windowIndex) {
        proxy.endFisEye(windowIndex);
    }

    public void startFishEye(int windowIndex ,float x , float y){
        proxy.startFishEye(windowIndex,x,y);
    }


    /**
     * Sets which overlay control a window shows. PROGRESS shows the wait spinner. REFRESH shows
     * the refresh button, REPLAY the replay button and NORMAL or any other state the open button.
     * PLAYING and NONE show none of them. The render surface is shown for PROGRESS, REFRESH,
     * REPLAY and PLAYING and hidden otherwise. REFRESH, REPLAY and NORMAL also re-size the buttons
     * through refreshWindowOverlay. A null PlayWindow or unknown window returns without change.
     */
    public void updateWindowState(PlayHelper.WinState winState, int windowIndex, String playUrl) {
        if(windowIndex == PlayConstantHelper.INVALID_WINDOW){
            windowIndex = getSelectedWindowIndex();
        }
        if (playWindow == null || playWindow.getWindow(windowIndex) == null) {
            return;
        }
        switch (winState) {
            case PROGRESS:
                playWindow.getWindow(windowIndex).hideRefreshBtn();
                playWindow.getWindow(windowIndex).hideOpenBtn();
                playWindow.getWindow(windowIndex).hideReplayBtn();
                playWindow.getWindow(windowIndex).showWaitProgress();
                playWindow.showPlayRander(windowIndex);
                break;
            case REFRESH:
                playWindow.getWindow(windowIndex).hideWaitProgress();
                playWindow.getWindow(windowIndex).hideOpenBtn();
                playWindow.getWindow(windowIndex).hideReplayBtn();
                WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(windowIndex));
                // The refresh button appears only when channel info exists and does not ask for it
                // to be hidden; with null info it stays hidden.
                if (windowInfo != null && !windowInfo.isRefreshHidden()) {
                    playWindow.getWindow(windowIndex).showRefreshBtn();
                }
                playWindow.showPlayRander(windowIndex);
                refreshWindowOverlay(windowIndex);
                break;
            case REPLAY:
                playWindow.getWindow(windowIndex).hideWaitProgress();
                playWindow.getWindow(windowIndex).hideRefreshBtn();
                playWindow.getWindow(windowIndex).hideOpenBtn();
                playWindow.getWindow(windowIndex).showReplayBtn();
                playWindow.showPlayRander(windowIndex);
                refreshWindowOverlay(windowIndex);
                break;
            case PLAYING:
                playWindow.getWindow(windowIndex).hideWaitProgress();
                playWindow.getWindow(windowIndex).hideRefreshBtn();
                playWindow.getWindow(windowIndex).hideOpenBtn();
                playWindow.getWindow(windowIndex).hideReplayBtn();
                playWindow.showPlayRander(windowIndex);
                break;
            case NONE:
                playWindow.getWindow(windowIndex).hideWaitProgress();
                playWindow.getWindow(windowIndex).hideRefreshBtn();
                playWindow.getWindow(windowIndex).hideReplayBtn();
                playWindow.getWindow(windowIndex).hideOpenBtn();
                playWindow.hidePlayRander(windowIndex);
                break;
            case NORMAL:
                playWindow.getWindow(windowIndex).hideWaitProgress();
                playWindow.getWindow(windowIndex).hideRefreshBtn();
                playWindow.getWindow(windowIndex).hideReplayBtn();
                playWindow.getWindow(windowIndex).showOpenBtn();
                playWindow.hidePlayRander(windowIndex);
                refreshWindowOverlay(windowIndex);
                break;
            default:
                playWindow.getWindow(windowIndex).hideWaitProgress();
                playWindow.getWindow(windowIndex).hideRefreshBtn();
                playWindow.getWindow(windowIndex).hideReplayBtn();
                playWindow.getWindow(windowIndex).showOpenBtn();
                playWindow.hidePlayRander(windowIndex);
                break;
        }
    }

    public void closeAudio(int windowIndex) {
        proxy.closeAudio(windowIndex);
    }
    public void closeAllAudio(){
        playWindow.closeAllAudio();
    }
    public void setIdentity(int windowIndex) {
        playWindow.setIdentity(windowIndex);
    }

    public void addFlag(int windowIndex, Object key, Object value) {
        // Skips silently when there is no PlayWindow, unlike most other PlayWindow calls here.
        if(playWindow != null){
            playWindow.addFlag(windowIndex, key, value);
        }
    }
    public void stopAll(){
        proxy.stopAll();
    }

    public CellWindow getSelectedCellWindow(){
        // The cast throws ClassCastException if the selected window is not a CellWindow.
        return (CellWindow) playWindow.getWindow(playWindow.getSelectedWindowIndex());
    }

    public void stopRecording(int windowIndex) {
        // Also stops the record toolbar button flashing.
        proxy.stopRecord(windowIndex);
        stopToolbarBtnFlash(windowIndex, PlayHelper.FlashBtn.record.ordinal() , FlashMode.Shining);
    }

    public int snapShot(int windowIndex, String snapShotPath, boolean isVideoSnap) {
        // Creates the target directory before the proxy writes. snapShotPath must include a
        // directory part, because getParentFile() returns null for a bare file name. Returns the
        // proxy's result code.
        new File(snapShotPath).getParentFile().mkdirs();
        return proxy.snapShot(windowIndex,snapShotPath,isVideoSnap);
    }

    public int startRecording(int windowIndex, String[] recordPaths, boolean isDavFormat) {
        // The record button starts flashing before the proxy is asked, whatever the proxy then
        // returns.
        startToolbarBtnFlash(windowIndex, PlayHelper.FlashBtn.record.ordinal() , FlashMode.Normal);
        // recordPaths needs at least two entries; the second is stored as the window's
        // "recordSnapshotPath" flag.
        playWindow.addFlag(windowIndex, "recordSnapshotPath", recordPaths[1]);
        // MP4 is the default; only isDavFormat switches to DAV, and the proxy receives the enum's
        // ordinal.
        PlayManager.RECORD_TYPE recordType = PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4;
        if(isDavFormat){
            recordType = PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV;
        }
        return proxy.startRecord(windowIndex, recordPaths,recordType.ordinal());
    }

    public void setPTZEnable(int windowIndex, boolean isPtzEnable) {
        proxy.setPTZEnable(windowIndex, isPtzEnable);
    }

    public void setSplitMode(int splitMode){
        // The first argument is always 0 here.
        proxy.setSplitMode(0,splitMode);
    }

    public void setEncryptKey(int windowIndex, String key){
        proxy.setEncryptKey(windowIndex,key);
    }

    public void setViewProportion(int windowIndex,int height, int width){
        proxy.setViewProportion(windowIndex,height,width);
    }

    public void setCustomView(int index, BaseCustomView customView, int... position){
        proxy.setCustomView(index, customView, position);
    }

    public void setEZoomEnable(int windowIndex, boolean bEnable){
        proxy.setEZoomEnable(windowIndex, bEnable);
    }

    public int getDisplayMode(){
        // A maximized window reports 1 whatever the split; for example, split mode 4 with one
        // window maximized gives 1.
        if (playWindow.isWindowMaximized()){
            return  1;
        }else {
            return getSplitMode();
        }
    }

    public int getSplitMode() {
        return proxy.getSpliteMode();
    }

    public int getPlayerStatus(int windowIndex) {
        return playWindow.getPlayerStatus(windowIndex);
    }
    public Object getFlag(int windowIndex, Object key) {
        return playWindow.getFlag(windowIndex, key);
    }
    public void setDecodeEngine(int windowIndex, int engineType){
        playWindow.setDecodeEngine(windowIndex, engineType);
    }

    public void setSEnhanceMode(int windowIndex, int enhanceMode) {
        playWindow.setSEnhanceMode(windowIndex, enhanceMode);
    }

    public void setMediaPlayListener(IMediaPlayListener mediaPlayListener){
        proxy.setOnMediaPlayListener(mediaPlayListener);
    }
    public void setResumeFlag(int windowIndex, boolean needResume){
        // Skips the call when there is no proxy.
        if(proxy != null) {
            proxy.setResumeFlag(windowIndex, needResume);
        }
    }

    public void setFormat(int windowIndex, int format){
        this.proxy.setFormat(windowIndex, format);
    }

    public void maximizeWindow(int windowIndex){
        proxy.maximizeWindow(windowIndex);
    }

    public boolean setFishEyeOptInfo(int windowIndex, int
            optType ,int optValue){
        return proxy.fishEyeSetOptInfo(windowIndex,optType,optValue);
    }

    public void seekByTime(int windowIndex, long time){
        proxy.seekByTime(windowIndex, time);
    }

    public int getPlayWindowHeight() {
        // Returns 0 when there is no PlayWindow, or before it has been measured.
        return playWindow != null ? playWindow.getMeasuredHeight() : 0;
    }

    public int getPageCellNumber() {
        return proxy.getPageCellNumber();
    }


    public void setToolbarImageVisible(int windowIndex, int btnOrPosition, int visibility) {
        playWindow.setToolbarImageVisible(windowIndex,btnOrPosition,visibility);
    }

    public void playNextFrame(int windowIndex){
        playWindow.playNextFrame(windowIndex);
    }

    public void playContinuousFrame(int windowIndex){
        playWindow.playContinuousFrame(windowIndex);
    }

    public long setRealPlayPolicy(int channelNo, int modeAuxiliary) {
        // Only the channel number and auxiliary mode vary; the other two arguments are fixed at
        // 255 and 3000.
        return playWindow.setRealPlayPolicy(channelNo,255,modeAuxiliary,3000);
    }

    public BaseCustomView getCustomView(int windowIndex){
        // Each call stamps the view with this window index and this manager before returning it,
        // so the view always addresses the window it came from. Returns null when the window has
        // no custom view.
        BaseCustomView customView = (BaseCustomView) proxy.getCustomView(windowIndex);
        if (customView != null) {
            customView.setWinIndex(windowIndex);
            customView.setPlayManager(this);
        }
        return customView;
    }

    /**
     * Scans all windows, but only those on the current page, so a matching handle on another page
     * is not found. The one-element arrays serve as output slots that the proxy fills for each
     * window and that are reused across the loop. Returns the first window whose play handle
     * equals realPlayHandle, or -1 when none does.
     */
    public int findWindowByHandle(long realPlayHandle){
        long[] lPlayHandle = new long[1];
        long[] lLoginID = new long[1];
        List<WindowChannelInfo> windowChannelInfos = getAllWindowChannelInfos();
        for (WindowChannelInfo windowChannelInfo : windowChannelInfos) {
            int selectIndex = windowChannelInfo.winIndex;
            if (isOnCurrentPage(selectIndex)) {
                proxy.getPlayAndLoginHandle(selectIndex, lPlayHandle, lLoginID);
                if (lPlayHandle[0] == realPlayHandle) {
                    return selectIndex;
                }
            }
        }
        return -1;
    }

    public boolean isStreamPlayed(int windowIndex){
        return proxy.isStreamPlayed(windowIndex);
    }

    public boolean isOptHandleOK(int windowIndex, String operation) {
        return playWindow.isOptHandleOK(windowIndex, operation);
    }

    public void playCurrentPage() {
        proxy.playCurpage();
    }

    public void setFreezeMode(boolean freezeModeEnabled){
        proxy.setFreezeMode(freezeModeEnabled);
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos(){
        return proxy.getAllWindowChannelInfos();
    }

    public void setStreamPlayed(int windowIndex, boolean streamPlayed){
        proxy.setStreamPlayed(windowIndex, streamPlayed);
    }

    public int appendRecFile(int windowIndex, String path){
        return proxy.appendRecFile(windowIndex, path);
    }

    /**
     * The drawable argument is used as the toolbar button position. The icon is made visible
     * first; a speed of 1.0 hides it again. Each listed speed registers its image under a name and
     * shows it, so 0.5 registers and shows "R.drawable.playback_1_2x_h". Any other speed leaves
     * the icon visible with whatever image it had. Exact float comparison matches these values
     * because each one is a power of two.
     */
    public void setPlaybackSpeedIcon(int windowIndex, int drawable,float speed){
        setToolbarImageVisible(windowIndex,drawable, View.VISIBLE);
        if(speed == 1.0f){
            setToolbarImageVisible(windowIndex,drawable, View.GONE);
        } else if(speed == 0.5f){
            setToolbarImage("R.drawable.playback_1_2x_h" , R.drawable.playback_1_2x_h);
            showToolbarImage(windowIndex,drawable,"R.drawable.playback_1_2x_h" );
        } else if(speed == 0.25f){
            setToolbarImage("R.drawable.playback_1_4x_h" , R.drawable.playback_1_4x_h);
            showToolbarImage(windowIndex,drawable,"R.drawable.playback_1_4x_h" );
        } else if(speed == 0.125f){
            setToolbarImage("R.drawable.playback_1_8x_h" , R.drawable.playback_1_8x_h);
            showToolbarImage(windowIndex,drawable,"R.drawable.playback_1_8x_h");
        } else if(speed == 2.0f){
            setToolbarImage("R.drawable.playback_2x_h" , R.drawable.playback_2x_h);
            showToolbarImage(windowIndex,drawable,"R.drawable.playback_2x_h");
        } else if(speed == 4.0f){
            setToolbarImage("R.drawable.playback_4x_h" , R.drawable.playback_4x_h);
            showToolbarImage(windowIndex,drawable,"R.drawable.playback_4x_h");
        } else if(speed == 8.0f){
            setToolbarImage("R.drawable.playback_8x_h" , R.drawable.playback_8x_h);
            showToolbarImage(windowIndex,drawable,"R.drawable.playback_8x_h");
        }
    }

    public int getPageCount() {
        return proxy.getPageCount();
    }

    public void closeWindow(int windowIndex){
        // Runs every teardown step without checking state: stop the stream, stop recording, remove
        // the camera and stop audio. It then resets the overlay to the open button and finally
        // tells the custom view the window closed.
        stopWindow(windowIndex);
        stopRecording(windowIndex);
        proxy.removeCamera(windowIndex);
        playWindow.stopAudio(windowIndex);
        updateWindowState(PlayHelper.WinState.NORMAL, windowIndex,"");
        if(getCustomView(windowIndex)!=null){
            getCustomView(windowIndex).onWindowClosed();
        }
    }

    public float getScale(int windowIndex) {
        return playWindow.getScale(windowIndex);
    }

    public float getPlaySpeed(int windowIndex){
        return proxy.getPlaySpeed(windowIndex);
    }

    public void resumeWindow(int windowIndex) {
        proxy.resumeWindow(windowIndex);
    }

    public void release(){
        // The proxy is torn down before the PlayWindow.
        proxy.unitPlayManager();
        playWindow.uninit();
    }

    public boolean isAudioOpen(int selectedIndex) {
        return proxy.isOpenAudio(selectedIndex);
    }

    public void clearAllCameras() {

            // Audio is closed before the cameras are removed.
            playWindow.closeAllAudio();
        proxy.removeAllCamera();
    }


    public void resumePlayback(int windowIndex) {
        int ret = proxy.resume(windowIndex);
        // The PlayWindow is resumed as well only when the proxy returns 1.
        if (ret == 1) {
            playWindow.resumeAsync(windowIndex);
        }
    }


    public void setPlaybackSpeed(int windowIndex, float rate) {
        proxy.setPlaySpeed(windowIndex, rate);
    }

    public void addExtendAttributes(HashMap<Integer, Hashtable<String, Object>> attrsMap) {
        proxy.addExtandAttributeInfo(attrsMap);
    }

    public void addCameraToWindow(int windowIndex, Camera camera){
        proxy.addCamera(windowIndex, camera);
        // Picks decode engine 1 on the app's first run and 0 otherwise, every time a camera is
        // added.
        setDecodeEngine(windowIndex,ProviderManager.getDMSSLocalDataProvider().isFirstRun() ? 1 : 0);
    }

    public boolean isWindowMaximized(int windowIndex) {
        return proxy.isWindowMax(windowIndex);
    }

    public boolean isRecording(int windowIndex) {
        return proxy.isRecording(windowIndex);
    }

    public WindowChannelInfo getWindowChannelInfo(int playingWindowId) {
        return proxy.getWindowChannelInfo(playingWindowId);
    }

    public boolean isFishEyeStream(int selectedIndex) {
        return proxy.isFishEyeStream(selectedIndex);
    }

    // 按分屏模式和屏幕大小缩放刷新按钮和打开按钮
    public void refreshWindowOverlay(int windowIndex){
        if (playWindow == null || playWindow.getWindow(windowIndex) == null) {
            return;
        }
        boolean isLargeScreen = ProviderManager.getDMSSCompatibleProvider().isLargeScreen();
        // Buttons shrink to intrinsic size divided by zoomRatio. The ratio starts at 1.5 on large
        // screens and 1 elsewhere. A 16- or 9-way split forces 1.5. A maximized window then
        // overrides that back to 1.5 on large screens and 1 elsewhere.
        float zoomRatio = isLargeScreen ? 1.5f : 1;
        int splitMode = getSplitMode();
        if (splitMode == 16 || splitMode == 9) {
            zoomRatio = isLargeScreen ? 1.5f : 1.5f;
        }
        if(isWindowMaximized(windowIndex)){
            zoomRatio = isLargeScreen ? 1.5f : 1f;
        }

        ImageView refreshView = playWindow.getWindow(windowIndex).getRefreshView();
        // The refresh button is resized at once, and only when it has a background to measure.
        if (null != refreshView.getBackground()) {
            final ImageView refreshButton = refreshView;
            FrameLayout.LayoutParams refreshLayoutParams = (FrameLayout.LayoutParams) refreshView.getLayoutParams();
            // The int cast truncates; a 100 px background at ratio 1.5 becomes 66 px.
            refreshLayoutParams.height = (int) (refreshButton.getBackground().getIntrinsicHeight()/zoomRatio);
            refreshLayoutParams.width = (int) (refreshView.getBackground().getIntrinsicWidth()/zoomRatio);
            refreshButton.setLayoutParams(refreshLayoutParams);
        }

        ImageView openView = playWindow.getWindow(windowIndex).getOpenView();
        // The ratio is copied into a final local so the posted Runnable can read it.
        final float openRatio = zoomRatio;
        // The open button is resized later on the view's UI thread, and its background is checked
        // only when the Runnable runs.
        openView.post(new Runnable() {
            @Override
            public void run() {
                if (null != openView.getBackground()) {
                    final ImageView openButton = openView;
                    FrameLayout.LayoutParams openLayoutParams = (FrameLayout.LayoutParams) openButton.getLayoutParams();
                    openLayoutParams.height = (int) (openButton.getBackground().getIntrinsicHeight() / openRatio);
                    openLayoutParams.width = (int) (openButton.getBackground().getIntrinsicWidth() / openRatio);
                    openButton.setLayoutParams(openLayoutParams);
                }
            }
        });
    }

    public void setToolbarImage(String imageName, int imageId) {
        playWindow.setToolbarImage(imageName,imageId);
    }

    public PlayManagerProxy getPlayManagerProxy() {
        return proxy;
    }

    public void showToolbarImage(int windowIndex, int btnOrPosition, String imageName) {
        playWindow.showToolbarImage(windowIndex,btnOrPosition,imageName);
    }

    public AudioBaseTalk getTalkParam(final BaseTalker talker) {
        // The talker is serialized through Gsoner each time toJsonString is called, so changes
        // made to the talker after this call still appear in the JSON.
        return new AudioBaseTalk() {
            @Override
            public String toJsonString() {
                return Gsoner.getInstance().toJson(talker);

            }
        };
    }
}
