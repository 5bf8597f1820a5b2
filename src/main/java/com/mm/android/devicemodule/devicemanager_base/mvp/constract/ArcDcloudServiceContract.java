/*
 * Declares a view showing a service status string and a loading state; the Presenter extends
 * nothing and declares no methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcDcloudServiceContract {

    interface View extends IBaseView {
        void showServiceStatus(String status);

        void showServiceLoading();
    }

    interface Presenter {
    }
}
