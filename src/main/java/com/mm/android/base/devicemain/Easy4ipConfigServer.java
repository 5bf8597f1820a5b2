package com.mm.android.base.devicemain;

import android.content.Context;
import android.text.TextUtils;

import com.mm.android.base.utils.SharedPreferAppUtility;
import com.mm.android.base.utils.UIUtility;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * Points the cloud platform's client at the service address the account was given
 * (SharedPreferAppUtility), with the certificate MyApplication copied from the assets. The main
 * screen configures it when it starts with a signed-in account (atStart) and again after each
 * sign-in that brought a new address.
 */
public class Easy4ipConfigServer {

    private static Easy4ipConfigServer instance;

    private Context context;
    private String certificatePath;

    public static synchronized Easy4ipConfigServer getInstance() {
        if (instance == null) {
            instance = new Easy4ipConfigServer();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCertificatePath(String certificatePath) {
        this.certificatePath = certificatePath;
    }

    public void configure(Context context, boolean atStart) {
        String host = SharedPreferAppUtility.getInstance().getViewWeb_Addr();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        LogHelper.d("Easy4ipConfigServer", "cloud host " + host + (atStart ? " at start" : " after sign-in")
                + (certificatePath == null ? "" : ", certificate " + certificatePath), null);
        ProviderManager.getSaasService().init(host, "phone", "", "", "", UIUtility.getVersionName(context), 1);
    }
}
