package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseFragment;

/**
 * Fragment half of the MVP pair. Subclasses inflate their layout in onCreateView; once the view
 * exists, onViewCreated runs initPresenter, initView, initTitle, bindEvent and initData in that order. A subclass that
 * runs them itself from onCreateView overrides onViewCreated.
 */
public abstract class BaseMvpFragment<T extends IBasePresenter> extends BaseFragment implements IBaseView {

    protected T mPresenter;
    /** Set once onDestroyView has run; subclasses reset it when they make their view again. */
    protected boolean isDestoryView;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        initView(view);
        initTitle();
        bindEvent();
        initData();
    }

    protected abstract void initPresenter();

    protected abstract void initView(View rootView);

    protected abstract void initData();

    /**
     * Sets up the title bar that initView found; runs before bindEvent.
     */
    protected void initTitle() {
    }

    /**
     * Sets the listeners on the views initView bound; runs before initData.
     */
    protected void bindEvent() {
    }

    /**
     * Drops the view references when the view goes; subclasses clear their own fields here.
     */
    protected void unInitView() {
    }

    /**
     * Back pressed in the host activity; true when the fragment consumed it.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        isDestoryView = true;
        unInitView();
        super.onDestroyView();
    }

    @Override
    public void showToastInfo(int msgId) {
        toast(msgId);
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        toast(msgId, errorCode);
    }

    @Override
    public void showToastInfo(String msg) {
        toast(msg);
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        toast(msg, errorCode);
    }

    @Override
    public void showProgressDialog(int msgId, boolean cancelable) {
        if (getActivity() != null) {
            showProgressDialogFragment(getString(msgId));
        }
    }

    @Override
    public void hideProgressDialog() {
        hideProgressDialogFragment();
    }

    @Override
    public void cancelProgressDialog() {
        hideProgressDialogFragment();
    }

    @Override
    public Context getContextInfo() {
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        return isAdded() && getActivity() != null && !isDetached();
    }
}
