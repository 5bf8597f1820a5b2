/*
 * MVP contract for a dialog screen. The presenter handles config values keyed by string, checks on
 * names, passwords and permissions, an incoming Intent, and confirm or cancel. The view can only
 * show an empty state, close itself or start an activity from an Intent.
 */
package com.mm.android.base.mvp.constract;

import android.content.Intent;

import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

public interface DialogConstract {

    interface View extends IBaseView {

        void showEmptyView();
        void dismissDialog();
        void startActivityFromIntent(Intent intent);

    }


    interface Presenter extends IBasePresenter {

        /**
         * Takes a key plus two int values; updateConfig has the same shape.
         */
        void saveConfig(String args, int firstValue, int secondValue);

        String getConfigValue(String args);

        boolean isValueEmpty(String configPath);

        boolean checkPermission(int fPermission, String sPermission);

        void updateConfig(String args, int firstValue, int secondValue);

        boolean isNameValid(String name);

        void handleIntent(Intent intent);

        boolean isPasswordValid(String password);

        void setItem(String name,String pass);

        void onConfirm();

        void onCancel();
    }
}
