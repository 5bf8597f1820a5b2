/*
 * Base class for MVP activities that host fragments. onCreate hands setup to four abstract steps
 * that a subclass fills in. The IBaseView calls a presenter makes are forwarded to the toast and
 * progress-dialog helpers inherited from BaseFragmentActivity.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;

/**
 * MVP activity that hosts fragments. Like BaseMvpActivity, onCreate runs initLayout,
 * initPresenter, initView and initData in that order.
 */
public abstract class BaseMvpFragmentActivity<T extends IBasePresenter> extends BaseFragmentActivity implements IBaseView {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass setup must finish before any subclass step runs, as Android requires of
        // activity onCreate.
        super.onCreate(savedInstanceState);
        initLayout();
        // Everything initPresenter sets up, such as mPresenter, is already in place when initView
        // and initData run.
        initPresenter();
        initView();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void showToastInfo(int msgId) {
        showToast(msgId);
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        showToast(msgId, errorCode);
    }

    @Override
    public void showToastInfo(String msg) {
        showToast(msg);
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        showToast(msg, errorCode);
    }

    @Override
    public void hideProgressDialog() {
        hindProgressDialog();
    }

    @Override
    public void cancelProgressDialog() {
        // Cancelling closes the dialog through the same hindProgressDialog call as hiding.
        hindProgressDialog();
    }

    @Override
    public Context getContextInfo() {
        // The activity itself is the context handed to presenters.
        return this;
    }

    @Override
    public boolean isViewActive() {
        // The view counts as active until isActivityDestory reports true.
        return !isActivityDestory();
    }
}
