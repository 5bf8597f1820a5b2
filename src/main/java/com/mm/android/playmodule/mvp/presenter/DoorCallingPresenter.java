/*
 * Runs the incoming door-call page. dispatchBundleData parses the call message and resolves either
 * a cloud device or a local door device into shared fields. It then starts video, or for
 * sound-only local devices audio alone, 10 ms later. acceptCall stops the call timer and opens
 * two-way talk. loadRingtoneConfig and sendCallReply query the ring provider on a background
 * thread and report back through a handler, where what 1 means success. onIgnoreInvite closes the
 * page when a matching device ends the call.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.DoorCallingConstract;
import com.mm.android.playmodule.mvp.model.IPreviewModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Timer;

public class DoorCallingPresenter<T extends DoorCallingConstract.View, M extends IPreviewModel> extends DoorPreviewPresenter<T, M> implements DoorCallingConstract.Presenter {

    /**
     * Local device for calls below the cloud id range; stays null for cloud calls, so methods
     * using it check deviceId first.
     */
    DoorDevice callingDevice;
    /**
     * reportCallRecord does nothing while this is empty.
     */
    String callId;
    String callDateTime;
    /**
     * Kept with the cloud offset included; onIgnoreInvite compares device ids against this raw
     * value.
     */
    private int deviceId;
    /**
     * Set only for cloud calls and null if the lookup fails; both background tasks send nothing
     * when it is null.
     */
    private DeviceEntity cloudDevice;
    private String deviceName;

    public DoorCallingPresenter(T mView) {
        super(mView);
        setPlayMode(PlayHelper.PlayMode.calling);
        // Timer and task are assigned before startTimer so it has something to schedule;
        // acceptCall stops it.
        timer = new Timer();
        timerTask = new Task();
        startTimer();
    }

    @Override
    protected void onWindowStopped(int windowIndex) {

    }

    @Override
    public void closePage2() {
        // Closing here is reported to the view as a rejected call.
        mView.get().onCallRejected();
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        // Posted before the message is read, so it fires even for a call that is rejected below.
        new PlayEvent(PlayEvent.DOOR_CALLING).notifyEvent();
        String msg = bundle.getString("msg");
        if (msg == null) {
            callingDevice = null;
            mView.get().onCallRejected();
            return;
        }
        // Needs at least seven parts: part 0 is the call id, part 3 the device id, part 6 the
        // date-time, e.g. "c1::a::b::1000005::d::e::t".
        String[] messageParts = msg.split("::");
        this.callId = messageParts[0];
        this.callDateTime = messageParts[6];
        deviceId = Integer.valueOf(messageParts[3]);
        // Ids from 1000000 up belong to cloud devices
        if (deviceId >= 1000000) {
            // For an id of 1000005, cloud device 5 is looked up.
            cloudDevice = ((IPreviewModel)model).getCloudDeviceById(deviceId - 1000000);
            if (cloudDevice != null)
                deviceName = cloudDevice.getDeviceName();
        } else {
            callingDevice = ((IPreviewModel)model).getDoorDevice(deviceId);
            // An unknown local device rejects the call before any playback is scheduled.
            if (callingDevice == null) {
                mView.get().onCallRejected();
                return;
            }
            deviceName = callingDevice.getDeviceName();
        }

        doorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Cloud calls always start video; local devices do so only when getSoundOnly() is
                // 0.
                if (deviceId >= 1000000) {
                    startPlay(deviceId);
                } else if (callingDevice.getSoundOnly() == 0) {
                    startPlay(deviceId);
                } else {
                    // Sound-only path: the device is read again, audio is started without video,
                    // and window 0 is set to NONE.
                    DoorDevice device = model.getDoorDevice(deviceId);
                    if (null != device) {
                        setDoorDevice(device);
                        playSoundOnly();
                    }
                    playManager.updateWindowState(PlayHelper.WinState.NONE, 0, "");
                }
            }
        }, 10);

        // Runs right away, before the delayed playback above.
        setPlayDeviceType(PlayHelper.PlayDeviceType.door_push);
        mView.get().showMessage(deviceName);
    }

    @Override
    public void acceptCall() {
        stopTimer();
        // The audio window is opened on the selected window before talk starts, with the call talk
        // type.
        playManager.openAudioWindow(playManager.getSelectedWindowIndex());
        talkDispatcher.startPreviewTalk(PlayHelper.TalkMode.device, PlayHelper.TalkType.call, true, false);
    }

    /**
     * Ends the call's ringing as the call is answered or hung up. The page plays no ring of its own
     * (the call's notification rang), so nothing is left to stop; the view's stopRingtone is the
     * quick replies' failed load, which an answered call must not report.
     */
    public void stopRing() {
    }

    public void reportCallRecord() {
        if (!TextUtils.isEmpty(callId)) {

            // Only local calls update a call record; it uses callingDevice, which is set for ids
            // below the offset.
            if (deviceId < 1000000) {
                LogHelper.d("blue", "uid = " + callingDevice.getUid() + ", mStrDateTime = " + callDateTime, null);
                ProviderManager.getDoorProvider().updateCallRecord(callingDevice.getUid(), callDateTime);
                ProviderManager.getMessageProvider().refreshMessages();
            }
        }
    }

    public void loadRingtoneConfig() {
        // The dialog is hidden in handleBusiness once the task reports back.
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        Handler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                // The page may be gone when the result arrives, so nothing is touched then.
                if (mView == null || mView.get() == null) {
                    return;
                }

                mView.get().hideProgressDialog();

                // Success requires a config with a non-empty list; a null config or empty list
                // goes to stopRingtone.
                if (msg.what == 1) {
                    mView.get().playRingtone((RingstoneConfig) msg.obj);
                } else {
                    mView.get().stopRingtone();
                }
            }
        };
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (businessHandler == null) {
                    return;
                }
                // Only cloud calls query the config, under the reply relate type and keyed by
                // serial.
                if (cloudDevice != null) {
                    RingstoneConfig ringstoneConfig = ProviderManager.getRingProvider().queryRingstoneConfig(cloudDevice.getSN(), "", Device.RelateType.reply.name(), 15000);
                    if (null != ringstoneConfig && null != ringstoneConfig.getList() && ringstoneConfig.getList().size() > 0) {
                        Message msg = businessHandler.obtainMessage(1, ringstoneConfig);
                        msg.sendToTarget();
                    } else {
                        Message msg = businessHandler.obtainMessage(2);
                        msg.sendToTarget();
                    }
                }
            }
        };

        addRxSubscription(new RxThread().createThread(rxSubscribe));
    }

    /**
     * alarmContent is a serial for cloud alarms or a UID for local ones; an empty value is
     * ignored.
     */
    public void onIgnoreInvite(String alarmContent, boolean isCloud, String alarmType) {
        if (TextUtils.isEmpty(alarmContent)) {
            return;
        }

        if (isCloud) {
            LogHelper.d("blue", "call fragment is cloud", null);
            DeviceEntity cloudDevice = DeviceDao.getInstance(ProviderManager.getAppProvider().getAppContext(), ProviderManager.getAccountProvider().getUsername(3)).getDeviceBySN(alarmContent);
            // The device is closed on only if it maps to the id of the current call.
            if (cloudDevice != null && cloudDevice.toDevice().getId() == deviceId) {
                LogHelper.d("blue", "call fragment receive IgnoreInvite, alarmType = " + alarmType, null);
                // A hang-up closes the page even mid-talk; transfer_IgnoreInvite closes it only
                // when no talk window is open.
                if (alarmType.equalsIgnoreCase("callhangup")){
                    LogHelper.d("blue", "callhangup close anyway", null);
                    uninit();
                    mView.get().onCallRejected();
                }else if (alarmType.equalsIgnoreCase("transfer_IgnoreInvite") && talkDispatcher.getTalkWindow() == -1) {
                    LogHelper.d("blue", "now is not talking", null);
                    uninit();
                    mView.get().onCallRejected();
                }
            }
        } else {
            LogHelper.d("blue", "call fragment is local", null);
            Device device = DeviceManager.instance().getDeviceByUID(alarmContent);
            if (device != null && device.getId() == deviceId) {
                LogHelper.d("blue", "call fragment receive IgnoreInvite", null);
                int s = talkDispatcher.getTalkWindow();
                // -1 means no talk window; while talking the local invite is ignored and the page
                // stays.
                if (s != -1) {
                    LogHelper.d("blue", "but now is talking, so not closePage()", null);
                } else {
                    LogHelper.d("blue", "now is not talking, so closePage()", null);
                    uninit();
                    mView.get().onCallRejected();
                }
            }
        }
    }

    public void sendCallReply(final int callResult) {
        Handler businessHandler = new LCBusinessHandler(context) {
            @Override
            public void handleBusiness(Message msg) {
                if (mView == null || mView.get() == null) {
                    return;
                }
                mView.get().hideProgressDialog();

                // what 1 ends the call; for any other result, arg1 17000 or 17001 is shown as a
                // call state, and other arg1 values, including the 0 carried by the failure
                // message built below, report the call as answered.
                if (msg.what == 1) {
                    mView.get().onCallEnd();
                } else {
                    switch (msg.arg1) {
                        case 17000:
                        case 17001:
                            mView.get().showCallState(msg.arg1);
                            break;
                        default:
                            mView.get().onCallAnswered();
                            break;
                    }
                }
            }
        };
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(businessHandler) {
            @Override
            public void doTask() throws BusinessException {
                if (businessHandler == null) {
                    return;
                }
                if (cloudDevice != null) {
                    // callResult is passed through unchanged as the reply setting for this
                    // device's serial.
                    boolean isSuccess = ProviderManager.getRingProvider().setRingstone(cloudDevice.getSN(), "", callResult, Device.RelateType.reply.name(), 15000);
                    if (isSuccess) {
                        Message msg = businessHandler.obtainMessage(1);
                        msg.sendToTarget();
                    } else {
                        Message msg = businessHandler.obtainMessage(2);
                        msg.sendToTarget();
                    }
                }
            }
        };

        addRxSubscription(new RxThread().createThread(rxSubscribe));
    }

    public void showOboStatus() {
        // Applies only to cloud calls in app type 101; the OBOD ability turns the unlock control
        // on or off.
        if (cloudDevice != null && ProviderManager.getAppProvider().getAppType() == 101) {
            mView.get().setUnlockEnabled(cloudDevice.hasAbility("OBOD"));
        }
    }

    public void showOboHint() {
        if (cloudDevice != null && ProviderManager.getAppProvider().getAppType() == 101) {
            // Same gate as showOboStatus, but the OBOD ability drives whether the calling controls
            // are visible.
            mView.get().setCallingVisible(cloudDevice.hasAbility("OBOD"));
        }
    }
}
