/*
 * MVP contract for a search over a date range given as begin and end strings; the view shows the
 * wrapped results or a no-result state.
 */
package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.entity.HelperSearchResultWrap;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface NewHelperSearchConstract {

    interface View extends IBaseView {

        void showSearchResults(List<HelperSearchResultWrap> results);

        void showNoResult();

    }


    interface Presenter extends IBasePresenter {


        void search(String beginDate, String endDate);

    }
}
