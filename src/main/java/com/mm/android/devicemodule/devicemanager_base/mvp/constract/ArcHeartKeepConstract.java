/*
 * Declares heartbeat setup for an alarm part: the presenter takes a pair of interval ints and
 * starts the heartbeat, and the view shows the part and a result.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPartInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ArcHeartKeepConstract {

    interface View extends IBaseView {

        void showHeartbeatPart(ArcPartInfo partInfo);

        void showHeartbeatResult();

    }

    interface Presenter extends IBasePresenter {

        void setHeartbeatInterval(int intervalMin, int intervalMax);

        void startHeartbeat();

    }
}
