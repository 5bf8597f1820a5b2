/*
 * Asks a device whether its login user holds a right, off the main thread. doInBackground builds
 * IN_QueryRights from the device's user name and the execute arguments, gets the login handle, and
 * asks CommonConfigServer. onPostExecute hands the filled OUT_QueryRights to the listener.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;

public class QueryRightTask extends AsyncTask<String, String, Integer> {
    protected Device device;
    private OnQueryRightListener listener;
    private OUT_QueryRights rightsResult;

    public QueryRightTask(Device device, OnQueryRightListener listener) {
        this.listener = listener;
        this.device = device;
    }

    @Override
    protected Integer doInBackground(String... params) {
        IN_QueryRights inRights = new IN_QueryRights();
        inRights.nUserName = device.getUserName();
        // execute must be given at least one string, the right name; a second string, if present,
        // becomes a one-element rights array, and any further ones are ignored.
        inRights.right = params[0];
        if (params.length > 1) {
            inRights.rights = new String[]{params[1]};
        }
        rightsResult = new OUT_QueryRights();
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
        if (loginHandle.handle == 0) {
            rightsResult.nErrorCode = loginHandle.errorCode;
            return loginHandle.errorCode;
        }
        boolean ret = CommonConfigServer.instance().queryRights(loginHandle.handle, inRights, rightsResult);
        // nHasRight is the boolean from queryRights and the task returns 0 either way; only a
        // missing handle puts an error code in the result.
        rightsResult.nHasRight = ret;
        return 0;
    }

    @Override
    protected void onPostExecute(Integer Integer) {
        if (listener != null) {
            if (rightsResult == null) {
                rightsResult = new OUT_QueryRights();
                rightsResult.nErrorCode = Integer;
            }
            listener.onRightsResult(rightsResult);
        }
    }

    public interface OnQueryRightListener {
        void onRightsResult(OUT_QueryRights rightsResult);
    }
}
