/*
 * Declares, inside a plain class holder, a view that shows one UniUserPushMessageInfo, an error
 * text or its read state; the presenter declares nothing of its own.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public class DetailUserMessageConstract {

    public interface Presenter extends IBasePresenter {
    }

    public interface View extends IBaseView {
        void showMessageInfo(UniUserPushMessageInfo info);

        void showError(String error);

        void showReadState(boolean isReaded);
    }
}
