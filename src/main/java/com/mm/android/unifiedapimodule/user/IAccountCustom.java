package com.mm.android.unifiedapimodule.user;

import android.content.Context;

import com.mm.android.mobilecommon.base.IBaseProvider;

/**
 * The account values that each app edition keeps its own way, resolved from
 * "/apiModule/provider/AccountCustomProvider" (or the LogicModule one).
 */
public interface IAccountCustom extends IBaseProvider {
    String getUsername(int type);

    String getAccountEmail();

    String getCountry(Context context);

    void goPrivacyPolicy(Context context);

    void goUserPolicy(Context context);

    void goCCPAPrivacyNotice(Context context);
}
