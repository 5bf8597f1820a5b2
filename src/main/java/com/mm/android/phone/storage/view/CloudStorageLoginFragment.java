/*
 * Shows a cloud storage screen that asks the user to log in, and opens the user module's login
 * activity when the login row is tapped. Before routing, the tap starts the SaaS service with the
 * current session id and app version, stores a user preference, and forwards the source code read
 * from the fragment's arguments. On each resume, a non-zero user id counts as logged in: a success
 * event is posted and the host activity is closed, so coming back from a finished login dismisses
 * this screen.
 */
package com.mm.android.phone.storage.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.AMCREST2.R;
import com.mm.android.base.event.CloudStorageEvent;
import com.mm.android.base.mvp.constract.CloudStorageLoginConstract;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.phone.utility.UIUtility;
import com.mm.android.unifiedapimodule.ProviderManager;
import com.mm.android.usermodule.utils.UserPrefsKey;

public class CloudStorageLoginFragment<T extends CloudStorageLoginConstract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, CloudStorageLoginConstract.View {
    /**
     * Source code passed as the "from" extra to the login activity; it stays 0 when the fragment
     * has no arguments, and Bundle.getInt also gives 0 when the key is missing.
     */
    private int sourceFrom = 0;
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.sourceFrom = bundle.getInt("from");
        }
    }

    protected void initView(View fragmentView) {
        ImageView leftLogo = (ImageView) fragmentView.findViewById(R.id.title_left_image);
        leftLogo.setVisibility(View.VISIBLE);
        leftLogo.setOnClickListener(this);
        // The home icon replaces the default image only when the caller passed from_home_page as
        // true; a tap still just finishes the activity.
        if (this.getArguments() != null && getArguments().getBoolean("from_home_page")) {
            leftLogo.setBackgroundResource(com.mm.logic.R.drawable.common_nav_home_selector);
        }
        ((TextView) fragmentView.findViewById(R.id.title_center)).setText(com.mm.logic.R.string.fun_cloud_storage);
        fragmentView.findViewById(R.id.request_login_layout).setOnClickListener(this);
    }

    protected void initPresenter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                // The fast-click guard shares one timestamp with every other guarded tap in the
                // app, so a tap within 500 ms of any of them is dropped.
                if(UIUtility.isFastClick())
                    return;
                getActivity().finish();
                break;
            case R.id.request_login_layout:
                if(UIUtility.isFastClick())
                    return;
                String sessionId = ProviderManager.getAppProvider().getSessionId();
                String version = UIUtility.getVersionName(getContext());
                ProviderManager.getSaasService().init(sessionId, "phone", "", "", "", version, 1);
                ProviderManager.getUserProvider().putUserPref(UserPrefsKey.PREF_KEY, UserPrefsKey.PREF_VALUE);
                Postcard postcard = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
                postcard.withInt("from", sourceFrom);
                // greenChannel makes ARouter skip its interceptors for this route.
                postcard.greenChannel();
                postcard.navigation(getActivity().getApplicationContext());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() != null) {
            // The keep-screen-on flag belongs to the window, so one set by an earlier screen in
            // the same activity would otherwise keep the display on here.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.request_login_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This check runs on every resume, including the first, so opening the screen while
        // already logged in closes it at once.
        if (ProviderManager.getUserProvider().getUserId() != 0) {
            (new CloudStorageEvent("cloud_storage_login_success_action")).notifyEvent();
            getActivity().finish();
        }
    }
}
