/*
 * Runs two-way audio talk sessions for the preview screen and for whole devices, around one
 * reusable SDK talk object. The two start paths, startPreviewTalk and startDeviceTalk, check the
 * RECORD_AUDIO permission and build a BaseTalker. They serialize it to JSON with Gsoner and hand
 * it to sdkTalk. The result comes back asynchronously in TalkListener.onTalkResult, which maps
 * error and type pairs to message codes posted to talkHandler. handleTalkState then either turns
 * on playback and microphone sampling, or shows a toast and tears the session down through
 * stopTalk. The fields talkWindow, talkChannel, talking and sampleAudioOn hold the session state
 * that every one of these steps reads and updates.
 */
package com.mm.android.playmodule.dipatcher;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.lechange.opensdk.LCOpenSDK_Talk;
import com.lechange.opensdk.LCOpenSDK_TalkerListener;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.gson.Gsoner;
import com.mm.android.mobilecommon.dmss.permission.PermissionExCallback;
import com.mm.android.mobilecommon.dmss.permission.Permissionser;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.eventCollection.EventCollectionType;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.base.BaseDispatcher;
import com.mm.android.playmodule.helper.PlayConstantHelper;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.manager.DMSSPlayManager;
import com.mm.android.playmodule.manager.DeviceSpecialManager;
import com.mm.android.playmodule.mvp.constract.BasePreviewConstract;
import com.mm.android.playmodule.mvp.constract.DoorPreviewConstract;
import com.mm.android.playmodule.mvp.model.IBasePlayModel;
import com.mm.android.playmodule.mvp.model.PreviewModel;
import com.mm.android.playmodule.mvp.presenter.BasePlayPresenter;
import com.mm.android.playmodule.mvp.presenter.PreviewPresenter;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.evnetstatistics.aop.PlayEvent;

import java.lang.ref.WeakReference;

/**
 * Dispatcher for the talk feature, sharing the view reference, model, play manager and presenter
 * held by BaseDispatcher; all of its view calls go through viewRef.get() without a null check.
 */
public class TalkDispatcher< T extends BasePreviewConstract.View, F extends IBasePlayModel> extends BaseDispatcher<T, F> {
    /**
     * Message codes that TalkListener posts to talkHandler; handleTalkState reads them to pick the
     * success path or one of the failure toasts.
     */
    private static final int TALK_SUCCESS = 1001;
    private static final int TALK_FAILED = 1002;
    private static final int TALK_FAILED_TALKING_TIP = 1004;
    private static final int TALK_FAILED_IN_OTHER_MODE = 1003;

    /**
     * Index of the window that is talking, or -1 when none; startTalkOnWindow sets it and the
     * runnable posted by stopTalk clears it.
     */
    private int talkWindow = -1;
    /**
     * Channel id of the running talk, or -1; stopTalk clears it at once, while talkWindow is
     * cleared only later.
     */
    private int talkChannel = -1;
    /**
     * Mode of the latest start request, passed back to the view in every setTalkMode call.
     */
    private PlayHelper.TalkMode talkMode;
    /**
     * Set true only when a success message is handled, and cleared in the runnable posted by
     * stopTalk, so it stays true until that runnable runs.
     */
    private boolean talking;
    /**
     * Whether the microphone is being sampled; toggleMute reads it to decide which way to switch.
     */
    private boolean sampleAudioOn = true;

    /**
     * The latest talker handed to the SDK; onTalkResult passes it to the event report.
     */
    private BaseTalker currentTalker;

    /**
     * One SDK talk object and one listener are created per dispatcher and reused for every
     * session; stopTalk detaches the listener and each start path attaches it again.
     */
    private LCOpenSDK_Talk sdkTalk;
    private TalkListener talkListener;

    public TalkDispatcher(WeakReference<T> viewRef, F model, DMSSPlayManager playManager, DeviceSpecialManager specialManager, BasePlayPresenter presenter) {
        super(viewRef, model, playManager,   specialManager, presenter);
        talkListener = new TalkListener();
        sdkTalk = new LCOpenSDK_Talk();
        // Clears any request id left from before, so the first result callback does not report
        // against a stale id.
        resetTalkRequestId();
    }

