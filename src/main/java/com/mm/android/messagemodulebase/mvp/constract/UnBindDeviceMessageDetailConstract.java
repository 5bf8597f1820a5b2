/*
 * Declares the presenter and view for an unbind-device message detail: the presenter loads the
 * detail and unbinds. The view shows the serial, reason, name and completion. A failure can come
 * as a code alone, a code with a message, or a state with a message.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface UnBindDeviceMessageDetailConstract {
    public interface Presenter extends IBasePresenter {
        void loadDetail();

        void unbindDevice();
    }

    public interface View extends IBaseView {
        void showDeviceSn(String deviceSn);

        void showReason(String content);

        void showDeviceName(String name);

        void showUnbindDone();

        void showUnbindErrorCode(int code);

        void showUnbindState(int state, String message);

        void showUnbindError(int code,String msg);
    }
}
