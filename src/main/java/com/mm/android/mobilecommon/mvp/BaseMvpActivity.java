package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.mobilecommon.base.BaseActivity;

/**
 * Activity half of the MVP pair. onCreate runs the subclass hooks in a fixed order: the layout,
 * then the presenter, then the views, then the data, so initView may use mPresenter and initData
 * may use both.
 */
public abstract class BaseMvpActivity<T extends IBasePresenter> extends BaseActivity implements IBaseView {

    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        initPresenter();
        initView();
        bindEvent();
        initData();
    }

    protected abstract void initLayout();

    protected abstract void initPresenter();

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Sets the listeners on the views initView bound; runs before initData.
     */
    protected void bindEvent() {
    }

    public void hideSoftKeyBoard() {
        hindSoftKeyboard();
    }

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
        hindProgressDialog();
    }

    @Override
    public Context getContextInfo() {
        return this;
    }

    @Override
    public boolean isViewActive() {
        return !isFinishing() && !isDestroyed();
    }
}
