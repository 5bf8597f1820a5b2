package com.mm.android.base.mvp.presenter;

import com.mm.android.base.mvp.constract.FavoriteListConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The favourite groups list's presenter; the list reads the groups itself (GroupManager), so it holds no
 * more than the view.
 */
public class FavoriteListPresenter<T extends FavoriteListConstract.View> extends BasePresenter<T>
        implements FavoriteListConstract.Presenter {

    public FavoriteListPresenter(T view) {
        super(view);
    }
}
