/*
 * Declares a view showing a paired device's name, serial and part list; its Presenter extends
 * nothing and has no methods.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcDevicePairedContract {
    interface View extends IBaseView {
        void showPairedDeviceName(String deviceName);

        void showPairedDeviceSn(String deviceSn);

        void showPairedParts(List<ArcPartInfo> parts);
    }

    interface Presenter {
    }
}
