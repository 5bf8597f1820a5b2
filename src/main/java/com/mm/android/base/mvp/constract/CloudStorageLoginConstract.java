package com.mm.android.base.mvp.constract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

/**
 * The cloud storage sign-in prompt (CloudStorageLoginFragment): it opens the sign-in page and closes once
 * an account is signed in; it needs nothing from a presenter.
 */
public interface CloudStorageLoginConstract {
    interface View extends IBaseView {
    }

    interface Presenter extends IBasePresenter {
    }
}
