/*
 * Sets the contract between the main screen's presenter and view in an MVP split. The presenter
 * takes address, password and phone-or-mail strings to query engineer rank, updates, adverts and
 * platform data, and it has start-up hooks that take a Context. The view gets the results back as
 * menu items, an engineer flag, update and advert info, account details, messages and requests to
 * navigate to a FunctionMode with a Bundle.
 */
package com.mm.android.base.devicemain.constract;

import android.content.Context;
import android.os.Bundle;

import com.mm.android.base.devicemain.MainNativationHelper;
import com.mm.android.mobilecommon.entity.MenuItem;
import com.mm.android.mobilecommon.entity.UpdateAndAdInfo;
import com.mm.android.mobilecommon.entity.main.UpdatePlatformInfo;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.mobilecommon.mvp.IBaseView;

import java.util.List;

public interface CCTVMainConstract {

    interface Presenter extends IBasePresenter {
        void loadMenu();

        void queryEngineerRank(String mAddress, String mPassword, String mPhoneOrMail);

        void queryUpdateInfo(String mAddress, String mPassword, String mPhoneOrMail);
        void queryAdInfo(String mAddress, String mPassword);
        void initData(Context context);

        void startBackgroundTasks(Context context);
        void checkUpdate(String mAddress, String mPassword);

    }

    interface View extends IBaseView {
        void showMenuItems(List<MenuItem> menuItemList);

        void showEngineerEntry(boolean isEngineer);

        void showUpdateAndAd(UpdateAndAdInfo updateAndAdInfo);

        void showAccountInfo(String accountName, String accountType, String phone);

        /**
         * The Bundle carries any arguments for the chosen FunctionMode and goes through unchanged
         * to the navigation helper's target.
         */
        void navigateToFunction(MainNativationHelper.FunctionMode mode, Bundle bundle);

        void showMessage(String title, String content, String btnName);

        void refreshMainPage();
        void showUpdatePlatformInfo(UpdatePlatformInfo platformInfo);
    }

}
