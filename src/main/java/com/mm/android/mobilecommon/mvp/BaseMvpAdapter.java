package com.mm.android.mobilecommon.mvp;

import android.content.Context;

import com.mm.android.mobilecommon.base.adapter.CommonAdapter;

import java.util.List;

/**
 * A CommonAdapter that works with its screen's presenter, handed to it through initPresenter.
 */
public abstract class BaseMvpAdapter<P extends IBasePresenter, T> extends CommonAdapter<T> {

    protected P mPresenter;

    public BaseMvpAdapter(int layoutId, List<T> list, Context context) {
        super(layoutId, list, context);
    }

    public abstract void initPresenter(P presenter);
}
