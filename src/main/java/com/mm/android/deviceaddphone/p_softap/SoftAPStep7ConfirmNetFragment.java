/*
 * Runs the final soft-AP step. initData opens the device page, starts the spinner and the
 * countdown ring, and asks the presenter to finish setup. The presenter answers through the View
 * callbacks. showLoading switches to the success state, then either waits for a re-add choice or
 * moves on after a delay. When the ring runs out, onCountDownFinish shows the retry and re-add
 * buttons. The try-again button and a "wifi" ActionEvent repeat the finishSetup-plus-countdown
 * sequence, and leaving the page cancels setup in onDestroy and clears the Wi-Fi network in
 * onDestroyView.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep7Constract;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep7Presenter;
import com.mm.android.deviceaddbase.view.CircleCountDownView;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.eventbus.event.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.utils.LogHelper;
import com.mm.android.mobilecommon.utils.SPUtils;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.unifiedapimodule.ProviderManager;

/**
 * The presenter type T is held only by the unchecked cast in initPresenter, which always builds a
 * SoftAPStep7Presenter.
 */
public class SoftAPStep7ConfirmNetFragment<T extends SoftAPStep7Constract.Presenter> extends
 SoftAPBaseFragment<T> implements SoftAPStep7Constract.View, View.OnClickListener, CircleCountDownView.OnCountDownFinishListener{

    /**
     * Visible while waiting for the result; hidden on success or failure and shown again by the
     * try-again button.
     */
    private View countdownArea;
    private TextView connectSuccessTip;
    private TextView connectSuccessDetail;
    private CircleCountDownView countdownView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private TextView confirmText;
    private TextView confirmTipsText;
    private TextView lightStateText;
    /**
     * The try-again and re-add buttons appear after a failure; re-add alone also appears after a
     * success when AddDeviceHelper.isConnectedDeviceAdd is set.
     */
    private View tryAgainView;
    private View readdView;
    private View errorArea;

    /**
     * Returns the raw type, so T is unbound and the presenter comes from initPresenter.
     */
    public static Fragment newInstance() {
        return new SoftAPStep7ConfirmNetFragment();
    }


    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep7Presenter<>(this);
    }

    @Override
    protected void initView(View rootView) {
        // 标题
        View titleView = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_title);
        ((TextView)titleView.findViewById(R.id.title_center)).setText(R.string.device_add_title);
        ImageView backBtn = titleView.findViewById(R.id.title_left_image);
        backBtn.setBackgroundResource(R.drawable.title_manage_back_btn);
        backBtn.setOnClickListener(this);
        ImageView title_right_image = titleView.findViewById(R.id.title_right_image);
        title_right_image.setBackgroundResource(R.drawable.common_nav_more_selector);
        title_right_image.setVisibility(View.GONE);
        title_right_image.setOnClickListener(this);
        View btnCancel = rootView.findViewById(R.id.tv_cancel_configure);
        btnCancel.setOnClickListener(this);
        ImageView alarmboxStep7Hotspot = (ImageView) rootView.findViewById(R.id.alarmbox_step7_hotspot);

        confirmText = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_confirm);
        confirmTipsText = (TextView) rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_confirm_tips);
        TextView confirmTips3 = (TextView) rootView.findViewById(R.id.confirm_tips3);
        TextView confirmTips4 = (TextView) rootView.findViewById(R.id.confirm_tips4);
        lightStateText = (TextView) rootView.findViewById(R.id.light_state_text_tips);

        // 没连接成功按钮
        tryAgainView = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_try_again);
        readdView = rootView.findViewById(R.id.deivce_soft_ap_step7_confirm_net_readd);
        tryAgainView.setOnClickListener(this);
        readdView.setOnClickListener(this);

        // On tablets the three tip texts are widened to 700 dp, converted to pixels by dip2px; the
        // casts assume each view's parent is a LinearLayout.
        if (ProviderManager.getAppProvider().isTablet()) {
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) lightStateText.getLayoutParams();
            layoutParams1.width = UIUtils.dip2px(getActivity(), 700);
            lightStateText.setLayoutParams(layoutParams1);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) confirmText.getLayoutParams();
            layoutParams.width = UIUtils.dip2px(getActivity(), 700);
            confirmText.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) confirmTipsText.getLayoutParams();
            layoutParams2.width = UIUtils.dip2px(getActivity(), 700);
            confirmTipsText.setLayoutParams(layoutParams2);

        }
        connectSuccessTip = (TextView) rootView.findViewById(R.id.connect_net_success_tip);
        connectSuccessDetail = (TextView) rootView.findViewById(R.id.connect_net_success_detail);

        // 添加完成前提示区域
        countdownArea = rootView.findViewById(R.id.countdown_area);
        countdownView = (CircleCountDownView) rootView.findViewById(R.id.countdown_view);
        // Registers this fragment so that the ring running out calls onCountDownFinish, which
        // turns into the failure state.
        countdownView.setCountDownListener(this);

        // 处理失败后提示区域
        errorArea = rootView.findViewById(R.id.error_area);

        loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
    }

    @Override
    protected void initData() {
        // 打开设备
        mPresenter.openDevicePage(getActivity());
        // The layout must give loadingImage an AnimationDrawable background here.
        // AnimationDrawable.start has no effect while the animation is running, so stop comes
        // first to restart it from the first frame.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        loadingAnimation.stop();
        loadingAnimation.start();
        // Setup is requested before the ring starts, so the countdown measures the wait for the
        // presenter's result.
        mPresenter.finishSetup();

        // 开启圆圈动画
        countdownView.startCountDown();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too soon after the previous one are dropped, so a double tap cannot open
        // two dialogs or restart setup twice.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.title_left_image) {
            // For add way 104, confirming the dialog finishes the whole activity. For any other
            // add way it leaves through AddDeviceHelper.exitScanFragment. The cancel listeners
            // have empty bodies.
            if (AddDeviceModel.getInstance().getAddWay() == 104) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_net_config);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        getActivity().finish();
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            } else {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
                builder.setMessage(R.string.device_add_exit_tips);
                builder.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        AddDeviceHelper.exitScanFragment(getFragmentManager());
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                    }
                });
                builder.show();
            }
        } else if (id == R.id.title_right_image) {
            // The right icon is set to GONE in initView, so this branch runs only if it is made
            // visible elsewhere.
            SoftApExtKt.showSoftApPopWindow(getActivity());

        } else if (id == R.id.deivce_soft_ap_step7_confirm_try_again) {
            // Goes back to the waiting state and reruns the same finishSetup and countdown
            // sequence as initData. The listener is set again before the ring restarts.
            countdownArea.setVisibility(View.VISIBLE);
            tryAgainView.setVisibility(View.GONE);
            readdView.setVisibility(View.GONE);
            mPresenter.finishSetup();
            countdownView.setCountDownListener(this);
            countdownView.startCountDown();

        } else if (id == R.id.deivce_soft_ap_step7_confirm_net_readd) {
            // 重新添加设备
            if (AddDeviceHelper.isConnectedDeviceAdd) {
                // The flag is cleared before leaving, so the next success in showLoading takes the
                // automatic-advance branch instead of waiting on the re-add button.
                AddDeviceHelper.isConnectedDeviceAdd = false;
                AddDeviceHelper.showDeviceDetailByManager(getFragmentManager());
            } else {
                AddDeviceHelper.popSoftApStep1Guide(getFragmentManager());
            }
        } else if (id == R.id.tv_cancel_configure) {
            cancelConfigure();
        }
    }

    @Override
    public void showSuccess() {
        // Once the fragment is detached, getActivity is null and nothing happens. runOnUiThread
        // runs the navigation at once on the UI thread and queues it from any other thread.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AddDeviceHelper.showDeviceDisconnect(SoftAPStep7ConfirmNetFragment.this);
                }
            });
        }
    }

    @Override
    public void cancelConfigure() {
        // Cancelling goes through the same showSuccess path after cancelSetup, which leads to the
        // device-disconnect page.
        mPresenter.cancelSetup();
        showSuccess();
    }

    @Override
    public void enterPausePoint() {
    }

    /**
     * Success state: the spinner is replaced by the OK image and the Wi-Fi config is saved. Then
     * either the re-add option is shown or, after 2 seconds, the flow moves on (unless this page
     * was left meanwhile).
     */
    @Override
    public void showLoading() {
        loadingAnimation.stop();
        loadingImage.setBackgroundResource(R.drawable.devicemanager_adddevice_ok_n);
        saveWifiConfig();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    countdownArea.setVisibility(View.GONE);
                    connectSuccessTip.setVisibility(View.VISIBLE);
                    // With isConnectedDeviceAdd set, the user stays here and chooses to re-add. Otherwise
                    // the screen advances automatically.
                    if (AddDeviceHelper.isConnectedDeviceAdd) {
                        connectSuccessDetail.setVisibility(View.VISIBLE);
                        readdView.setVisibility(View.VISIBLE);
                    } else {
                        // The Handler is created inside the UI-thread runnable, so the delayed
                        // step also runs on the main thread, 2000 ms later. The isAdded check
                        // stops it if the page was left, when getActivity could be null.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!isAdded()) {
                                    return;
                                }
                                // For add way 104 the presenter retries and the activity finishes
                                // with result code 301. Otherwise the flow goes to the device
                                // detail page.
                                if (AddDeviceModel.getInstance().getAddWay() == 104) {
                                    mPresenter.retry();
                                    getActivity().setResult(301);
                                    getActivity().finish();
                                } else {
                                    AddDeviceHelper.showDeviceDetail(SoftAPStep7ConfirmNetFragment.this);
                                }
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    private void saveWifiConfig() {
        // Stores the password in SPUtils with the SSID name as the key, so saving the same SSID
        // again overwrites its earlier entry.
        SPUtils.put(AddDeviceModel.getInstance().getSsidName(), AddDeviceModel.getInstance().getSsidPwd());
    }

    @Override
    public void onCountDownFinish() {
        // The ring running out counts as a failed connection.
        showLoginFailed();
    }

    @Override
    public void showLoginFailed() {
        // Only the countdown area is hidden; connectSuccessTip is left as it was.
        countdownArea.setVisibility(View.GONE);
        tryAgainView.setVisibility(View.VISIBLE);
        readdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTimeout() {
        // Only stops the ring; the buttons and countdown area keep their current visibility.
        countdownView.stopCountDown();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step7_confirm_net_phone, container, false);
    }

    @Override
    public void onDestroy() {
        // Asks the presenter to cancel setup when the fragment is destroyed, the same call
        // cancelConfigure makes.
        mPresenter.cancelSetup();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (getActivity() != null) {
            LogHelper.d("blue", "SoftAPStep7ConfirmNetFragment clearnetwork", null);
            // Runs each time the view is destroyed while the activity is still attached, including
            // when the fragment is replaced and kept on the back stack.
            WifiHelper.clearNetwork(getActivity());
        }
        super.onDestroyView();
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof ActionEvent) {
            // A "wifi" action repeats initData's restart sequence but does not open the device
            // page again.
            if (event.getCode().equals("wifi")) {
                loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                loadingAnimation.stop();
                loadingAnimation.start();
                mPresenter.finishSetup();
                countdownView.startCountDown();
            }
        }
    }
}
