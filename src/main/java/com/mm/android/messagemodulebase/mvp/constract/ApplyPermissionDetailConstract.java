/*
 * Declares the presenter and view for a permission request detail: the presenter loads it and
 * approves or rejects it. The view reports the outcome as a success call or an int error code, and
 * can start another page expecting a result.
 */
package com.mm.android.messagemodulebase.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.entity.message.ApplyPermissionBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ApplyPermissionDetailConstract {

    interface View extends IBaseView {
        void startPageForResult(Intent it, int requestCode);

        /**
         * The boolean decides whether the list is displayed, separately from the permissions
         * passed.
         */
        void showPermissionList(boolean displayList, List<ApplyPermissionBean> permissions);

        void showPermissionMessage(String msg);

        void showTip(String tip);

        void showApplySuccess();

        void showApplyErrorCode(int errorCode);
    }

    interface Presenter extends IBasePresenter {
        void approvePermission();

        void rejectPermission();

        void loadDetail();
    }

}
