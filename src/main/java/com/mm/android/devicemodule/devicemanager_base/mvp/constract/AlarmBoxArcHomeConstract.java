/*
 * Declares arming-mode control for an alarm box. The presenter sets, submits, queries and deletes
 * area modes, and can report whether modes are supported. The view is told of mode changes, set
 * and update results, mode status, an outgoing request and a refreshing state.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcDeviceAreaModeReq;
import com.mm.android.mobilecommon.entity.arc.mode.ArcSetModeBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface AlarmBoxArcHomeConstract {

    interface View extends IBaseView {

        /**
         * roomIds holds boxed Integer values, so the list may contain null elements.
         */
        void showAreaModeChanged(String mode, List<Integer> roomIds, String armOperate);

        void showDefaultMode();

        void showSetModeResult(String modeName, ArcSetModeBean bean);

        void showModeStatus(String modeName, int switchStatus);

        /**
         * The mode is an int here, whereas the other view methods identify a mode by a String
         * name.
         */
        void showAreaModeRequest(int mode, ArcDeviceAreaModeReq modeRequest);

        void showModeUpdated(String modeName, ArcSetModeBean bean);

        void showRefreshing();

    }

    interface Presenter extends IBasePresenter {

        /**
         * setAreaMode and submitAreaMode take the same request type, so the signatures alone do
         * not tell them apart.
         */
        void setAreaMode(ArcDeviceAreaModeReq modeRequest);

        boolean isModeSupported();

        void queryModeStatus(String modeName);

        void submitAreaMode(ArcDeviceAreaModeReq modeRequest);

        void deleteMode(String modeName);

    }
}