    /**
     * Stores an empty id; onTalkResult treats an empty id as no pending request and skips the
     * report.
     */
    private void resetTalkRequestId(){
        PreferencesHelper.getInstance(ProviderManager.getAppProvider().getContext()).set("talk_request_id", "");
    }

    /**
     * 播放对讲，这里主要是为了实际开启对讲服务使用，不负责具体的对讲逻辑
     * 即走到这里，实际上已经说明是需要开启对讲功能了
     */
    final void startTalkOnWindow(int channel, WindowInfo channelInfo, PlayHelper.TalkMode talkMode, PlayHelper.TalkType talkType, boolean ignorePlayStatus, boolean waiting) {
        int playerState = playManager.getPlayerStatus(channel);
        this.talkMode = talkMode;
        LogHelper.d("talkopt", "playstatus:" + playerState + " isNeedWaitingStream:" + waiting + "--talkMode:" + talkMode + "--talkType:" + talkType, null);
        // The wait check looks at the selected window's stream, not the given channel; all three
        // conditions must hold for the talk to be deferred.
        if (!playManager.isStreamPlayed(playManager.getSelectedWindowIndex()) && channelInfo.isLoading() && waiting) {
            // 当前通道正在加载预览时，设置对讲等待标记，暂不开启对讲
            playManager.addFlag(channel, "waiting_preview", true);
            return;
        } else {
            playManager.addFlag(channel, "waiting_preview", false);
            // True only for HTTP real-time cameras whose operation handle, built from device
            // serial and channel number, the play manager reports as ready; other camera types
            // always get false.
            boolean optHandleIsOk = channelInfo.getChannelInfo().getCameraParam() instanceof HttpRTCamera && playManager.isOptHandleOK(channel, PlayHelper.buildOptHandle(channelInfo.getDeviceSn(), channelInfo.getChannelNum()));

            LogHelper.i("talkopt", "TalkDispather.talk, before call PlayHelper.getTalkerByCamera...", null);
            // Builds the talker for this window's camera, mode and type; a null result means
            // nothing is started and the window and channel fields keep their old values.
            BaseTalker talker = PlayHelper.getTalkerByCamera(viewRef.get().getContextInfo(), channelInfo, talkMode, talkType, optHandleIsOk);
            LogHelper.i("talkopt", "TalkDispather.talk, after call PlayHelper.getTalkerByCamera...", null);

            this.currentTalker = talker;
            if (null != talker) {
                talker.setThreshold(200);
                // The listener is attached again on each start because stopTalk sets it to null.
                sdkTalk.setListener(talkListener);
                // 设置增强
                int type = ProviderManager.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                sdkTalk.setSEnhanceMode(type);

                // The SDK takes the talker as JSON, so the talker's serialized fields are the
                // request; the call returns before the talk is up, and the outcome arrives later
                // in onTalkResult.
                String playTalkStr = Gsoner.getInstance().toJson(talker);
                LogHelper.i("talkopt", "TalkDispather.talk, before call playTalkWithJsonString, input:\n" + playTalkStr, null);
                sdkTalk.playTalkWithJsonString(playTalkStr);
                LogHelper.i("talkopt", "TalkDispather.talk, after call playTalkWithJsonString...", null);
                // Recorded only after the request is sent; talkWindow holds the window index and
                // talkChannel holds the channel id from the window info.
                talkWindow = channel;
                this.talkChannel = channelInfo.getChannelId();
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that built
     * this dispatcher; listener results are posted here so that view work happens on that thread.
     */
    Handler talkHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the four talk codes are handled; any other message is ignored.
            switch ( msg.what) {
                case TALK_SUCCESS:
                case TALK_FAILED:
                case TALK_FAILED_TALKING_TIP:
                case TALK_FAILED_IN_OTHER_MODE:
                    handleTalkState(msg.what);
                    break;
            }
        }
    };

    /**
     * Applies a talk result to the audio and the UI; it runs on talkHandler's thread and first
     * closes the connecting dialog opened by the start paths.
     */
    private void handleTalkState(int state) {

        viewRef.get().hideProgressDialog();
        if (state == TALK_SUCCESS) {
            talking = true;
            sampleAudioOn = true;
            // The order on success is: start playing the device's sound, then start sampling the
            // microphone, then close the video's own audio so the two audio paths do not play at
            // once.
            sdkTalk.playSound();
            // 开启采音功能
            sdkTalk.startSampleAudio();
            // 关闭视频音频
            presenter.closeAudio(PlayConstantHelper.CLOSE_AUDIO_TYPE);
            viewRef.get().setTalkMode(true, true, talkMode);
            // 区分下设备对讲还是通道对讲（针对多目）
            if (talkMode == PlayHelper.TalkMode.channel) {
                if (presenter.getCustomView(talkWindow) != null) {
                    presenter.getCustomView(talkWindow).setTalking(true);
                }
            }
            // Only the preview presenter is told that a talk started; other presenters get just
            // the view updates.
            if (presenter instanceof PreviewPresenter) {
                ((PreviewPresenter) presenter).onTalkStarted(talkWindow);
            }
        } else {
            // A conflict gets its own tip; the other-mode case and the generic failure both show
            // the same talk-failed text.
            if (state == TALK_FAILED_TALKING_TIP) {
                viewRef.get().showToastInfo(R.string.talking_tip, Toast.LENGTH_SHORT);
            } else if (state == TALK_FAILED_IN_OTHER_MODE) {
                viewRef.get().showToastInfo(R.string.preview_talk_failed, Toast.LENGTH_SHORT);
            } else {
                viewRef.get().showToastInfo(R.string.preview_talk_failed, Toast.LENGTH_SHORT);
            }
            // stopTalk posts a runnable that calls setTalkMode(false, ...), and that runnable runs
            // after this method returns, so the view ends up in the stopped state after the call
            // below.
            stopTalk();
            viewRef.get().setTalkMode(true, false, talkMode);
            if (presenter.getCustomView(talkWindow) != null) {
                presenter.getCustomView(talkWindow).setTalking(false);
            }
        }
    }

    /**
     * Stops only the microphone; the device's sound keeps playing and the session stays open.
     */
    public void muteTalk() {
        sdkTalk.stopSampleAudio();
        sampleAudioOn = false;
    }

    /**
     * 获取当前处于对讲的窗口
     */
    public int getTalkWindow() {
        return talkWindow;
    }

    /**
     * 获取对讲通道
     */
    public int getTalkChannel() {
        return talkChannel;
    }

    public boolean isTalking() {
        return talking;
    }

    public void unmuteTalk() {
        sdkTalk.startSampleAudio();
        sampleAudioOn = true;
    }

    /**
     * Switches microphone sampling on or off. On a door preview, snapshots are enabled only while
     * muted: muting from sampleAudioOn true leaves it false and calls
     * setDoorSnapshotEnabled(true).
     */
    public void toggleMute() {
        if (sampleAudioOn) {
            muteTalk();
        } else {
            unmuteTalk();
        }
        if(viewRef.get() instanceof DoorPreviewConstract.View)
            ((DoorPreviewConstract.View)viewRef.get()).setDoorSnapshotEnabled(!sampleAudioOn);
    }

    /**
     * Tears down in the order playback, sampling, then the talk itself. It then drops the listener
     * so that late results from the old session are not handled.
     */
    public void stopTalk() {
        viewRef.get().hideProgressDialog();
        sdkTalk.stopSound();
        sdkTalk.stopSampleAudio();
        sdkTalk.stopTalk();

        sdkTalk.setListener(null);

        // talkChannel and sampleAudioOn are cleared at once. talkWindow and talking wait for the
        // posted runnable, because the runnable still needs them to update the right window.
        talkChannel = -1;
        sampleAudioOn = false;

        talkHandler.post(new Runnable() {
            @Override
            public void run() {
                // The talking value is read when the runnable runs, so a session that never
                // succeeded reports false here.
                viewRef.get().setTalkMode(false, talking, talkMode);
                if (presenter.getCustomView(talkWindow) != null) {
                    presenter.getCustomView(talkWindow).setTalking(false);
                }
                // Cleared last, after the window's custom view has been looked up by this index.
                talkWindow = -1;
                talking = false;
            }
        });
    }

    /**
     * Receives the SDK's progress, log and result callbacks; only onTalkResult acts, and it hands
     * UI work to talkHandler.
     */
    public class TalkListener extends LCOpenSDK_TalkerListener {


        @Override
        @PlayEvent
        public void onProgressStatus(String status) {
        }

        @Override
        @PlayEvent
        public void onStreamLogInfo(String info) {
        }

        /**
         * The error arrives as a string code and the type as an int; outcomes depend on the pair,
         * not on either value alone.
         */
        @Override
        public void onTalkResult(String error, int type) {
            LogHelper.d("NETSDK_STREAM", "TalkDispatcher.onTalkResult, error:" + error + ", type:" + type, null);
            // Type 5 with error "4000" or "0" returns at once: nothing is reported, the request id
            // is kept, and no message is posted.
            if ((type == 5) && (TextUtils.equals(error, "4000") || TextUtils.equals(error, "0"))) {
                return;
            }else {
                // Reads the id and start time stored under fixed preference keys; the report is
                // sent only when an id is present, and the id is cleared afterwards so that each
                // id is reported at most once.
                String reqId = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getContext()).getString("talk_request_id");
                long startTime = PreferencesHelper.getInstance(ProviderManager.getAppProvider().getContext()).getLong(("talk_start_time"));
                if(!TextUtils.isEmpty(reqId)){
                    ProviderManager.getEventCollectionProvider().reportEventWithDuration(reqId, (currentTalker == null)? "" : currentTalker, startTime, type, error);
                }
                resetTalkRequestId();
            }
            // Three pairs count as success: "4" with type 0, "0" with type 3 and "1000" with type
            // 5. The same code with another type does not, so "4" with type 3 falls through to the
            // last branch and posts TALK_FAILED.
            if ((TextUtils.equals(error, "4") && type == 0) || (TextUtils.equals(error, "0") && type == 3) || (TextUtils.equals(error, "1000") && type == 5)) {
                // 开启对讲成功
                talkHandler.obtainMessage(TALK_SUCCESS).sendToTarget();
            } else if (TextUtils.equals(error, "7000")) {
                // "7000" with any type ends a running talk directly from this callback and posts
                // nothing; when no talk is running it is ignored.
                if (talking) {
                    stopTalk();
                }
            } else if ((TextUtils.equals(error, "7") && type == 0) || (TextUtils.equals(error, "1000005") && type == 5)) {
                // 正在其他模式
                talkHandler.obtainMessage(TALK_FAILED_IN_OTHER_MODE).sendToTarget();
            } else if (type == 5) {
                // For type 5, only "503009" gets the conflict tip; any other type 5 code is a
                // plain failure.
                if (TextUtils.equals(error, "503009")) {
                    //冲突
                    talkHandler.obtainMessage(TALK_FAILED_TALKING_TIP).sendToTarget();
                } else {
                    talkHandler.obtainMessage(TALK_FAILED).sendToTarget();
                }
            } else {
                talkHandler.obtainMessage(TALK_FAILED).sendToTarget();
            }
        }

    }

