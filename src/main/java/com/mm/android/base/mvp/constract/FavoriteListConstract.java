package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mm.db.Group;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

/**
 * The favourite groups list (FavoriteListFragment): the view shows the account's groups, or its empty
 * state when there are none.
 */
public interface FavoriteListConstract {
    interface View extends IBaseView {
        void showGroups(List<Group> groups);
    }

    interface Presenter extends IBasePresenter {
    }
}
