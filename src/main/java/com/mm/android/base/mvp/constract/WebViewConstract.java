/*
 * MVP contract for a web page: the presenter opens a URL with a type and a token, and the view
 * loads a URL or shows an error.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface WebViewConstract {

    interface View extends IBaseView {

        void loadUrl(String url);

        void showError();

    }


    interface Presenter extends IBasePresenter {

        void openUrl(String url, String type,String token);

    }
}
