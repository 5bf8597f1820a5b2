/*
 * Runs the device search through a PreInitDispatcher and turns its Handler messages into view
 * calls. startConnect shows a wait dialog and starts the search. The dispatcher reports back
 * through the handler built here, and cancelConnect and retry both stop the search.
 */
package com.mm.android.deviceaddbase.presenter;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.WiredStep2Constract;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * Looks for the cabled device on the phone's network: not initialised -> the password page,
 * ready -> the detail page, not found -> the error page.
 */
public class WiredStep2Presenter<T extends WiredStep2Constract.View> extends BasePresenter<T> implements WiredStep2Constract.Presenter {

    /**
     * Built in the constructor with this presenter's handler, so every search result arrives in
     * handleMessage.
     */
    private final PreInitDispatcher dispatcher;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter.
     * Messages are dropped when the view is gone or inactive. Otherwise the dialog is hidden and
     * the code picks the view call: what 1 shows msg.obj as a DEVICE_NET_INFO_EX, 3 shows loading,
     * and any other code shows the connected state.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mView.get() == null || !mView.get().isViewActive()) {
                return;
            }
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);
            } else if (msg.what == 3) {
                mView.get().showLoading();
            } else {
                mView.get().showConnected();
            }
        }
    };

    public WiredStep2Presenter(T view) {
        super(view);
        dispatcher = new PreInitDispatcher(handler);
    }

    @Override
    public void startConnect() {
        mView.get().showProgressDialog(R.string.common_msg_wait, false);
        dispatcher.startSearch();
    }

    @Override
    public void cancelConnect() {
        dispatcher.stopSearch();
    }

    @Override
    public void retry() {
        dispatcher.stopSearch();
    }
}
