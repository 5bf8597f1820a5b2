/*
 * Answers the account questions of other modules. The user name and email come from the user
 * provider, and the country comes from SharedPreferUtility. Each legal page opens in
 * WebViewActivity from a local asset path chosen by the device language. The context given to init
 * is kept in a field, while each method uses the context passed to it.
 */
package com.mm.android.usermodule.provider;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.base.utils.SharedPreferUtility;
import com.mm.android.base.views.WebViewActivity;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.unifiedapimodule.user.IAccountCustom;
import com.mm.logic.R;

import java.util.Locale;

/**
 * The signed-in account as the other parts see it (its cloud user name and email, the country
 * chosen in the app) and the account's legal pages, shown from the app's assets.
 */
@Route(path = "/apiModule/provider/AccountCustomProvider")
public class AccountCustomProvider implements IAccountCustom {
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {
    }

    @Override
    public String getUsername(int type) {
        // Passes the type straight through; the user provider decides which name it selects.
        return ProviderManager.getUserProvider().getUsername(type);
    }

    @Override
    public String getAccountEmail() {
        return ProviderManager.getUserProvider().getAccountEmail();
    }

    @Override
    public String getCountry(Context context) {
        return SharedPreferUtility.getCountry(context);
    }

    @Override
    public void goPrivacyPolicy(Context context) {
        openDeclaration(context, "DMSS_Privacy_Policy", R.string.new_privacy_policy);
    }

    @Override
    public void goUserPolicy(Context context) {
        openDeclaration(context, "DMSS_User_Agreement", R.string.user_register_service_policy);
    }

    @Override
    public void goCCPAPrivacyNotice(Context context) {
        openDeclaration(context, "CCPA_Privacy_Notice", R.string.ccpa_privacy_notice);
    }

    /**
     * Chinese pages for a "zh" language, English ones otherwise.
     */
    private void openDeclaration(Context context, String page, int titleId) {
        // Locale.getLanguage holds only the language code, so any Chinese locale, whatever its
        // region, gets the page name plus "_CN.html"; every other language gets the page name plus
        // ".html".
        String suffix = "zh".equals(Locale.getDefault().getLanguage()) ? "_CN.html" : ".html";
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("URL", "file:///android_asset/declare/" + page + suffix);
        intent.putExtra("title_center", titleId);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK or Android throws; Activity callers stay in their
        // current task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
