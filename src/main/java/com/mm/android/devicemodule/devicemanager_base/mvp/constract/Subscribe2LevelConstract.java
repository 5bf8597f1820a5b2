/*
 * Defines the contract for a paged subscription list. The presenter loads the list and following
 * pages, manages a select-all flag and sets the subscription type. The view shows pages with a
 * has-more flag, errors, loading state and a status given as a string resource id.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.constract;

import com.mm.android.devicemodule.devicemanager_base.entity.SubscribeShow2LevelBean;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface Subscribe2LevelConstract {

    interface View extends IBaseView {

        /**
         * hasMore tells the view whether loadNextPage can bring further items.
         */
        void showSubscribeList(List<SubscribeShow2LevelBean> list, boolean hasMore);

        void showSubscribeError(String errorMessage);

        void setLoadingState(boolean loadingState);

        /**
         * Takes a string resource id, not text, so the view resolves the message.
         */
        void showSubscribeStatus(int cancelStringId);
    }

    interface Presenter extends IBasePresenter {

        void loadNextPage();

        void loadSubscribeList();

        boolean isSelectAll();

        void setSelectAll(boolean selectAll);

        void setSubscribeType(int subscribeType);

    }
}
