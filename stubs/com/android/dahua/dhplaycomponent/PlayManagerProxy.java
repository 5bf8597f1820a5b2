// Stands in for the maker's video player component (com.android.dahua.dhplaycomponent), which no
// registry serves. It is a renderer: the real one decodes the streams of cameras and recorders into
// the windows of a PlayWindow. Here no video is decoded: a playing window shows a plain picture
// with its stream's name, the player keeps each window's state (camera, play / pause / stop, audio,
// recording, speed, playback time) and reports it through the listeners the app sets; a snapshot
// is a small image drawn from that picture and a recording is a small file. A stream of a device
// reached through the device SDK opens only when its device takes the login (the device SDK
// stand-in decides); other streams always open.
package com.android.dahua.dhplaycomponent;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.CameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.DirectCameraParam;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.company.NetSDK.INetSDK;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lechange.common.play.PlayManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * The player behind a PlayWindow, addressed by window index. Results come back on the main thread
 * through IMediaPlayListener; what the user does on the windows through IOperationListener and
 * IPTZListener.
 */
public class PlayManagerProxy {

    /** The code onPlayerResult reports for a stream that opened. */
    private static final int PLAY_OK = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Window> windows = new ArrayList<>();
    private final HashMap<Integer, Hashtable<String, Object>> extendAttributes = new HashMap<>();
    private PlayWindow playWindow;
    private IMediaPlayListener mediaPlayListener;
    private boolean showProgress = true;
    private boolean freezeMode;
    private int requestTimeOut;
    private long nextPlayHandle = 1;

    /** One window's stream. */
    private static class Window {
        Camera camera;
        int status = PlayWindow.STATUS_STOPED;
        boolean streamPlayed;
        boolean audioOpen;
        boolean recording;
        boolean resumeFlag;
        float speed = 1f;
        double time;
        long playHandle;
        long loginHandle;
        boolean ownLogin;
        String encryptKey;
        int format;
    }

    private final Runnable clock = new Runnable() {
        @Override
        public void run() {
            boolean running = false;
            for (int i = 0; i < windows.size(); i++) {
                Window window = windows.get(i);
                if (window.status != PlayWindow.STATUS_PLAYING || !isPlayback(window.camera)) {
                    continue;
                }
                window.time += window.speed;
                if (window.time >= endTime(window.camera)) {
                    window.time = endTime(window.camera);
                    report(i);
                    stopSingle(i);
                    if (mediaPlayListener != null) {
                        mediaPlayListener.onPlayFinished(i);
                    }
                } else {
                    report(i);
                    running = true;
                }
            }
            if (running) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void init(Context context, int winCount, int protocol, PlayWindow playWindow) {
        this.playWindow = playWindow;
        windows.clear();
        for (int i = 0; i < winCount; i++) {
            windows.add(new Window());
        }
        playWindow.init(this, winCount);
    }

    /**
     * Releases the streams: every stream stops and its pending reports are dropped. The windows and
     * the listeners stay, so the player plays again in the same windows (the play pages release
     * before they play other streams).
     */
    public void unitPlayManager() {
        stopAll();
        handler.removeCallbacksAndMessages(null);
    }

    public void setRequestTimeOut(int seconds) {
        requestTimeOut = seconds;
    }

    /** Whether a window shows its wait spinner while its stream opens. */
    public void setShowProgress(boolean show) {
        showProgress = show;
    }

    public void setOnMediaPlayListener(IMediaPlayListener listener) {
        mediaPlayListener = listener;
    }

    public void setOnOperationListener(IOperationListener listener) {
        playWindow.setOnOperationListener(listener);
    }

    public void setOnPTZListener(IPTZListener listener) {
        playWindow.setOnPTZListener(listener);
    }

    private Window window(int winIndex) {
        return winIndex >= 0 && winIndex < windows.size() ? windows.get(winIndex) : null;
    }

    // ---- cameras ----

    public void addCamera(int winIndex, Camera camera) {
        Window window = window(winIndex);
        if (window != null) {
            if (window.camera != null && window.camera != camera) {
                stopSingle(winIndex);
            }
            window.camera = camera;
        }
    }

    /** Puts the cameras into the windows from the first one on. */
    public void addCameras(List<Camera> cameras) {
        for (int i = 0; i < cameras.size() && i < windows.size(); i++) {
            addCamera(i, cameras.get(i));
        }
    }

    /** Replaces a window's camera without touching its stream. */
    public void onlyUpdateCameraInfo(int winIndex, Camera camera) {
        Window window = window(winIndex);
        if (window != null) {
            window.camera = camera;
        }
    }

    public void removeCamera(int winIndex) {
        Window window = window(winIndex);
        if (window != null) {
            stopSingle(winIndex);
            window.camera = null;
        }
    }

    public void removeAllCamera() {
        for (int i = 0; i < windows.size(); i++) {
            removeCamera(i);
        }
    }

    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> attributes) {
        if (attributes != null) {
            extendAttributes.putAll(attributes);
        }
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        Window window = window(winIndex);
        return new WindowChannelInfo(winIndex, window == null ? null : window.camera);
    }

    /** The windows that hold a camera. */
    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        List<WindowChannelInfo> infos = new ArrayList<>();
        for (int i = 0; i < windows.size(); i++) {
            if (windows.get(i).camera != null) {
                infos.add(new WindowChannelInfo(i, windows.get(i).camera));
            }
        }
        return infos;
    }

