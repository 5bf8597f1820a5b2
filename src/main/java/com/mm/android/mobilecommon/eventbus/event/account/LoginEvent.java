package com.mm.android.mobilecommon.eventbus.event.account;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.GoLoginSuccessEvent;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The sign-in page signed the account in and closes without starting the main screen anew: the
 * main screen takes it as GoLoginSuccessEvent, with the service address the account signed in with.
 */
public class LoginEvent extends GoLoginSuccessEvent {

    public LoginEvent(String code) {
        super(code, signedIn());
    }

    private static Bundle signedIn() {
        Bundle bundle = new Bundle();
        bundle.putString("serviceAddressInfo", ProviderManager.getUserProvider().getUserInfo().getEntryUrl());
        return bundle;
    }
}
