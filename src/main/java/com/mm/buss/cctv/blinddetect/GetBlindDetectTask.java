/*
 * Fetches a channel's blind detect configuration together with an IO control state queried with
 * type 2. Both values go to the listener. Only the configuration read decides the returned status.
 * The login handle is stored so that `onPostExecute` can pass it on with the results.
 */
package com.mm.buss.cctv.blinddetect;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

@SuppressLint("UseValueOf")
public class GetBlindDetectTask extends BaseTask {

    private int channel;
    private LoginHandle loginHandle;
    private CFG_SHELTER_INFO shelterInfo;
    private OnGetBlindDetectResultListener listener;
    /**
     * IO state handed to the listener as an int; set to 0 whenever the IO query fails.
     */
    private Integer ioState;

    public GetBlindDetectTask(Device mLoginDevice, int channel,
                                OnGetBlindDetectResultListener listener) {
        this.mLoginDevice = mLoginDevice;
        this.channel = channel;
        this.listener = listener;
        // Allocated up front so that `BlindDetectServer` can fill it and the listener always gets
        // a non-null object, even when the read fails.
        shelterInfo = new CFG_SHELTER_INFO();
        ioState = new Integer(0);
    }

    @Override
    protected Integer doTask(LoginHandle loginHandle, String... params) {
        // Kept in a field because `onPostExecute` receives only the status, yet the listener also
        // needs the handle.
        this.loginHandle = loginHandle;
        if (!INetSDK.QueryIOControlState(loginHandle.handle, 2,
                null, ioState, 5000)) {
            // A failed IO query is not reported; the listener simply sees state 0, and the task
            // still goes on to read the configuration.
            ioState = 0;
        }
        return BlindDetectServer.getInstance().getBlindDetectConfig(loginHandle.handle,
                channel, shelterInfo);
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (listener != null) {
            listener.onGetBlindDetectResult(integer, loginHandle, ioState, shelterInfo);
        }
    }

    public interface OnGetBlindDetectResultListener {
        void onGetBlindDetectResult(int iRet, LoginHandle loginHandle, int ioState, CFG_SHELTER_INFO shelterInfo);
    }
}