    // ---- play and stop ----

    /** Opens a window's stream; the result comes through IMediaPlayListener.onPlayerResult. */
    public void playSingle(final int winIndex) {
        final Window window = window(winIndex);
        if (window == null || window.camera == null || window.status == PlayWindow.STATUS_REQUESTING) {
            return;
        }
        if (window.status != PlayWindow.STATUS_STOPED) {
            stopSingle(winIndex);
        }
        window.status = PlayWindow.STATUS_REQUESTING;
        final CellWindow cell = playWindow.getWindow(winIndex);
        if (showProgress && cell != null) {
            cell.showWaitProgress();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (window.status != PlayWindow.STATUS_REQUESTING) {
                    return;
                }
                if (showProgress && cell != null) {
                    cell.hideWaitProgress();
                }
                int code = open(window);
                Bundle info = new Bundle();
                info.putString("deviceInfo", window.camera.getCameraParam().getCameraName());
                if (code != PLAY_OK) {
                    window.status = PlayWindow.STATUS_STOPED;
                    if (mediaPlayListener != null) {
                        mediaPlayListener.onPlayerResult(winIndex, code, info);
                    }
                    return;
                }
                window.status = PlayWindow.STATUS_PLAYING;
                window.streamPlayed = true;
                window.playHandle = nextPlayHandle++;
                if (cell != null) {
                    cell.setPictureText(window.camera.getCameraParam().getCameraName());
                }
                if (mediaPlayListener != null) {
                    mediaPlayListener.onPlayerResult(winIndex, PLAY_OK, info);
                }
                if (isPlayback(window.camera)) {
                    window.time = startTime(window.camera) + beginOffset(window.camera);
                    if (mediaPlayListener != null) {
                        mediaPlayListener.onFileTime(winIndex, startTime(window.camera), endTime(window.camera));
                    }
                    report(winIndex);
                    handler.removeCallbacks(clock);
                    handler.postDelayed(clock, 1000);
                }
            }
        });
    }

    /**
     * A device reached through the device SDK must take the login (unless the app gave a session);
     * the device SDK's error code is the result otherwise.
     */
    private int open(Window window) {
        CameraParam param = window.camera.getCameraParam();
        if (!(param instanceof DirectCameraParam)) {
            return PLAY_OK;
        }
        DirectCameraParam direct = (DirectCameraParam) param;
        if (direct.getLoginHandle() != 0) {
            window.loginHandle = direct.getLoginHandle();
            return PLAY_OK;
        }
        long handle = INetSDK.LoginEx2(direct.getDeviceIp(), direct.getPort(), direct.getUserName(), direct.getPwd(),
                0, null, null, null);
        if (handle == 0) {
            return INetSDK.GetLastError();
        }
        window.loginHandle = handle;
        window.ownLogin = true;
        return PLAY_OK;
    }

    /** Plays every window of the current page that holds a camera. */
    public void playCurpage() {
        int split = playWindow.getSplitNumber();
        int first = playWindow.getCurrentPage() * split;
        for (int i = first; i < first + split && i < windows.size(); i++) {
            playSingle(i);
        }
    }

    public void stopSingle(int winIndex) {
        Window window = window(winIndex);
        if (window == null) {
            return;
        }
        if (window.recording) {
            stopRecord(winIndex);
        }
        window.status = PlayWindow.STATUS_STOPED;
        window.streamPlayed = false;
        window.audioOpen = false;
        window.playHandle = 0;
        if (window.ownLogin) {
            INetSDK.Logout(window.loginHandle);
            window.ownLogin = false;
        }
        window.loginHandle = 0;
        CellWindow cell = playWindow.getWindow(winIndex);
        if (cell != null) {
            cell.hideWaitProgress();
            if (!freezeMode) {
                cell.setPictureText("");
            }
        }
    }

    public void stopAll() {
        for (int i = 0; i < windows.size(); i++) {
            stopSingle(i);
        }
    }

    public void pauseAsync(int winIndex) {
        Window window = window(winIndex);
        if (window != null && window.status == PlayWindow.STATUS_PLAYING) {
            window.status = PlayWindow.STATUS_PAUSE;
        }
    }

    /** 1 when the window is paused and can go on (resumeAsync then goes on), else 0. */
    public int resume(int winIndex) {
        Window window = window(winIndex);
        return window != null && window.status == PlayWindow.STATUS_PAUSE ? 1 : 0;
    }

    /** Used by PlayWindow: a paused window plays on. */
    public void resumeAsync(int winIndex) {
        Window window = window(winIndex);
        if (window != null && window.status == PlayWindow.STATUS_PAUSE) {
            window.status = PlayWindow.STATUS_PLAYING;
            if (isPlayback(window.camera)) {
                handler.removeCallbacks(clock);
                handler.postDelayed(clock, 1000);
            }
        }
    }

    /** Used by PlayWindow: a paused playback steps one second on. */
    public void playNextFrame(int winIndex) {
        Window window = window(winIndex);
        if (window != null && window.status == PlayWindow.STATUS_PAUSE && isPlayback(window.camera)) {
            window.time = Math.min(window.time + 1, endTime(window.camera));
            report(winIndex);
        }
    }

    /** Used by PlayWindow. */
    public int getPlayerStatus(int winIndex) {
        Window window = window(winIndex);
        return window == null ? PlayWindow.STATUS_STOPED : window.status;
    }

    /** Marks a window to be played again by resumeWindow (after the screen came back). */
    public void setResumeFlag(int winIndex, boolean needResume) {
        Window window = window(winIndex);
        if (window != null) {
            window.resumeFlag = needResume;
        }
    }

    /** Plays a stopped window again if it was marked with setResumeFlag. */
    public void resumeWindow(int winIndex) {
        Window window = window(winIndex);
        if (window != null && window.resumeFlag && window.status == PlayWindow.STATUS_STOPED) {
            window.resumeFlag = false;
            playSingle(winIndex);
        }
    }

    public boolean isStreamPlayed(int winIndex) {
        Window window = window(winIndex);
        return window != null && window.streamPlayed;
    }

    public void setStreamPlayed(int winIndex, boolean played) {
        Window window = window(winIndex);
        if (window != null) {
            window.streamPlayed = played;
        }
    }

    /** The play handle and the device login handle of a window, in the one-element arrays. */
    public void getPlayAndLoginHandle(int winIndex, long[] playHandle, long[] loginHandle) {
        Window window = window(winIndex);
        playHandle[0] = window == null ? 0 : window.playHandle;
        loginHandle[0] = window == null ? 0 : window.loginHandle;
    }

    /** Keeps the last picture of a window that stops, instead of clearing it. */
    public void setFreezeMode(boolean freeze) {
        freezeMode = freeze;
    }

    public void setEncryptKey(int winIndex, String key) {
        Window window = window(winIndex);
        if (window != null) {
            window.encryptKey = key;
        }
    }

    public void setFormat(int winIndex, int format) {
        Window window = window(winIndex);
        if (window != null) {
            window.format = format;
        }
    }

    /** The picture of a window fills it, whatever the stream's proportion. */
    public void setViewProportion(int winIndex, int height, int width) {
    }

    // ---- playback time and speed ----

    private static boolean isPlayback(Camera camera) {
        return camera != null && (camera.getCameraParam() instanceof DirectPBCameraParam
                || camera.getCameraParam() instanceof RTSPPBCameraParam);
    }

    private static int startTime(Camera camera) {
        CameraParam param = camera.getCameraParam();
        return param instanceof DirectPBCameraParam ? ((DirectPBCameraParam) param).getStartTime()
                : ((RTSPPBCameraParam) param).getStartTime();
    }

    private static int endTime(Camera camera) {
        CameraParam param = camera.getCameraParam();
        return param instanceof DirectPBCameraParam ? ((DirectPBCameraParam) param).getEndTime()
                : ((RTSPPBCameraParam) param).getEndTime();
    }

    private static int beginOffset(Camera camera) {
        CameraParam param = camera.getCameraParam();
        return param instanceof DirectPBCameraParam ? ((DirectPBCameraParam) param).getOffsetTime()
                : ((RTSPPBCameraParam) param).getNeedBeginTime();
    }

    private void report(int winIndex) {
        if (mediaPlayListener != null) {
            mediaPlayListener.onPlayerTime(winIndex, (long) windows.get(winIndex).time);
        }
    }

    /** Moves a window's playback to a time (seconds since 1970) within its recording. */
    public void seekByTime(int winIndex, long time) {
        Window window = window(winIndex);
        if (window == null || !isPlayback(window.camera)) {
            return;
        }
        window.time = Math.max(startTime(window.camera), Math.min(time, endTime(window.camera)));
        if (window.status != PlayWindow.STATUS_STOPED) {
            report(winIndex);
        }
    }

    public void setPlaySpeed(int winIndex, float speed) {
        Window window = window(winIndex);
        if (window != null && speed > 0) {
            window.speed = speed;
        }
    }

    public float getPlaySpeed(int winIndex) {
        Window window = window(winIndex);
        return window == null ? 1f : window.speed;
    }

    /** Adds record files (a JSON list of RecordFileInfo) to a window's device playback. */
    public int appendRecFile(int winIndex, String recordFiles) {
        Window window = window(winIndex);
        if (window == null || !(window.camera instanceof DirectPBCamera)) {
            return -1;
        }
        List<RecordFileInfo> files = new Gson().fromJson(recordFiles, new TypeToken<List<RecordFileInfo>>() { }.getType());
        DirectPBCameraParam param = ((DirectPBCamera) window.camera).getCameraParam();
        for (RecordFileInfo file : files) {
            param.addRecordFile(file);
            param.setEndTime(Math.max(param.getEndTime(), file.endTime));
        }
        return 0;
    }

    // ---- audio ----

    /** Plays a window's sound; only one window is heard at a time. */
    public void openAudio(int winIndex) {
        Window window = window(winIndex);
        if (window == null) {
            return;
        }
        for (Window other : windows) {
            other.audioOpen = false;
        }
        window.audioOpen = window.streamPlayed;
    }

    public void closeAudio(int winIndex) {
        Window window = window(winIndex);
        if (window != null) {
            window.audioOpen = false;
        }
    }

    public boolean isOpenAudio(int winIndex) {
        Window window = window(winIndex);
        return window != null && window.audioOpen;
    }

    // ---- snapshot and record ----

    /**
     * Writes the window's picture to the path (JPEG for .jpg / .jpeg, else PNG). 0 when written,
     * -1 when the window shows no stream or the file cannot be written.
     */
    public int snapShot(int winIndex, String path, boolean isVideoSnap) {
        Window window = window(winIndex);
        if (window == null || (window.status != PlayWindow.STATUS_PLAYING && window.status != PlayWindow.STATUS_PAUSE)) {
            return -1;
        }
        return writePicture(winIndex, path) ? 0 : -1;
    }

    private boolean writePicture(int winIndex, String path) {
        CellWindow cell = playWindow.getWindow(winIndex);
        int width = cell != null && cell.getWidth() > 0 ? cell.getWidth() : 352;
        int height = cell != null && cell.getHeight() > 0 ? cell.getHeight() : 288;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFF263238);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(height / 12f);
        Window window = windows.get(winIndex);
        canvas.drawText(window.camera.getCameraParam().getCameraName(), width / 20f, height - height / 10f, paint);
        String lower = path.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * Starts recording a playing window: recordPaths[0] is the record file, recordPaths[1] its
     * thumbnail; recordType is a PlayManager.RECORD_TYPE ordinal. No video is encoded here: an MP4
     * recording is a file type box only, a DAV one an empty file. 0 when started, -1 otherwise.
     */
    public int startRecord(int winIndex, String[] recordPaths, int recordType) {
        Window window = window(winIndex);
        if (window == null || window.status != PlayWindow.STATUS_PLAYING || window.recording) {
            return -1;
        }
        byte[] header = recordType == PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4.ordinal()
                ? new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0}
                : new byte[0];
        try (OutputStream out = new FileOutputStream(recordPaths[0])) {
            out.write(header);
        } catch (IOException e) {
            return -1;
        }
        if (recordPaths.length > 1 && recordPaths[1] != null) {
            writePicture(winIndex, recordPaths[1]);
        }
        window.recording = true;
        return 0;
    }

    public void stopRecord(int winIndex) {
        Window window = window(winIndex);
        if (window != null && window.recording) {
            window.recording = false;
            if (mediaPlayListener != null) {
                mediaPlayListener.onRecordStop(winIndex);
            }
        }
    }

    public boolean isRecording(int winIndex) {
        Window window = window(winIndex);
        return window != null && window.recording;
    }

    // ---- windows ----

    /** splitNumber windows to a page (1, 4, 9 or 16); the first argument is unused. */
    public void setSplitMode(int mode, int splitNumber) {
        playWindow.setSplitNumber(splitNumber);
    }

    public int getSpliteMode() {
        return playWindow.getSplitNumber();
    }

    public int getPageCellNumber() {
        return playWindow.getSplitNumber();
    }

    public int getCurrentPage() {
        return playWindow.getCurrentPage();
    }

    public int getPageCount() {
        return playWindow.getPageCount();
    }

    public int getSelectedWindowIndex() {
        return playWindow.getSelectedWindowIndex();
    }

    public int getWindowIndexByPosition(int position) {
        return position;
    }

    public void maximizeWindow(int winIndex) {
        playWindow.maximizeWindow(winIndex);
    }

    public boolean isWindowMax(int winIndex) {
        return playWindow.isWindowMaximized(winIndex);
    }

    /** Puts the app's overlay view into a window; the positions are unused (it fills the window). */
    public void setCustomView(int winIndex, View view, int... positions) {
        playWindow.setCustomView(winIndex, view);
    }

    public Object getCustomView(int winIndex) {
        return playWindow.getCustomView(winIndex);
    }

    public void releaseCutomView(int winIndex) {
        playWindow.releaseCustomView(winIndex);
    }

    public void setPTZEnable(int winIndex, boolean enable) {
        playWindow.setPTZEnable(winIndex, enable);
    }

    public void setEZoomEnable(int winIndex, boolean enable) {
        playWindow.setEZoomEnable(winIndex, enable);
    }

    // ---- fisheye: no stream here is a fisheye stream ----

    public boolean isFishEyeStream(int winIndex) {
        return false;
    }

    /** False: the window's stream is no fisheye stream, so the app falls back to electronic zoom. */
    public boolean enableFishEye(int winIndex) {
        return false;
    }

    public void disableFishEye(int winIndex) {
    }

    public boolean fishEyeSetOptInfo(int winIndex, int optType, int optValue) {
        return false;
    }

    public void startFishEye(int winIndex, float x, float y) {
    }

    public void doingFishEye(int winIndex, float x, float y) {
    }

    public void endFisEye(int winIndex) {
    }
}
