package com.mm.android.deviceaddbase.presenter;

import android.os.Bundle;

import com.mm.android.deviceaddbase.constract.BindByOtherConstract;
import com.mm.android.mobilecommon.mvp.BasePresenter;

/**
 * The "bound to another account" page: shows the serial the page was opened with.
 */
public class BindByOtherPresenter<T extends BindByOtherConstract.View> extends BasePresenter<T> implements BindByOtherConstract.Presenter {

    public BindByOtherPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        if (bundle != null) {
            mView.get().showBindAccount(bundle.getString("toastStr", ""));
        }
    }
}
