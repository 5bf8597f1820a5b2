package com.mm.android.mobilecommon.mm.base;

import android.os.AsyncTask;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

/**
 * A device task: it logs in to mLoginDevice off the UI thread and then runs doTask with the
 * session; its result (0 or the SDK's error, the login's error when the login failed) reaches
 * onPostExecute on the UI thread.
 */
public abstract class BaseTask extends AsyncTask<String, Integer, Integer> {

    protected Device mLoginDevice;

    @Override
    protected Integer doInBackground(String... params) {
        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(mLoginDevice);
        if (loginHandle.handle == 0) {
            return loginHandle.errorCode;
        }
        return doTask(loginHandle, params);
    }

    protected abstract Integer doTask(LoginHandle loginHandle, String... params);
}
