/*
 * Defines the contract for saving a nickname. The presenter takes the new name, and the view is
 * told once it is saved.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface ModifyNickConstract {

    interface View extends IBaseView{

        void onNickSaved();

    }

    interface Presenter extends IBasePresenter{

        void saveNickName(String nickName);

    }
}
