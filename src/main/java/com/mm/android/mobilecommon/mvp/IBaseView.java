package com.mm.android.mobilecommon.mvp;

import android.content.Context;

/**
 * What every MVP view offers its presenter: toasts, the progress dialog, its context and whether it
 * is still on screen. The MVP base classes (activity, fragment, dialog fragment) implement it.
 */
public interface IBaseView {

    void showToastInfo(int msgId);

    /**
     * errorCode 20000 shows the success style; any other value the plain or error style.
     */
    void showToastInfo(int msgId, int errorCode);

    void showToastInfo(String msg);

    void showToastInfo(String msg, int errorCode);

    void showProgressDialog(int msgId, boolean cancelable);

    void hideProgressDialog();

    void cancelProgressDialog();

    Context getContextInfo();

    /**
     * False once the view is finishing, detached or destroyed; presenters drop late results then.
     */
    boolean isViewActive();
}
