/*
 * Contract for choosing a ring: the view shows a list of RingsInfo entries, and the presenter
 * confirms the chosen ring or stops the one playing.
 */
package com.mm.android.deviceaddbase.constract;

import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AddDSSoundConstract {

    interface View extends IBaseView {

        /**
         * @param ringList
         * @Function 展示铃声列表
         */
        void showRingList(List<RingsInfo> ringList);

    }

    interface Presenter extends IBasePresenter {

        /**
         * @Function 确认铃声
         */
        void confirmRing();

        /**
         * @Function stop铃声
         */
        void stopRing();
    }
}
