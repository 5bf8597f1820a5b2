/*
 * MVP contract for applying a phone configuration: the presenter applies an UpdatePhoneConfig with
 * a path, and the view shows a loading state or the config with its path.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface StartDefaultViewSetConstract {

    interface View extends IBaseView {

        void showConfig(UpdatePhoneConfig config,String path);

        void showLoading();

    }


    interface Presenter extends IBasePresenter {

        void applyConfig(UpdatePhoneConfig phoneConfig,String path);

    }
}
