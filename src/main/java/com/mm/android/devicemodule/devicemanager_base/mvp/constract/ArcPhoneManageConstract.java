/*
 * Declares phone number management. The presenter loads, renames and deletes phone beans and
 * exposes the list and a default phone. The view shows list, empty and loading states.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.entity.arc.ArcPhoneBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

public interface ArcPhoneManageConstract {

    interface View extends IBaseView {

        void showPhoneEmpty();

        void showPhoneList(List<ArcPhoneBean> phoneList);

        void showPhoneLoading();

    }

    interface Presenter extends IBasePresenter {

        void loadPhones();

        /**
         * The getter returns an ArrayList, which can be passed straight to showPhoneList's List
         * parameter.
         */
        ArrayList<ArcPhoneBean> getPhoneList();

        void updatePhoneName(ArcPhoneBean phoneBean, String name);

        void deletePhone(ArcPhoneBean phoneBean);

        String getDefaultPhone();

    }
}
