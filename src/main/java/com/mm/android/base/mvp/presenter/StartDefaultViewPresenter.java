package com.mm.android.base.mvp.presenter;

import android.content.Context;

import com.mm.android.base.mvp.constract.StartDefaultViewSetConstract;
import com.mm.android.mobilecommon.entity.config.UpdatePhoneConfig;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.json.JSONObject;

/**
 * Applies the chosen start view: the phone settings kept with the account (UniUserInfo's config JSON,
 * which AccountManager reads back at sign-in) get the new "startDefaultViewSetting", then the view is told
 * (showConfig, which stores it on the phone and closes); a config that cannot be written shows the
 * failure (showLoading).
 */
public class StartDefaultViewPresenter<T extends StartDefaultViewSetConstract.View> extends BasePresenter<T>
        implements StartDefaultViewSetConstract.Presenter {
    private final Context context;

    public StartDefaultViewPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public void applyConfig(UpdatePhoneConfig phoneConfig, String path) {
        T view = mView.get();
        if (view == null) {
            return;
        }
        if (phoneConfig == null || phoneConfig.getStartDefaultViewSetting() == null) {
            view.showLoading();
            return;
        }
        try {
            UniUserInfo userInfo = ProviderManager.getUserProvider().isLogin()
                    ? ProviderManager.getUserProvider().getUserInfo() : null;
            if (userInfo != null) {
                JSONObject config = userInfo.getConfig() == null || userInfo.getConfig().isEmpty()
                        ? new JSONObject() : new JSONObject(userInfo.getConfig());
                config.put("startDefaultViewSetting", phoneConfig.getStartDefaultViewSetting());
                userInfo.setConfig(config.toString());
            }
        } catch (Exception e) {
            view.showLoading();
            return;
        }
        view.showConfig(phoneConfig, path);
    }
}
