package com.mm.android.mobilecommon.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * Base of the activities that host fragments and run their own business handlers. It adds the
 * short toast helpers, itself as mContext, a destroyed check for results that arrive late, and a
 * broadcast receiver for the filter a subclass gives in createBroadCast, live from onCreate to
 * onDestroy.
 */
public class BaseFragmentActivity extends BaseActivity {

    protected Context mContext = this;
    private boolean destroyed;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = createBroadCast();
        if (filter != null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BaseFragmentActivity.this.onReceive(context, intent);
                }
            };
            registerReceiver(receiver, filter);
        }
    }

    /**
     * The broadcasts this activity listens to; none by default.
     */
    protected IntentFilter createBroadCast() {
        return null;
    }

    protected void onReceive(Context context, Intent intent) {
    }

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
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
