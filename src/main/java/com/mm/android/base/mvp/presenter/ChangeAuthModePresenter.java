package com.mm.android.base.mvp.presenter;

import android.content.Intent;

import com.mm.android.base.mvp.constract.ChangeAuthModeConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The authorization mode being chosen (ChangeAuthModeActivity): 0 safe mode, 1 compatible mode. It starts
 * from the caller's "authModeValue" and goes back to the caller the same way when the page closes.
 */
public class ChangeAuthModePresenter<T extends ChangeAuthModeConstract.View> extends BasePresenter<T>
        implements ChangeAuthModeConstract.Presenter {
    private int authMode;

    public ChangeAuthModePresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            authMode = intent.getIntExtra("authModeValue", 0);
        }
    }

    @Override
    public void setAuthMode(int mode) {
        authMode = mode;
    }

    @Override
    public int getAuthMode() {
        return authMode;
    }
}
