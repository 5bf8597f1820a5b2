package com.mm.android.mobilecommon.behavior;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The app-wide progress dialog, reached through its ARouter provider
 * (/commonModule/provider/ProgressDialogProvider).
 */
public interface ProgressDialogBehavior extends IProvider {

    void showProgressDialog();

    void hindProgressDialog();
}
