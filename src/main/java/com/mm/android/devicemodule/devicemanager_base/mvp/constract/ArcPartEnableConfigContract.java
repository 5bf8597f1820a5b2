/*
 * Declares a view showing an enable configuration string; the Presenter extends nothing and is
 * empty.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartEnableConfigContract {

    interface View extends IBaseView {
        void showEnableConfig(String enableConfig);
    }

    interface Presenter {
    }
}
