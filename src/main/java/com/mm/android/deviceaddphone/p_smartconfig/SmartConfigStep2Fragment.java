/*
 * Runs smart-config step 2: it shows the code image with a looping loading animation and a
 * circular countdown, while the presenter works from the SSID and password passed in as arguments.
 * The view is inflated once and kept in rootView, so later onCreateView calls reuse it instead of
 * starting setup again. The first load, retry and a "wifi" action event all restart the same
 * sequence: animation, code generation, countdown. A finished countdown resets the presenter and
 * moves on through showSuccess. The presenter is also reset on back, on an exit event and on
 * destroy.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.constract.SmartConfigStep2Constract;
import com.mm.android.deviceaddbase.event.AddDeviceEvent;
import com.mm.android.deviceaddbase.presenter.SmartConfigStep2Presenter;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WifiNetExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.eventbus.event.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.unifiedapimodule.ProviderManager;

public class SmartConfigStep2Fragment<T extends SmartConfigStep2Constract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener,
        SmartConfigStep2Constract.View, CircleCountDownView.OnCountDownFinishListener {

    private View configLayout;
    private View errorLayout;
    private TextView retryButton;
    private TextView restartButton;
    private ImageView loadingImage;
    private CircleCountDownView countDownView;
    private View normalTips;
    private View arcTips;

    /**
     * Stores the SSID and password under the keys "ssid" and "ssidPassword"; initData hands the
     * whole bundle to the presenter.
     */
    public static Fragment newInstance(String ssid, String ssidPwd) {
        Fragment fragment = new SmartConfigStep2Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("ssid", ssid);
        bundle.putString("ssidPassword", ssidPwd);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SmartConfigStep2Presenter<>(this, getActivity());
    }

    @Override
    public void showTipDialog() {
        AddDeviceHelper.showSmartConfigStep3(this);
    }

    @Override
    public void showSuccess() {
        AddDeviceHelper.showDeviceDisconnect(this);
    }

    /**
     * Cached inflated view; once it is non-null, later onCreateView calls reuse it.
     */
    private View rootView;

    @Override
    protected void initView(View rootView) {
        ImageView backButton = rootView.findViewById(R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setOnClickListener(this);

        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);

        ImageView titleRight = rootView.findViewById(R.id.title_right_image);
        // The more-menu icon is hidden on this step, although its click handler is still wired.
        titleRight.setVisibility(View.GONE);
        titleRight.setOnClickListener(this);
        titleRight.setBackgroundResource(R.drawable.common_nav_more_selector);
        configLayout = rootView.findViewById(R.id.config_layout);
        errorLayout = rootView.findViewById(R.id.error_layout);
        retryButton = rootView.findViewById(R.id.retry);
        restartButton = rootView.findViewById(R.id.restart);
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
        retryButton.setOnClickListener(this);
        restartButton.setOnClickListener(this);
        countDownView = rootView.findViewById(R.id.countdown_view);
        countDownView.setCountDownListener(this);

        rootView.findViewById(R.id.check_help).setOnClickListener(this);

        //适配华为全面屏
        String model = Build.MANUFACTURER;
        // The loading image's margins are zeroed only when the local full-screen adaptation flag
        // is on and the manufacturer is reported exactly as "huawei" or "HUAWEI".
        if (ProviderManager.getLocalDataProvider().isFullScreenAdaptEnabled() && ("huawei".equals(model) || "HUAWEI".equals(model))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadingImage.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            loadingImage.setLayoutParams(layoutParams);
        }
        normalTips = rootView.findViewById(R.id.normal_tips);
        arcTips = rootView.findViewById(R.id.arc_tips);
    }

    @Override
    protected void initData() {
        mPresenter.dispatchBundleData(getArguments());
        // Stopping before starting rewinds the frame animation, so it replays from its first frame
        // even if it was already running.
        AnimationDrawable animation = (AnimationDrawable) loadingImage.getBackground();
        animation.stop();
        animation.start();

        // Code generation and countdown start follow the same order as in retry and the "wifi"
        // event.
        mPresenter.generateQrCode();
        countDownView.startCountDown();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.retry) {
            // Swaps the error panel back for the config panel, then rebuilds the code and restarts
            // the countdown, registering this fragment as listener again first.
            configLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            mPresenter.generateQrCode();
            countDownView.setCountDownListener(this);
            countDownView.startCountDown();
        } else if (id == R.id.restart) {
            // Restart leaves without resetting the presenter, whereas back resets it first.
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_left_image) {
            mPresenter.reset();
            getFragmentManager().popBackStack();
        } else if (id == R.id.title_right_image) {
            WifiNetExtKt.showWifiNetPopWindow(getActivity());
        } else if (id == R.id.check_help) {
            // Opens the help screen through ARouter, passing directP = 11.
            Postcard postcard = ARouter.getInstance().build("/MainModule/activity/ FagActivity");

            postcard.withInt("directP", 11);
            postcard.navigation();
        }
    }

    @Override
    public ImageView getQrCodeView() {
        // Returns the loading image as the view the contract asks for to hold the code.
        return loadingImage;
    }

    public void onConfigFailed() {
    }

    @Override
    public void onCountDownFinish() {
        LogHelper.d("blue","countDownFinished",null);
        // When the countdown runs out, the presenter is reset and the flow moves on through
        // showSuccess to the device-disconnect screen.
        mPresenter.reset();
        showSuccess();
    }

    @Override
    public void hideProgress() {
        countDownView.stopCountDown();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof AddDeviceEvent) {
            // An exit event posted to the add-device flow resets the presenter and pops this step.
            if (AddDeviceEvent.SMART_CONFIG_EXIT.equals(event.getCode())) {
                mPresenter.reset();
                getFragmentManager().popBackStack();
            }
        } else if (event instanceof ActionEvent) {
            String code = event.getCode();
            // A "wifi" action event restarts the animation, the code and the countdown as retry
            // does, but leaves the visible panel unchanged.
            if (code.equals("wifi")) {
                AnimationDrawable animation = (AnimationDrawable) loadingImage.getBackground();
                animation.stop();
                animation.start();
                mPresenter.generateQrCode();
                countDownView.setCountDownListener(this);
                countDownView.startCountDown();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // isDestoryView is inherited state; it is cleared each time a view is handed out.
        isDestoryView = false;
        // 复用已创建的视图，只在首次创建时初始化
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.smartconfig_step2_phone, container, false);
            // Setup runs here, and only on first inflation; onViewCreated below is left empty.
            initPresenter();
            initView(rootView);
            initData();
        }
        return rootView;

    }

    @Override
    public void onDestroy() {
        // Reset and playback stop happen in onDestroy rather than onDestroyView, because the view
        // is reused when the view is recreated.
        mPresenter.reset();
        mPresenter.stopPlayback();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause asks the presenter to check for a timeout.
        mPresenter.checkTimeout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sound is re-enabled on resume only while the config panel, not the error panel, is
        // visible.
        if (configLayout.getVisibility() == View.VISIBLE) {
            mPresenter.setSoundEnabled(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }
}
