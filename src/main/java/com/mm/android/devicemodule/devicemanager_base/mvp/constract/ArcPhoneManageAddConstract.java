/*
 * Declares adding a phone number: the presenter takes the number plus two string lists, and the
 * view shows a number error, an enabled flag, three SMS option flags and success.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface ArcPhoneManageAddConstract {

    interface View extends IBaseView {

        void showPhoneError(String phoneNumber);

        void showAddEnabled(boolean isEnabled);

        void showSmsOptions(boolean isChecked, boolean isCheckedEx, boolean isCheckedUp);

        void showAddSuccess();
    }

    interface Presenter extends IBasePresenter {

        void addPhoneNumber(String phone, List<String> records, List<String> reports);

    }
}
