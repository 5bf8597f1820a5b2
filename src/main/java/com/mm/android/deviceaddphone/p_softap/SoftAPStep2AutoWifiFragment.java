/*
 * Automatic hotspot page of the SoftAP add flow. On load it shows the hotspot name, registers a
 * network receiver, asks for the security code and starts the automatic connect; Next starts the
 * connect again. The presenter reports back through the view callbacks: the error page when
 * joining fails, password setup with the found device's net info through goInitPwd, or the info
 * step through goStep3. The receiver registered in initData is unregistered in onDestroyView,
 * which keeps the two calls paired over the view's life.
 */
package com.mm.android.deviceaddphone.p_softap;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddbase.constract.SoftAPStep2AutoWifiConstract;
import com.mm.android.deviceaddbase.model.AddDeviceModel;
import com.mm.android.deviceaddbase.presenter.OnlineSearchNoWifiPresenter;
import com.mm.android.deviceaddbase.presenter.SoftAPStep2AutoWifiPresenter;
import com.mm.android.deviceaddbase.view.SoftAPBaseFragment;
import com.mm.android.deviceaddmoudle.R;
import com.mm.android.deviceaddphone.helper.AddDeviceHelper;

/**
 * Joins the device's hotspot by itself, then looks for the device on it.
 */
public class SoftAPStep2AutoWifiFragment<T extends SoftAPStep2AutoWifiConstract.Presenter> extends SoftAPBaseFragment<T> implements SoftAPStep2AutoWifiConstract.View, View.OnClickListener {

    private TextView tipText;
    private TextView nextButton;
    /**
     * A read-only field for the security code. It is disabled in initView and shown or hidden by
     * the presenter.
     */
    private TextView passwordText;

    public static Fragment newInstance() {
        return new SoftAPStep2AutoWifiFragment<>();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_add_step_phone, container, false);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SoftAPStep2AutoWifiPresenter<>(this, getActivity());
    }

    @Override
    protected void initView(View rootView) {
        ImageView back = rootView.findViewById(R.id.title_left_image);
        back.setBackgroundResource(R.drawable.title_btn_back);
        back.setOnClickListener(this);
        TextView title = rootView.findViewById(R.id.title_center);
        title.setText(R.string.device_add_title);
        tipText = rootView.findViewById(R.id.device_add_step_tip);
        tipText.setText(R.string.device_add_softap_auto_connect);
        nextButton = rootView.findViewById(R.id.device_add_step_next);
        nextButton.setOnClickListener(this);
        passwordText = rootView.findViewById(R.id.device_add_step_edit);
        passwordText.setEnabled(false);
    }

    @Override
    protected void initData() {
        tipText.setText(getString(R.string.device_add_softap_auto_connect) + " " + AddDeviceModel.getApSsid());
        // the phone's network changes are followed while the page joins the hotspot, whose
        // password (the security code) shows when the device has one
        mPresenter.registerNetworkReceiver(getActivity());
        mPresenter.showSecurityCode();
        mPresenter.startAutoConnect();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            getActivity().onBackPressed();
        } else if (id == R.id.device_add_step_next) {
            // Retries the same automatic connect that the page started on load.
            mPresenter.startAutoConnect();
        }
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView. getActivity is still set at this point, because the
        // view is destroyed before the fragment detaches.
        mPresenter.unregisterNetworkReceiver(getActivity());
        super.onDestroyView();
    }

    @Override
    public void showAutoWifiError() {
        AddDeviceHelper.showSoftApStep2AutoWifiError(this);
    }

    @Override
    public void showSecurityCode(String code) {
        passwordText.setText(code);
    }

    @Override
    public void goInitPwd(DEVICE_NET_INFO_EX netInfo) {
        AddDeviceHelper.showInitPwd(this, netInfo);
    }

    @Override
    public void goStep3() {
        AddDeviceHelper.showSoftApStep3EditInfo(this);
    }

    @Override
    public boolean isWifiConnected() {
        // Returns false instead of passing a null activity once the fragment is detached.
        return getActivity() != null && OnlineSearchNoWifiPresenter.isWifiConnected(getActivity());
    }

    @Override
    public void setSecurityCodeVisibility(int visibility) {
        // visibility is a View constant such as View.VISIBLE or View.GONE.
        passwordText.setVisibility(visibility);
    }
}
