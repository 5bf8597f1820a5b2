package com.mm.android.mobilecommon.base;

import android.content.Context;

/**
 * Base of the activities that host fragments and run their own business handlers. It adds the
 * short toast helpers, itself as mContext and a destroyed check for results that arrive late.
 */
public class BaseFragmentActivity extends BaseActivity {

    protected Context mContext = this;
    private boolean destroyed;

    public void toast(int msgId) {
        showToast(msgId);
    }

    public void toast(int msgId, int errorCode) {
        showToast(msgId, errorCode);
    }

    public void toast(String msg) {
        showToast(msg);
    }

    public void toast(String msg, int errorCode) {
        showToast(msg, errorCode);
    }

    public boolean isActivityDestory() {
        return destroyed || isFinishing();
    }

    public void hideSoftKeyBoard() {
        hindSoftKeyboard();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
