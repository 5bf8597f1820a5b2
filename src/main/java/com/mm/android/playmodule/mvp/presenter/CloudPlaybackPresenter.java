/*
 * Plays back one cloud recording. dispatchBundleData reads the RecordInfo and picks a password:
 * the serial number, or the device's cloud-free password when the record is encrypted. After a
 * delay it calls playWithPassword, which builds play parameters for window 0 and reports the
 * record's time range to the view. searchCloudFiles only stores a password for later use, and
 * sendPlayEventWithParam posts a password event for the same device.
 */
package com.mm.android.playmodule.mvp.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.event.PlayEvent;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.mvp.constract.CloudPlaybackConstract;
import com.mm.android.playmodule.mvp.model.IPlaybackModle;
import com.mm.android.playmodule.mvp.model.PlaybackModel;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.util.Date;

public class CloudPlaybackPresenter<T extends CloudPlaybackConstract.View, M extends IPlaybackModle> extends BasePlaybackPresenter<T, M> implements CloudPlaybackConstract.Presenter {

    // startTime 单位是秒
    long startTimeSeconds;

    /**
     * Set only by dispatchBundleData; playWithPassword and sendPlayEventWithParam read it
     * directly, so they must run after the bundle has been dispatched.
     */
    RecordInfo recordInfo;

    /**
     * Fallback used whenever playWithPassword gets an empty argument; dispatchBundleData or
     * searchCloudFiles overwrite it.
     */
    String password;

    /**
     * Set to true only in playWithPassword when a non-empty password is passed; it is sent with
     * the password event.
     */
    boolean hasInputPwd = false;

    public long getStartTimeSeconds() {
        return startTimeSeconds;
    }

    public CloudPlaybackPresenter(T mView) {
        super(mView);
        setPlayMode(PlayHelper.PlayMode.cloud_playback);
        model = (M) new PlaybackModel();
    }

    public void sendPlayEventWithParam(int type) {
        Bundle bundle = new Bundle();
        // The event is keyed by device serial, and "integer_param" carries the caller's type
        // unchanged.
        bundle.putString("devSN", recordInfo.getDeviceSnCode());
        bundle.putBoolean("hasInputPwd", hasInputPwd);
        bundle.putBoolean("needDeleteForgetPwd", false);
        bundle.putInt("integer_param", type);
        PlayHelper.postEvent(PlayEvent.DEVICE_PASSWORD, bundle);
    }

    @Override
    protected void dispatchRecordQuery(int index, Date day, PBRecordType recordType, boolean needBackgroundQuery, boolean needForegroundQuery) {
    }

    @Override
    protected void onWindowStopped(int windowIndex) {
    }

    @Override
    protected void onWindowClosed(int index) {

    }

    public void playWithPassword(String password) {
        // Falls back to the stored password when none was entered
        String tempPassword = this.password;
        if (!TextUtils.isEmpty(password)) {
            tempPassword = password;
            hasInputPwd = true;
        }

        // Without a cloud token no play parameters are set, but the time range below is still
        // reported.
        if (!TextUtils.isEmpty(ProviderManager.getCloudProvider().getCloudToken())){
            setPlayParams(0,PlayHelper.buildCloudPlayParam(recordInfo, tempPassword, 1));
        }
        // The record time is in milliseconds; integer division drops the remainder, so
        // 1_600_000_123 becomes 1_600_000 seconds.
        startTimeSeconds = recordInfo.getStartTime() / 1000;
        mView.get().onCloudTimeRange(recordInfo.getStartTime(), recordInfo.getEndTime());
    }

    @Override
    public void searchCloudFiles(String password) {
        // Nothing is searched here; the password only takes effect on the next playWithPassword
        // call with an empty argument.
        this.password = password;
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (bundle == null)
            return;

        recordInfo = (RecordInfo) bundle.getSerializable("record_param");
        // The device serial number is the default password
        password = recordInfo.getDeviceSnCode();
        // Encrypted records use the device's cloud-free password if it has one; otherwise the
        // serial stays.
        if (recordInfo.getEncryptMode() != 0) {
            DeviceEntity device = ((IPlaybackModle)model).getCloudDeviceBySn(recordInfo.getDeviceSnCode());
            if (!TextUtils.isEmpty(device.getCloudFreePwd())) {
                password = device.getCloudFreePwd();
            }
        }

        // The empty argument makes playback use the password chosen above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playWithPassword("");
            }
        }, BasePlayPresenter.sessionStamp);

    }

    @Override
    public void togglePlayPause() {
        // Ignores the toggle while the selected window is not open.
        if (!isWindowOpened(playManager.getSelectedWindowIndex())) {
            return;
        }
        super.togglePlayPause();
    }
}
