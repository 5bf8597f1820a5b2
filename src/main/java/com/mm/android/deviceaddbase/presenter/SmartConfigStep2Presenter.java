/*
 * Drives a sound-plus-broadcast Wi-Fi setup step and watches for the device to come online.
 * dispatchBundleData must run before generateQrCode so that ssid, ssidPassword and deviceSerial
 * are set. generateQrCode starts the search loop and hands those values, plus the current
 * network's capability string, to LCSmartConfig together with an audio file path in the cache
 * folder, then wraps that file in a player. searchRunnable keeps its tick count in the QR view's
 * tag and restarts the NetSDK device search every fifth tick. invoke is the search callback: a
 * found device whose serial matches makes the handler run reset, which stops sending, searching
 * and playback, and then shows the tip dialog.
 */
package com.mm.android.deviceaddbase.presenter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.CFG_NETAPP_WLAN;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.dahua.mobile.utility.music.DHMusicPlayer;
import com.dahua.mobile.utility.network.DHWifiUtil;
import com.lechange.common.configwifi.LCSmartConfig;
import com.mm.android.deviceaddbase.constract.SmartConfigStep2Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.unifiedapimodule.ProviderManager;

import java.io.File;
import java.util.Arrays;

public class SmartConfigStep2Presenter<T extends SmartConfigStep2Constract.View> extends BasePresenter<T> implements SmartConfigStep2Constract.Presenter, CB_fSearchDevicesCB,ConfigManager.ConfigCallback {