    /**
     * Starts or toggles talk on the selected preview window. A second call on the same window
     * stops the talk instead, and a call on another window stops the old talk before starting the
     * new one. The talk itself starts later, in startTalkOnWindow, after the permission check and,
     * for channel mode, after the model reports whether the channel is smart.
     */
    public void startPreviewTalk(final PlayHelper.TalkMode talkMode, final PlayHelper.TalkType talkType, final boolean ignorePlayStatus, final boolean waiting) {
        // Captured once so that the asynchronous callbacks below start talk on the window that was
        // selected when the call was made.
        final int channel = playManager.getSelectedWindowIndex();
        if (talking) {
            // While talking, a call on the talking window, or any call while a channel id is
            // recorded, only stops the talk and returns.
            if (channel == talkWindow || talkChannel!=-1) {
                stopTalk();
                return;
            } else {
                stopTalk();
                ProviderManager.getEventCollectionProvider().reportCustomEvent(EventCollectionType.EventType.dm_home_preview_closeSpeak.type, EventCollectionType.EventType.dm_home_preview_closeSpeak.object, EventCollectionType.EventType.dm_home_preview_closeSpeak.name);

            }
        }
        // A window with no channel info cannot talk, so the call returns without a toast.
        final WindowInfo channelInfo = PlayHelper.toWindowInfo(playManager.getWindowChannelInfo(channel));
        if (channelInfo == null) {
            return;
        }
        Camera camera = channelInfo.getChannelInfo().cameraParam;
        // ignorePlayStatus lets the talk go ahead even when the window's stream has not played
        // yet.
        boolean playState = ignorePlayStatus || playManager.isStreamPlayed(channel);
        // A missing AudioTalk ability gets a toast. The next check returns silently when the
        // stream is not playing, and repeats the ability check as well.
        if (!talking && !PlayHelper.isAbilitySupported(viewRef.get().getContextInfo(), camera, DeviceEntity.Ability.AudioTalk.name())) {
            viewRef.get().showToastInfo(R.string.livepreview_function_paas_not_support);
            return;
        }
        if (!talking &&
                (!playState || !PlayHelper.isAbilitySupported(viewRef.get().getContextInfo(), camera, DeviceEntity.Ability.AudioTalk.name()))) {
            return;
        }
        ProviderManager.getEventCollectionProvider().reportCustomEvent(
                EventCollectionType.EventType.dm_home_preview_speak.type,
                EventCollectionType.EventType.dm_home_preview_speak.object,
                EventCollectionType.EventType.dm_home_preview_speak.name);
        // Without microphone permission, a tip dialog is shown first and the request runs from its
        // positive button. With permission, the else branch starts at once.
        if (!Permissionser.getInstance().checkPermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO)) {
            String mtipString = null;
            try {
                // The tip is filled with the app_name entry from the manifest meta-data; if the
                // package lookup fails, an empty name is used instead.
                mtipString = String.format(viewRef.get().getContextInfo().getString(R.string.permission_audio_tips), viewRef.get().getContextInfo().getPackageManager().getApplicationInfo(viewRef.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name"));
            } catch (PackageManager.NameNotFoundException e) {
                mtipString = String.format(viewRef.get().getContextInfo().getString(R.string.permission_audio_tips), "");
                e.printStackTrace();
            }
            new CommonAlertDialog.Builder(viewRef.get().getContextInfo())
                    .setMessage(mtipString)
                    .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            // Each of the four permission callbacks below runs the same start
                            // sequence: show the connecting dialog, then start talk by mode.
                            Permissionser.getInstance().checkSinglePermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionExCallback() {
                                @Override
                                public void onClose() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        // For channel mode, the model answers through this
                                        // handler. Message what 1 carries a Boolean smart-channel
                                        // flag, and any other reply is read as not smart, so the
                                        // talk falls back to device mode.
                                        DHBaseHandler handler = new DHBaseHandler<T>(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isSmartChannel = false;
                                                if (msg.what == 1) {
                                                    isSmartChannel = (boolean)msg.obj;
                                                }
                                                PlayHelper.TalkMode newTalkMode = talkMode;
                                                if (!isSmartChannel) {
                                                    newTalkMode = PlayHelper.TalkMode.device;//非智能通道转为设备模式
                                                }
                                                startTalkOnWindow(channel, channelInfo, newTalkMode, talkType, ignorePlayStatus, waiting);
                                            }
                                        };
                                        // Only RTSP and HTTP real-time cameras are marked
                                        // accessible for prepareTalk; other camera types pass
                                        // false.
                                        boolean canAccess = (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) ? true : false;
                                        ((PreviewModel) model).prepareTalk(channelInfo, canAccess, handler);

                                    } else {
                                        startTalkOnWindow(channel, channelInfo, talkMode, talkType, ignorePlayStatus, waiting);
                                    }

                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        DHBaseHandler handler = new DHBaseHandler<T>(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isSmartChannel = false;
                                                if (msg.what == 1) {
                                                    isSmartChannel = (boolean)msg.obj;
                                                }
                                                PlayHelper.TalkMode newTalkMode = talkMode;
                                                if (!isSmartChannel) {
                                                    newTalkMode = PlayHelper.TalkMode.device;
                                                }
                                                startTalkOnWindow(channel, channelInfo, newTalkMode, talkType, ignorePlayStatus, waiting);
                                            }
                                        };
                                        boolean canAccess = (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) ? true : false;
                                        ((PreviewModel) model).prepareTalk(channelInfo, canAccess, handler);
                                    } else {
                                        startTalkOnWindow(channel, channelInfo, talkMode, talkType, ignorePlayStatus, waiting);
                                    }

                                }

                                @Override
                                public void onFinish() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        DHBaseHandler handler = new DHBaseHandler<T>(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isSmartChannel = false;
                                                if (msg.what == 1) {
                                                    isSmartChannel = (boolean)msg.obj;
                                                }
                                                PlayHelper.TalkMode newTalkMode = talkMode;
                                                if (!isSmartChannel) {
                                                    newTalkMode = PlayHelper.TalkMode.device;//非智能通道转为设备模式
                                                }
                                                startTalkOnWindow(channel, channelInfo, newTalkMode, talkType, ignorePlayStatus, waiting);
                                            }
                                        };
                                        boolean canAccess = (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) ? true : false;
                                        ((PreviewModel) model).prepareTalk(channelInfo, canAccess, handler);

                                    } else {
                                        startTalkOnWindow(channel, channelInfo, talkMode, talkType, ignorePlayStatus, waiting);
                                    }

                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                                        DHBaseHandler handler = new DHBaseHandler<T>(viewRef) {
                                            @Override
                                            protected void handleBussiness(Message msg) {
                                                boolean isSmartChannel = false;
                                                if (msg.what == 1) {
                                                    isSmartChannel = (boolean)msg.obj;
                                                }

                                                PlayHelper.TalkMode newTalkMode = talkMode;
                                                if (!isSmartChannel) {
                                                    newTalkMode = PlayHelper.TalkMode.device;//非智能通道转为设备模式
                                                }
                                                startTalkOnWindow(channel, channelInfo, newTalkMode, talkType, ignorePlayStatus, waiting);
                                            }
                                        };
                                        boolean canAccess = (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) ? true : false;
                                        ((PreviewModel) model).prepareTalk(channelInfo, canAccess, handler);

                                    } else {
                                        startTalkOnWindow(channel, channelInfo, talkMode, talkType, ignorePlayStatus, waiting);
                                    }

                                }
                            });
                        }
                    }).show();
        } else {
            viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
            // Same flow as the permission callbacks: channel mode first asks the model whether the
            // channel is smart, and device mode starts right away.
            if (PlayHelper.TalkMode.channel.equals(talkMode)) {
                DHBaseHandler handler = new DHBaseHandler<T>(viewRef) {
                    @Override
                    protected void handleBussiness(Message msg) {
                        boolean isSmartChannel = false;
                        // A reply with what 1 must carry a Boolean in obj, or the unboxing cast
                        // fails.
                        if (msg.what == 1) {
                            isSmartChannel = (boolean)msg.obj;
                        }
                        PlayHelper.TalkMode newTalkMode = talkMode;
                        if (!isSmartChannel) {
                            newTalkMode = PlayHelper.TalkMode.device;//非智能通道转为设备模式
                        }
                        startTalkOnWindow(channel, channelInfo, newTalkMode, talkType, ignorePlayStatus, waiting);
                    }
                };
                // The model receives the handler and replies on it later; startTalkOnWindow runs
                // from handleBussiness, not from this method.
                boolean canAccess = (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) ? true : false;
                ((PreviewModel) model).prepareTalk(channelInfo, canAccess, handler);

            } else {
                startTalkOnWindow(channel, channelInfo, talkMode, talkType, ignorePlayStatus, waiting);
            }
        }
    }

    /**
     * Starts a device-mode talk for a given channel with no preview window involved. It always
     * uses the device mode and the talk type, and it stops any running talk before asking for
     * permission.
     */
    public void startDeviceTalk(final int channel) {

        final PlayHelper.TalkMode talkMode = PlayHelper.TalkMode.device;
        final PlayHelper.TalkType talkType = PlayHelper.TalkType.talk;
        // Set before the permission flow so that the later view updates in handleTalkState report
        // device mode.
        this.talkMode = talkMode;
        if(talking){
            stopTalk();
        }
        if (!Permissionser.getInstance().checkPermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO)) {
            String mtipString = null;
            try {
                mtipString = String.format(viewRef.get().getContextInfo().getString(R.string.permission_audio_tips), viewRef.get().getContextInfo().getPackageManager().getApplicationInfo(viewRef.get().getContextInfo().getPackageName(), PackageManager.GET_META_DATA).metaData.getString("app_name"));
            } catch (PackageManager.NameNotFoundException e) {
                mtipString = String.format(viewRef.get().getContextInfo().getString(R.string.permission_audio_tips), "");
                e.printStackTrace();
            }
            // Same permission tip dialog as in startPreviewTalk. The request runs when the
            // positive button is pressed, and each callback below starts the talk.
            new CommonAlertDialog.Builder(viewRef.get().getContextInfo())
                    .setMessage(mtipString)
                    .setPositiveButton(R.string.smartconfig_next, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            Permissionser.getInstance().checkSinglePermission(viewRef.get().getContextInfo(), Manifest.permission.RECORD_AUDIO, new PermissionExCallback() {
                                @Override
                                public void onClose() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    // The device talker is built from the channel and the model,
                                    // not from a window's camera info.
                                    BaseTalker talker = PlayHelper.createDeviceTalker(channel, talkMode, talkType, model);
                                    currentTalker = talker;
                                    if (null != talker) {
                                        sdkTalk.setListener(talkListener);
                                        // 设置增强
                                        int type = ProviderManager.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        sdkTalk.setSEnhanceMode(type);
                                        String playTalkStr = Gsoner.getInstance().toJson(talker);
                                        sdkTalk.playTalkWithJsonString(playTalkStr);
                                        // Only talkChannel is recorded here; talkWindow is not set
                                        // by this path.
                                        talkChannel = channel;
                                    }
                                }

                                @Override
                                public void onDeny(String permission, int position) {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    BaseTalker talker = PlayHelper.createDeviceTalker(channel, talkMode, talkType, model);
                                    currentTalker = talker;
                                    if (null != talker) {
                                        sdkTalk.setListener(talkListener);
                                        // 设置增强
                                        int type = ProviderManager.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        sdkTalk.setSEnhanceMode(type);
                                        String playTalkStr = Gsoner.getInstance().toJson(talker);
                                        sdkTalk.playTalkWithJsonString(playTalkStr);
                                        talkChannel = channel;
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    BaseTalker talker = PlayHelper.createDeviceTalker(channel, talkMode, talkType, model);
                                    currentTalker = talker;
                                    if (null != talker) {
                                        sdkTalk.setListener(talkListener);
                                        // 设置增强
                                        int type = ProviderManager.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        sdkTalk.setSEnhanceMode(type);
                                        String playTalkStr = Gsoner.getInstance().toJson(talker);
                                        sdkTalk.playTalkWithJsonString(playTalkStr);
                                        talkChannel = channel;
                                    }
                                }

                                @Override
                                public void onGuarantee(String permission, int position) {
                                    viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
                                    BaseTalker talker = PlayHelper.createDeviceTalker(channel, talkMode, talkType, model);
                                    currentTalker = talker;
                                    if (null != talker) {
                                        sdkTalk.setListener(talkListener);
                                        // 设置增强
                                        int type = ProviderManager.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                                        sdkTalk.setSEnhanceMode(type);
                                        String playTalkStr = Gsoner.getInstance().toJson(talker);
                                        sdkTalk.playTalkWithJsonString(playTalkStr);
                                        talkChannel = channel;
                                    }
                                }
                            });
                        }
                    }).show();
        } else {
            viewRef.get().showProgressDialog(R.string.common_msg_connecting, false);
            // Permission already granted: build the device talker and send it right away, after
            // showing the connecting dialog.
            BaseTalker talker = PlayHelper.createDeviceTalker(channel, talkMode, talkType, model);
            currentTalker = talker;
            if (null != talker) {
                sdkTalk.setListener(talkListener);
                // 设置增强
                int type = ProviderManager.getDMSSLocalDataProvider().getEnhanceMode() - 1;
                sdkTalk.setSEnhanceMode(type);
                String playTalkStr = Gsoner.getInstance().toJson(talker);
                sdkTalk.playTalkWithJsonString(playTalkStr);
                // Recorded only when a talker was built, so a null talker leaves talkChannel as
                // stopTalk left it.
                talkChannel = channel;
            }
        }
    }

}
