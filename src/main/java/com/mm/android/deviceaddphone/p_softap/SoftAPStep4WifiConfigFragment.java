/*
 * Step four of the soft-AP flow checks the device connection as soon as data is initialised. It
 * switches among three panels: connecting, password error and try again. showCheckFailed handles a
 * failed check, and showResult moves on to the step-5 Wi-Fi list. The user goes back to step three
 * either with the back arrow while the device is offline or with the change-password button. Both
 * pop the back stack and post a password-error event that step three shows as its tip.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.deviceaddbase.constract.SoftAPStep4Constract;
import com.mm.android.deviceaddbase.helper.ErrorHelper;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.SoftAPStep4Presenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.SoftApExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.utils.UIUtils;

public class SoftAPStep4WifiConfigFragment<T extends SoftAPStep4Constract.Presenter> extends SoftAPBaseFragment<T> implements SoftAPStep4Constract.View
        , View.OnClickListener {
    /**
     * The try-again tap and showCheckFailed each set all three panels, so after either one exactly
     * one panel is visible.
     */
    private View connectingView;
    private View errorPwdView;
    private View errorTryAgainView;

    public static Fragment newInstance() {
        return new SoftAPStep4WifiConfigFragment();
    }

    @Override
    protected void initData() {
        // Starts the connection check as soon as data is set up. showCheckFailed and showResult
        // are this view's entry points for the outcome.
        mPresenter.checkConnection();
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. This presenter receives both the view and the hosting activity.
        mPresenter = (T) new SoftAPStep4Presenter(this, this.getActivity());

    }

    @Override
    protected void initView(View view) {
        View titleView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_title);
        TextView centerTitle = (TextView) titleView.findViewById(R.id.title_center);
        centerTitle.setText(R.string.device_add_title);
        ImageView leftImage = (ImageView) titleView.findViewById(R.id.title_left_image);
        leftImage.setBackgroundResource(R.drawable.title_manage_back_btn);
        leftImage.setOnClickListener(this);

        ImageView rightImage2 = (ImageView) titleView.findViewById(R.id.title_right_image);
        rightImage2.setBackgroundResource(R.drawable.common_nav_more_selector);
        // Hidden, so the popup branch in onClick gets no taps from it while it is GONE.
        rightImage2.setVisibility(View.GONE);
        rightImage2.setOnClickListener(this);
        connectingView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_connecting);
        errorPwdView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd);
        errorTryAgainView = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain);
        View changePwd = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_change_pwd);
        changePwd.setOnClickListener(this);
        View tryAgain = view.findViewById(R.id.deivce_soft_ap_step4_wificonifg_try_again);
        tryAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.title_left_image) {
            // When the presenter reports the device online, leaving needs a confirmation: add way
            // 104 finishes the activity, and any other add way restarts the add flow. When the
            // device is offline, back behaves like change password and returns to step three with
            // the password-error event.
            if (mPresenter.isDeviceOnline()) {
                if (AddDeviceModel.getInstance().getAddWay() == 104) {
                    CommonAlertDialog.Builder exitNetConfig = new CommonAlertDialog.Builder(getActivity());
                    exitNetConfig.setMessage(R.string.device_add_exit_net_config);
                    exitNetConfig.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            getActivity().finish();
                        }
                    });
                    exitNetConfig.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    exitNetConfig.show();
                } else {
                    CommonAlertDialog.Builder build = new CommonAlertDialog.Builder(getActivity());
                    build.setMessage(R.string.device_add_exit_tips);
                    build.setPositiveButton(R.string.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            AddDeviceHelper.restartAddFlow(getFragmentManager());
                        }
                    });
                    build.setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                        }
                    });
                    build.show();
                }
            } else {
                // Pops the back stack first and then posts the event. Step three's handler sets
                // its flag, and the tip appears when that view is rebuilt.
                getFragmentManager().popBackStack();
                MessageCenterEvent event = new MessageCenterEvent("message_add_device_password_error");
                event.notifyEvent();
            }

        } else if (id == R.id.title_right_image) {
            SoftApExtKt.showSoftApPopWindow(getActivity());
        } else if (id == R.id.deivce_soft_ap_step4_wificonifg_change_pwd) {
            getFragmentManager().popBackStack();
            MessageCenterEvent event = new MessageCenterEvent("message_add_device_password_error");
            event.notifyEvent();
        } else if (id == R.id.deivce_soft_ap_step4_wificonifg_try_again) {
            // Starts the check again and puts the panels back to the connecting state, so a second
            // failure can show the try-again panel again.
            mPresenter.checkConnection();
            connectingView.setVisibility(View.VISIBLE);
            errorPwdView.setVisibility(View.GONE);
            errorTryAgainView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_soft_ap_step4_wificonfig_phone, container, false);
    }

    /**
     * Handles a failed check. It toasts the error text for the result code and shows the try-again
     * panel.
     */
    @Override
    public void showCheckFailed(int result) {
        showToastInfo(ErrorHelper.getErrorMessage(result, getActivity()));
        connectingView.setVisibility(View.GONE);
        errorPwdView.setVisibility(View.GONE);
        errorTryAgainView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showResult() {
        // Navigates only while the fragment is visible. A result that arrives while the fragment
        // is hidden, or after its view has gone, does not push step five.
        if (isVisible()) {
            AddDeviceHelper.showSoftApStep5WifiList(this);
        }
    }
}