    private static final String TAG = "blue";
    /**
     * Bound to the Looper of the thread that builds the presenter, so reset and the view calls run
     * there. Message 1 is posted by invoke when the target serial is found.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // 停止smartconfig发送并释放音频播放器，再更新界面
            switch (msg.what) {
                case 1:
                    reset();
                    mView.get().showTipDialog();
                    break;
                case 2:
                    reset();
                    mView.get().showSuccess();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Runs once a second. On ticks 0, 5, 10 and so on it closes any open search and starts a new
     * one. It reposts itself until the count reaches 120. At tick 120, 120 % 5 == 0 starts one
     * last search, and that search stays open until reset stops it.
     */
    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            int time = 0;
            // A null tag counts as tick 0. The tag carries the count between runs, and reset sets
            // it back to 0.
            if (mView.get().getQrCodeView().getTag() != null) {
                time = (int) mView.get().getQrCodeView().getTag();
            }
            if(time%5 == 0){
                // The earlier handle is stopped first, so this presenter keeps at most one search
                // open.
                if (searchHandle != 0) {
                    INetSDK.StopSearchDevices(searchHandle);
                    searchHandle = 0;
                }
                searchHandle = INetSDK.StartSearchDevices(SmartConfigStep2Presenter.this);
            }
            if (time != 120) {
                time++;
                mView.get().getQrCodeView().setTag(time);
                handler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Both generateQrCode and initMusicPlayer build the same audio file path from this folder.
     */
    private static final String cacheDir = SDCardUtil.getSDCardPath() + File.separator + "snapshot/"
            + File.separator + "cache/";

    /**
     * A value of 0 means no search is open. A nonzero handle is stopped by searchRunnable or
     * reset.
     */
    private long searchHandle = 0;
    /**
     * Null until initMusicPlayer finds the audio file. releaseMusicPlayer and checkTimeout release
     * it and set it back to null.
     */
    private DHMusicPlayer musicPlayer;
    private String ssidPassword;
    private String ssid;
    /**
     * Taken from the AddDeviceModel singleton. It is passed to LCSmartConfig and compared in
     * invoke with each found device's serial.
     */
    private String deviceSerial;
    private Device device;


    public SmartConfigStep2Presenter(T mView, Context mContext) {
        super(mView);
    }

    /**
     * 音频播放器初始化
     */
    private void initMusicPlayer() {
        // Repeated calls keep the first player instead of building another.
        if (musicPlayer != null)
            return;

        // 如果cacheDir目录不存在或者无法创建则退出
        String musicCacheDir = cacheDir;
        File dirFile = new File(musicCacheDir);
        if (!dirFile.exists() && !dirFile.mkdirs())
            return;

        // 如果.wav文件不存在则退出，并获取.wav文件地址
        File musicFile = new File(dirFile, "Audiopair.wav");
        if (!musicFile.exists()) {
            return;
        }
        String musicDir = musicFile.getAbsolutePath();
        if (TextUtils.isEmpty(musicDir)) {
            return;
        }
        // The player is built only if the file exists at this moment. Otherwise musicPlayer stays
        // null, and stopPlayback and checkTimeout do nothing.
        musicPlayer = new DHMusicPlayer(ProviderManager.getAppProvider().getAppContext(), false, musicDir);
    }

    /**
     * 释放音频播放器
     */
    public void releaseMusicPlayer() {
        if(musicPlayer != null){
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override
    public void generateQrCode() {
        // The search loop is posted before the folder check below, so if the folder cannot be
        // made, searching still runs until reset.
        handler.post(searchRunnable);
        DHWifiUtil dhWifiUtil = new DHWifiUtil(ProviderManager.getAppProvider().getAppContext());
        ScanResult scanResult = dhWifiUtil.getCurrentScanResult();
        // Stays empty when there is no scan result or capability string. Otherwise the raw
        // capabilities text is passed on as the encryption type.
        String encType = "";
        if(scanResult != null){
            String capability = scanResult.capabilities;
            if(capability != null){
                encType = capability;
            }
        }

        // 如果cacheDir目录不存在或者无法创建则退出
        String musicCacheDir = cacheDir;
        File dirFile = new File(musicCacheDir);
        if (!dirFile.exists() && !dirFile.mkdirs())
            return;

        // 如果.wav文件已存在则删除，并获取.wav文件地址
        File musicFile = new File(dirFile, "Audiopair.wav");
        // An existing file is deleted first, so the existence check in initMusicPlayer refers to
        // the path just handed to startConfig and not to a leftover file.
        if (musicFile.exists()) {
            musicFile.delete();
        }
        String musicDir = musicFile.getAbsolutePath();
        LCSmartConfig.startConfig(deviceSerial,ssid,ssidPassword,encType,
                LCSmartConfig.ConfigType.LCConfigWifi_Type_ALL,musicDir,true,11000,1);
        // Called after startConfig so that the file at musicDir can be found.
        initMusicPlayer();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            ssid = data.getString("ssid");
            ssidPassword = data.getString("ssidPassword");
            deviceSerial = AddDeviceModel.getInstance().getSn();
        }
    }

    @Override
    public void invoke(DEVICE_NET_INFO_EX device_net_info_ex) {
        // The null check only guards the log line. The comparison below calls equals on
        // deviceSerial, so a null sn simply does not match.
        String sn = StringUtility.byteArray2String(device_net_info_ex.szSerialNo);
        if (sn != null) {
            LogHelper.d(TAG, "sn: " + sn, null);
        }
        if (deviceSerial.equals(sn)) {
            // Sent through the handler so that reset and the dialog run on the handler's Looper
            // thread, not on the thread that delivered this callback.
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void stopPlayback() {
        if(musicPlayer != null){
            musicPlayer.stop();
        }
    }

    @Override
    public void onGetNewDevConfigResult(int seq, int type, Object result) {
        // A nonzero seq, or a result of another type, goes straight to the success view and no
        // config is sent.
        if (seq != 0) {
            mView.get().showSuccess();
            return;
        }
        if (!(result instanceof CFG_NETAPP_WLAN)) {
            mView.get().showSuccess();
            return;
        }
        CFG_NETAPP_WLAN wlan = (CFG_NETAPP_WLAN) result;
        // Raw bytes in the platform charset are copied into entry 0 after it is zero-filled. An
        // SSID longer than its array makes arraycopy throw; a longer password is cut.
        Arrays.fill(wlan.stuWlanInfo[0].szSSID, (byte) 0);
        Arrays.fill(wlan.stuWlanInfo[0].szKeys[0], (byte) 0);
        System.arraycopy(ssid.getBytes(), 0, wlan.stuWlanInfo[0].szSSID, 0, ssid.getBytes().length);
        System.arraycopy(ssidPassword.getBytes(), 0, wlan.stuWlanInfo[0].szKeys[0], 0, Math.min(ssidPassword.getBytes().length, wlan.stuWlanInfo[0].szKeys[0].length));
        // Only entry 0 is changed. Any other entries keep what the device returned.
        wlan.stuWlanInfo[0].bEnable = true;
        wlan.stuWlanInfo[0].bConnectEnable = true;
        wlan.stuWlanInfo[0].nKeyID = 0;
        wlan.stuWlanInfo[0].bKeyFlag = false;
        wlan.stuWlanInfo[0].bLinkEnable = true;
        // Fresh 40-byte zero-filled buffers replace both DNS entries, so each short address string
        // is followed by zero bytes.
        wlan.stuWlanInfo[0].stuNetwork.szDnsServers[0] = new byte[40];
        wlan.stuWlanInfo[0].stuNetwork.szDnsServers[1] = new byte[40];
        byte[] dns0 = "8.8.8.8".getBytes();
        byte[] dns1 = "8.8.4.4".getBytes();
        System.arraycopy(dns0, 0, wlan.stuWlanInfo[0].stuNetwork.szDnsServers[0], 0, dns0.length);
        System.arraycopy(dns1, 0, wlan.stuWlanInfo[0].stuNetwork.szDnsServers[1], 0, dns1.length);

        // The callback is registered before the async call, so the answer reaches
        // OnSetNewDevConfigResult.
        ConfigManager.instance().setCallback(this);
        ConfigManager.instance().setNewDevConfigAsync(device, -1, "WLan", wlan);
    }

    @Override
    public void OnSetNewDevConfigResult(int seq) {
        // A nonzero seq shows success and zero shows the tip dialog, the same mapping
        // onGetNewDevConfigResult uses for nonzero seq.
        if (seq != 0) {
            mView.get().showSuccess();
        } else {
            mView.get().showTipDialog();
        }
    }

    @Override
    public void reset() {
        mView.get().getQrCodeView().setTag(0);
        mView.get().hideProgress();
        releaseMusicPlayer();
        LCSmartConfig.stopConfig();
        handler.removeCallbacks(searchRunnable);
        if(searchHandle != 0){
            INetSDK.StopSearchDevices(searchHandle);
            searchHandle = 0;
        }
    }

    @Override
    public void checkTimeout() {
        if(musicPlayer != null){
            musicPlayer.release();
            musicPlayer = null;
        };
    }

    @Override
    public void setSoundEnabled(boolean enabled) {

    }

    @Override
    public void OnQueryNewSystemInfoResult(int i, int i1, Object o) {

    }
}
