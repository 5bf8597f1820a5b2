/*
 * Defines the contract for renaming a channel. The view shows and returns the edited name and is
 * told when saving is done.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ModifyChannelNameConstract {

    interface View extends IBaseView{

        void showChannelName(String name);

        void onNameSaved();

        String getChannelName();
    }

    interface Presenter extends IBasePresenter{

        /**
         * Has no parameter; the name reachable through this contract is View.getChannelName.
         */
        void saveChannelName();

    }
}
