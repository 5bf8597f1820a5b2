/*
 * Gives dialog fragments a presenter and routes the IBaseView calls to the host activity. Toasts
 * and the progress dialog use the host's own methods when the host is a BaseActivity. With another
 * kind of host, toasts fall back to a plain Toast and progress calls do nothing; with no host at
 * all, every such call is dropped.
 */
package com.mm.android.mobilecommon.mvp;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.base.BaseDialogFragment;

/**
 * Dialog fragment with a presenter. Subclasses inflate their layout in onCreateView; onViewCreated
 * then runs initPresenter, initView and initData, and onDestroyView runs unInitView.
 */
public abstract class BaseMvpDialogFragment<T extends IBasePresenter> extends BaseDialogFragment implements IBaseView {

    protected T mPresenter;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is made first so that initView can already use mPresenter.
        initPresenter();
        initView(view);
        initData();
    }

    protected abstract void initPresenter();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected void unInitView() {
    }

    @Override
    public void onDestroyView() {
        // unInitView runs before super so subclasses can still reach their views while clearing
        // them.
        unInitView();
        super.onDestroyView();
    }

    @Override
    public void showToastInfo(int msgId) {
        showToastInfo(msgId, 0);
    }

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        // getString needs an attached host, so a detached fragment drops the message instead of
        // throwing.
        if (getActivity() != null) {
            showToastInfo(getString(msgId), errorCode);
        }
    }

    @Override
    public void showToastInfo(String msg) {
        showToastInfo(msg, 0);
    }

    @Override
    public void showToastInfo(String msg, int errorCode) {
        // Only the text reaches the toast; the error code is not shown.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showToast(msg);
        } else if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showProgressDialog(int msgId, boolean cancelable) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(msgId, cancelable);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hindProgressDialog();
        }
    }

    @Override
    public void cancelProgressDialog() {
        hideProgressDialog();
    }

    @Override
    public Context getContextInfo() {
        // Returns null while the fragment has no host.
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        // Active only while the fragment is added and attached to a host.
        return isAdded() && getActivity() != null && !isDetached();
    }
}
