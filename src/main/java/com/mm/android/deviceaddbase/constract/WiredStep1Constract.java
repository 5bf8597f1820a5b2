/*
 * Contract for the first wired step: the presenter checks for a wired connection, listens for
 * network changes with a Context and Handler, and starts wired configuration.
 */
package com.mm.android.deviceaddbase.constract;

import android.content.Context;
import android.os.Handler;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WiredStep1Constract {
    interface Presenter extends IBasePresenter {
        boolean checkWiredConnected(Context context);

        void listenNetworkChange(Context activity, Handler handler);

        void startWiredConfig();
    }

    interface View extends IBaseView {

    }
}
