/*
 * Runs a timed NetSDK device search on the local network and reports what it found once. The
 * constructor posts this Runnable. run ticks once a second, restarts the SDK search every fifth
 * tick, and after ten ticks sends message 2. The SDK calls invoke for each reply, filling
 * searchResults keyed by serial number, or by IP when the serial is empty. Message 2 stops the
 * search, turns each entry into a DeviceInfo and calls the listener with 0, or with -1 if nothing
 * was found.
 */
package com.mm.android.base.devicemanager.onlinesearch;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.CB_fSearchDevicesCB;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.device.DeviceInfo;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.StringUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class OnlineSearchManager implements Runnable, CB_fSearchDevicesCB {

    /**
     * Keyed by serial number, or by IP when the serial is empty; a later reply for a known serial
     * replaces the entry only if it carries a four-part IP.
     */
    private HashMap<String, DEVICE_NET_INFO_EX> searchResults = new HashMap<String, DEVICE_NET_INFO_EX>();
    private long searchHandle = 0L;
    /**
     * One-second tick count from 0 to 10; stopSearch resets it to 0.
     */
    private int elapsedTicks = 0;
    private OnlineSearchManager.onlineSearchListener listener;
    private ArrayList<DeviceInfo> foundDevices = new ArrayList<DeviceInfo>();
    private Handler handler;

    public interface onlineSearchListener {
        void onSearchResult(int searchResult, ArrayList<DeviceInfo> foundDevices);
    }

    public OnlineSearchManager() {
        // A Handler built without a Looper binds to the constructing thread's looper, so run and
        // message 2 both execute on that thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    // Stopping first cancels any pending tick and ends the SDK search before
                    // results are read.
                    OnlineSearchManager.this.stopSearch();

                    if (OnlineSearchManager.this.searchResults.size() == 0) {
                        if (OnlineSearchManager.this.listener != null) {
                            OnlineSearchManager.this.listener.onSearchResult(-1, OnlineSearchManager.this.foundDevices);
                        }
                    } else {
                        Iterator iter = OnlineSearchManager.this.searchResults.entrySet().iterator();

                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            String key = (String) entry.getKey();
                            DeviceInfo deviceInfo = new DeviceInfo();

                            DEVICE_NET_INFO_EX val = (DEVICE_NET_INFO_EX) entry.getValue();
                            String szSerialNo = StringUtility.byteArray2String(val.szSerialNo);
                            String szIP = StringUtility.byteArray2String(val.szIP);

                            // The map key, serial or IP, becomes the device name.
                            deviceInfo.setName(key);
                            deviceInfo.setSn(szSerialNo);
                            // The IP is set only when it splits on dots into exactly four parts;
                            // an empty string or a string with a different number of dots leaves
                            // it unset.
                            if (StringUtils.isNotEmpty(szIP) && szIP.split("\\.").length == 4 ) {
                                deviceInfo.setIp(szIP);
                            }

                            OnlineSearchManager.this.foundDevices.add(deviceInfo);
                        }

                        if (OnlineSearchManager.this.listener != null) {
                            OnlineSearchManager.this.listener.onSearchResult(0, OnlineSearchManager.this.foundDevices);
                        }
                    }
                }
            }
        };
        this.handler.post(this);
    }

    private void stopSearch() {
        // Resetting ticks and removing the posted Runnable halts the loop; zeroing the handle
        // keeps the SDK handle from being stopped twice.
        this.elapsedTicks = 0;
        this.handler.removeCallbacks(this);
        if (this.searchHandle != 0L) {
            INetSDK.StopSearchDevices(this.searchHandle);
            this.searchHandle = 0L;
        }
    }

    public void invoke(DEVICE_NET_INFO_EX deviceNetInfoEx) {
        String sn = StringUtility.byteArray2String(deviceNetInfoEx.szSerialNo);
        String ip = StringUtility.byteArray2String(deviceNetInfoEx.szIP);
        LogHelper.i("info", sn + "," + ip, null);
        if (StringUtils.isNotEmpty(sn)) {
            // Duplicate serials keep the first reply unless the new one has a four-part IP.
            if (this.searchResults.containsKey(sn)) {
                if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4 ) {
                    this.searchResults.put(sn, deviceNetInfoEx);
                }
            } else {
                this.searchResults.put(sn, deviceNetInfoEx);
            }
        } else {
            // Replies with no serial are kept only under a four-part IP key, so replies without
            // either are dropped.
            if (StringUtils.isNotEmpty(ip) && ip.split("\\.").length == 4 ) {
                this.searchResults.put(ip, deviceNetInfoEx);
            }
        }
    }

    public void run() {
        // A search starts at ticks 0, 5 and 10; the tick-10 search is stopped right away by the
        // message-2 handling.
        if (this.elapsedTicks % 5 == 0) {
            if (this.searchHandle != 0L) {
                INetSDK.StopSearchDevices(this.searchHandle);
                this.searchHandle = 0L;
            }

            this.searchHandle = INetSDK.StartSearchDevices(this);
        }

        // Ticks 0 to 9 each reschedule after 1 s, so results are reported about ten seconds after
        // the first run.
        if (this.elapsedTicks == 10) {
            this.handler.obtainMessage(2).sendToTarget();
        } else {
            ++this.elapsedTicks;
            this.handler.postDelayed(this, 1000L);
        }

    }
}
