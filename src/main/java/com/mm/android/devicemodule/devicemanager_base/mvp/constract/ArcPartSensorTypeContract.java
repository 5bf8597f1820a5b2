/*
 * The sensor type arrives as Object, so implementations must check and cast it; the Presenter is
 * empty.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcPartSensorTypeContract {

    interface View extends IBaseView {
        void showSensorType(Object inputType);
    }

    interface Presenter {
    }
}
