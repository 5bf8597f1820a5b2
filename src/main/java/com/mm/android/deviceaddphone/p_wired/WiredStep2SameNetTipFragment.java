/*
 * Shows the tip for a phone and device on the same network segment and hands the connect step to
 * WiredStep2Presenter. The next button calls startConnect. The presenter then answers through one
 * of three view callbacks: showConnected opens the wired error screen, showNetInfo opens password
 * init with the device's network info, and showLoading either finishes the activity or opens
 * device detail. Tearing down the view calls retry on the presenter.
 */
package com.mm.android.deviceaddphone.p_wired;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.WiredStep2Constract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.WiredStep2Presenter;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.ext.WiredExtKt;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * description: 手机和设备处于同一网段，提示网络状态
 */
public class WiredStep2SameNetTipFragment<T extends WiredStep2Constract.Presenter> extends BaseMvpFragment<T> implements WiredStep2Constract.View, View.OnClickListener {
    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter gets this fragment as its view, which is how the callbacks
        // below are reached.
        mPresenter = (T) new WiredStep2Presenter<>(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        TextView titleCenter = view.findViewById(R.id.title_center);
        titleCenter.setText(R.string.device_add_title);
        ImageView titleLeftImage = view.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);
        titleLeftImage.setBackgroundResource(R.drawable.title_btn_back);
        ImageView titleRightImage = view.findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setBackgroundResource(R.drawable.common_nav_more_selector);
        view.findViewById(R.id.wired_step2_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            getFragmentManager().popBackStack();

        } else if (i == R.id.wired_step2_next) {
            // The result arrives later through showConnected, showNetInfo or showLoading, not as a
            // return value.
            mPresenter.startConnect();
        } else if (i == R.id.title_right_image) {
            WiredExtKt.showWiredPopWindow(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wired_step2_same_net_tip, container, false);
    }

    @Override
    public void showConnected() {
        // This callback leads to the wired failure screen, with this fragment as the base for
        // navigation.
        AddDeviceHelper.showWiredStep2Error(WiredStep2SameNetTipFragment.this);
    }

    @Override
    public void showNetInfo(DEVICE_NET_INFO_EX ptr) {
        // Passes the device's network info record unchanged to the init-password screen.
        AddDeviceHelper.showInitPwd(WiredStep2SameNetTipFragment.this, ptr);
    }

    @Override
    public void showLoading() {
        // With add way 104, the connection is cancelled, result code 301 is returned to the
        // calling activity, and the activity closes; any other add way moves on to device detail.
        if (AddDeviceModel.getInstance().getAddWay() == 104) {
            mPresenter.cancelConnect();
            getActivity().setResult(301);
            getActivity().finish();
        } else {
            AddDeviceHelper.showDeviceDetail(WiredStep2SameNetTipFragment.this);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before the base class tears down the view, every time the view is destroyed,
        // including on normal back navigation.
        mPresenter.retry();
        super.onDestroyView();
    }
}
