/*
 * Changes a device password through the NetSDK as a singleton. modifyPassword starts a BaseTask
 * holding the device and both passwords. doTask fills two USER_INFO_NEW records and calls
 * OperateUserInfoNew with the task's login handle. onPostExecute hands 0 or the SDK's last error
 * to the callback set at that moment.
 */
package com.mm.buss.cctv.account;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Changes the password of the account the app logs in to a device with; the result goes to the
 * one registered callback.
 */
public class AccountModule {
    public interface AccountCallBack {
        void onModifyPasswordResult(int result);
    }

    /** The SDK's user operation that changes a user's password. */
    private static final int MODIFY_PASSWORD = 6;
    private static final AccountModule instance = new AccountModule();
    /**
     * Read when the result arrives, not when the task starts, so a later setter call redirects a
     * pending result.
     */
    private AccountCallBack callBack;

    public static AccountModule instance() {
        return instance;
    }

    public void setAccountCallBack(AccountCallBack callBack) {
        this.callBack = callBack;
    }

    public void modifyPassword(Device device, String oldPassword, String newPassword) {
        new ModifyPasswordTask(device, oldPassword, newPassword).execute();
    }

    private class ModifyPasswordTask extends BaseTask {
        private final String oldPassword;
        private final String newPassword;

        ModifyPasswordTask(Device device, String oldPassword, String newPassword) {
            // Sets the BaseTask field that doTask reads.
            this.mLoginDevice = device;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }

        @Override
        protected Integer doTask(LoginHandle loginHandle, String... params) {
            // Both records carry the device's user name; the new one goes before the old one in
            // the call.
            USER_INFO_NEW newInfo = userInfo(mLoginDevice.getUserName(), newPassword);
            USER_INFO_NEW oldInfo = userInfo(mLoginDevice.getUserName(), oldPassword);
            if (INetSDK.OperateUserInfoNew(loginHandle.handle, MODIFY_PASSWORD, newInfo, oldInfo, 5000)) {
                // Success is 0; any failure returns GetLastError.
                return 0;
            }
            return INetSDK.GetLastError();
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (callBack != null) {
                callBack.onModifyPasswordResult(result);
            }
        }
    }

    private static USER_INFO_NEW userInfo(String user, String password) {
        USER_INFO_NEW info = new USER_INFO_NEW();
        // A null user name becomes an empty name.
        byte[] name = user == null ? new byte[0] : user.getBytes();
        byte[] pwd = password.getBytes();
        // Copies at most length minus one bytes, so the last byte keeps its zero. A 32-byte field
        // takes at most 31 bytes, and getBytes uses the platform charset.
        System.arraycopy(name, 0, info.name, 0, Math.min(name.length, info.name.length - 1));
        System.arraycopy(pwd, 0, info.passWord, 0, Math.min(pwd.length, info.passWord.length - 1));
        return info;
    }
}
