/*
 * Waits for the device to rejoin Wi-Fi, with a looping loading animation and a circular countdown
 * while the presenter waits. The presenter reports back through three callbacks. showWaitProgress
 * stops the countdown. showWaitFailed cancels the wait and shows an error panel with a try-again
 * button, which restarts everything. showWaitTimeout finishes with result 308, which both earlier
 * screens treat as connected. Waiting is also cancelled in onDestroy, so leaving the screen stops
 * it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager_base.mvp.constract.DeviceWifiPwdWaitConstract;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceWifiPwdWaitPresenter;
import com.mm.android.devicemodule.devicemanager_phone.widget.CircleCountDownView;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceWifiPwdWaitActivity<T extends DeviceWifiPwdWaitConstract.Presenter> extends BaseMvpActivity<T>
        implements DeviceWifiPwdWaitConstract.View, View.OnClickListener, CircleCountDownView.OnCountDownFinishListener {

    private View countdownArea;

    private View tryAgainView;

    private CircleCountDownView countdownView;

    private ImageView loadingImage;

    private View errorArea;

    private AnimationDrawable loadingAnimation;

    @Override
    public void showWaitFailed() {
        // The presenter's wait is cancelled before the error panel replaces the countdown.
        mPresenter.cancelWaiting();
        countdownArea.setVisibility(View.GONE);
        tryAgainView.setVisibility(View.VISIBLE);
        errorArea.setVisibility(View.VISIBLE);
        loadingAnimation.stop();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // Uses loadingImage, so initView must already have run; the layout background has to be an
        // AnimationDrawable, or this cast throws.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        // AnimationDrawable.start does nothing while the animation is running, so stopping it
        // first makes it restart from its first frame.
        loadingAnimation.stop();
        loadingAnimation.start();
        countdownView.startCountDown();
        mPresenter.startWaiting();
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.device_module_wifi_pwd_wait);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceWifiPwdWaitPresenter(this, this);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_center)).setText(R.string.smartconfig_step1);
        ImageView backIv = (ImageView) findViewById(R.id.title_left_image);
        backIv.setOnClickListener(this);
        backIv.setBackgroundResource(R.drawable.title_btn_back);

        tryAgainView = findViewById(R.id.wifi_pwd_try_again);
        tryAgainView.setOnClickListener(this);

        countdownArea = findViewById(R.id.countdown_area);
        countdownView = (CircleCountDownView) findViewById(R.id.countdown_view);
        countdownView.setCountDownListener(this);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        errorArea = findViewById(R.id.error_area);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.wifi_pwd_try_again) {
            countdownArea.setVisibility(View.VISIBLE);
            tryAgainView.setVisibility(View.GONE);
            errorArea.setVisibility(View.GONE);
            // The listener is registered again before each restart.
            countdownView.setCountDownListener(this);
            countdownView.startCountDown();
            loadingAnimation.start();
            mPresenter.startWaiting();
        }

    }

    @Override
    protected void onDestroy() {
        // Stops any pending wait before the activity goes away, so presenter callbacks do not
        // arrive after destruction.
        mPresenter.cancelWaiting();
        super.onDestroy();
    }

    @Override
    public void onCountDownFinish() {

    }

    @Override
    public void showWaitProgress() {
        countdownView.stopCountDown();
    }

    @Override
    public void showWaitTimeout() {
        // 308 carries no data; callers rebuild the connected Wi-Fi from their own presenter.
        setResult(308);
        finish();
    }
}
